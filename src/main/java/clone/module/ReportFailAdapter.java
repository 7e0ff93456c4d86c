/*
 * Lists restore modules that were not fully restored, one row per RestoreModuleInfo, each with an
 * icon, a name and a status line. getView reuses the holder tagged on convertView and then picks
 * the status from the restored count. Two special counts give fixed messages; any other count
 * shows the failed item count and size. In that failure case, a module that ModuleStateManager
 * reports as missing data also shows a tip, and its link opens the dialog built by
 * showDataProtectDialog.
 */
package clone.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.resources.LayoutRes;
import app.resources.StringResourceIds;
import app.resources.StringIds;
import app.resources.ResourceIds;

import java.util.List;
import java.util.Locale;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.util5.AppUtils;

import app.icloud.FileTypeFilters;
import app.icloud.ModuleStateManager;

import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;

import app.restore.RestoreModuleInfo;

public class ReportFailAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and the dialog, and as the Context for size formatting and the
     * clickable span.
     */
    public Activity activity;

    public Resources resources;

    /**
     * Read directly by getCount, getItem and getView with no null check.
     */
    public List<RestoreModuleInfo> items;

    public ReportFailAdapter(Activity activity, List<RestoreModuleInfo> items) {
        this.activity = activity;
        this.resources = activity.getResources();
        this.items = items;
    }

    /**
     * Builds the missing-data tip. The link text is formatted into the tip string, and the span
     * covers the first place that link text appears, so only that part can be tapped. The
     * transparent highlight hides the tap highlight, and SpanClickMovementMethod lets the span
     * receive taps.
     */
    public final void bindLinkTip(ReportFailHolder holder) {
        Resources r = activity.getResources();
        String subStr = r.getString(StringIds.clone_ios_icloud_not_find_data_link);
        String tipStr = r.getString(StringIds.clone_ios_icloud_not_find_data_tips, new Object[]{subStr});

        SpannableString spannableString = new SpannableString(tipStr);
        int start = spannableString.toString().indexOf(subStr);
        spannableString.setSpan(new ClickableTextSpan(activity, this::showDataProtectDialog), start,
                start + subStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ReportFailHolder.getTips(holder).setText(spannableString);
        ReportFailHolder.getTips(holder).setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        ReportFailHolder.getTips(holder).setMovementMethod(new SpanClickMovementMethod());

    }

    /**
     * Opens a dialog whose custom view holds five tip lines; each tip string is formatted with its
     * own index, 1 through 5. The single negative button closes the dialog through dismissDialog.
     */
    public final void showDataProtectDialog(View view) {
        HwDialogInterface dataProtectDialog = WidgetBuilder.createDialog(activity);
        dataProtectDialog.setTitle(resources.getString(StringIds.clone_ios_icloud_data_protect_title));
        View contentViewCustom =
                activity.getLayoutInflater().inflate(LayoutRes.icloud_custom_data_protect_dialog, null);
        dataProtectDialog.setCustomContentView(contentViewCustom);
        TextView textView1 = (HwTextView) contentViewCustom.findViewById(ResourceIds.tv_data_protect_tip1);
        TextView textView2 = (HwTextView) contentViewCustom.findViewById(ResourceIds.tv_data_protect_tip2);
        TextView textView3 = (HwTextView) contentViewCustom.findViewById(ResourceIds.tv_data_protect_tip3);
        TextView textView4 = (HwTextView) contentViewCustom.findViewById(ResourceIds.tv_data_protect_tip4);
        TextView textView5 = (HwTextView) contentViewCustom.findViewById(ResourceIds.tv_data_protect_tip5);
        textView1.setText(resources.getString(StringIds.clone_ios_icloud_data_protect_tips1, 1));
        textView2.setText(resources.getString(StringIds.clone_ios_icloud_data_protect_tips2, 2));
        textView3.setText(resources.getString(StringIds.clone_ios_icloud_data_protect_tips3, 3));
        textView4.setText(resources.getString(StringIds.clone_ios_icloud_data_protect_tips4, 4));
        textView5.setText(resources.getString(StringIds.clone_ios_icloud_data_protect_tips5, 5));

        dataProtectDialog.setNegativeButton(StringIds.know_btn,
                (dialog, which) -> dismissDialog(dataProtectDialog, dialog, which));
        dataProtectDialog.show();
    }

    /**
     * Only dismisses the dialog passed in; dialog and which are there to match the button
     * callback's shape.
     */
    public static void dismissDialog(HwDialogInterface dataProtectDialog, DialogInterface dialog, int which) {
        dataProtectDialog.dismiss();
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

    /**
     * Reuses convertView when one is given, taking its holder from the tag set at first inflation;
     * new rows are inflated against parent but not attached to it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ReportFailHolder holder;

        if (convertView == null) {
            holder = new ReportFailHolder();
            view = LayoutInflater.from(activity).inflate(LayoutRes.icloud_report_fail_item, parent, false);
            ReportFailHolder.setIcon(holder, (HwImageView) ViewFinder.findView(view, ResourceIds.imageview_icon));
            ReportFailHolder.setModuleName(holder,
                    (HwTextView) ViewFinder.findView(view, ResourceIds.textview_module_name));
            ReportFailHolder.setModuleNumber(holder,
                    (HwTextView) ViewFinder.findView(view, ResourceIds.textview_module_number));
            ReportFailHolder.setTips(holder, (HwTextView) ViewFinder.findView(view, ResourceIds.textview_tips));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ReportFailHolder) view.getTag();
        }
        view.setClickable(false);
        RestoreModuleInfo moduleInfo = items.get(position);
        // With themed icons on, the icon comes from the icon map by module name. If the lookup
        // yields no drawable, or themed icons are off, getModuleType is used as a drawable
        // resource id. Mirroring is applied after either path.
        if (MagicSDKApiAdapter.isUltiMate() || AppUtils.isThemedIconSupported()) {
            Drawable appIcon = UiUtil.getAppIcon(FileTypeFilters.getIconMap().get(moduleInfo.getModuleName()));
            if (appIcon != null) {
                ReportFailHolder.getIcon(holder).setImageDrawable(appIcon);
            } else {
                ReportFailHolder.getIcon(holder).setImageResource(moduleInfo.getModuleType());
            }
        } else {
            ReportFailHolder.getIcon(holder).setImageResource(moduleInfo.getModuleType());
        }
        BaseActivity.setImageMirroring(ReportFailHolder.getIcon(holder));
        ReportFailHolder.getModuleName(holder).setText(resources.getString(moduleInfo.getModuleId()));
        // Tips are hidden at the start of every bind so a reused row does not keep the link tip
        // from an earlier module.
        ReportFailHolder.getTips(holder).setVisibility(View.GONE);
        // A restored count of 14 or 16 replaces the failure summary with a fixed message and skips
        // the missing-data tip.
        if (moduleInfo.getRestoredCount() == 14) {
            ReportFailHolder.getModuleNumber(holder).setText(resources.getString(StringIds.canceled_msg));
        } else if (moduleInfo.getRestoredCount() == 16) {
            ReportFailHolder.getModuleNumber(holder)
                    .setText(resources.getString(StringIds.new_phone_space_not_enough_device));
        } else {
            // getFailedCount() is both the plural quantity and the first argument. The size comes
            // from getFailedSize() and is upper-cased in the default locale, e.g. "kB" becomes
            // "KB".
            ReportFailHolder.getModuleNumber(holder).setText(resources.getQuantityString(
                    StringResourceIds.clone_selected_num_size, moduleInfo.getFailedCount(),
                    moduleInfo.getFailedCount(),
                    Formatter.formatShortFileSize(activity, moduleInfo.getFailedSize()).toUpperCase(Locale.getDefault())));
            // The tip appears only when ModuleStateManager reports missing data for the module;
            // its text and link are rebuilt on every such bind.
            if (ModuleStateManager.getInstance().hasMissingData(moduleInfo.getModuleName())) {
                /** 显示未找到数据的提示及链接 **/
                ReportFailHolder.getTips(holder).setVisibility(View.VISIBLE);
                bindLinkTip(holder);
            }
        }
        return view;
    }

    /**
     * Plain view cache stored as the row's tag; each static setter returns the view it stores.
     */
    public static class ReportFailHolder {
        public HwImageView icon;
        public HwTextView moduleName;
        public HwTextView moduleNumber;
        public HwTextView tips;

        public static HwImageView getIcon(ReportFailHolder reportFailHolder) {
            return reportFailHolder.icon;
        }

        public static HwImageView setIcon(ReportFailHolder reportFailHolder, HwImageView iconArgument) {
            reportFailHolder.icon = iconArgument;
            return iconArgument;
        }

        public static HwTextView getModuleName(ReportFailHolder reportFailHolder) {
            return reportFailHolder.moduleName;
        }

        public static HwTextView setModuleName(ReportFailHolder reportFailHolder, HwTextView moduleNameArgument) {
            reportFailHolder.moduleName = moduleNameArgument;
            return moduleNameArgument;
        }

        public static HwTextView getModuleNumber(ReportFailHolder reportFailHolder) {
            return reportFailHolder.moduleNumber;
        }

        public static HwTextView setModuleNumber(ReportFailHolder reportFailHolder, HwTextView moduleNumberArgument) {
            reportFailHolder.moduleNumber = moduleNumberArgument;
            return moduleNumberArgument;
        }

        public static HwTextView getTips(ReportFailHolder reportFailHolder) {
            return reportFailHolder.tips;
        }

        public static HwTextView setTips(ReportFailHolder reportFailHolder, HwTextView tipsArgument) {
            reportFailHolder.tips = tipsArgument;
            return tipsArgument;
        }
    }
}
