/*
 * Lists the restore modules that ended in failure, with an icon, app name, data size and reason
 * line on each row. The constructor loads a map from app name to icon bytes out of a file in the
 * cache directory. loadFailedModules then takes the module list held by the shared VeldeTroState
 * singleton and keeps each module that is in one of seven listed states or is not marked as
 * contained. getView reads that list by position and binds a new or recycled row through a
 * FailAppHolder stored as the view tag. The selection is the exact negation of the one in
 * OtgSuccessAppAdapter, so for the same list each module falls into exactly one of the two
 * adapters.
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
import app.module.OtgAppModule;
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

/**
 * Adapter for the apps that failed to migrate
 */
public class OtgFailAppAdapter extends BaseAdapter {
    public Context context;
    public Resources resources;
    public List<OtgAppModule> appList = new ArrayList<OtgAppModule>();
    public List<String> appNames = new ArrayList<String>();
    public List<OtgModuleInfo> allModules = new ArrayList<OtgModuleInfo>();
    public List<OtgModuleInfo> failedModules = new ArrayList<OtgModuleInfo>();
    /**
     * Maps app name to encoded icon bytes. When a context is given, the map read from the cache
     * file replaces it, and getView checks it for null before use.
     */
    public HashMap<String, byte[]> iconCache = new HashMap<String, byte[]>();

    public OtgFailAppAdapter(Context mContext) {
        this.context = mContext;
        // Without a context, resources stays null, so getView returns null for every row, and the
        // icon map keeps its empty default.
        if (mContext != null) {
            resources = mContext.getResources();
            iconCache = FileUtils
                .readMapFromFile(mContext.getCacheDir() + "/temp_app_icon_map.txt");
        }
        // This runs even with a null context, because the list comes from VeldeTroState rather
        // than from the context.
        loadFailedModules();
    }

    /**
     * Appends to failedModules without clearing it; a null or empty restore list leaves it
     * unchanged. The shared list is read only when this runs, which the constructor does once.
     */
    public final void loadFailedModules() {
        List<OtgModuleInfo> list = VeldeTroState.getInstance().getRestoreModules();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (OtgModuleInfo info : list) {
            // states counted as a failed download or install
            if ((info.getState() == 16)
                    || (info.getState() == 21)
                    || (info.getState() == 22)
                    || (info.getState() == 25)
                    || (info.getState() == 28)
                    || (info.getState() == 26)
                    || (info.getState() == 30)
                    || !info.isContains()) {
                // A module qualifies by its state alone or by not being contained; a module
                // meeting both tests is still added only once.
                failedModules.add(info);
            }
        }
        Logger.log("OtgMigrationAppListFailAdapter", "failInstallAppList size:" + failedModules.size());
    }

    @Override
    public int getCount() {
        return failedModules == null ? 0 : failedModules.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        if (position >= failedModules.size()) {
            return null;
        }
        return failedModules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow list order rather than the module.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= failedModules.size() || resources == null) {
            return null;
        }

        OtgModuleInfo module = failedModules.get(position);
        // A null entry in the restore list yields a null row.
        if (module == null) {
            return null;
        }
        FailAppHolder holder = null;
        if (convertView == null) {
            holder = new FailAppHolder();
            convertView = LayoutInflater.from(context)
                .inflate(LayoutRes.otg_report_fail_item, parent, false);
            holder.setIcon((HwImageView) ViewFinder.findView(convertView, ResourceIds.imageview_icon));
            holder.setNameView((HwTextView) ViewFinder.findView(convertView, ResourceIds.textview_module_name));
            holder.setSizeView((HwTextView) ViewFinder.findView(convertView, ResourceIds.textview_module_number));
            holder.setStatusView((HwImageView) ViewFinder.findView(convertView, ResourceIds.iv_status_left));
            holder.setReasonView((HwTextView) ViewFinder.findView(convertView, ResourceIds.textview_fail_reasen));
            convertView.setTag(holder);
        } else {
            holder = (FailAppHolder) convertView.getTag();
        }

        // Icons are chosen in priority order. Cached bytes for this app name are decoded to a
        // bitmap; failing that, Glide loads the icon URL with the default drawable as placeholder;
        // failing that, the default drawable is shown alone. The cache is keyed by app name, so
        // two apps with the same name share an icon.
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

        holder.getNameView().setText(module.getAppName());

        // Zero and negative sizes both display as a formatted 0, so the row never shows a negative
        // size.
        if (module.getCurDataSize() > 0) {
            holder.getSizeView().setText(context.getString(StringIds.clone_phone_app,
                Formatter.formatShortFileSize(context, module.getCurDataSize())
                    .toUpperCase(Locale.getDefault())));
        } else {
            holder.getSizeView().setText(context.getString(StringIds.clone_phone_app,
                Formatter.formatShortFileSize(context, 0L)
                    .toUpperCase(Locale.getDefault())));
        }
        // State 25 is tested first and wins over every other reason. After it, a module that is
        // not contained shows the mismatch reason even when its state is 16. For example, state 16
        // with isContains false gives the not-match text, state 16 with isContains true gives the
        // space text, and any other failing state gives the generic download error.
        if (module.getState() == 25) {
            holder.getReasonView()
                .setText(resources.getString(StringIds.clone_ios_otg_fail_app_reason_not_agree_for_market));
        } else {
            if (!module.isContains()) {
                holder.getReasonView()
                    .setText(resources.getString(StringIds.clone_ios_otg_fail_app_reason_not_match));
            } else if (module.getState() == 16) {
                holder.getReasonView().setText(
                    resources.getString(StringIds.clone_ios_otg_new_phone_space_not_enough_device));
            } else {
                holder.getReasonView().setText(resources.getString(StringIds.update_down_error));
            }
        }

        // The left status icon is hidden on every bind, for new and recycled rows alike.
        holder.getStatusView().setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Holds the five child views of one row. getView fills it once per inflated row and reads it
     * back from the tag afterwards.
     */
    public static class FailAppHolder {
        public HwImageView icon;
        public HwTextView nameView;
        public HwTextView sizeView;
        public HwImageView statusView;
        public HwTextView reasonView;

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

        public HwTextView getReasonView() {
            return reasonView;
        }

        public HwTextView setReasonView(HwTextView reasonView) {
            this.reasonView = reasonView;
            return reasonView;
        }
    }
}
