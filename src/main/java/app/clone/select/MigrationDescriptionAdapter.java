/*
 * Supplies the rows of a card-style list in which each OtgInfo becomes a title, an icon and a body
 * text that may hold one tappable link. getView shapes each card's corners from its position and
 * wraps the item's tag inside its path text in a ClickableTextSpan. A tap on that span goes
 * through onLinkClick to handleItemClick, which dispatches on the item's size value used as a link
 * code. Code 601 checks connectivity, then either opens NotMigratedAppActivity or shows a dialog
 * offering Wi-Fi settings or mobile data; the constructor's mode picks which extra that activity
 * gets.
 */
package app.clone.select;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hihonor.android.clone.activity.receiver.NotMigratedAppActivity;
import com.hihonor.android.clone.icloudclone.activity.ICloudCloneSignInActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import app.clone.report.BiUtil;
import app.info.OtgInfo;
import app.nearby.MobileDataUtil;
import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;
import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;
import app.util5.SafeActivityUtils;
import app.util5.UrlConfigUtils;

/**
 * MigrationDescriptionAdapter 迁移教程列表的适配器类。
 *
 */
public class MigrationDescriptionAdapter extends BaseAdapter {
    /**
     * Set once by the constructor; handleItemClick compares it with 2 and 3 to choose the
     * networked launch of the not-migrated apps screen.
     */
    public int mode;
    /**
     * Supplies the layout inflater, the resources and the context for every link action started
     * from this list.
     */
    public Activity mActivity;

    /**
     * The constructor replaces this with the caller's list without copying it, so the initial
     * empty list is discarded.
     */
    public List<OtgInfo> items = new ArrayList<>();

    public MigrationDescriptionAdapter(Activity activity, List<OtgInfo> data, int mode) {
        mActivity = activity;
        items = data;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields the boxed Boolean false rather than an OtgInfo element.
        if (position < 0 || position >= items.size()) {
            return false;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MigrationIntroViewHolder holder = null;
        // A recycled view is reused only when its tag is a MigrationIntroViewHolder. A view with
        // any other tag leaves holder null and is returned unchanged below. A null or untagged
        // view is inflated and tagged fresh.
        if (convertView != null && convertView.getTag() != null) {
            if (convertView.getTag() instanceof MigrationIntroViewHolder) {
                holder = (MigrationIntroViewHolder) convertView.getTag();
            }
        } else {
            convertView = mActivity.getLayoutInflater().inflate(LayoutRes.item_migration_intro, null);
            holder = new MigrationIntroViewHolder();
            holder.bindViews(mActivity, convertView);
            convertView.setTag(holder);
        }
        // The row itself takes no taps, so interaction goes only through the clickable span in the
        // content text.
        convertView.setClickable(false);
        convertView.setEnabled(false);
        if (holder == null) {
            return convertView;
        }
        View itemContent = convertView.findViewById(ResourceIds.item_content);
        // Corner shapes follow the position so consecutive rows read as one card. With three
        // items, position 0 gets the top background, 1 the middle and 2 the bottom.
        if (getCount() == 1) {
            // 设置列表只有一项时背景样式
            itemContent.setBackgroundResource(DrawableRes.card_layout_single_background);
        } else {
            if (position == 0) {
                // 设置第一项的背景样式
                itemContent.setBackgroundResource(DrawableRes.card_layout_top_background);
            } else if (position == getCount() - 1) {
                // 设置最后一项的背景样式
                itemContent.setBackgroundResource(DrawableRes.card_layout_bottom_background);
            } else {
                // 设置中间项的背景样式
                itemContent.setBackgroundResource(DrawableRes.card_layout_middle_background);
            }
        }
        OtgInfo data = items.get(position);
        MigrationIntroViewHolder.getTitleView(holder).setText(data.getTitle());
        // A kind of 0 selects the generic app-data drawable; any other kind is passed straight to
        // setImageResource as a drawable resource id.
        if (data.getKind() == 0) {
            MigrationIntroViewHolder.getLogoView(holder).setImageResource(DrawableRes.ic_list_app_data);
        } else {
            MigrationIntroViewHolder.getLogoView(holder).setImageResource(data.getKind());
        }
        // The tag names the substring of the path text that becomes the link; only its first
        // occurrence, found by indexOf, is spanned.
        if (data.getTag() != null) {
            String tag = data.getTag();
            String guideText = data.getPath();
            SpannableString spannableString = new SpannableString(guideText);
            int startIndex = guideText.indexOf(tag);
            // The lambda captures this row's OtgInfo, so the link code sent on tap comes from the
            // item, not from the tapped text.
            spannableString.setSpan(new ClickableTextSpan(mActivity, tag1 -> onLinkClick(data, tag1)), startIndex, startIndex + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            MigrationIntroViewHolder.getContentView(holder).setText(spannableString);
            // A transparent highlight keeps the text view from painting a colored background over
            // the link while it is pressed.
            MigrationIntroViewHolder.getContentView(holder).setHighlightColor(mActivity.getResources().getColor(android.R.color.transparent));
            // A TextView delivers touches to its spans only when a movement method is set, so
            // without this the link would not fire.
            MigrationIntroViewHolder.getContentView(holder).setMovementMethod(new SpanClickMovementMethod());
        } else {
            MigrationIntroViewHolder.getContentView(holder).setText(data.getPath());
        }
        return convertView;
    }

    public final void onLinkClick(OtgInfo data, View tag) {
        handleItemClick(mActivity, tag, data.getSize());
    }

    /**
     * Dispatches on the link code. 601 opens the not-migrated apps screen after a connectivity
     * check. 603 reports the brand and model through BiUtil, then shows the dialog built by
     * UiUtil. 602 views the URL from UrlConfigUtils. 604 starts the sign-in activity. Any other
     * code does nothing, and the view argument is never read.
     */
    public final void handleItemClick(Context context, View view, int link) {
        if (link == 601) {
            if (mode == 2 || mode == 3) {
                checkNetworkAndOpenNotMigratedAppsNetworked(context);
            } else {
                checkNetworkAndOpenNotMigratedApps(context);
            }
        } else if (link == 603) {
            BiUtil.reportBrandModel(context);
            UiUtil.createWechatDialog(context).show();
        } else if (link == 602) {
            String link602 = UrlConfigUtils.getWapHosCloudDataUrl();
            SafeActivityUtils.startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(link602)), "MigrationDescriptionAdapter");
        } else {
            if (link == 604) {
                SafeActivityUtils.startActivitySafely(context, new Intent(context, ICloudCloneSignInActivity.class), "MigrationDescriptionAdapter");
            }
        }
    }

    /**
     * Opens the screen only while a network is connected and otherwise shows the network dialog;
     * the networked variant below makes the same check.
     */
    public final void checkNetworkAndOpenNotMigratedApps(Context context) {
        if (UiUtil.isNetworkConnected(context)) {
            openNotMigratedApps(context);
        } else {
            showNetworkDialog(context);
        }
    }

    public final void checkNetworkAndOpenNotMigratedAppsNetworked(Context context) {
        if (UiUtil.isNetworkConnected(context)) {
            openNotMigratedAppsNetworked(context);
        } else {
            showNetworkDialog(context);
        }
    }

    /**
     * 打开未迁移应用列表页面
     *
     * @param context 上下文对象
     */
    public final void openNotMigratedApps(Context context) {
        // The extra is set to true unconditionally here, which sets this launch apart from the
        // networked variant that sends is_networked instead.
        Intent intent = new Intent(context, NotMigratedAppActivity.class);
        intent.putExtra("is_not_migrated_apps", true);
        SafeActivityUtils.startActivitySafely(context, intent, "MigrationDescriptionAdapter");
    }

    /**
     * 打开未迁移应用列表页面
     *
     * @param context 上下文对象
     */
    public final void openNotMigratedAppsNetworked(Context context) {
        // Connectivity is read again at launch. Reached through
        // checkNetworkAndOpenNotMigratedAppsNetworked, this is normally true.
        boolean isNetworked = UiUtil.isNetworkConnected(context);
        Intent intent = new Intent(context, NotMigratedAppActivity.class);
        // The extra carries the connectivity read just above, so the screen receives the state at
        // launch time.
        intent.putExtra("is_networked", isNetworked);
        SafeActivityUtils.startActivitySafely(context, intent, "MigrationDescriptionAdapter");
    }

    /**
     * Neither the back key nor an outside touch can close this dialog, so it ends only through one
     * of its two buttons, each of which dismisses it first.
     */
    public final void showNetworkDialog(Context context) {
        // 显示无网络对话框
        HwDialogInterface dialog = WidgetBuilder.createDialog(context);
        dialog.setTitle(StringIds.clone_network_dialog_title);
        dialog.setMessage(StringIds.clone_network_dialog_tips1);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The negative button hands off to MobileDataUtil and the positive button opens the Wi-Fi
        // panel; each lambda captures this dialog so its handler can dismiss it.
        dialog.setNegativeButton(context.getString(StringIds.clone_network_dialog_use_mobile), (dialogInterface, which) -> onUseMobileClick(dialog, context, dialogInterface, which));
        dialog.setPositiveButton(context.getString(StringIds.clone_network_dialog_use_wifi), (dialogInterface, which) -> onUseWifiClick(dialog, context, dialogInterface, which));
        dialog.show();
    }

    /**
     * The captured HwDialogInterface is what gets dismissed; dialogInterface and which are unused.
     */
    public static void onUseWifiClick(HwDialogInterface dialog, Context context, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        // 跳转至WLAN设置
        Intent intent = new Intent("android.settings.panel.action.WIFI");
        // The flag lets the settings panel start even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafely(context, intent, "MigrationDescriptionAdapter");
    }

    public static void onUseMobileClick(HwDialogInterface dialog, Context context, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        // 打开移动数据
        MobileDataUtil.restoreMobileData(context);
    }

    /**
     * MigrationIntroViewHolder 迁移教程列表的ViewHolder类。
     *
     */
    public static class MigrationIntroViewHolder {
        /**
         * Filled by bindViews; all three stay null if bindViews received a null view or activity.
         */
        public HwImageView logoView;
        public HwTextView titleView;
        public HwTextView contentView;

        public static HwTextView getTitleView(MigrationIntroViewHolder holder) {
            return holder.titleView;
        }

        public static HwImageView getLogoView(MigrationIntroViewHolder holder) {
            return holder.logoView;
        }

        public static HwTextView getContentView(MigrationIntroViewHolder holder) {
            return holder.contentView;
        }

        /**
         * Runs once per inflated row, before the holder is stored as the view's tag, so recycled
         * rows reuse these lookups.
         */
        public void bindViews(Activity activity, View view) {
            if (view == null || activity == null) {
                return;
            }
            logoView = ViewFinder.findView(view, ResourceIds.app_logo);
            titleView = ViewFinder.findView(view, ResourceIds.migration_intro_title);
            contentView = ViewFinder.findView(view, ResourceIds.migration_intro_content);
        }
    }
}
