/*
 * Lists the restore modules that finished without failure, each showing an icon, app name and data
 * size on a card background set by its place in the list. The constructor loads a map from app
 * name to icon bytes out of a file in the cache directory. loadSuccessModules then takes the
 * module list from the shared VeldeTroState singleton and keeps the modules that are outside the
 * seven failure states and are marked as contained. getView reads that list by position and binds
 * rows through a SuccessAppHolder kept as the view tag.
 */
package app.otg.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.log.Logger;
import app.veldetro.BitmapUtils;
import app.veldetro.FileUtils;
import app.veldetro.VeldeTroState;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.uiutil.ViewFinder;

import com.bumptech.glide.Glide;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OtgSuccessAppAdapter extends BaseAdapter {
    public Context context;
    public Resources resources;
    /**
     * Filled by loadSuccessModules; getCount, getItem and getView index into it.
     */
    public List<OtgModuleInfo> successList = new ArrayList<OtgModuleInfo>();
    public HashMap<String, byte[]> iconCache = new HashMap<String, byte[]>();

    public OtgSuccessAppAdapter(Context mContext) {
        this.context = mContext;
        // Without a context, resources stays null, so getView returns null for every row, and the
        // icon map keeps its empty default.
        if (mContext != null) {
            resources = mContext.getResources();
            iconCache = FileUtils
                .readMapFromFile(mContext.getCacheDir() + "/temp_app_icon_map.txt");
        }
        loadSuccessModules();
    }

    /**
     * Appends without clearing; a null or empty restore list leaves successList unchanged.
     */
    public final void loadSuccessModules() {
        List<OtgModuleInfo> list = VeldeTroState.getInstance().getRestoreModules();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (OtgModuleInfo info : list) {
            // everything not in a failed download or install state
            if ((info.getState() != 16)
                    && (info.getState() != 21)
                    && (info.getState() != 22)
                    && (info.getState() != 25)
                    && (info.getState() != 28)
                    && (info.getState() != 26)
                    && (info.getState() != 30)
                    && info.isContains()) {
                // The test is the De Morgan negation of the one in OtgFailAppAdapter, so a module
                // is listed here exactly when that adapter leaves it out. For example, a contained
                // module in state 16 goes to the failure list, as does any module with isContains
                // false, while a contained module in any unlisted state lands here.
                successList.add(info);
            }
        }
        Logger.log("OtgMigrationAppListSuccessAdapter", "successInstallAppList size:" + successList.size());
    }

    @Override
    public int getCount() {
        return successList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        if (position >= successList.size()) {
            return null;
        }
        return successList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow list order rather than the module.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= successList.size() || resources == null) {
            return null;
        }

        OtgModuleInfo module = successList.get(position);
        SuccessAppHolder holder = null;
        // A new row gets its holder stored as the tag and a recycled row reads it back, so the
        // view lookups run once per inflated row.
        if (convertView == null) {
            holder = new SuccessAppHolder();
            convertView = LayoutInflater.from(context)
                .inflate(LayoutRes.otg_report_success_item, parent, false);
            holder.setIcon((HwImageView) ViewFinder.findView(convertView, ResourceIds.imageview_icon));
            holder.setNameView((HwTextView) ViewFinder.findView(convertView, ResourceIds.textview_module_name));
            holder.setSizeView((HwTextView) ViewFinder.findView(convertView, ResourceIds.textview_module_number));
            holder.setStatusView((HwImageView) ViewFinder.findView(convertView, ResourceIds.iv_status_left));
            convertView.setTag(holder);
        } else {
            holder = (SuccessAppHolder) convertView.getTag();
        }

        View view = ViewFinder.findView(convertView, ResourceIds.module_success_content_view);
        // One row gets the single background. With 4 rows, position 0 is top, positions 1 and 2
        // are middle, and position 3 is bottom.
        if (getCount() == 1) {
            view.setBackgroundResource(DrawableRes.card_layout_single_background);
        } else if (position == 0) {
            view.setBackground(context.getDrawable(DrawableRes.card_layout_top_background));
        } else if (position == getCount() - 1) {
            view.setBackground(context.getDrawable(DrawableRes.card_layout_bottom_background));
        } else {
            view.setBackground(context.getDrawable(DrawableRes.card_layout_middle_background));
        }

        // Icons come from the cached bytes keyed by app name. Failing that, Glide loads the URL
        // with the default drawable as placeholder; failing that too, the default drawable is
        // shown. Apps with the same name share a cached icon.
        if (iconCache != null && iconCache.containsKey(module.getAppName())) {
            Bitmap bitmap = BitmapUtils.decodeBitmap(iconCache.get(module.getAppName()));
            holder.getIcon().setImageBitmap(bitmap);
        } else if (!TextUtils.isEmpty(module.getAppIconUrl())) {
            Glide.with(context)
                .load(module.getAppIconUrl())
                .placeholder(
                    DrawableRes.ic_list_app_data)
                .into(holder.getIcon());
        } else {
            holder.getIcon().setImageResource(
                DrawableRes.ic_list_app_data);
        }
        Logger.logDetail("OtgMigrationAppListSuccessAdapter", "module.getAppIconUrl():", module.getAppIconUrl());

        holder.getNameView().setText(module.getAppName());

        // Zero and negative current sizes both show as a formatted 0, upper-cased in the default
        // locale.
        if (module.getCurDataSize() > 0) {
            holder.getSizeView().setText(context.getString(StringIds.clone_phone_app,
                Formatter.formatShortFileSize(context, module.getCurDataSize())
                    .toUpperCase(Locale.getDefault())));
        } else {
            holder.getSizeView().setText(context.getString(StringIds.clone_phone_app,
                Formatter.formatShortFileSize(context, 0L)
                    .toUpperCase(Locale.getDefault())));
        }
        // The status icon is hidden on every bind, whether the row is new or recycled.
        holder.getStatusView().setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Holds the four views of one row; getView sets them once when the row is inflated and reads
     * them back from the tag afterwards.
     */
    public static class SuccessAppHolder {
        public HwImageView icon;
        public HwTextView nameView;
        public HwTextView sizeView;
        public HwImageView statusView;

        public HwImageView getIcon() {
            return icon;
        }

        public HwImageView setIcon(HwImageView icon) {
            this.icon = icon;
            return icon;
        }

        public HwTextView getNameView() {
            return nameView;
        }

        public HwTextView setNameView(HwTextView nameView) {
            this.nameView = nameView;
            return nameView;
        }

        public HwTextView getSizeView() {
            return sizeView;
        }

        public HwTextView setSizeView(HwTextView sizeView) {
            this.sizeView = sizeView;
            return sizeView;
        }

        public HwImageView getStatusView() {
            return statusView;
        }

        public HwImageView setStatusView(HwImageView statusView) {
            this.statusView = statusView;
            return statusView;
        }
    }
}
