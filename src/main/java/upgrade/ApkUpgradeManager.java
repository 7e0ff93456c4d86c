package upgrade;

import android.content.Context;
import android.os.Handler;

import app.quavalix.QuavaLixManager;

/**
 * The new phone's screen's view of the app upgrade between the phones (QuavaLixManager): the
 * dialogs, the FTP transfer of the APK and its progress.
 */
public class ApkUpgradeManager extends QuavaLixManager {
    private String notificationTitle = "";

    public ApkUpgradeManager(Context context, Handler handler, boolean isOldPhone) {
        super(context, handler, isOldPhone);
    }

    public void showUpgradeDialog(int tipId, int stringRes, boolean isForceUpdate) {
        showUpdateDialog(tipId, stringRes, isForceUpdate);
    }

    public void showUpgradeNewPhoneDialog(boolean isForceUpdate) {
        showUpgradeTipDialog(isForceUpdate);
    }

    /** The old phone must be upgraded: the new phone waits for it. */
    public void showUpgradeOldPhoneDialog() {
        showWaitDialog();
    }

    public void dismissDialog() {
        dismissWaitDialog();
        dismissGoToStoreDialog();
        dismissUpgradeTipDialog();
        dismissUpdateDialog();
    }

    public void finishUpgrade() {
        dismissServerProgressDialog();
    }

    public void startClient(int port, String ip) {
        startFtpClient(port, ip);
    }

    public void stopClient() {
        stopFtpClient();
    }

    public void stopServer() {
        stopFtpServer();
    }

    public void installApk() {
        installNewVersion();
    }

    public void resetProgress() {
        updateProgress("", 0);
    }

    public boolean isServerRunning() {
        return isServerProgressShowing();
    }

    public boolean isClientRunning() {
        return isUpgradeTipShowing();
    }

    public void setNotificationTitle(String title) {
        notificationTitle = title;
    }

    /** The upgrade's progress is shown in its dialog; the status bar keeps the clone's notification. */
    public void showNotification() {
        showServerProgressDialog(notificationTitle);
    }

    public void clearNotification() {
        dismissServerProgressDialog();
    }

    public void release() {
        destroy();
    }
}
