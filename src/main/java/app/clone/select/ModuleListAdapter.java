/*
 * Shows ProgressModules as rows in a card-style list. Each row's background is chosen by its
 * position so the rows read as one card. The icon is looked up by treating the module's logic name
 * as a package name, with a default icon when that lookup fails. The size line has one of three
 * formats, chosen from two saved values, phoneType and isRealUseLeaguePlan. For new apps, the size
 * line splits the total into app and data parts.
 */
package app.clone.select;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.model.ProgressModule;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.clone.MigrationReportUtils;
import app.log.Logger;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.uiutil.ViewFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用与数据适配器
 *
 */
public class ModuleListAdapter extends BaseAdapter {
    public Context context;

    /**
     * A private copy of the list the caller passed in. Later adds or removes on the caller's list
     * do not show here, but the module objects themselves are shared.
     */
    public List<ProgressModule> modules = new ArrayList<>();

    public static class ViewHolder {
        public HwImageView iconView;

        public HwTextView nameView;

        public HwTextView sizeView;

        public HwTextView tipView;
    }

    /**
     * Rows always inflate item_update_add_app in getView.
     */
    public ModuleListAdapter(Context context, List<ProgressModule> modules, int layoutId) {
        this.context = context;
        if (modules != null && modules.size() > 0) {
            for (ProgressModule module : modules) {
                this.modules.add(module);
            }
        }
    }

    /**
     * 获取应用图标
     *
     * @param pkgName 包名
     * @return 图标
     */
    public final Drawable getAppIcon(String pkgName) {
        Drawable appIcon = null;
        if (context == null) {
            Logger.error("AddAndUpdateAppAdapter", "getAppIcon context is null");
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            appIcon = packageManager.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException e) {
            // use default icon
            Logger.error("AddAndUpdateAppAdapter", "getAppIcon is err NameNotFoundException");
        }
        return appIcon;
    }

    @Override
    public int getCount() {
        return this.modules.size();
    }

    @Override
    public Object getItem(int position) {
        return this.modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only new rows build a holder. Recycled rows are assumed to carry the ViewHolder tag set
        // below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(LayoutRes.item_update_add_app,
                    parent, false);
            viewHolder.iconView =
                    (HwImageView) ViewFinder.find(convertView, ResourceIds.iv_icon);
            viewHolder.nameView =
                    (HwTextView) ViewFinder.find(convertView, ResourceIds.module_tx);
            viewHolder.sizeView =
                    (HwTextView) ViewFinder.find(convertView, ResourceIds.module_print);
            viewHolder.tipView =
                    (HwTextView) ViewFinder.find(convertView, ResourceIds.model_update_tip);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        View layout = ViewFinder.find(convertView, ResourceIds.module);
        // A single row gets the single-card background. With 3 rows, position 0 gets the top, 1
        // the middle, and 2 the bottom background.
        if (getCount() == 1) {
            layout.setBackgroundResource(
                    DrawableRes.card_layout_single_background);
        } else if (position == 0) {
            layout.setBackgroundResource(
                    DrawableRes.card_layout_top_background);
        } else if (position == getCount() - 1) {
            layout.setBackgroundResource(
                    DrawableRes.card_layout_bottom_background);
        } else {
            layout.setBackgroundResource(
                    DrawableRes.card_layout_middle_background);
        }

        // Reset on every bind because a recycled row may still show the tip from a 32-bit app.
        viewHolder.tipView.setVisibility(View.GONE);
        ProgressModule module = this.modules.get(position);
        // The lookup runs a second time when an icon is found.
        if (getAppIcon(module.getLogicName()) == null) {
            viewHolder.iconView.setImageResource(
                    DrawableRes.ic_list_app_data);
        } else {
            viewHolder.iconView.setImageDrawable(
                    getAppIcon(module.getLogicName()));
        }
        BaseActivity.setImageMirroring(viewHolder.iconView);
        viewHolder.nameView.setText(module.getAppName());
        // Either saved flag, a nonzero isRealUseLeaguePlan or a phoneType of 1, selects the
        // detailed size text. Otherwise only the phone-app format is used.
        boolean isQRestore = MigrationReportUtils.getSavedLong(context, "isRealUseLeaguePlan") != 0;
        if (MigrationReportUtils.getSavedLong(context, "phoneType") == 1 || isQRestore) {
            // Example: a new app with realSize 150 MB and appDataSize 50 MB shows 100 MB of app
            // and 50 MB of data. Uppercasing in the English locale turns units such as "kB" into
            // "KB".
            if (module.isNewApp() == 0) {
                String sizeText = Formatter.formatShortFileSize(this.context, module.getRealSize())
                        .toUpperCase(Locale.ENGLISH);
                viewHolder.sizeView
                        .setText(this.context.getString(StringIds.clone_phone_data, sizeText));
            } else {
                String appSizeText = Formatter.formatShortFileSize(this.context,
                        module.getRealSize() - module.getAppDataSize());
                String appSize = appSizeText.toUpperCase(Locale.ENGLISH);
                String dataSize = Formatter.formatShortFileSize(this.context,
                        module.getAppDataSize()).toUpperCase(Locale.ENGLISH);
                viewHolder.sizeView
                        .setText(this.context.getString(StringIds.clone_app_and_data, appSize, dataSize));
                // The 32-bit tip can appear only for new apps in the detailed branch.
                if (module.isAppOnly32Bit()) {
                    viewHolder.tipView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            String sizeText = Formatter.formatShortFileSize(this.context, module.getRealSize())
                    .toUpperCase(Locale.ENGLISH);
            viewHolder.sizeView
                    .setText(this.context.getString(StringIds.clone_phone_app, sizeText));
        }
        return convertView;
    }

}
