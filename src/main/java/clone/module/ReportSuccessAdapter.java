/*
 * Lists successfully restored modules, one row per RestoreModuleInfo, each with an icon, a name
 * and a line giving the item count and total size. getView reuses the holder tagged on
 * convertView, or inflates and tags a new row. It then sets every view on each call, so a reused
 * row keeps nothing from its earlier module.
 */
package clone.module;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.resources.LayoutRes;
import app.resources.StringResourceIds;
import app.resources.ResourceIds;

import java.util.List;
import java.util.Locale;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.util5.AppUtils;

import app.icloud.FileTypeFilters;

import app.restore.RestoreModuleInfo;

public class ReportSuccessAdapter extends BaseAdapter {
    /**
     * Any Context works here, since it is only used to inflate rows, read resources and format
     * sizes.
     */
    public Context context;

    public Resources resources;

    /**
     * Read directly by getCount, getItem and getView with no null check.
     */
    public List<RestoreModuleInfo> items;

    public ReportSuccessAdapter(Context context, List<RestoreModuleInfo> items) {
        this.context = context;
        this.resources = context.getResources();
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Throws for an out-of-range position, as List.get does.
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ReportSuccessHolder holder;

        // A null convertView gets a new row inflated against parent without being attached;
        // otherwise the holder comes from the view's tag.
        if (convertView == null) {
            holder = new ReportSuccessHolder();
            view = LayoutInflater.from(context).inflate(LayoutRes.icloud_report_success_item, parent, false);
            ReportSuccessHolder.setIcon(holder, (HwImageView) ViewFinder.findView(view, ResourceIds.imageview_icon));
            ReportSuccessHolder.setModuleName(holder,
                    (HwTextView) ViewFinder.findView(view, ResourceIds.textview_module_name));
            ReportSuccessHolder.setModuleNumber(holder,
                    (HwTextView) ViewFinder.findView(view, ResourceIds.textview_module_number));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ReportSuccessHolder) view.getTag();
        }
        RestoreModuleInfo moduleInfo = items.get(position);
        // With themed icons on, the icon comes from the icon map by module name. If no drawable is
        // found, or themed icons are off, getModuleType is used as a drawable resource id.
        // Mirroring is applied after either path.
        if (MagicSDKApiAdapter.isUltiMate() || AppUtils.isThemedIconSupported()) {
            Drawable appIcon = UiUtil.getAppIcon(FileTypeFilters.getIconMap().get(moduleInfo.getModuleName()));
            if (appIcon != null) {
                ReportSuccessHolder.getIcon(holder).setImageDrawable(appIcon);
            } else {
                ReportSuccessHolder.getIcon(holder).setImageResource(moduleInfo.getModuleType());
            }
        } else {
            ReportSuccessHolder.getIcon(holder).setImageResource(moduleInfo.getModuleType());
        }
        BaseActivity.setImageMirroring(ReportSuccessHolder.getIcon(holder));
        // getModuleId is used as a string resource id for the module's display name.
        ReportSuccessHolder.getModuleName(holder).setText(resources.getString(moduleInfo.getModuleId()));
        // getItemCount picks the plural form and fills the first argument; getTotalBytes,
        // formatted as a short size and upper-cased in the default locale, fills the second, e.g.
        // 12 items and "3.4 MB".
        ReportSuccessHolder.getModuleNumber(holder).setText(resources.getQuantityString(
                        StringResourceIds.clone_selected_num_size, moduleInfo.getItemCount(),
                        moduleInfo.getItemCount(),
                        Formatter.formatShortFileSize(context, moduleInfo.getTotalBytes()).toUpperCase(Locale.getDefault())));
        return view;
    }

    /**
     * View cache stored as the row's tag; each static setter returns the view it stores.
     */
    public static class ReportSuccessHolder {
        public HwImageView icon;
        public HwTextView moduleName;
        public HwTextView moduleNumber;

        public static HwImageView getIcon(ReportSuccessHolder reportSuccessHolder) {
            return reportSuccessHolder.icon;
        }

        public static HwImageView setIcon(ReportSuccessHolder reportSuccessHolder, HwImageView iconArgument) {
            reportSuccessHolder.icon = iconArgument;
            return iconArgument;
        }

        public static HwTextView getModuleName(ReportSuccessHolder reportSuccessHolder) {
            return reportSuccessHolder.moduleName;
        }

        public static HwTextView setModuleName(ReportSuccessHolder reportSuccessHolder, HwTextView moduleNameArgument) {
            reportSuccessHolder.moduleName = moduleNameArgument;
            return moduleNameArgument;
        }

        public static HwTextView getModuleNumber(ReportSuccessHolder reportSuccessHolder) {
            return reportSuccessHolder.moduleNumber;
        }

        public static HwTextView setModuleNumber(ReportSuccessHolder reportSuccessHolder, HwTextView moduleNumberArgument) {
            reportSuccessHolder.moduleNumber = moduleNumberArgument;
            return moduleNumberArgument;
        }
    }
}
