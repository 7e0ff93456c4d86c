/*
 * Shows a report page for data that was not migrated: an app data card, an icloud card, a wechat
 * card, and a list of extra rows with clickable links. initView binds the views, fills the icloud
 * text from the photo and video counts, and links the scroll view to a top blur that swaps the
 * title bar backgrounds. It then starts a worker thread and builds the link list. The worker
 * (loadAppIcons) walks the completed modules from VeldeTroState, loads the wechat icon and totals
 * the other modules, and posts both results back through runOnUiThread to setAppIcon and
 * updateSummary. Taps on cards, list links and back controls open other pages, show a dialog or
 * finish the page.
 */
package com.hihonor.android.clone.veldetro.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.hihonor.android.clone.icloudclone.activity.ICloudCloneSignInActivity;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.util.view.FontTextView;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import app.log.Logger;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StringResourceIds;

import app.capacity.SafeAreaUtil;

import app.clone.report.BiUtil;
import app.clone.report.TransferSource;

import app.info.OtgInfo;

import app.veldetro.BitmapUtils;
import app.veldetro.FileUtils;
import app.veldetro.VeldeTroState;
import app.veldetro.OtgMigrationReportUtils;

import app.span.ClickableTextSpan;
import app.span.SpanClickMovementMethod;

import app.ui.CloneModuleCache;

import app.uiutil.UiUtil;
import app.uiutil.ViewFinder;

import app.util5.SafeActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import actionbar.ActionBarHelper;

public class VeldeTroReportNotSupportMigrationReminderActivity extends VeldeTroBaseActivity implements View.OnClickListener {
    private static final String TAG = "VeldeTroReportNotSupportReminderActivity";
    public Toolbar toolbar;
    public HnListCardLayout wechatItemLayout;
    public HwImageView wechatAppLogo;
    public RelativeLayout wechatModuleInfo;
    public FontTextView wechatIntroTitle;
    public HwTextView wechatDetailText;
    public HnListCardLayout icloudItemLayout;
    public HwImageView icloudLogo;
    public RelativeLayout icloudModuleInfo;
    public FontTextView icloudIntroTitle;
    public HwTextView icloudIntroContent;
    public HwTextView icloudDetailText;
    public HnListCardLayout appDataItemLayout;
    public HwImageView appDataLogo;
    public RelativeLayout appDataModuleInfo;
    public FontTextView appDataIntroTitle;
    public HwTextView appDataIntroContent;
    public HwImageView appDataDetailBtn;
    public HnBlurBasePattern blurBasePattern;
    public HwScrollView scrollView;
    /**
     * Original backgrounds of the toolbar and title bar, saved in initView so that topBlurDisabled
     * can put them back after topBlurEnabled made both transparent.
     */
    public Drawable toolbarBackground;
    public Drawable titleBarBackground;
    /**
     * Worker started by startLoadingThread, kept so that onDestroy can interrupt it while it is
     * still running.
     */
    public Thread loadThread;
    /**
     * Count and byte total of the non-wechat modules, written by updateSummary on the UI thread
     * from the values that loadAppIcons computed.
     */
    public int moduleCount = 0;
    public long totalSize = 0;
    /**
     * Modules that VeldeTroState reports as completed, replaced in initView and handed to the
     * loading thread.
     */
    public List<OtgModuleInfo> moduleInfos = new ArrayList<>();
    public HashMap<String, byte[]> appIconBytes = new HashMap<>();

    /**
     * Runs loadAppIcons off the main thread because it reads a cache file and may block on a Glide
     * download; the thread iterates the list object passed in, which is the one initView stored.
     */
    public final void startLoadingThread(List<OtgModuleInfo> dataModuleNotCompletedInfos) {
        loadThread = new Thread(() -> loadAppIcons(dataModuleNotCompletedInfos));
        loadThread.start();
    }

    /**
     * Opens the page that lists apps whose migration is not supported; both the app data card and
     * list links with id 601 use it.
     */
    private void openMigrationNotSupportAppPage() {
        Logger.info(TAG, "Start Activity:VeldeTroReportNotSupportMigrationReminderActivity->" +
                "VeldeTroMigrationNotSupportAppActivity");
        SafeActivityUtils.startActivitySafely(this, new Intent(
                    this, VeldeTroMigrationNotSupportAppActivity.class), TAG);
    }

    /**
     * Dispatches a list link by its numeric id. 603 reports the tip click and then shows the
     * wechat dialog, 601 opens the not-supported app page and 604 opens the icloud sign-in. Any
     * other id does nothing.
     */
    public final void handleItemClick(Context context, int id) {
        if (id == 603) {
            BiUtil.reportTipsDialogClick(context);
            UiUtil.createWechatDialog(context).show();
        } else if (id == 601) {
            openMigrationNotSupportAppPage();
        } else if (id == 604) {
            openIcloudSignIn();
        }
    }

    /**
     * Builds the linked content text for the list row with click id 604. The format depends on the
     * icloud photo and video counts, and each format gets the click text as its last argument. For
     * example, 1 photo and 0 videos selects the single format with the picture plural for 1, and 4
     * photos selects the many format. 2 photos and 3 videos put both plurals into content2. With
     * no photos or videos, only content3 with the click text is used.
     */
    public final String buildIcloudDataContent() {
        int photoCount = OtgMigrationReportUtils.getIcloudPictureNumber(this);
        int videoCount = OtgMigrationReportUtils.getIcloudVideoNumber(this);
        if (photoCount > 0 && videoCount > 0) {
            return getString(StringIds.clone_otg_report_icloud_data_content2,
                    getResources()
                            .getQuantityString(StringResourceIds.otg_clone_icloud_picture, photoCount,
                                    photoCount),
                    getResources()
                            .getQuantityString(StringResourceIds.otg_clone_icloud_video, videoCount,
                                    videoCount),
                    getResources().getString(StringIds.clone_icloud_data_content_click));
        } else if (photoCount > 0) {
            if (photoCount == 1) {
                return getString(StringIds.clone_single_otg_report_icloud_data_content1,
                        getResources()
                                .getQuantityString(StringResourceIds.otg_clone_icloud_picture, photoCount,
                                        photoCount),
                        getResources().getString(StringIds.clone_icloud_data_content_click));
            } else {
                return getString(StringIds.clone_many_otg_report_icloud_data_content1,
                        getResources()
                                .getQuantityString(StringResourceIds.otg_clone_icloud_picture, photoCount,
                                        photoCount),
                        getResources().getString(StringIds.clone_icloud_data_content_click));
            }
        } else if (videoCount > 0) {
            if (videoCount == 1) {
                return getString(StringIds.clone_single_otg_report_icloud_data_content1,
                        getResources()
                                .getQuantityString(StringResourceIds.otg_clone_icloud_video, videoCount,
                                        videoCount),
                        getResources().getString(StringIds.clone_icloud_data_content_click));
            } else {
                return getString(StringIds.clone_many_otg_report_icloud_data_content1,
                        getResources()
                                .getQuantityString(StringResourceIds.otg_clone_icloud_video, videoCount,
                                        videoCount),
                        getResources().getString(StringIds.clone_icloud_data_content_click));
            }
        } else {
            return getString(StringIds.clone_otg_report_icloud_data_content3,
                    getResources().getString(StringIds.clone_icloud_data_content_click));
        }
    }

    @Override
    public void initTitleView() {
        // The toolbar stored here is used again by initView for addToolbar and for saving its
        // background.
        toolbar = initToolBar();
        actionBar = getActionBar();
        if (actionBar != null) {
            Drawable back = getResources().getDrawable(DrawableRes.ic_svg_public_back);
            ActionBarHelper mActionBarHelper = new ActionBarHelper(actionBar, this);
            // Newer versions use the system up arrow. Otherwise the helper draws the back icon and
            // gets this activity as its click listener, and onClick finishes the page for the back
            // ids.
            if (WidgetBuilder.isNewMagicVersion()) {
                // With DISPLAY_HOME_AS_UP the system up arrow is then
                // handled as android.R.id.home in onOptionsItemSelected.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
            } else {
                mActionBarHelper.setNavigationIcon(true, back, this);
            }
            mActionBarHelper.setTitle(getResources().getString(StringIds.clone_report_no_support_item));
        }
    }

    @Override
    public void initView() {
        // The layout must be set first, because every lookup below searches it.
        setContentView(LayoutRes.activity_otg_clone_report_not_support_reminder);
        int blurId = ResourceIds.blur_base_pattern;
        // Applies safe-area margins to the blur container before its flags and blur are set.
        SafeAreaUtil.adjustMarginById(this, blurId);
        setBlurViewFlags();
        mTitleBarLayout = ViewFinder.findById(this, ResourceIds.toolbar_layout);
        addToolbar(toolbar, getString(StringIds.clone_report_no_support_item));
        // The completed modules are what the loading thread receives at the end of this method,
        // after every view it touches has been found.
        moduleInfos = VeldeTroState.getInstance().getCompletedModules();
        // 展示应用数据迁移失败
        appDataItemLayout = ViewFinder.findById(this, ResourceIds.app_data_item_layout);
        // Tapping the whole app data card opens the not-supported app page in onClick.
        appDataItemLayout.setOnClickListener(this);
        icloudItemLayout = ViewFinder.findById(this, ResourceIds.icloud_item_layout);
        wechatItemLayout = ViewFinder.findById(this, ResourceIds.wechat_item_layout);
        // 应用图标
        appDataLogo = ViewFinder.findById(this, ResourceIds.app_data_logo);
        icloudLogo = ViewFinder.findById(this, ResourceIds.icloud_logo);
        wechatAppLogo = ViewFinder.findById(this, ResourceIds.wechat_app_logo);

        appDataModuleInfo = ViewFinder.findById(this, ResourceIds.app_data_module_info);
        icloudModuleInfo = ViewFinder.findById(this, ResourceIds.icloud_module_info);
        wechatModuleInfo = ViewFinder.findById(this, ResourceIds.wechat_module_info);

        // 模块介绍
        appDataIntroTitle = ViewFinder.findById(this, ResourceIds.app_data_migration_intro_title);
        icloudIntroTitle = ViewFinder.findById(this, ResourceIds.icloud_migration_intro_title);
        wechatIntroTitle = ViewFinder.findById(this, ResourceIds.wechat_migration_intro_title);

        // 迁移不支持模块的个数或者原因
        appDataIntroContent = ViewFinder.findById(this, ResourceIds.app_data_migration_intro_content);
        icloudIntroContent = ViewFinder.findById(this, ResourceIds.icloud_migration_intro_content);
        // 判断是否传输照片或者视频个数
        int photoCount = OtgMigrationReportUtils.getIcloudPictureNumber(this);
        int videoCount = OtgMigrationReportUtils.getIcloudVideoNumber(this);
        if (photoCount > 0 && videoCount > 0) {
            icloudIntroContent.setText(getString(
                    StringIds.otg_clone_icloud_data_not_support_tips,
                    getResources().getQuantityString(StringResourceIds.otg_clone_icloud_picture,
                            photoCount, photoCount),
                    getResources().getQuantityString(StringResourceIds.otg_clone_icloud_video,
                            videoCount, videoCount)));
        } else if (photoCount > 0 || videoCount > 0) {
            if (photoCount > 0) {
                if (photoCount == 1) {
                    icloudIntroContent.setText(getString(
                            StringIds.otg_clone_icloud_single_picture_or_video_not_support_tips, getResources()
                                    .getQuantityString(StringResourceIds.otg_clone_icloud_picture, photoCount,
                                            photoCount)));
                } else {
                    icloudIntroContent.setText(getString(StringIds.otg_clone_icloud_picture_or_video_not_support_tips,
                            getResources().getQuantityString(StringResourceIds.otg_clone_icloud_picture,
                                    photoCount, photoCount)));
                }
            } else if (videoCount == 1) {
                icloudIntroContent.setText(getString(
                        StringIds.otg_clone_icloud_single_picture_or_video_not_support_tips, getResources()
                                .getQuantityString(StringResourceIds.otg_clone_icloud_video, videoCount,
                                        videoCount)));
            } else {
                icloudIntroContent.setText(getString(StringIds.otg_clone_icloud_picture_or_video_not_support_tips,
                        getResources().getQuantityString(StringResourceIds.otg_clone_icloud_video,
                                videoCount, videoCount)));
            }
        } else {
            icloudIntroContent.setText(getString(StringIds.icloud_data_detail));
        }

        appDataDetailBtn = ViewFinder.findById(this, ResourceIds.app_data_migration_detail_btn);
        icloudDetailText = ViewFinder.findById(this, ResourceIds.icloud_migration_detail_text);
        // The icloud and wechat detail texts are the clickable parts of those cards, handled in
        // onClick.
        icloudDetailText.setOnClickListener(this);
        wechatDetailText = ViewFinder.findById(this, ResourceIds.wechat_migration_detail_text);
        wechatDetailText.setOnClickListener(this);
        // The blur view is bound to the scroll view so that scrolling toggles the top blur, which
        // calls back into the handler registered below.
        blurBasePattern = findViewById(blurId);
        blurBasePattern.setBlurEnabled(true);
        scrollView = (HwScrollView) findViewById(ResourceIds.hwscrollview);
        // Backgrounds are saved only when both bars exist. The callbacks check the same condition,
        // so they restore the values saved here.
        if (toolbar != null && mTitleBarLayout != null) {
            toolbarBackground = toolbar.getBackground();
            titleBarBackground = mTitleBarLayout.getBackground();
        }
        HnPatternHelper.bindScrollView(scrollView, blurBasePattern);
        blurBasePattern.setBlurCallBack(new HnBlurCallBack() {
            // The bottom blur needs no change to the title bars.
            @Override
            public void bottomBlurEnabled() {

            }

            @Override
            public void bottomBlurDisabled() {

            }

            @Override
            public void topBlurEnabled() {
                // While content scrolls under the top blur, both bars are made transparent so that
                // the blur shows through.
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    mTitleBarLayout.setBackground(new ColorDrawable(Color.TRANSPARENT));
                }
            }

            @Override
            public void topBlurDisabled() {
                if (toolbar != null && mTitleBarLayout != null) {
                    toolbar.setBackground(toolbarBackground);
                    mTitleBarLayout.setBackground(titleBarBackground);
                }
            }
        });
        // Started last because the thread's UI callbacks touch the wechat and app data cards.
        // buildModuleList then runs on the UI thread while the worker loads.
        startLoadingThread(moduleInfos);
        buildModuleList();
    }

    public final void openIcloudSignIn() {
        Logger.info(TAG, "Start Activity:VeldeTroReportNotSupportMigrationReminderActivity->ICloudCloneSignInActivity");
        // Records the icloud transfer source for reporting before the sign-in page is opened.
        BiUtil.reportTransferSource(this, TransferSource.ICLOUD.getCode());
        Intent intent = new Intent(this, ICloudCloneSignInActivity.class);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
    }

    /**
     * Called on the UI thread from loadAppIcons. In this class, this is the only place that makes
     * the wechat card visible, and it happens once an icon has been obtained.
     */
    public final void setAppIcon(Bitmap bitmap) {
        wechatAppLogo.setImageBitmap(bitmap);
        wechatItemLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the app data summary or hides the card. A count of 0 or less hides the card and leaves
     * its text unchanged. With a positive size, the size is formatted in short form, upper-cased
     * and put into the count-and-size plural. With size 0, only the count plural is used; for
     * example, 2 modules and 0 bytes give the items plural for 2.
     */
    public final void updateSummary(int moduleCount, long totalSize) {
        this.moduleCount = moduleCount;
        this.totalSize = totalSize;
        if (this.moduleCount <= 0) {
            appDataItemLayout.setVisibility(View.GONE);
            return;
        }
        String summaryString = "";
        if (this.totalSize > 0) {
            String sizeText = Formatter.formatShortFileSize(this, this.totalSize)
                    .toUpperCase(Locale.getDefault());
            summaryString = getResources().getQuantityString(
                    StringResourceIds.clone_selected_num_size, this.moduleCount, this.moduleCount,
                    sizeText);
        } else {
            summaryString = getResources().getQuantityString(
                    StringResourceIds.clone_items, this.moduleCount, this.moduleCount);
        }
        appDataIntroContent.setText(summaryString);
    }

    /**
     * Runs on the loading thread. Each module with the wechat package yields an icon for its card,
     * and every other module adds 1 to the count and its total data size to the sum. For example,
     * modules wechat, A of 100 bytes and B of 200 bytes post a count of 2 and a size of 300. A
     * null list posts 0 and 0, which hides the app data card.
     */
    public final void loadAppIcons(List<OtgModuleInfo> moduleInfoList) {
        int appNotMigrateCount = 0;
        long totalDataSize = 0;
        if (moduleInfoList != null) {
            for (OtgModuleInfo moduleInfo : moduleInfoList) {
                // WeChat has its own card; every other module counts toward the app data summary
                if (TextUtils.equals(moduleInfo.getPackageName(), "com.tencent.mm")) {
                    try {
                        // This reads the map from the cache file into a local variable, which may
                        // be null. The containsKey check guards that before the map is used.
                        HashMap<String, byte[]> iconMap =
                                FileUtils.readMapFromFile(getCacheDir() + "/temp_app_icon_map.txt");
                        Bitmap appIcon = null;
                        if (iconMap != null &&
                                iconMap.containsKey(moduleInfo.getAppName())) {
                            appIcon = BitmapUtils.decodeBitmap(iconMap.get(moduleInfo.getAppName()));
                        } else {
                            // Falls back to downloading from the module's icon URL. get() blocks
                            // this worker until Glide returns the bitmap or throws. An interrupt
                            // from onDestroy ends that wait with an exception, which the catch
                            // below logs.
                            appIcon = Glide.with(this).asBitmap().load(moduleInfo.getAppIconUrl())
                                    .submit().get();
                        }
                        // The effectively final copy lets the lambda carry the bitmap to the UI
                        // thread.
                        final Bitmap tempBitmap = appIcon;
                        runOnUiThread(() -> setAppIcon(tempBitmap));
                    } catch (Exception e) {
                        Logger.error(TAG, "load data error: " + e.getMessage());
                    }
                } else {
                    appNotMigrateCount++;
                    totalDataSize += moduleInfo.getTotalDataSize();
                }
            }
        }
        // Final copies are needed for the lambda. The summary is posted once, after the whole list
        // has been processed.
        final int tempCount = appNotMigrateCount;
        final long tempDataSize = totalDataSize;
        runOnUiThread(() -> updateSummary(tempCount, tempDataSize));
    }

    /**
     * Link taps from list rows arrive here, and the value of info.getSize() is used as the click
     * id for handleItemClick.
     */
    public final void onModuleLinkClick(OtgInfo info, View view) {
        handleItemClick(this, info.getSize());
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored.
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.app_data_item_layout) {
            Logger.info(TAG, "click app button");
            openMigrationNotSupportAppPage();
        } else if (id == ResourceIds.icloud_migration_detail_text) {
            openIcloudSignIn();
        } else if (id == ResourceIds.wechat_migration_detail_text) {
            UiUtil.createWechatDialog(this).show();
        } else if (id == Resources.getSystem().getIdentifier("icon1", "id", "android")
            || id == ResourceIds.left_icon) {
            finish();
        } else {
            Logger.warn(TAG, "onClick could not find id");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appIconBytes != null) {
            for (byte[] bytes : appIconBytes.values()) {
                Bitmap mBitmap = BitmapUtils.decodeBitmap(bytes);
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
            }
            appIconBytes.clear();
            appIconBytes = null;
        }
        // Interrupting a live loader ends a blocking Glide wait early; the thread is not joined.
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        // The home id comes from the up arrow that initTitleView enables on newer versions.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one row per entry of CloneModuleCache.getWechatHeadItems into the not-migrate list,
     * after removing the old rows so that a rebuild does not duplicate them. Indexes 1 to 3 of
     * each Integer array are used as string resource ids and index 4 as the click id. Entries with
     * more than three elements and a positive index 3 become linked rows; the others become plain
     * rows.
     */
    public final void buildModuleList() {
        List<OtgInfo> migratedItemList = new ArrayList<>();
        CloneModuleCache cloneModuleCache = CloneModuleCache.getInstance();
        for (Integer[] info : cloneModuleCache.getWechatHeadItems()) {
            int length = info.length;
            // A linked row reads info[4], so such entries need at least five elements. Row 604
            // takes its content from buildIcloudDataContent. Other linked rows format info[2] with
            // the info[3] string, so the link text appears inside the content.
            if (length > 3 && info[3] > 0) {
                if (info[4] == 604) {
                    migratedItemList.add(new OtgInfo(info[0], getString(info[1]),
                                                                buildIcloudDataContent(),
                                                                getString(info[3]), info[4]));
                } else {
                    migratedItemList.add(new OtgInfo(info[0], getString(info[1]),
                                                                getString(info[2], getString(info[3])),
                                                                getString(info[3]), info[4]));
                }
            } else {
                migratedItemList.add(new OtgInfo(info[0], getString(info[1]), getString(info[2])));
            }
        }
        LinearLayout migrateContentLayout = ViewFinder.findById(this, ResourceIds.not_migrate_list_layout);
        migrateContentLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < migratedItemList.size(); i++) {
            OtgInfo entry = migratedItemList.get(i);
            // Inflating with the parent and attachToRoot set to false gives the row the
            // container's layout params; the row is added explicitly at the end of the loop.
            View view = inflater.inflate(LayoutRes.item_migration_intro, migrateContentLayout, false);
            HnListCardLayout layout = ViewFinder.findInView(view, ResourceIds.item_content);
            AppCompatImageView appLogo = (HwImageView) ViewFinder.findInView(view, ResourceIds.app_logo);
            TextView title = (HwTextView) ViewFinder.findInView(view, ResourceIds.migration_intro_title);
            TextView content = (HwTextView) ViewFinder.findInView(view, ResourceIds.migration_intro_content);
            // Card shape follows position: the first row is top (type 1), the last is bottom (type
            // 3) and the rest are middle (type 2). A single row counts as first and gets the top
            // shape; with two rows, the second one is bottom.
            if (i == 0) {
                layout.setCardType(1);
                layout.setBackgroundResource(DrawableRes.card_layout_top_background);
            } else if (i == migratedItemList.size() - 1) {
                layout.setCardType(3);
                layout.setBackgroundResource(DrawableRes.card_layout_bottom_background);
            } else {
                layout.setCardType(2);
                layout.setBackgroundResource(DrawableRes.card_layout_middle_background);
            }
            title.setText(entry.getTitle());
            // A kind of 0 uses the default app data icon; any other value is used directly as a
            // drawable resource id.
            if (entry.getKind() == 0) {
                appLogo.setImageResource(DrawableRes.ic_list_app_data);
            } else {
                appLogo.setImageResource(entry.getKind());
            }

            // A non-null tag marks the link text inside the content.
            String moduleName = entry.getTag();
            if (moduleName != null) {
                SpannableString contentText =
                        new SpannableString(entry.getPath());
                // The span covers the first occurrence of the tag in the content, so the tag is
                // expected to appear there. A tap calls onModuleLinkClick with this row's entry.
                int start = contentText.toString().indexOf(moduleName);
                ClickableTextSpan clickonTextSpan = new ClickableTextSpan(this,
                        clickView -> onModuleLinkClick(entry, clickView));
                contentText.setSpan(clickonTextSpan,
                        start, start + moduleName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setText(contentText);
                // A transparent highlight keeps a tapped link from being painted with a selection
                // color, and the movement method lets taps on the span reach its handler.
                content.setHighlightColor(getResources().getColor(android.R.color.transparent));
                content.setMovementMethod(new SpanClickMovementMethod());
            } else {
                content.setText(entry.getPath());
            }
            migrateContentLayout.addView(view);
        }
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int magic = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (magic != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(magic);
        } else {
            super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
        }
    }
}
