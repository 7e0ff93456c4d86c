/*
 * Runs the app-upgrade handshake between two devices during a clone. It shows the confirm,
 * progress, wait and app-store dialogs, and moves this app's APK between the peers over an FTP or
 * DFTP link. On the receiving side, the user confirms in showUpdateDialog, which opens the
 * progress dialog and calls prepareApkDownload and then startFtpServer; FtpServerCallback then
 * reports the server's position to the peer through the protocol agent. On the sending side,
 * startFtpClient wires FtpClientCallback, which queues the upload of the installed APK once the
 * link starts and relays progress to the handler and the agent. installNewVersion checks the
 * received file's hash on a worker thread before InstallApkHandler opens the installer, while
 * static fields hold manifest data and flags shared by all instances.
 */
package app.quavalix;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;

import androidx.core.content.FileProvider;

import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.applock.AppLockConstants;
import app.breakpoint.OldDeviceLogic;
import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import app.capacity.FtpServerUtil;
import app.clone.CloneUtil;
import app.util5.AppUtils;
import app.util5.SafeActivityUtils;
import app.util5.TabletStringMapper;
import crypto.HashUtil;
import dftp.DftpManagerContext;
import app.ftp.FtpManagerContext;
import app.ftp2.CloudFtpAdapter;
import app.log.Logger;
import app.nearby.WifiUnit;
import app.ftp.observer.FtpStateListener;
import app.ftp.observer.FtpTransferObserver;
import playback.PlaybackController;
import playback.PlaybackListener;
import playback.PlaybackSession;
import app.resources.AppActivityManager;
import app.resources.ColorRes;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.storage.PreferenceStore;
import app.util4.SysVersionUtil;
import app.uiutil.ViewFinder;
import app.upload.UploadParameter;
import app.util6.BuildVersionUtils;
import app.util6.StoragePaths;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * Instances hold the current dialogs, their back callbacks, the FTP endpoints and the context and
 * handler. destroy clears the context and handler, so every method that inflates a dialog or reads
 * resources must run before it.
 */
public class QuavaLixManager {
    private static final String TAG = "QuavaLixManager";

    /**
     * Used both as the remote name of the uploaded APK and as the file name that is deleted before
     * download and hash-checked before install under the FTP storage folder.
     */
    private static final String CLONE_APK_NAME = "CloneUpgradeNew.apk";

    /**
     * This key and the three after it are manifest meta-data keys read by readMetaData.
     */
    private static final String META_DATA_PROTOCOL_VERSION = "protVer";

    private static final String META_DATA_ANDROID_SUPPORT_VERSION = "MinAndroidSupportNewProtVer";

    private static final String META_DATA_IPHONE_SUPPORT_VERSION = "MinIphoneSupportNewProtVer";

    private static final String META_DATA_IS_SUPPORTSYNC = "isSupportSync";

    /**
     * Passed as the first argument to FtpManagerContext only on the plain-FTP branch of
     * startFtpServer.
     */
    private static final int TIME_INT_DEFINESTART1 = 2122;

    // 用户是否取消了克隆的标记
    public static boolean cloneAborted = false;

    /**
     * The empty string marks "not read yet", and readMetaData fills this only while it still
     * equals "". If the key is missing, Bundle.getString stores null, and later calls no longer
     * refill it because "".equals(null) is false.
     */
    public static String protocolVersion = "";

    public static String minAndroidSupportVersion = "";

    public static String minIphoneSupportVersion = "";

    /**
     * Shared by all instances; startFtpServer installs a new FtpServerCallback here and
     * stopFtpServer sets it back to null.
     */
    public static FtpStateListener serverCallback;

    /**
     * Unlike the version strings, this is overwritten on every readMetaData call, and it becomes
     * false when the key is absent.
     */
    public static boolean supportSync;

    /**
     * Must be set through setExpectedApkHash before installNewVersion; while it is null the hash
     * comparison in ApkHashChecker never matches, so no install starts.
     */
    public static String expectedApkHash;

    // 升级提示框上文本控件
    public HwTextView noticeText = null;

    // 文件上传线程池
    public ExecutorService uploadExecutor = null;

    // ftp客户端，用于推送升级包
    public PlaybackController ftpClient = null;

    // 进度框进度
    public HwTextView percentView;

    // 进度框进度条
    public HwProgressBar progressBar;

    /**
     * The title line of the progress dialog, set from the title argument of
     * showServerProgressDialog.
     */
    public HwTextView contentView;

    public Context context = null;

    /**
     * Receives the numeric message codes posted by the dialogs and FtpClientCallback; it becomes
     * null after destroy, so the transfer callbacks check it before posting.
     */
    public Handler handler = null;

    /**
     * Becomes true only when showServerProgressDialog actually builds a dialog, and false at the
     * start of each dismissServerProgressDialog call.
     */
    public boolean serverProgressShowing = false;

    public boolean upgradeTipShowing = false;

    /**
     * Each dialog field here stays non-null while its dialog exists, and its dismiss method nulls
     * it. A non-null serverProgressDialog stops showServerProgressDialog from stacking a second
     * one.
     */
    public HwDialogInterface serverProgressDialog = null;

    public HwDialogInterface upgradeTipDialog = null;

    public HwDialogInterface goToStoreDialog = null;

    // ftp服务端，用于接收升级包
    public PlaybackSession ftpServer = null;

    /**
     * The back callbacks are kept so the matching dismiss method can unregister the same instance.
     * They are only assigned on Android 13 or later; on older systems the dismiss methods pass
     * null.
     */
    public OnBackInvokedCallback backCallbackUpdate;

    public OnBackInvokedCallback backCallbackProgress;
    public OnBackInvokedCallback backCallbackDownload;

    // 本机是否是旧设备
    public boolean isOldPhone = false;

    // ftp客户端回调类
    public FtpClientCallback ftpClientCallback;

    public HwDialogInterface updateDialog = null;

    /**
     * Created lazily and reused by later showWaitDialog calls until dismissWaitDialog drops it.
     */
    public HwProgressDialogInterface waitDialog = null;
    // 是否为兼容模式
    public static boolean compatibleMode;

    public boolean syncEnabled = true;

    /**
     * Carries one upload's connection values onto the single-thread executor from
     * uploadInBackground.
     */
    public static class UploadTask implements Runnable {
        public String serverUrl;
        public String userName;
        public String password;
        public String remotePath;

        public UploadTask(String serverUrl, String userName, String password, String remotePath) {
            this.serverUrl = serverUrl;
            this.userName = userName;
            this.password = password;
            this.remotePath = remotePath;
        }

        @Override
        public void run() {
            // configure takes the values in the order user, password, remote path, server URL,
            // which differs from the constructor order.
            CloudFtpAdapter.getClientManager().configure(this.userName, this.password,
                remotePath, serverUrl);
        }
    }

    /**
     * Holds the context weakly so a pending install message does not keep it alive; msg.obj
     * carries the APK path posted by ApkHashChecker.
     */
    public static class InstallApkHandler extends Handler {
        public final WeakReference<Context> contextRef;

        public InstallApkHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = this.contextRef.get();
            // If the context has been collected, the message is dropped without any install
            // prompt.
            if (context == null) {
                return;
            }
            String path = (String) msg.obj;
            if (path == null) {
                Logger.error(TAG, "InstallApkHandler path is null");
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(context, "com.hihonor.android.clone.fileProvider",
                    new File(path));
                install.setDataAndType(apkUri,
                    "application/vnd.android.package-archive");
            } else {
                // Older systems accept a plain file URI, and starting from a non-activity context
                // needs a new task.
                install.setDataAndType(Uri.fromFile(new File(path)),
                    "application/vnd.android.package-archive");
                // 使用activity启动Intent，需要加该Flag
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            SafeActivityUtils.startActivitySafely(context, install, TAG);
        }
    }

    /**
     * Runs the file checks off the calling thread and posts a message with what 0 and the path as
     * obj only when every check passes; any failed check ends the thread silently.
     */
    public static class ApkHashChecker extends Thread {
        public final Handler handler;
        public final String filePath;
        public final String expectedHash;

        public ApkHashChecker(Handler handler, String filePath, String expectedHash) {
            this.handler = handler;
            this.filePath = filePath;
            this.expectedHash = expectedHash;
        }

        @Override
        public void run() {
            File file = new File(filePath);
            if (!file.exists()) {
                return;
            }
            // The path is rejected unless AppUtils.isSamePackageAsApk accepts it, before any
            // hashing is spent on it.
            if (!AppUtils.isSamePackageAsApk(filePath)) {
                return;
            }
            String apkHash = HashUtil.getFileHash(filePath);
            if (apkHash == null) {
                return;
            }
            // The comparison is exact and case-sensitive, and a null expected hash never matches.
            if (apkHash.equals(expectedHash)) {
                // 发送安装交互
                Message.obtain(handler, 0, filePath).sendToTarget();
            }
        }
    }

    /**
     * The manifest meta-data is read at construction, so the first instance with a working
     * PackageManager fills the static version fields.
     */
    public QuavaLixManager(Context context, Handler handler, boolean isOldPhone) {
        WeakReference<Handler> handlerReference = new WeakReference<>(handler);
        this.context = context;
        this.handler = handlerReference.get();
        this.isOldPhone = isOldPhone;
        // With a null context or PackageManager, no meta-data is read and the statics keep their
        // current values.
        if (context != null && context.getPackageManager() != null) {
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
                readMetaData(applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.errorDetail(TAG, "NameNotFoundException:", e);
            }
        }
    }


    /**
     * 设置ftp服务端的状态监听
     *
     * @param serverCallback ftp回调类
     */
    public static void setServerListener(FtpStateListener serverCallback) {
        QuavaLixManager.serverCallback = serverCallback;
    }

    /**
     * A null ApplicationInfo or a missing meta-data bundle leaves every static untouched,
     * supportSync included.
     */
    public static void readMetaData(ApplicationInfo applicationInfo) {
        if (applicationInfo == null || applicationInfo.metaData == null) {
            return;
        }
        if ("".equals(protocolVersion)) {
            protocolVersion = applicationInfo.metaData.getString(META_DATA_PROTOCOL_VERSION);
        }
        if ("".equals(minAndroidSupportVersion)) {
            minAndroidSupportVersion = applicationInfo.metaData.getString(META_DATA_ANDROID_SUPPORT_VERSION);
        }
        if ("".equals(minIphoneSupportVersion)) {
            minIphoneSupportVersion = applicationInfo.metaData.getString(META_DATA_IPHONE_SUPPORT_VERSION);
        }
        supportSync = applicationInfo.metaData.getBoolean(META_DATA_IS_SUPPORTSYNC);
    }

    public static boolean isCompatibleMode() {
        return compatibleMode;
    }

    public static void setCompatibleMode(boolean isCompatible) {
        compatibleMode = isCompatible;
    }

    /**
     * 获取同步是否被取消了标记
     *
     * @return 被取消了返回true,否则返回false
     */
    public static boolean isCloneAborted() {
        return cloneAborted;
    }

    /**
     * 设置同步是否被取消了
     *
     * @param isCloneAborted true表示被取消，false表示没被取消
     */
    public static void setCloneAborted(boolean isCloneAborted) {
        QuavaLixManager.cloneAborted = isCloneAborted;
    }

    /**
     * 设置同步是否被取消了，并返回设置的值
     *
     * @param isCloneAborted true表示被取消，false表示没被取消
     * @return 设置的值
     */
    public static boolean updateCloneAborted(boolean isCloneAborted) {
        // Returns its argument so callers can set the flag and test it in one expression.
        QuavaLixManager.cloneAborted = isCloneAborted;
        return isCloneAborted;
    }

    public static boolean isSupportSync() {
        return supportSync;
    }

    /**
     * Stores the hash that ApkHashChecker compares against, so it must be called before
     * installNewVersion.
     */
    public static void setExpectedApkHash(String expectedHash) {
        QuavaLixManager.expectedApkHash = expectedHash;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public boolean isServerProgressShowing() {
        return serverProgressShowing;
    }

    public void setServerProgressShowing(boolean serverProgressShowing) {
        this.serverProgressShowing = serverProgressShowing;
    }

    /**
     * Both views may be null before the progress dialog is first shown; the text and the bar are
     * updated independently.
     */
    public void updateProgress(String percentText, int percent) {
        if (percentView != null) {
            percentView.setText(percentText);
        }
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
    }

    public boolean isUpgradeTipShowing() {
        return upgradeTipShowing;
    }

    public void setUpgradeTipShowing(boolean upgradeTipShowing) {
        this.upgradeTipShowing = upgradeTipShowing;
    }

    /**
     * Reuses the existing dialog when there is one, and the dialog is non-cancelable so only
     * dismissWaitDialog closes it.
     */
    public void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = WidgetBuilder.createProgressDialog(context);
        }
        waitDialog.setMessage(context.getResources().getString(StringIds.FileManager_wait));
        waitDialog.setCancelable(false);
        waitDialog.show();
    }

    /**
     * Shown only on China-version builds; the OK button, the back key and the Android 13 back
     * callback all run the same cancel steps.
     */
    public void showGoToStoreDialog() {
        if (!SysVersionUtil.isChinaVersion()) {
            return;
        }
        Logger.info(TAG, "Show go to app store download dialog");
        goToStoreDialog = WidgetBuilder.createDialog(context);
        View view = LayoutInflater.from(context)
            .inflate(LayoutRes.upgradenotile, null);
        goToStoreDialog.setCustomContentView(view);
        HwTextView brief = (HwTextView) ViewFinder.findView(view, ResourceIds.text_notice__brief);
        HwTextView install = (HwTextView) ViewFinder.findView(view, ResourceIds.text_invite_install);
        // The invite-install line of the shared layout is hidden, so only the brief notice shows.
        install.setVisibility(View.GONE);
        if (SysVersionUtil.isChinaVersion()) {
            String appNewName = context.getString(TabletStringMapper.passThrough(StringIds.phone_clone_app_name));
            String device = context.getString(StringIds.oldphone_new_not_match_notice_device, appNewName);
            brief.setText(device);
        } else {
            brief.setVisibility(View.GONE);
        }
        goToStoreDialog.setPositiveButton(context.getResources().getString(StringIds.know_btn),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 用户取消了克隆或数据迁移。
                    if (isOldPhone) {
                        setCloneAborted(true);
                        OldDeviceLogic.getInstance().stopOldDevice();
                        dismissGoToStoreDialog();
                        showWaitDialog();
                    } else {
                        CloneProtNewPhoneAgent.getInstance().getFtpClientProgress("usercancel");
                        dismissGoToStoreDialog();
                    }
                }
            });
        goToStoreDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false lets the key continue to default handling, but the dialog is
                // non-cancelable, so the dismiss happens here.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 用户取消了克隆或数据迁移。
                    if (isOldPhone) {
                        setCloneAborted(true);
                        OldDeviceLogic.getInstance().stopOldDevice();
                        dismissGoToStoreDialog();
                        showWaitDialog();
                    } else {
                        CloneProtNewPhoneAgent.getInstance().getFtpClientProgress("usercancel");
                        dismissGoToStoreDialog();
                    }
                }
                return false;
            }
        });
        goToStoreDialog.setCancelable(false);
        goToStoreDialog.show();
        // On Android 13 or later, predictive back does not reach the key listener, so a separate
        // callback repeats the cancel path and dismissGoToStoreDialog unregisters it.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            backCallbackDownload = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    if (isOldPhone) {
                        setCloneAborted(true);
                        OldDeviceLogic.getInstance().stopOldDevice();
                        dismissGoToStoreDialog();
                        showWaitDialog();
                    } else {
                        CloneProtNewPhoneAgent.getInstance().getFtpClientProgress("usercancel");
                        dismissGoToStoreDialog();
                    }
                }
            };
            CloneUtil.registerDialogBackCallback(goToStoreDialog, backCallbackDownload);
        }
        // The button is looked up after show() and null-checked before its color is set.
        TextView mBtnOk = goToStoreDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (mBtnOk != null) {
            mBtnOk.setTextColor(context.getResources()
                .getColor(ColorRes.magic_accent));
        }
    }

    /**
     * 弹出提示框，请求用户确认升级伙伴手机版本。
     *
     * @param isForceUpdate 是否强制升级
     */
    public void showUpgradeTipDialog(boolean isForceUpdate) {
        // Marks the tip as showing before the dialog is built, and dismissUpgradeTipDialog clears
        // it.
        Logger.info(TAG, "Show upgrade old phone tip dialog");
        setUpgradeTipShowing(true);
        upgradeTipDialog = WidgetBuilder.createDialog(context);
        View view = LayoutInflater.from(this.context)
            .inflate(LayoutRes.upgradenotile, null);
        upgradeTipDialog.setCustomContentView(view);
        noticeText = (HwTextView) ViewFinder.findView(view,
            ResourceIds.text_notice__brief);
        // The text is chosen in priority order: compatible mode first, then new phone, with the
        // old-phone text as the default. For example, compatible mode on an old phone still gets
        // the compatible text.
        int index = StringIds.clone_update_apk_oldphone_newversion_application;
        if (isCompatibleMode()) {
            index = StringIds.clone_update_apk_newphone_compatible_application;
        } else if (!isOldPhone) {
            index = StringIds.clone_update_apk_newphone_newversion_application;
        }
        noticeText.setText(context.getString(index));
        upgradeTipDialog.setNegativeButton(context.getResources().getString(StringIds.cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger.info(TAG, "behavior:Click the negative button in upgrade dialog");
                    // The handler is told of the negative choice before the peer is notified; on
                    // the old phone the clone is also marked aborted and stopped.
                    getHandler(QuavaLixManager.this).sendEmptyMessage(2140);
                    // 用户取消了升级，并取消了克隆或数据迁移。
                    if (isOldPhone) {
                        CloneProtOldPhoneAgent.getInstance().getFtpClientProgress("usercancel");
                        setCloneAborted(true);
                        OldDeviceLogic.getInstance().stopOldDevice();
                    } else {
                        CloneProtNewPhoneAgent.getInstance().getFtpClientProgress("usercancel");
                    }
                }
            });
        // Shares startUpgradeListener, so confirming here starts the same transfer as any other
        // user of that listener.
        upgradeTipDialog.setPositiveButton(context.getResources().getString(StringIds.btn_ok),
            startUpgradeListener);
        upgradeTipDialog.setCancelable(false);
        upgradeTipDialog.show();
        TextView mBtnOk = upgradeTipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (mBtnOk != null) {
            mBtnOk.setTextColor(context.getResources()
                .getColor(ColorRes.magic_accent));
        }
        TextView mBtnCancel = upgradeTipDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (mBtnCancel != null) {
            mBtnCancel.setTextColor(context.getResources()
                .getColor(ColorRes.magic_accent));
        }
    }

    /**
     * Posts 2136 to the handler, then asks the role's protocol agent to start the FTP client
     * transfer.
     */
    public DialogInterface.OnClickListener startUpgradeListener =
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                getHandler(QuavaLixManager.this).sendEmptyMessage(2136);
                Logger.info(TAG, "Click positive button,start upgrade!");
                if (isOldPhone) {
                    CloneProtOldPhoneAgent.getInstance().getFtpClientStartTran();
                } else {
                    CloneProtNewPhoneAgent.getInstance().getFtpClientStartTran();
                }
            }
        };

    /**
     * 升级文件传输时的进度框
     *
     * @param title 进度框的标题
     */
    public void showServerProgressDialog(String title) {
        // Returns at once if a progress dialog already exists, so serverProgressShowing is only
        // set when a new dialog is really built.
        Logger.info(TAG, "Show serverProgressDialog");
        if (serverProgressDialog != null) {
            return;
        }
        setServerProgressShowing(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;
        view = inflater.inflate(LayoutRes.custom_progress_dlg, null);
        this.contentView = (HwTextView) ViewFinder.findView(view, ResourceIds.content);
        this.percentView = (HwTextView) ViewFinder.findView(view, ResourceIds.percent);
        this.progressBar = (HwProgressBar) ViewFinder.findView(view, ResourceIds.progressBar);
        contentView.setText(title);
        // Starts the label at zero in the locale's percent format, such as "0%" in English.
        percentView.setText(NumberFormat.getPercentInstance()
            .format(0L));
        serverProgressDialog = WidgetBuilder.createDialog(context);
        serverProgressDialog.setCustomContentView(view);
        // The only button sits in the positive slot but cancels; it is colored red after show()
        // below.
        serverProgressDialog.setPositiveButton(context.getResources().getString(StringIds.cancel),
            cancelClickListener);
        serverProgressDialog.setOnKeyListener(cancelKeyListener);
        serverProgressDialog.setCancelable(false);
        serverProgressDialog.show();
        if (BuildVersionUtils.isAndroid13OrLater()) {
            backCallbackProgress = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    abortSync();
                }
            };
            CloneUtil.registerDialogBackCallback(serverProgressDialog,
                backCallbackProgress);
        }
        TextView mBtnCancel = serverProgressDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (mBtnCancel != null) {
            mBtnCancel.setTextColor(context.getResources()
                .getColor(ColorRes.magic_functional_red));
        }
    }

    /**
     * The text comes from stringRes only, and the invite-install line is hidden.
     */
    public void showUpdateDialog(int mNotifitionTip, int stringRes, boolean isForceUpdate) {
        Logger.info(TAG, "Show update dialog");
        // 弹出提示框，请求用户确认升级伙伴手机版本。
        updateDialog = WidgetBuilder.createDialog(context);
        View view = LayoutInflater.from(context)
            .inflate(LayoutRes.upgradenotile, null);
        updateDialog.setCustomContentView(view);
        HwTextView tip = (HwTextView) ViewFinder.findView(view, ResourceIds.text_invite_install);
        tip.setVisibility(View.GONE);
        HwTextView notice = (HwTextView) ViewFinder.findView(view, ResourceIds.text_notice__brief);
        notice.setText(context.getString(stringRes));
        updateDialog.setPositiveButton(context.getResources().getString(StringIds.btn_ok),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 用户确认了升级，开始文件下载
                    showServerProgressDialog(getContextOf(QuavaLixManager.this).getString(
                        StringIds.clone_receiving_noti));
                    prepareApkDownload();
                    dismissUpdateDialog();
                }
            });
        updateDialog.setNegativeButton(context.getResources().getString(StringIds.cancel),
            updateCancelListener);
        updateDialog.setOnKeyListener(updateKeyListener);
        updateDialog.setCancelable(false);
        updateDialog.show();
        if (BuildVersionUtils.isAndroid13OrLater()) {
            backCallbackUpdate = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    cancelUpdate();
                }
            };
            CloneUtil.registerDialogBackCallback(updateDialog, backCallbackUpdate);
        }
        TextView mBtnOk = updateDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (mBtnOk != null) {
            mBtnOk.setTextColor(context.getResources()
                .getColor(ColorRes.magic_accent));
        }
        TextView mBtnCancel = updateDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (mBtnCancel != null) {
            mBtnCancel.setTextColor(context.getResources()
                .getColor(ColorRes.magic_accent));
        }
    }

    // 用户取消文件传输
    public DialogInterface.OnClickListener cancelClickListener =
        new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            abortSync();
        }
    };

    /**
     * The progress dialog closes and the FTP server stops before the peer gets notice 2; only the
     * old phone also marks the clone aborted, stops its device logic and shows the wait dialog.
     */
    public final void abortSync() {
        dismissServerProgressDialog();
        stopFtpServer();
        if (isOldPhone) {
            CloneProtOldPhoneAgent.getInstance().getFtpServerNotice(2);
            setCloneAborted(true);
            OldDeviceLogic.getInstance().stopOldDevice();
            showWaitDialog();
        } else {
            CloneProtNewPhoneAgent.getInstance().getFtpServerNotice(2);
        }
    }

    public DialogInterface.OnKeyListener cancelKeyListener =
        new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Any back key event on the progress dialog aborts the transfer the same way as its
            // cancel button.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                abortSync();
            }
            return false;
        }
    };

    // 升级询问对话框按“取消”
    public DialogInterface.OnClickListener updateCancelListener =
        new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            cancelUpdate();
        }
    };

    /**
     * Same notice code as abortSync, but the old phone sets the aborted flag and stops before
     * notifying; both roles then close the update dialog.
     */
    public final void cancelUpdate() {
        Logger.info(TAG, "User cancel update");
        if (isOldPhone) {
            setCloneAborted(true);
            OldDeviceLogic.getInstance().stopOldDevice();
            CloneProtOldPhoneAgent.getInstance().getFtpServerNotice(2);
            showWaitDialog();
        } else {
            CloneProtNewPhoneAgent.getInstance().getFtpServerNotice(2);
        }
        dismissUpdateDialog();
    }

    // 升级询问对话框按返回键
    public DialogInterface.OnKeyListener updateKeyListener =
        new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                cancelUpdate();
            }
            return false;
        }
    };

    /**
     * 启动ftp客户端
     *
     * @param port ftp服务端口
     * @param dwIP ftp服务端IP地址
     */
    public void startFtpClient(int port, String dwIP) {
        // Resets the shared adapter first so that only one FTP or DFTP service runs at a time.
        stopFtpService();
        // The device name comes from the clone result on the old phone and from the restore result
        // on the new phone, and it is used to build the Wi-Fi name.
        String deviceName = isOldPhone ? DataCache.getInstance().getCloneResult().getDeviceName()
            : DataCache.getInstance().getRestoreResult().getDeviceName();
        String wifiName = CloneUiUtil.buildWifiName(deviceName, "");
        // In compatible mode the password is the CRC32 of the Wi-Fi name (see computePassword);
        // otherwise it is the cached encrypted device key.
        String password = isCompatibleMode() ? computePassword(wifiName) : DataCache.getInstance().getEncryptedDeviceKey();

        PlaybackListener listener;
        ftpClient = CloudFtpAdapter.getClientManager();
        // A state of 1 selects the DFTP context, which needs only the address and port; any other
        // state uses plain FTP with the Wi-Fi name and password.
        if (ftpClient.getState() == 1) {
            listener = new DftpManagerContext(dwIP, port);
        } else {
            listener = new FtpManagerContext(dwIP, port, wifiName, password);
        }
        // One FtpClientCallback is created lazily and reused across restarts of the client.
        if (ftpClientCallback == null) {
            ftpClientCallback = new FtpClientCallback();
        }
        ftpClient.setSession(ftpClientCallback);
        ftpClient.setListener(listener);
        Logger.info(TAG, "Start ftp client done");
    }

    /**
     * 启动ftp服务端用于接收升级文件
     *
     * @param exportPath 数据更新包传出的路径
     * @return 返回ftp服务端口
     */
    public final int startFtpServer(String exportPath) {
        // Resets any running service before the server is fetched from the adapter.
        stopFtpService();
        // The FTP user name is the saved device name, falling back to Build.MODEL when none is
        // stored.
        String username = new PreferenceStore(context, "deviceInfo").getString(
            "device_name", Build.MODEL);
        String password = DataCache.getInstance().getEncryptedDeviceKey();
        PlaybackListener listener;
        // The static listener is installed before the server is wired, so ftpServer.setCallback
        // below passes this new FtpServerCallback.
        setServerListener(new FtpServerCallback());

        Logger.info(TAG, "start ftp or dftp server");
        ftpServer = CloudFtpAdapter.getServerManager();
        // A duration of 1 selects DFTP, which needs no credentials; otherwise plain FTP is built
        // from the fixed value above, the Wi-Fi name and the device key.
        if (ftpServer.getDuration() == 1) {
            listener = new DftpManagerContext();
        } else {
            listener = new FtpManagerContext(TIME_INT_DEFINESTART1,
                CloneUiUtil.buildWifiName(username, ""), password);
        }
        // The listener receives the export path before the callback and listener are attached to
        // the server.
        listener.onStop(exportPath);
        ftpServer.setCallback(serverCallback);
        ftpServer.setListener(listener);
        // The position is the value FtpServerCallback later sends to the peer on a successful
        // start.
        return ftpServer.getPosition();
    }

    /**
     * 安装新版本
     */
    public void installNewVersion() {
        Logger.info(TAG, "Start install new version");
        InstallApkHandler installHandler = new InstallApkHandler(this.context);
        // Builds the same folder as prepareApkDownload, here with a trailing separator, so the
        // checked file is the one the server received.
        String folderPath = StoragePaths.getStoragePath(
            AppActivityManager.getInstance().getApplication(),
            FtpServerUtil.getInstance().getLocationType())
            + AppLockConstants.FtpPath.ftpPath + File.separator;
        ApkHashChecker checker = new ApkHashChecker(
            installHandler, folderPath + CLONE_APK_NAME, expectedApkHash);
        // Hashing runs on its own thread; the install prompt only appears later, through
        // InstallApkHandler, when the hash matches.
        checker.start();
    }

    /**
     * 停止ftp Client运行
     */
    public void stopFtpClient() {
        Logger.info(TAG, "Stop ftp client");
        // The upload pool is shut first so that no queued upload runs against a client that has
        // been released.
        stopUploadService();
        if (ftpClient != null) {
            ftpClient.release();
        }
        CloudFtpAdapter.reset();
    }

    /**
     * 停止ftp服务端运行
     */
    public void stopFtpServer() {
        Logger.info(TAG, "Stop ftp server");
        // After this, getFtpServer returns null and the static listener is gone, so no further
        // server events reach this class.
        CloudFtpAdapter.reset();
        ftpServer = null;
        setServerListener(null);
    }

    /**
     * 关闭升级文件上传线程池
     */
    public final void stopUploadService() {
        if (uploadExecutor != null) {
            Logger.info(TAG, "Stop upload service");
            // shutdownNow interrupts a running upload and discards queued ones; nulling the field
            // lets the next upload create a fresh pool.
            uploadExecutor.shutdownNow();
            uploadExecutor = null;
        }
    }

    /**
     * 在后台线程中上传升级文件
     */
    public final void uploadInBackground(String url, String userName,
                                    String password, String remotePath) {
        // A one-thread pool runs uploads one at a time, in the order they are submitted.
        if (uploadExecutor == null) {
            uploadExecutor = Executors.newFixedThreadPool(1);
        }
        uploadExecutor.execute(new UploadTask(url, userName, password, remotePath));
    }

    /**
     * Model层的FTP下载状态监听类，用于监听升级文件下载的FTP状态
     */
    public class FtpServerCallback implements FtpStateListener {
        @Override
        public void onStarted(int returnCode, String remotePath) {
            Logger.info(TAG, "Ftp started");
            if (returnCode == 1) { // 启动成功
                if (isOldPhone) {
                    // The old phone sends its own Wi-Fi address plus the server position, while
                    // the new phone sends only the position.
                    CloneProtOldPhoneAgent.getInstance().getApkFromAnotherClient(
                        WifiUnit.getInstance().getIpAddress(), getFtpServer(QuavaLixManager.this).getPosition());
                } else {
                    CloneProtNewPhoneAgent.getInstance().getApkFromAnotherClient(
                        getFtpServer(QuavaLixManager.this).getPosition());
                }
            } else {
                if (Logger.isInfoEnabled()) {
                    Logger.info(TAG, "FTP started fail!");
                }
                if (isOldPhone) {
                    // Start failure is reported as notice 1, distinct from 2 on user cancel and 3
                    // on error.
                    CloneProtOldPhoneAgent.getInstance().getFtpServerNotice(1);
                } else {
                    CloneProtNewPhoneAgent.getInstance().getFtpServerNotice(1);
                }
            }
        }

        @Override
        public void onStatusChanged(boolean isStop, int progress) {
            return;
        }

        @Override
        public void onError(int returnCode, String remotePath) {
            Logger.info(TAG, "Ftp stopped");
            // On error the progress dialog closes and the adapter resets before notice 3 goes to
            // the peer.
            dismissServerProgressDialog();
            CloudFtpAdapter.reset();
            if (isOldPhone) {
                CloneProtOldPhoneAgent.getInstance().getFtpServerNotice(3);
            } else {
                CloneProtNewPhoneAgent.getInstance().getFtpServerNotice(3);
            }
        }
    }

    public void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    public void dismissGoToStoreDialog() {
        if (goToStoreDialog != null) {
            // The back callback is unregistered before dismissing, so it cannot fire on a
            // dismissed dialog.
            CloneUtil.unregisterDialogBackCallback(goToStoreDialog, backCallbackDownload);
            goToStoreDialog.dismiss();
            goToStoreDialog = null;
        }
    }

    public void dismissUpgradeTipDialog() {
        Logger.info(TAG, "Close upgrade old phone tip dialog");
        setUpgradeTipShowing(false);
        // Clears compatible mode so the next tip dialog falls back to the role-based text.
        setCompatibleMode(false);
        if (upgradeTipDialog != null) {
            // The handler only gets 2055 if a tip dialog actually existed.
            handler.sendEmptyMessage(2055);
            upgradeTipDialog.dismiss();
            upgradeTipDialog = null;
        }
    }

    public void dismissServerProgressDialog() {
        setServerProgressShowing(false);
        if (serverProgressDialog != null) {
            CloneUtil.unregisterDialogBackCallback(serverProgressDialog, backCallbackProgress);
            serverProgressDialog.dismiss();
            serverProgressDialog = null;
        }
    }

    public void dismissUpdateDialog() {
        if (updateDialog != null) {
            CloneUtil.unregisterDialogBackCallback(updateDialog, backCallbackUpdate);
            updateDialog.dismiss();
            updateDialog = null;
        }
    }

    public void prepareApkDownload() {
        String storagePath = StoragePaths.getStoragePath(
            AppActivityManager.getInstance().getApplication(),
            FtpServerUtil.getInstance().getLocationType()) + AppLockConstants.FtpPath.ftpPath;
        File cloneUpNewApkFile = new File(storagePath, CLONE_APK_NAME);
        // A leftover APK is deleted so an earlier file cannot pass as the new download; if the
        // delete fails, it is only logged and the server still starts.
        if (cloneUpNewApkFile.exists() && !cloneUpNewApkFile.delete()) {
            Logger.warn(TAG, "structureDirsAndFile fail: path = ", cloneUpNewApkFile.getPath());
        }
        startFtpServer(storagePath);
    }

    /**
     * 获取本地APP的文件路径
     *
     * @return 文件路径
     */
    public final String getLocalApkSourcePath() {
        // Returns the installed base APK path, or an empty string when the context is null or the
        // package cannot be found.
        String sourcePath = "";
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
                if (packageInfo != null) {
                    sourcePath = packageInfo.applicationInfo.sourceDir;
                }
            } catch (PackageManager.NameNotFoundException ex) {
                Logger.error(TAG, "getLocalApkUpgradePath error, NameNotFoundException");
            }
        }
        return sourcePath;
    }

    public String computePassword(String wifiName) {
        String getPassWord = null;
        // A null or empty name gives an empty password without running CRC32.
        if (TextUtils.isEmpty(wifiName)) {
            return "";
        }
        // 兼容模式下，计算密码
        CRC32 crcUtil = new CRC32();
        try {
            // UTF-8 is always available, so the catch does not run in practice; if it did, the CRC
            // of no bytes would give "0".
            crcUtil.update(wifiName.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException ex) {
            Logger.error(TAG, "getPassWord error UnsupportedEncodingException");
        }
        // The unsigned 32-bit CRC is rendered in decimal, for example "123456789" gives
        // 3421780262.
        getPassWord = String.valueOf(crcUtil.getValue());
        return getPassWord;
    }

    /**
     * 释放界面资源，关闭仍在显示的升级询问对话框
     */
    public void destroy() {
        // Only the update dialog is closed here; context and handler are then dropped, so later
        // calls that use the context will throw.
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }
        context = null;
        handler = null;
    }

    public final void stopFtpService() {
        // Called at the start of both startFtpClient and startFtpServer to reset the shared
        // adapter.
        CloudFtpAdapter.reset();
    }

    /**
     * Model层的FTP上传状态监听类，用于监听升级文件上传的FTP状态
     */
    public class FtpClientCallback implements FtpTransferObserver {
        @Override
        public void onStatusChanged(boolean result, int statusCode) {
            return;
        }

        @Override
        public void onReplyCode(String message, int code) {
            return;
        }

        @Override
        public void onTransferProgress(String record, String local, String
            remote, long transferred, long total) {
            // 文件上传百分比显示
            if (total == 0) {
                Logger.error(TAG, "bytesTotal = 0 !");
                return;
            }
            // For example, 512 of 2048 bytes gives 0.25, formatted as "25%"; the same text goes to
            // the handler and to the agent.
            String percent = NumberFormat.getPercentInstance()
                .format((double) transferred / (double) total);
            Handler progressHandler = getHandler(QuavaLixManager.this);
            if (progressHandler != null) {
                Message message = progressHandler.obtainMessage(2136, percent);
                progressHandler.sendMessage(message);
            }
            if (isOldPhone) {
                CloneProtOldPhoneAgent.getInstance().getFtpClientProgress(percent);
            } else {
                CloneProtNewPhoneAgent.getInstance().getFtpClientProgress(percent);
            }
            Logger.debug(TAG, "onUploadOneFileProgress:==", percent);
        }

        @Override
        public void onFileEvent(String path, String msg, String type) {
            Handler eventHandler = getHandler(QuavaLixManager.this);
            if (eventHandler != null) {
                // Any file event posts 2136 with the text "0" whenever a handler is present.
                Message message = eventHandler.obtainMessage(2136, "0");
                eventHandler.sendMessage(message);
            }
        }

        @Override
        public void onCommandReply(int returnCode, String remotePath, String explainInfo) {
            // Every reply posts 2137 with the return code in arg1; only code 1 reports "success"
            // and code 2 "fail", and other codes are only logged.
            Message message = Message.obtain();
            message.what = 2137;
            message.arg1 = returnCode;
            if (getHandler(QuavaLixManager.this) != null) {
                getHandler(QuavaLixManager.this).sendMessage(message);
            }
            if (returnCode == 1) {
                // 升级包上传成功
                if (isOldPhone) {
                    CloneProtOldPhoneAgent.getInstance().getFtpClientProgress("success");
                } else {
                    CloneProtNewPhoneAgent.getInstance().getFtpClientProgress("success");
                }
            } else if (returnCode == 2) {
                if (Logger.isInfoEnabled()) {
                    Logger.warn(TAG, "returnCode:", returnCode, ";remotePath:", remotePath);
                }
                // 升级包上传失败
                if (isOldPhone) {
                    CloneProtOldPhoneAgent.getInstance().getFtpClientProgress("fail");
                } else {
                    CloneProtNewPhoneAgent.getInstance().getFtpClientProgress("fail");
                }
            } else {
                Logger.warn(TAG, "returnCode:", returnCode);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Posts 2120 with the error code in arg1 and the message text in obj for the UI to
            // handle.
            Message message = Message.obtain();
            message.what = 2120;
            message.arg1 = errorCode;
            message.obj = errorMsg;
            if (getHandler(QuavaLixManager.this) != null) {
                getHandler(QuavaLixManager.this).sendMessage(message);
            }
            Logger.warn(TAG, "ftpStopped:", errorCode);
        }

        @Override
        public void onTransferStatus(UploadParameter uploadStatus) {
            return;
        }

        @Override
        public void onStarted(int returnCode, String remotePath) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "ftpStarted:", returnCode);
            }
            // Code 1 means the link is up, so the installed APK is queued for upload under the
            // fixed name; any other code posts 2137 and reports "fail".
            if (returnCode == 1) { // 发送升级文件
                uploadFile(QuavaLixManager.this, "", getLocalApkPath(QuavaLixManager.this), "", CLONE_APK_NAME);
            } else { // 发送提醒消息
                Message message = Message.obtain();
                message.what = 2137;
                message.arg1 = returnCode;
                if (getHandler(QuavaLixManager.this) != null) {
                    getHandler(QuavaLixManager.this).sendMessage(message);
                }
                if (isOldPhone) {
                    CloneProtOldPhoneAgent.getInstance().getFtpClientProgress("fail");
                } else {
                    CloneProtNewPhoneAgent.getInstance().getFtpClientProgress("fail");
                }
            }
        }
    }

    /**
     * This and the following static accessors let the inner and anonymous classes reach instance
     * state and methods through an explicit manager argument.
     */
    public static Context getContextOf(QuavaLixManager quavaLixManager) {
        return quavaLixManager.context;
    }

    public static void abortSyncFor(QuavaLixManager quavaLixManager) {
        quavaLixManager.abortSync();
    }

    public static void cancelUpdateFor(QuavaLixManager quavaLixManager) {
        quavaLixManager.cancelUpdate();
    }

    public static PlaybackSession getFtpServer(QuavaLixManager quavaLixManager) {
        return quavaLixManager.ftpServer;
    }

    public static String getLocalApkPath(QuavaLixManager quavaLixManager) {
        return quavaLixManager.getLocalApkSourcePath();
    }

    public static boolean isOldPhoneOf(QuavaLixManager quavaLixManager) {
        return quavaLixManager.isOldPhone;
    }

    public static Handler getHandler(QuavaLixManager quavaLixManager) {
        return quavaLixManager.handler;
    }

    /**
     * Does not upload on the calling thread; it queues an UploadTask on the single-thread
     * executor.
     */
    public static void uploadFile(QuavaLixManager quavaLixManager, String url,
        String filePath, String remotePath, String uploadPath) {
        quavaLixManager.uploadInBackground(url, filePath, remotePath, uploadPath);
    }
}
