/*
 * Runs the receiving side of a phone-to-phone clone. It generates a hotspot name and password,
 * shows them as a QR code, opens the hotspot, waits for the sending phone to connect and
 * handshake, and then hands off to NewPhoneExecuteActivity. Main-thread work goes through
 * WaitActivityHandler, which passes each message code to its connect, transfer and clone handlers
 * in turn. LocalMessageHandler runs the hotspot, BLE advertising and post-QR steps on its own
 * HandlerThread. Shared flags (hotspotSwitch, isQrRefreshed, isShakeHandSuccess,
 * showFailOnDisconnect and the DataCache switching-to-160 flag) decide whether a dropped hotspot
 * or socket is expected or shown as a failure. The QR code appears only after the welcome
 * agreement, runtime permissions and write-settings permission are settled.
 */
package com.hihonor.android.clone.activity.receiver;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;
import android.window.OnBackInvokedCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.android.backup.backupremoteservice.IRemoteService;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;
import com.hihonor.android.clone.foregroundservice.CloneForegroundService;
import com.hihonor.android.clone.fragment.WelcomeFragment;
import com.hihonor.android.clone.receiver.SimStateReceiver;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.BindServiceBaseActivity;
import com.hihonor.android.common.activity.WelcomeActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBottomContainer;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;


import app.log.LogUtil;
import com.hihonor.android.clone.R;
import app.capacity.DataCache;

import res.Colors;
import res.Strings;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;




/**
 * Shows the QR code on the new phone and waits for the old phone to connect.
 */
public class ShowQRCodeActivity extends BindServiceBaseActivity implements View.OnClickListener,
	DialogInterface.OnClickListener, WelcomeFragment.AgreementCallback {
	/**
	 * Upper bound on the animated fraction in startBrightnessAnim. Window brightness is written
	 * only while the fraction lies between the system brightness and this value.
	 */
	public static final Double MAX_BRIGHTNESS_FRACTION = 0.6;
	/**
	 * Static, so every instance shares it. onCreate increments it and releaseInstanceCount
	 * decrements it; other screens can read it through getInstanceCount.
	 */
	public static int instanceCount = 0;
	/**
	 * Sending phone type, read from the "choose_phone_type" extra and forced to 1 for intelligent
	 * entry. Types 2 and 3 hide manual QR regeneration, type 3 adds the true flag to the QR
	 * content, types 1, 4, 5 and 6 start the brightness timer, and handleQRCodeShowFinish picks
	 * the hotspot mode from it.
	 */
	public int oldPhoneType;
	public ViewStub guideStub;
	public ViewStub waitSelectStub;
	public ViewStub connFailedStub;
	public DisplayMetrics displayMetrics;
	public ViewStub highSpeedStub;
	public View waitingView;
	public View blurBaseView;
	public HwImageView qrCodeImage;
	public FrameLayout welcomeContainer;
	public View qrLayout;
	/**
	 * When true, the next back or home action only hides the guide view; closeGuideView clears it.
	 */
	public boolean isGuideShowing;
	public RelativeLayout codeTextLayout;
	public LinearLayout versionTipLayout;
	public View airplaneModeView;
	public HwTextView versionTipText;
	public boolean isAirplaneMode;
	public Toolbar toolbar;
	public boolean isSimReceiverRegistered;
	public HwDialogInterface lockDialog;
	public HwTextView wifiInfoText;
	public HwTextView connectContentText;
	public HwTextView passwordInfoText;
	public LottieAnimationView highSpeedAnimView;
	public WelcomeFragment welcomeFragment;
	public HwTextView generateCodeText;
	/**
	 * Time of the last accepted "generate code" click, used by onClick to drop clicks that come
	 * within 3 s.
	 */
	public long lastGenerateTime;
	public HwTextView installTipText;
	/**
	 * Drives the hotspot and the client socket. It is null before initData, in airplane mode and
	 * after releaseConnector, so every caller checks for null first.
	 */
	public newphone.WifiConnector connector;
	public HwButton failedCancelButton;
	public String deviceIcon;
	public String deviceName;
	public dialog.HideNavProgressDialog progressDialog;
	public tips.TipDialog tipDialog;
	public dialog.HideNavAlertDialog noticeDialog;
	public dialog.HideNavAlertDialog cancelDialog;
	/**
	 * Band reported by the sender's broadcast in handleReceiveBroadcast.
	 */
	public int peerBand;
	public boolean isRetry;
	public HnBlurBasePattern blurPattern;
	public HwScrollView scrollView;
	public dialog.HideNavAlertDialog permissionDialog;
	public Drawable toolbarBackground;
	public Drawable titleBarBackground;
	public actionbar.ActionBarHelper actionBarHelper;
	public LinearLayout waitContentLayout;
	public LinearLayout highSpeedContentLayout;
	public OnBackInvokedCallback backCallback;
	public OnBackInvokedCallback tipDialogBackCallback;
	public dialog.HideNavAlertDialog hintDialog;
	public LinearLayout contentLayout;
	public HwTextView establishConnectionText;
	public HwTextView otherConnectionText;
	public HwProgressBar loadingProgress;
	/**
	 * Background thread whose looper backs localHandler, so open5G160Wifi and
	 * handleQRCodeShowFinish run off the main thread; onDestroy quits it with quitSafely.
	 */
	public HandlerThread localThread;
	public app.clone.listener.CloneSupportItemListener messageDispatcher;
	/**
	 * Null in airplane mode because initData returns before creating it, which is why every sender
	 * checks it first.
	 */
	public LocalMessageHandler localHandler;
	public app.clone.progress.ConnectOperation uiLogic;
	public app.prefs.DeviceInfoStore configPreferences;
	public dialog.HideNavAlertDialog alertDialog;
	public ViewStub connAndroidStub;
	public String notifyContent = null;
	public app.notify.BackupNotifyManager notificationHelper = null;
	/**
	 * Used once by startBrightnessTimer. resetBrightness and onDestroy cancel it, and a cancelled
	 * java.util.Timer cannot schedule again.
	 */
	public Timer brightnessTimer = new Timer();
	/**
	 * Set by jumpToConnectView. onStop posts the waiting notification only when this is set, and
	 * showReconnectFailedDialog restores Wi-Fi and stops the wake-lock timer only when it is set.
	 */
	public boolean isConnected = false;
	/**
	 * While true, handleRestoreFinish keeps the activity open and onWifiApStarted clears
	 * hotspotSwitch.
	 */
	public boolean isUpdatingHotspot = false;
	/**
	 * True while a hotspot restart is expected, so onHotspotOff does not show the failure view for
	 * that drop.
	 */
	public boolean hotspotSwitch = false;
	/**
	 * Set when the user confirms stopping. The next onWifiApStarted consumes it and skips starting
	 * the client.
	 */
	public boolean isUserStopped = false;
	/**
	 * Guards finishAfterRelease so that repeated success messages release and finish only once.
	 */
	public boolean hasReleased = false;
	/**
	 * Set by onShakeHandSuccess. Stop paths use it to choose between cancelClone with result 3 and
	 * a plain network restore with result 4.
	 */
	public boolean isShakeHandSuccess = false;
	/**
	 * Once the select view is shown, back and the home icon ask for confirmation instead of
	 * exiting at once.
	 */
	public boolean isWaitSelectShown = false;
	/**
	 * Cleared when the sender must update; procSocketDisconnect then leaves the error dialog in
	 * place instead of switching to the failure view.
	 */
	public boolean isVersionMatch = true;
	public SimStateReceiver simStateReceiver = new SimStateReceiver();
	public upgrade.ApkUpgradeManager upgradeManager = null;
	/**
	 * Cleared after the upgrade file is sent, so the socket drop that follows is not shown as a
	 * connection failure.
	 */
	public boolean showFailOnDisconnect = true;
	/**
	 * Lets handleReceiveBroadcast act on the first peer broadcast only.
	 */
	public boolean isBroadcastReceived = false;
	public boolean isIntelligentStarted = false;
	/**
	 * Created during field initialization, so it binds to the looper of the thread that constructs
	 * the activity. startWifi160 replaces it and onDestroy sets it to null.
	 */
	public Handler handler = new WaitActivityHandler();
	public ReconnectCancelListener reconnectCancelListener = new ReconnectCancelListener();
	/**
	 * Set by manual regeneration and retry. handleQRCodeShowFinish then opens mode 0 instead of 2,
	 * and handleReceiveBroadcast no longer reopens the hotspot.
	 */
	public boolean isQrRefreshed = false;
	/**
	 * Limits the lock dialog to one showing per connection attempt; retryConnect allows it again.
	 */
	public boolean canShowLockDialog = true;
	/**
	 * Keeps jumpToConnectView from replacing the high-speed view with the select view.
	 */
	public boolean isHighSpeedShown = false;
	/**
	 * OK handler of showErrorDialog. It stops the connection like retryConnect does, then shows
	 * the "restoring network" progress dialog, which handleRestoreFinish later dismisses.
	 */
	public DialogInterface.OnClickListener errorDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ShowQRCodeActivity.this.isVersionMatch = true;
			if (ShowQRCodeActivity.this.alertDialog != null) {
				ShowQRCodeActivity.this.alertDialog.dismiss();
			}
			DataCache.getInstance().setSwitchingTo160(false);
			ShowQRCodeActivity.this.isUpdatingHotspot = false;
			if (ShowQRCodeActivity.this.connector != null) {
				newphone.NewPhoneManager.getInstance().stopConnection();
				// After the handshake the clone session is cancelled and result 3 saved; before
				// it, result 4 is saved and the network restored directly.
				if (ShowQRCodeActivity.this.isShakeHandSuccess) {
					ShowQRCodeActivity.this.saveCloneResult(3);
					CloneProtNewPhoneAgent.getInstance().cancelClone();
					ShowQRCodeActivity.this.isShakeHandSuccess = false;
				} else {
					ShowQRCodeActivity.this.saveCloneResult(4);
					ShowQRCodeActivity.this.connector.restoreNetwork();
				}
				ShowQRCodeActivity activity = ShowQRCodeActivity.this;
				activity.showProDialog(activity.getResources().getString(Strings.restoreing_net_settings));
			}
		}
	};
	public StopClickListener stopClickListener = new StopClickListener();
	/**
	 * Set when the tip dialog is left with back, so its dismiss listener does not go on to refresh
	 * the QR code.
	 */
	public boolean isTipDialogExited = false;
	/**
	 * True only between this instance's increment in onCreate and its single decrement.
	 */
	private boolean isInstanceCounted = false;

	/**
	 * Used only when the intelligent entry still needs the agreement. It opens WelcomeActivity
	 * with permission group 2 and closes this screen before the instance is counted.
	 */
	private void startWelcomeActivity() {
		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.putExtra("permissionGroup", 2);
		app.util5.SafeActivityUtils.startActivitySafely(this, intent, "ShowQRCodeActivity");
		finish();
	}

	/**
	 * Confirmation shown once the sender has connected. CancelDialogListener exits on the positive
	 * button and only dismisses on the negative one; entry type 1 hides the navigation bar.
	 * Nothing is shown if the activity is already finishing.
	 */
	private void showCancelDialog() {
		(cancelDialog = new dialog.HideNavAlertDialog(this)).setMessage(getString(Strings.cancel_alart_tips));
		CancelDialogListener listener = new CancelDialogListener(this);
		cancelDialog.setNegativeButton(getResources().getString(Strings.cancel), listener);
		cancelDialog.setPositiveButton(getResources().getString(Strings.btn_ok), listener);
		cancelDialog.setCancelable(false);
		if (entryType == 1) {
			cancelDialog.setHideNavigation(true);
		}
		if (!isFinishing()) {
			cancelDialog.show();
		}
	}

	/**
	 * True when the agreement preference is true (the default when unset), or storage permissions
	 * of group 2 are missing, or write-settings permission is missing, or a WLAN statement is
	 * required. Example: preference false but write settings denied gives permissionState 0, so
	 * the result is true.
	 */
	private boolean needShowAgreement() {
		if (configPreferences == null) {
			configPreferences = new app.prefs.DeviceInfoStore(this, "config_info");
		}
		boolean showAgreement = configPreferences.getBoolean("show_agreement_dialog", true);
		int permissionState = !app.util6.RuntimePermissionUtils.checkPermissions(this, 2)
			|| !app.util6.RuntimePermissionUtils.WriteSettingsHelper.hasWriteSettingsPermission(this)
			|| wifi.WlanTipUtil.isStatementRequired() ? 0 : 1;
		return showAgreement || permissionState == 0;
	}

	/**
	 * Called from onDestroy so that neither the tip dialog nor a dialog opened by the SIM receiver
	 * outlives the window.
	 */
	private void releaseTipDialog() {
		tips.TipDialog dialog = tipDialog;
		if (dialog != null) {
			dialog.dismiss();
		}
		SimStateReceiver receiver = this.simStateReceiver;
		if (receiver != null) {
			receiver.dismissDialog();
		}
	}

	/**
	 * Fills the welcome container with WelcomeFragment under the key "oobe" and registers this
	 * activity as its agreement callback, so onAgreed resumes the flow. commitAllowingStateLoss
	 * lets the commit happen even after the state has been saved.
	 */
	private void showWelcomeFragment() {
		getWindow().setBackgroundDrawable(new ColorDrawable(getColor(Colors.magic_color_bg)));
		welcomeFragment = new WelcomeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("key_welcome", "oobe");
		welcomeFragment.setArguments(bundle);
		welcomeFragment.setAgreementCallback(this);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.welcome_fragment, welcomeFragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * On API 26 and later, startForegroundService is required to start the service while the app
	 * may be in the background. Either call's failure is logged and the flow continues.
	 */
	private void startCloneForegroundService() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(getPackageName(), CloneForegroundService.class.getName()));
		try {
			if (Build.VERSION.SDK_INT >= 26) {
				LogUtil.info("ShowQRCodeActivity", "startForegroundService time is:" + System.currentTimeMillis());
				startForegroundService(intent);
			} else {
				startService(intent);
			}
		} catch (InvalidParameterException e) {
			LogUtil.error("ShowQRCodeActivity", "startCloneForegroundService InvalidParameterException");
		} catch (Exception e) {
			LogUtil.error("ShowQRCodeActivity", "startCloneForegroundService Exception");
		}
	}

	/**
	 * The count stops at zero. Each counted instance decrements once, from finish or onDestroy,
	 * and the welcome redirect finishes before any increment, so the count never goes negative.
	 */
	private static void decreaseInstanceCount() {
		int count = ShowQRCodeActivity.instanceCount;
		if (count > 0) {
			count--;
			ShowQRCodeActivity.instanceCount = count;
		}
	}

	private static void increaseInstanceCount() {
		instanceCount++;
	}

	/**
	 * Whichever of finish or onDestroy runs first does the decrement, and the flag stops the other
	 * from doing it again.
	 */
	private void releaseInstanceCount() {
		if (isInstanceCounted) {
			isInstanceCounted = false;
			decreaseInstanceCount();
		}
	}

	public static int getInstanceCount() {
		return instanceCount;
	}

	private void stopCloneForegroundService() {
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(getPackageName(), CloneForegroundService.class.getName()));
			stopService(intent);
		} catch (Exception e) {
			LogUtil.error("ShowQRCodeActivity", "stopCloneForegroundService Exception");
		}
	}

	/**
	 * Reads a boolean from this app's manifest meta-data (128 is PackageManager.GET_META_DATA)
	 * under the key given by MagicSDKApiAdapter. A missing key gives false; an unknown package
	 * gives true.
	 */
	private boolean isSupportHideTitle() {
		boolean isSupport;
		try {
			isSupport = app.util4.BundleUtils.getBoolean(
				getPackageManager().getApplicationInfo(getPackageName(), 128).metaData,
				MagicSDKApiAdapter.getMetaDataSupportTerms(), false);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error("ShowQRCodeActivity", "getApplicationInfo fail");
			isSupport = true;
		}
		return isSupport;
	}

	/**
	 * Passes the phone type and entry type to InstallCloneActivity, and this screen stays open
	 * underneath.
	 */
	private void startInstallCloneActivity() {
		Intent intent = new Intent(this, InstallCloneActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("choose_phone_type", oldPhoneType);
		bundle.putInt("entry_type", entryType);
		intent.putExtras(bundle);
		LogUtil.info("ShowQRCodeActivity", "Start Activity:ShowQRCodeActivity->InstallCloneActivity");
		app.util5.SafeActivityUtils.startActivitySafely(this, intent, "ShowQRCodeActivity");
	}

	/**
	 * Runs on the local thread when message 1113 arrives. It records is_open_success false with
	 * the current time before asking for the hotspot, so unless that flag is later set to true,
	 * checkWifi160OpenStatus turns 160 support off for 24 hours.
	 */
	public final void open5G160Wifi() {
		LogUtil.info("ShowQRCodeActivity", "open5G160Wifi");
		DataCache.getInstance().setOpen160Wifi(true);
		app.prefs.DeviceInfoStore preferences = new app.storage.PreferenceStore(this, "apstatus");
		preferences.putBoolean("is_open_success", false);
		preferences.putLong("key_open_time", System.currentTimeMillis());
		newphone.WifiConnector wifiConnector = connector;
		if (wifiConnector != null) {
			wifiConnector.openAp(3, DataCache.getInstance().getWifi160Channel());
		}
	}

	/**
	 * Returns true when it consumed a back action by hiding the guide and showing the connection
	 * view again.
	 */
	public final boolean closeGuideView() {
		if (isGuideShowing) {
			guideStub.setVisibility(View.GONE);
			connAndroidStub.setVisibility(View.VISIBLE);
			isGuideShowing = false;
			return true;
		}
		return false;
	}

	/**
	 * Maps the sender's upgrade verdict. "success" and any unknown text open FTP. "noticehigher"
	 * clears isVersionMatch and shows the update notice. "noticelower" shows a notice only on the
	 * China version. The two "zeroupgrade" values open upgrade dialogs. A non-String object counts
	 * as null and is only logged.
	 */
	public final void procMsgAckFinalUpgradeResult(Message message) {
		Object obj = message.obj;
		String result;
		if (obj instanceof String) {
			result = (String) obj;
		} else {
			result = null;
		}
		LogUtil.infoParams("ShowQRCodeActivity", "procMsgAckFinalUpgradeResult :", result);
		if (result == null) {
			LogUtil.error("ShowQRCodeActivity", "procMsgShakeSuc null info");
		} else if ("success".equals(result)) {
			startOpenFtp();
		} else if ("noticehigher".equals(result)) {
			isVersionMatch = false;
			showErrorDialog(null, getResources().getString(Strings.notice_send_old_device_update_new_apk));
		} else if ("noticelower".equals(result)) {
			if (app.util4.SysVersionUtil.isChinaVersion()) {
				showErrorDialog(null, getResources()
					.getString(Strings.oldphone_new_not_match_notice_device,
					getResources().getString(app.util5.TabletStringMapper.passThrough(Strings.phone_clone_app_name))));
			}
		} else if ("zeroupgradehigher".equals(result)) {
			upgradeManager.showUpgradeNewPhoneDialog(false);
		} else if ("zeroupgradelower".equals(result)) {
			upgradeManager.showUpgradeDialog(0, Strings.clone_update_apk_newphone_oldversion_application, false);
		} else {
			startOpenFtp();
		}
	}

	/**
	 * An empty or non-String object only dismisses the dialog and stops the server, without
	 * finishUpgrade. "2" shows the cancel toast and "1" the failure toast (toast length 1 is
	 * LENGTH_LONG). Other numbers are logged, and a non-number still reaches the cleanup at the
	 * end.
	 */
	public final void procMsgFtpServerNotice(Message message) {
		LogUtil.debugParams("ShowQRCodeActivity", "procMsgFtpServerNotice: ", message);
		Object obj = message.obj;
		if ("".equals(obj instanceof String ? (String) obj : "")) {
			upgradeManager.dismissDialog();
			upgradeManager.stopServer();
			return;
		}
		try {
			int code = Integer.parseInt((String) message.obj);
			if (code == 2) {
				Toast.makeText(this, getResources().getString(Strings.upgrade_user_cancel), 1).show();
				LogUtil.info("ShowQRCodeActivity", "ShowToast:Installation canceled.");
			} else if (code == 1) {
				Toast.makeText(this, getResources().getString(Strings.upgrade_fail), 1).show();
				LogUtil.info("ShowQRCodeActivity", "ShowToast:Installation failed.");
			} else {
				LogUtil.info("ShowQRCodeActivity", "ShowToast:Installation other");
			}
		} catch (NumberFormatException e) {
			LogUtil.errorParams("ShowQRCodeActivity", "procMsgFtpServerNotice NumberFormatException:", e.getMessage());
		}
		upgradeManager.dismissDialog();
		upgradeManager.stopServer();
		upgradeManager.finishUpgrade();
	}

	/**
	 * showFailOnDisconnect is cleared first, so the socket drop that may follow the finished send
	 * reaches procSocketDisconnect without showing the failure view.
	 */
	public final void procMsgNewPhoneFtpFinish(Message message) {
		showFailOnDisconnect = false;
		upgradeManager.dismissDialog();
		upgradeManager.clearNotification();
		upgradeManager.stopServer();
		int returnCode = message.arg1;
		if (returnCode == 1) {
			LogUtil.infoParams("ShowQRCodeActivity", "Upgrade finish returnCode SUCCESS: ", returnCode);
			Toast.makeText(this, getResources().getString(Strings.send_complte), 1).show();
		} else if (returnCode == 2) {
			LogUtil.errorParams("ShowQRCodeActivity", "procMsgNewPhoneFtpFinish returnCode FAILED: ", returnCode);
		} else {
			LogUtil.infoParams("ShowQRCodeActivity", "returnCode other: ", returnCode);
		}
	}

	/**
	 * "success" restores the network and installs the received package; "fail" and "usercancel"
	 * end the upgrade with a toast. Any other text is treated as progress: "45%" becomes 45 by
	 * taking the text before the first '%'. "abc%" logs a NumberFormatException and leaves the
	 * progress unchanged.
	 */
	public final void procMsgNewPhoneFtpProgress(Message message) {
		Object obj = message.obj;
		String info;
		if (obj instanceof String) {
			info = (String) obj;
		} else {
			info = null;
		}
		if (TextUtils.isEmpty(info)) {
			LogUtil.error("ShowQRCodeActivity", "procMsgNewPhoneFtpProgress info is null");
			return;
		}
		LogUtil.infoParams("ShowQRCodeActivity", "procMsgNewPhoneFtpProgress: ", info);
		if ("success".equals(info)) {
			upgradeManager.dismissDialog();
			upgradeManager.stopClient();
			showProDialog(getResources().getString(Strings.restoreing_net_settings));
			connector.restoreNetwork();
			upgradeManager.installApk();
		} else if ("fail".equals(info)) {
			Toast.makeText(this, getResources().getString(Strings.upgrade_fail), 1).show();
			upgradeManager.dismissDialog();
			upgradeManager.stopClient();
			upgradeManager.finishUpgrade();
		} else if ("usercancel".equals(info)) {
			Toast.makeText(this, getResources().getString(Strings.upgrade_user_cancel), 1).show();
			upgradeManager.dismissDialog();
			upgradeManager.stopClient();
			upgradeManager.resetProgress();
			upgradeManager.finishUpgrade();
		} else {
			try {
				upgradeManager.updateProgress(info, Integer.parseInt(info.split("%")[0]));
			} catch (NumberFormatException e) {
				LogUtil.errorParams("ShowQRCodeActivity", "procMsgNewPhoneFtpProgress NumberFormatException: ",
					e.getMessage());
			}
		}
	}

	/**
	 * Expects "host/port", so "x/2121" calls startClient(2121, "x"). Any other number of
	 * '/'-separated parts dismisses the dialog, and a non-numeric port is only logged.
	 */
	public final void procMsgNewPhoneFtpStartClient(Message message) {
		Object obj = message.obj;
		String strMsg;
		if (obj instanceof String) {
			strMsg = (String) obj;
		} else {
			strMsg = null;
		}
		if (TextUtils.isEmpty(strMsg)) {
			LogUtil.error("ShowQRCodeActivity", "procMsgNewPhoneFtpStartClient strMsg is null");
			return;
		}
		String[] parts = strMsg.split("/");
		if (parts.length != 2) {
			LogUtil.error("ShowQRCodeActivity", "MSG_START_CLIENT strPort null");
			upgradeManager.dismissDialog();
			return;
		}
		try {
			upgradeManager.startClient(Integer.parseInt(parts[1]), parts[0]);
		} catch (NumberFormatException e) {
			LogUtil.errorParams("ShowQRCodeActivity", "procMsgNewPhoneFtpStartClient NumberFormatException: ",
				e.getMessage());
		}
	}

	/**
	 * Opens the upgrade dialog for the new phone when the handshake info reports the higher
	 * version, otherwise the one for the old phone.
	 */
	public final void procVersionNotMatch(Message message) {
		Object obj = message.obj;
		CloneProtDataDefine.ShakehandInfo info;
		if (obj instanceof CloneProtDataDefine.ShakehandInfo) {
			info = (CloneProtDataDefine.ShakehandInfo) obj;
		} else {
			info = null;
		}
		if (info == null) {
			return;
		}
		LogUtil.info("ShowQRCodeActivity", "The version is not match.");
		if (info.isHighVersion()) {
			upgradeManager.showUpgradeNewPhoneDialog(false);
		} else {
			upgradeManager.showUpgradeOldPhoneDialog();
		}
	}

	/**
	 * The foreground service stops on every socket drop. The failure view and Wi-Fi restore follow
	 * only when there is no version-mismatch dialog, no finished upgrade send, and no switch to
	 * 160 in progress.
	 */
	public final void procSocketDisconnect() {
		stopCloneForegroundService();
		LogUtil.info("ShowQRCodeActivity", "Socket disconnect.");
		LogUtil.infoParams("ShowQRCodeActivity", "isVersionMatch = ", isVersionMatch);
		if (isVersionMatch && showFailOnDisconnect && !DataCache.getInstance().isSwitchingTo160()) {
			tools.CloneDeviceUtil.restoreWifi(true, getApplicationContext());
			showReconnectFailedDialog();
		}
	}

	/**
	 * Second permission step. If write-settings permission is missing it opens that settings page;
	 * otherwise it binds the logic service and shows the QR code.
	 */
	public final void checkOtherPermissions() {
		LogUtil.info("ShowQRCodeActivity", "Check other permissions of the receiver.");
		if (!app.util6.RuntimePermissionUtils.WriteSettingsHelper.hasWriteSettingsPermission(this)) {
			app.util6.RuntimePermissionUtils.WriteSettingsHelper.openWriteSettingsPage(this);
		} else {
			bootLogicService();
			startShowQrCode();
		}
	}

	/**
	 * Request code 103 is answered in onRequestPermissionsResult, which goes on to
	 * checkOtherPermissions when permissions are granted.
	 */
	public final void checkPermissions() {
		if (!app.util6.RuntimePermissionUtils.checkPermissions(this, 2)) {
			app.util6.RuntimePermissionUtils.requestPermissions(this, 103);
		} else {
			checkOtherPermissions();
		}
	}

	/**
	 * Switches to 160 MHz Wi-Fi. It tears down the agent and connector, swaps in a fresh
	 * WaitActivityHandler so stale messages cannot reach the new flow, and builds a new connector
	 * on it. The switching flag mutes disconnect handling and handleRestoreFinish, and 3 s later
	 * message 1113 opens the new hotspot on the local thread.
	 */
	public final void startWifi160() {
		LogUtil.info("ShowQRCodeActivity", "start wifi 160");
		if (connector != null) {
			CloneProtNewPhoneAgent.getInstance().shutdown();
			connector.shutdown();
			connector.restoreNetwork();
		}
		// Pending messages on the old handler are dropped before it is unregistered and replaced.
		handler.removeCallbacksAndMessages(null);
		newphone.NewPhoneManager.getInstance().unregisterHandler(handler);
		WaitActivityHandler newHandler = (WaitActivityHandler) (handler = new WaitActivityHandler());
		// The dispatcher created in onPrepareBind still points at the old handler, so it is
		// redirected to the new one.
		app.clone.listener.CloneSupportItemListener dispatcher = messageDispatcher;
		if (dispatcher != null) {
			dispatcher.handler = newHandler;
		}
		connector = new newphone.WifiConnector(handler);
		DataCache.getInstance().setSwitchingTo160(true);
		Handler local = this.localHandler;
		if (local != null) {
			local.sendEmptyMessageDelayed(1113, 3000L);
		}
		DataCache.getInstance().setWifi160Started(true);
	}

	/**
	 * Sends 1075 to the bound service, but only after the sender has passed authentication;
	 * otherwise the request is only logged.
	 */
	public final void startOpenFtp() {
		if (DataCache.getInstance().isOldPhoneAuthPassed()) {
			LogUtil.info("ShowQRCodeActivity", "start open ftp");
			if (serviceNotifier != null) {
				Message message = Message.obtain();
				message.what = 1075;
				serviceNotifier.sendMessage(message.what);
			} else {
				LogUtil.error("ShowQRCodeActivity", "mRespondService is null");
			}
		} else {
			LogUtil.error("ShowQRCodeActivity", "old phone auth fail, can't reply");
		}
	}

	/**
	 * Builds fresh credentials on every call: device name from preferences (defaulting to
	 * Build.MODEL), icon "01" on tablets and "00" otherwise, and a newly generated password. The
	 * account part joins three values with '#': without a provider bundle it is
	 * "false#false#null". SSID and password are cached in DataCache for the manual-connect dialog,
	 * then 1825 is queued.
	 */
	public final void refreshQrCode() {
		// If a hotspot is already on, 1829 is queued first. The local thread handles messages in
		// order, so the old hotspot closes before 1825 opens the new one.
		if (app.wifi.WifiApController.isWifiApEnabled(app.resources.AppActivityManager.getInstance().getApplication())) {
			LogUtil.info("ShowQRCodeActivity", "close opened Ap first.");
			Handler local = this.localHandler;
			if (local != null) {
				local.sendEmptyMessage(1829);
			}
		}
		LogUtil.info("ShowQRCodeActivity", "refreshQrCode.");
		ProgressBar progressBar = this.loadingProgress;
		boolean isSupportHonorIdClone = false;
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		app.prefs.DeviceInfoStore preferences = new app.storage.PreferenceStore(this, "deviceInfo");
		deviceName = preferences.getString("device_name", Build.MODEL);
		preferences.putString("device_icon", deviceIcon = (app.device.DeviceTypeUtils.isTabletDevice() ? "01" : "00"));
		String newDeviceInfo = null;
		Bundle bundle = app.log.CloneTypeUtil.callProvider(this, "content://com.hihonor.id.api.clone.provider",
			"before_new_device_backup", null, null);
		boolean hasLoginHonorId;
		if (bundle != null) {
			hasLoginHonorId = bundle.getBoolean("new_phone_is_login_honor_id", false);
			isSupportHonorIdClone = bundle.getBoolean("new_phone_is_support_honor_id_clone", false);
			if (isSupportHonorIdClone) {
				newDeviceInfo = bundle.getString("new_phone_device_info", null);
			}
			LogUtil.info("ShowQRCodeActivity",
				"before_new_device_backup newDeviceIsSupportHonorIdClone " + isSupportHonorIdClone
					+ " newPhoneHasLoginHonorId " + hasLoginHonorId);
		} else {
			hasLoginHonorId = false;
		}
		String accountInfo = isSupportHonorIdClone + "#" + hasLoginHonorId + "#" + newDeviceInfo;
		String ssid = app.capacity.CloneUiUtil.buildWifiName(deviceName, deviceIcon);
		String password = crypto.AuthHashUtil.generateFtpPassword();
		DataCache.getInstance().setApPassword(password);
		DataCache.getInstance().setApSsid(ssid);
		DataCache.getInstance().setDeviceIcon(deviceIcon);
		refreshWifiInfo(ssid, password, accountInfo);
		Handler local = this.localHandler;
		if (local != null) {
			local.sendEmptyMessage(1825);
		}
		app.ble2.BleAdvertiser.getInstance().startAdvertising();
	}

	/**
	 * The QR code is rendered asynchronously as a square whose side is the image view's layout
	 * width. Brightness is then raised, the name and password are shown, and the code fades in
	 * over 800 ms.
	 */
	public void refreshWifiInfo(String ssid, String password, String accountInfo) {
		LogUtil.info("ShowQRCodeActivity", "Start refresh wifi info on new phone.");
		String content = buildQrContent(ssid, password, accountInfo);
		ImageView qrView = qrCodeImage;
		if (qrView != null) {
			int width = qrView.getLayoutParams().width;
			new qr.code.QrCodeGenerator().generateQrCodeAsync(content, null, width, width, qrCodeImage);
		}
		startBrightnessAnim();
		TextView wifiText = wifiInfoText;
		if (wifiText != null) {
			wifiText.setText(ssid);
		}
		TextView passwordText = passwordInfoText;
		if (passwordText != null) {
			passwordText.setText(password);
		}
		View waiting = waitingView;
		if (waiting != null) {
			waiting.setVisibility(View.GONE);
		}
		View layoutView = qrLayout;
		if (layoutView != null) {
			layoutView.setVisibility(View.VISIBLE);
		}
		ImageView imageView = qrCodeImage;
		if (imageView != null) {
			imageView.setVisibility(View.VISIBLE);
			ObjectAnimator animator = ObjectAnimator.ofFloat(qrCodeImage, "alpha", new float[]{0.0F, 1.0F});
			animator.setDuration(800L);
			animator.start();
		}
		RelativeLayout layout = codeTextLayout;
		if (layout != null) {
			layout.setVisibility(View.VISIBLE);
		}
		TextView wifiTextView = wifiInfoText;
		if (wifiTextView != null) {
			wifiTextView.setVisibility(View.VISIBLE);
		}
		TextView passwordTextView = passwordInfoText;
		if (passwordTextView != null) {
			passwordTextView.setVisibility(View.VISIBLE);
		}
		LogUtil.info("ShowQRCodeActivity", "Refresh wifi info on new phone done.");
	}

	/**
	 * On Android 13 and later, flag 2 is Context.RECEIVER_EXPORTED, which that version requires
	 * when registering for broadcasts from outside the app. isSimReceiverRegistered is set before
	 * the call, so onDestroy unregisters the receiver whatever the call returns.
	 */
	@SuppressLint("WrongConstant")
	public final void registerSimStateReceiver() {
		LogUtil.info("ShowQRCodeActivity", "Register SimState receive");
		IntentFilter filter = new IntentFilter();
		filter.addAction(MagicSDKApiAdapter.ACTION_SIM_STATE_CHANGED);
		filter.addAction("android.intent.action.MEDIA_MOUNTED");
		isSimReceiverRegistered = true;
		if ((app.util6.BuildVersionUtils.isAndroid13OrLater() ? registerReceiver(simStateReceiver, filter, 2)
			: registerReceiver(simStateReceiver, filter)) == null) {
			LogUtil.error("ShowQRCodeActivity", "Register SimState receive failed,result is null");
		}
	}

	/**
	 * clone_result is always 1; final_status carries the outcome (3 when stopped after the
	 * handshake, 4 before it), and the report is sent right after.
	 */
	public final void saveCloneResult(int finalStatus) {
		app.prefs.DeviceInfoStore preferences = new app.storage.PreferenceStore("deviceInfo");
		preferences.putInt("clone_result", 1);
		preferences.putInt("final_status", finalStatus);
		app.clone.report.BiTranUtil.reportCloneResult(this);
	}

	/**
	 * Notification id 2 is the same id clearNotification cancels in onResume and onDestroy.
	 */
	public void showWaitingNotification() {
		if (notificationHelper == null) {
			notificationHelper = new app.notify.BackupNotifyManager(this);
		}
		String content = notifyContent = getReString(Strings.clone_wating_receive);
		notificationHelper.sendBackupNotification(2, content);
	}

	/**
	 * Passes the screen's long side to setTopHeight with ratio 0.5, using width in landscape and
	 * height otherwise. Example: a portrait 1080×2400 screen passes 2400; without metrics it
	 * passes 0.
	 */
	public final void updateTopHeight(boolean isLandscape) {
		DisplayMetrics metrics = displayMetrics;
		setTopHeight(metrics != null ? isLandscape ? metrics.widthPixels : metrics.heightPixels : 0, contentLayout, 0.5);
	}

	/**
	 * Resets per-session state on every onCreate. 160 MHz support starts true only on the China
	 * version, and checkWifi160OpenStatus may then withdraw it.
	 */
	public final void resetCloneState() {
		DataCache.getInstance().setCloneRunning(false);
		DataCache.getInstance().setCloneInterrupted(false);
		NewPhoneExecuteActivity.isTransFinished = false;
		NewPhoneExecuteActivity.isTransFinished = false;
		DataCache.getInstance().setOpen160Wifi(false);
		if (!app.util4.SysVersionUtil.isChinaVersion()) {
			LogUtil.info("ShowQRCodeActivity", "160 not alowed to use oversea");
			DataCache.getInstance().setSupport160Wifi(false);
		} else {
			DataCache.getInstance().setSupport160Wifi(true);
		}
		checkWifi160OpenStatus();
		DataCache.getInstance().setWifi160Started(false);
	}

	/**
	 * Only for types 1, 4, 5 and 6. The TimerTask runs on the timer's own thread, so it posts 1813
	 * to the main handler, where resetBrightness hands brightness back to the system.
	 */
	public final void startBrightnessTimer() {
		int phoneType = oldPhoneType;
		if (phoneType == 1 || phoneType == 4 || phoneType == 5 || phoneType == 6) {
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					Message message = ShowQRCodeActivity.this.handler.obtainMessage(1813);
					ShowQRCodeActivity.this.handler.sendMessage(message);
				}
			};
			// Restore the system brightness after ten minutes
			brightnessTimer.schedule(task, 600000L);
			LogUtil.debug("ShowQRCodeActivity", "timer start... ");
		}
	}

	/**
	 * Checks in priority order: private space, then parallel space, then the compact-code feature,
	 * then type 3 (true flag), then everything else (false flag). The account info goes only into
	 * the last two forms.
	 */
	public final String buildQrContent(String ssid, String password, String accountInfo) {
		return isPrivacyUser() ? app.capacity.CloneUiUtil.buildPrivacySpaceQr(ssid, password)
			: isParallelUser() ? app.capacity.CloneUiUtil.buildParallelSpaceQr(ssid, password)
			: feature.FeatureConfig.isCompactQrCode() ? app.capacity.CloneUiUtil.buildTypeQr(ssid, password)
			: oldPhoneType == 3 ? app.capacity.CloneUiUtil.buildQRContent(ssid, password, accountInfo, true)
			: app.capacity.CloneUiUtil.buildQRContent(ssid, password, accountInfo, false);
	}

	/**
	 * Turns 160 off only when the last open attempt is still marked failed and started at most
	 * 86,400,000 ms (24 h) ago. Example: failed 3 h ago turns it off; failed 25 h ago leaves it
	 * on. The default of true means a phone that never tried is not blocked.
	 */
	public final void checkWifi160OpenStatus() {
		app.prefs.DeviceInfoStore preferences = new app.storage.PreferenceStore(this, "apstatus");
		boolean isOpenSuccess = preferences.getBoolean("is_open_success", true);
		long openTime = preferences.getLong("key_open_time");
		long elapsed = System.currentTimeMillis() - openTime;
		if (!isOpenSuccess && elapsed <= 86400000L) {
			LogUtil.info("ShowQRCodeActivity", "not use 160 because open failed in 24 hours");
			DataCache.getInstance().setSupport160Wifi(false);
		}
	}

	/**
	 * Without a connector there is nothing to undo, so the activity finishes at once. Otherwise it
	 * restores Wi-Fi, records result 4 and exits the connector. Here only entry type 4 closes
	 * activities, by finishing all of them.
	 */
	public final void exitClone() {
		if (DataCache.getInstance().isSwitchingTo160()) {
			DataCache.getInstance().setSwitchingTo160(false);
		}
		stopCloneForegroundService();
		isUpdatingHotspot = false;
		if (connector == null) {
			finish();
			return;
		}
		tools.CloneDeviceUtil.restoreWifi(true, getApplicationContext());
		saveCloneResult(4);
		connector.exit();
		if (entryType == 4) {
			app.resources.AppActivityManager.getInstance().finishAll();
		}
		if (app.util4.SysVersionUtil.isChinaVersion()) {
			app.clone.report.BiTranUtil.reportStatus(3);
		}
	}

	/**
	 * Shows alertDialog only while the activity is valid. A BadTokenException from a window that
	 * is going away is logged instead of crashing.
	 */
	public final void showAlertDialog() {
		try {
			if (alertDialog != null && isActivityValid()) {
				if (entryType == 1) {
					alertDialog.setHideNavigation(true);
				}
				alertDialog.show();
			}
		} catch (WindowManager.BadTokenException e) {
			LogUtil.error("ShowQRCodeActivity", "showAlertDialog error.");
		}
	}

	/**
	 * The first call finds and inflates the failure stub; later calls make it visible. After
	 * inflation, ViewStub.setVisibility acts on the inflated layout, which is how the other stubs
	 * hide their views. Orientation decides the button width, and the title is cleared.
	 */
	public final void changeToFailedView() {
		LogUtil.info("ShowQRCodeActivity", "Change to failed view");
		connAndroidStub.setVisibility(View.GONE);
		ViewStub selectStub = waitSelectStub;
		if (selectStub != null) {
			selectStub.setVisibility(View.GONE);
		}
		ViewStub speedStub = highSpeedStub;
		if (speedStub != null) {
			speedStub.setVisibility(View.GONE);
		}
		ViewStub failedStub = connFailedStub;
		boolean isLandscape = false;
		if (failedStub != null) {
			failedStub.setVisibility(View.VISIBLE);
		} else {
			ViewStub inflatedStub = (ViewStub) app.uiutil.ViewFinder.find(this, R.id.clone_receive_conn_wait_failed);
			connFailedStub = inflatedStub;
			if (inflatedStub != null) {
				inflatedStub.inflate();
			}
		}
		HwScrollView view = (HwScrollView) app.uiutil.ViewFinder.find(this, R.id.sv_conn_wait_failed);
		blurPattern.setBlurEnabled(true);
		HnPatternHelper.bindScrollView(view, blurPattern);
		isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? true : isLandscape;
		HwButton button = failedCancelButton = (HwButton) app.uiutil.ViewFinder.find(this, R.id.btn_conn_failed_cancel);
		setButtonWidth(isLand, button, displayMetrics);
		actionbar.ActionBarHelper helper = this.actionBarHelper;
		if (helper != null) {
			helper.setTitle("");
		}
	}

	/**
	 * Replaces any alert that is showing; the OK button runs errorDialogListener.
	 */
	public void showErrorDialog(String title, String content) {
		dismissAlertDialog();
		LogUtil.infoParams("ShowQRCodeActivity", "Show error dialog,content:", content);
		alertDialog = new dialog.HideNavAlertDialog(this);
		if (!TextUtils.isEmpty(title)) {
			alertDialog.setTitle(title);
		}
		alertDialog.setMessage(content);
		alertDialog.setPositiveButton(getResources().getString(Strings.btn_ok), errorDialogListener);
		alertDialog.setCancelable(false);
		if (!isFinishing()) {
			showAlertDialog();
		}
	}

	/**
	 * isHighSpeedShown is set first so a later jumpToConnectView leaves this view in place. On
	 * tablets the background is chosen for foldable, landscape or portrait. The Lottie loop
	 * restarts from the beginning (repeat mode 1 is RESTART), and the action bar is hidden.
	 */
	public final void changeToHighSpeedView() {
		LogUtil.info("ShowQRCodeActivity", "Change to high speed view.");
		isHighSpeedShown = true;
		connAndroidStub.setVisibility(View.GONE);
		waitSelectStub.setVisibility(View.GONE);
		ViewStub stub = (ViewStub) app.uiutil.ViewFinder.find(this, R.id.clone_receive_conn_high_speed);
		highSpeedStub = stub;
		if (stub != null) {
			stub.inflate();
		}
		HwScrollView view = (HwScrollView) app.uiutil.ViewFinder.find(this, R.id.sv_conn_high_speed);
		blurPattern.setBlurEnabled(true);
		HnPatternHelper.bindScrollView(view, blurPattern);
		isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		highSpeedContentLayout = (LinearLayout) app.uiutil.ViewFinder.find(this, R.id.ll_high_speed_content);
		highSpeedAnimView = (LottieAnimationView) app.uiutil.ViewFinder.find(this, R.id.iv_high_speed_top);
		if (app.util5.TabletStringMapper.IS_TABLET) {
			FrameLayout layout = (FrameLayout) app.uiutil.ViewFinder.find(this, R.id.fl_high_speed_layout);
			if (app.device.DeviceTypeUtils.isFoldableDevice() && layout != null) {
				layout.setBackgroundResource(R.drawable.clone_exe_trans_new_phone_fold);
			} else {
				boolean isTablet = app.util5.TabletStringMapper.IS_TABLET;
				if (isTablet && isLand) {
					layout.setBackgroundResource(R.drawable.clone_exe_trans_new_phone_tablet);
				} else if (isTablet && !isLand) {
					layout.setBackgroundResource(R.drawable.clone_exe_trans_new_phone_tablet_vertical);
				}
			}
		}
		((HwTextView) app.uiutil.ViewFinder.find(this, R.id.tv_high_speed_tip))
			.setText(getString(Strings.clone_high_speed_content_new, Integer.valueOf(1)));
		LottieAnimationView animView = highSpeedAnimView;
		if (animView != null) {
			animView.setAnimation(R.raw.clone_exe_loading);
			highSpeedAnimView.setRepeatMode(1);
		}
		HwButton button = (HwButton) app.uiutil.ViewFinder.find(this, R.id.btn_high_speed_stop);
		button.setOnClickListener(this);
		setButtonWidth(isLand, button, displayMetrics);
		highSpeedContentLayout.setVisibility(View.VISIBLE);
		ActionBar actionBar = this.actionBar;
		if (actionBar != null) {
			actionBar.hide();
		}
		LottieAnimationView playView = highSpeedAnimView;
		if (playView != null) {
			playView.playAnimation();
		}
	}

	/**
	 * Failure view whose button retries through retryConnect.
	 */
	public void showConnectFailedView() {
		dismissAlertDialog();
		changeToFailedView();
		failedCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowQRCodeActivity.this.retryConnect();
			}
		});
	}

	/**
	 * Returns to the QR state. It allows the lock dialog again and sets isQrRefreshed and
	 * hotspotSwitch, so the hotspot restart is not reported as a failure. It stops any connection
	 * with result 3 or 4, like errorDialogListener but without the network restore, then
	 * regenerates the code and swaps the failure view back out.
	 */
	public final void retryConnect() {
		isHighSpeedShown = false;
		canShowLockDialog = true;
		isQrRefreshed = true;
		hotspotSwitch = true;
		isVersionMatch = true;
		DataCache.getInstance().setSwitchingTo160(false);
		isUpdatingHotspot = false;
		if (connector != null) {
			newphone.NewPhoneManager.getInstance().stopConnection();
			if (isShakeHandSuccess) {
				saveCloneResult(3);
				CloneProtNewPhoneAgent.getInstance().cancelClone();
				isShakeHandSuccess = false;
			} else {
				saveCloneResult(4);
			}
		}
		CloneProtNewPhoneAgent.getInstance().procReqShutdown();
		refreshQrCode();
		dialog.HideNavAlertDialog dialog = this.alertDialog;
		if (dialog != null) {
			dialog.dismiss();
		}
		ViewStub androidStub = this.connAndroidStub;
		if (androidStub != null) {
			androidStub.setVisibility(View.VISIBLE);
		}
		ViewStub failedStub = connFailedStub;
		if (failedStub != null) {
			failedStub.setVisibility(View.GONE);
		}
		actionbar.ActionBarHelper helper = this.actionBarHelper;
		if (helper != null) {
			helper.setTitle(getTitleStr());
		}
	}

	public final void changeToSelectView() {
		LogUtil.info("ShowQRCodeActivity", "Wait change to select view.");
		connAndroidStub.setVisibility(View.GONE);
		ViewStub stub = waitSelectStub;
		if (stub != null) {
			stub.setVisibility(View.VISIBLE);
		} else {
			ViewStub inflatedStub = (ViewStub) app.uiutil.ViewFinder.find(this, R.id.clone_receive_conn_wait_select);
			waitSelectStub = inflatedStub;
			if (inflatedStub != null) {
				inflatedStub.inflate();
			}
		}
		HwScrollView view = (HwScrollView) app.uiutil.ViewFinder.find(this, R.id.sv_conn_wait_select);
		blurPattern.setBlurEnabled(true);
		HnPatternHelper.bindScrollView(view, blurPattern);
		if (app.util5.TabletStringMapper.IS_TABLET) {
			FrameLayout layout = (FrameLayout) app.uiutil.ViewFinder.find(this, R.id.fl_select_data_layout);
			if (app.device.DeviceTypeUtils.isFoldableDevice() && layout != null) {
				layout.setBackgroundResource(R.drawable.wait_select_data_foldscreen);
			} else if (app.util5.TabletStringMapper.IS_TABLET) {
				layout.setBackgroundResource(R.drawable.wait_select_data_tablet);
				ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
				layoutParams.width = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_640);
				layoutParams.height = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_380);
				layout.setLayoutParams(layoutParams);
			}
		}
		new app.storage.PreferenceStore("deviceInfo").putInt("final_status", 2);
		isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		waitContentLayout = (LinearLayout) app.uiutil.ViewFinder.find(this, R.id.ll_wait_content);
		connectContentText = (HwTextView) app.uiutil.ViewFinder.find(this, R.id.tv_connect_content);
		HwButton button = (HwButton) app.uiutil.ViewFinder.find(this, R.id.btn_connect_cancel);
		button.setOnClickListener(this);
		setButtonWidth(isLand, button, displayMetrics);
		waitContentLayout.setVisibility(View.VISIBLE);
		actionbar.ActionBarHelper helper = this.actionBarHelper;
		if (helper != null) {
			helper.setTitle("");
		}
		isWaitSelectShown = true;
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.screenBrightness = -1.0F;
		getWindow().setAttributes(attributes);
		String versionName = new app.storage.PreferenceStore(this, "deviceInfo").readString("o_versionname");
		int version = app.util6.NumberParser.parseInt(versionName.replace(".", ""));
		LogUtil.infoParams("ShowQRCodeActivity", "oldPhoneCloneVersion: ", versionName, "change: ", version);
		versionTipLayout = (LinearLayout) app.uiutil.ViewFinder.find(this, R.id.ll_tips_version);
		HwTextView tipText = (HwTextView) app.uiutil.ViewFinder.find(this, R.id.tv_version_tip);
		versionTipText = tipText;
		if (app.util5.TabletStringMapper.IS_TABLET) {
			tipText.setText(getString(Strings.clone_old_tablet_version_low));
		} else {
			tipText.setText(getString(Strings.clone_old_phone_version_low));
		}
		versionTipLayout.setBackgroundResource(R.drawable.warning_background);
		if (!app.util4.SysVersionUtil.isChinaVersion() && version < 1001550 && !DataCache.getInstance().isSkipVersionCheck()) {
			versionTipLayout.setVisibility(View.VISIBLE);
		}
		if (DataCache.getInstance().isNeedReportConnectTime()) {
			app.clone.report.BiTranUtil.reportConnectTime(this,
				System.currentTimeMillis() - DataCache.getInstance().getConnectStartTime());
		}
	}

	/**
	 * Same retryable failure view, used when the hotspot goes off unexpectedly.
	 */
	public final void showHotspotOffView() {
		dismissAlertDialog();
		changeToFailedView();
		failedCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowQRCodeActivity.this.retryConnect();
			}
		});
	}

	/**
	 * Intelligent entry, or arrival from WelcomeActivity, means entry type 4 and BLE advertising
	 * through 1114. isIntelligentStarted is set only when the message was actually queued, so
	 * stopIntelligentAdvertise sends a stop only for a start that happened.
	 */
	public final void checkIntelligentEntry(String action, String welcomeKey) {
		if ("com.hihonor.android.clone.action.receive.show.intelligent".equals(action)
			|| "WelcomeActivity".equals(welcomeKey)) {
			entryType = 4;
			Handler local = this.localHandler;
			if (local != null) {
				local.sendEmptyMessage(1114);
				isIntelligentStarted = true;
			}
		}
	}

	/**
	 * The install hint is hidden on low-RAM devices and for type 6. Type 5 names a different app
	 * in the text; the text is clickable and opens InstallCloneActivity.
	 */
	public final void initInstallTip() {
		installTipText = (HwTextView) app.uiutil.ViewFinder.find(this, R.id.click_install);
		if (!android.app.ActivityManager.isLowRamDeviceStatic()) {
			int phoneType = oldPhoneType;
			if (phoneType != 6) {
				String appName = phoneType == 5 ? getString(Strings.phone_clone_app)
					: getString(app.util5.TabletStringMapper.passThrough(Strings.phone_clone_app_name));
				installTipText.setText(String.format(getString(Strings.qr_code_no_clone_tablet_new), appName));
				installTipText.setOnClickListener(this);
				return;
			}
		}
		installTipText.setVisibility(View.GONE);
	}

	/**
	 * The negative button ("set up") opens the lock-screen setup; the positive one continues
	 * without it. The positive button is restyled after show, because getButton returns a button
	 * only once the dialog has been shown.
	 */
	public final void showLockDialog() {
		app.uiutil.UiUtil.setDialogMessage(lockDialog = WidgetBuilder.createDialog(this), this,
			getString(Strings.clone_new_phone_lock_dialog));
		lockDialog.setNegativeButton(getString(Strings.clone_to_set_up), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ShowQRCodeActivity.this.lockDialog.dismiss();
				ShowQRCodeActivity.this.startSetLockScreen();
			}
		});
		lockDialog.setPositiveButton(getString(Strings.clone_to_set_up_not), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ShowQRCodeActivity.this.lockDialog.dismiss();
				ShowQRCodeActivity.this.jumpToConnectView();
			}
		});
		lockDialog.show();
		if (lockDialog.getButton(-1) != null) {
			lockDialog.getButton(-1).setBackgroundResource(R.drawable.hwbutton_emphasize_large_magic);
			lockDialog.getButton(-1).setTextColor(getResources().getColor(Colors.hwbutton_selector_text_emphasize_magic));
		}
	}

	/**
	 * When the SD card changes during an upgrade, a running client or server is stopped and the
	 * peer is told (2 for the client, "usercancel" for the server). With no upgrade manager, or
	 * one that is idle, an error dialog is shown instead.
	 */
	@Override
	public void doWithSdCardStateChange(String state) {
		LogUtil.info("ShowQRCodeActivity", "Do when sdcard state change.");
		upgrade.ApkUpgradeManager manager = this.upgradeManager;
		if (manager == null) {
			showErrorDialog("", getResources().getString(Strings.clone_sdcard_status_changed));
		} else if (manager.isClientRunning()) {
			this.upgradeManager.clearNotification();
			this.upgradeManager.stopClient();
			CloneProtNewPhoneAgent.getInstance().getFtpServerNotice(2);
		} else if (this.upgradeManager.isServerRunning()) {
			this.upgradeManager.dismissDialog();
			this.upgradeManager.stopServer();
			CloneProtNewPhoneAgent.getInstance().getFtpClientProgress("usercancel");
		} else {
			showErrorDialog("", getResources().getString(Strings.clone_sdcard_status_changed));
		}
	}

	/**
	 * Deletes "mediainfo_new" in the app's files directory on a separate FileCleanupThread.
	 */
	public final void cleanMediaInfo() {
		ArrayList list = new ArrayList<>();
		list.add(getApplicationContext().getFilesDir() + File.separator + "mediainfo_new");
		new app.capacity.FileCleanupThread(this, list).start();
	}

	/**
	 * Failure view whose button exits the clone instead of retrying.
	 */
	public final void showOldPhoneAuthFailDialog() {
		LogUtil.info("ShowQRCodeActivity", "showOldPhoneAuthFailDialog");
		changeToFailedView();
		failedCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowQRCodeActivity.this.exitClone();
			}
		});
	}

	/**
	 * Called by WelcomeFragment once the user agrees. It restores the background, hides the
	 * welcome container, shows the bar and content, and starts the permission chain.
	 */
	@Override
	public void onAgreed() {
		getWindow().setBackgroundDrawable(new ColorDrawable(getColor(Colors.magic_color_bg_cardview_local)));
		FrameLayout layout = welcomeContainer;
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
		ActionBar actionBar = this.actionBar;
		if (actionBar != null) {
			actionBar.show();
		}
		View view = blurBaseView;
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
		checkPermissions();
	}

	public void clearNotification() {
		if (notificationHelper == null) {
			notificationHelper = new app.notify.BackupNotifyManager(this);
		}
		notificationHelper.cancelNotification(2);
	}

	/**
	 * One progress dialog is reused until dismissProDialog drops it; entry type is applied through
	 * onStateChanged before showing.
	 */
	public final void showProDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new dialog.HideNavProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.onStateChanged(entryType);
		if (progressDialog != null && !isFinishing()) {
			progressDialog.show();
			LogUtil.infoParams("ShowQRCodeActivity", "showProDialog:", message);
		}
	}

	/**
	 * Stops BLE advertising and releases the instance count before super.finish.
	 * overridePendingTransition(0, 0) removes the closing animation.
	 */
	@Override
	public void finish() {
		stopIntelligentAdvertise();
		LogUtil.info("ShowQRCodeActivity", "life_cycle:ShowQRCodeActivity finished.");
		releaseInstanceCount();
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Sends at most one stop for each start; the flag is cleared only after 1115 is queued.
	 */
	public final void stopIntelligentAdvertise() {
		if (isIntelligentStarted) {
			Handler local = this.localHandler;
			if (local == null) {
				return;
			}
			local.sendEmptyMessage(1115);
			isIntelligentStarted = false;
		}
	}

	/**
	 * Retryable failure view for lost connections. Wi-Fi restore and the wake-lock stop happen
	 * only once the sender had connected.
	 */
	public final void showReconnectFailedDialog() {
		LogUtil.info("ShowQRCodeActivity", "Show reconnect failed dialog.");
		dismissAlertDialog();
		stopCloneForegroundService();
		changeToFailedView();
		failedCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowQRCodeActivity.this.retryConnect();
			}
		});
		if (isConnected) {
			tools.CloneDeviceUtil.restoreWifi(true, getApplicationContext());
			stopWakeLockTimer();
			setIsCloneDisconnect(true);
		}
		if (app.util4.SysVersionUtil.isChinaVersion()) {
			app.clone.report.BiTranUtil.reportStatus(3);
		}
	}

	@Override
	public String getTitleStr() {
		return getResources().getString(Strings.clone_old_device_scan_connect);
	}

	/**
	 * The Cancel button runs ReconnectCancelListener, which stops the terminal; the dialog cannot
	 * be dismissed otherwise.
	 */
	public final void showReconnectDialog(String title, String content) {
		LogUtil.info("ShowQRCodeActivity", "Show reconnect dialog.");
		dismissAlertDialog();
		alertDialog = new dialog.HideNavAlertDialog(this);
		if (!TextUtils.isEmpty(title)) {
			alertDialog.setTitle(title);
		}
		alertDialog.setMessage(content);
		alertDialog.setNegativeButton(getResources().getString(Strings.cancel), reconnectCancelListener);
		alertDialog.setCancelable(false);
		if (!isFinishing()) {
			showAlertDialog();
		}
	}

	@Override
	public service.BackupServiceCallback getServiceNotifier() {
		return serviceNotifier = new app.clone.progress.ConnectRespondHandler();
	}

	/**
	 * Each dialog field is set to null after dismissal, so a second call does nothing.
	 */
	public final void dismissOtherDialogs() {
		dialog.HideNavAlertDialog notice = noticeDialog;
		if (notice != null) {
			notice.dismiss();
			noticeDialog = null;
		}
		dialog.HideNavAlertDialog cancel = cancelDialog;
		if (cancel != null) {
			cancel.dismiss();
			cancelDialog = null;
		}
		dialog.HideNavAlertDialog hint = this.hintDialog;
		if (hint != null) {
			hint.dismiss();
			this.hintDialog = null;
		}
	}

	/**
	 * Picks the string resource by the number of missing permissions: one name uses the base name,
	 * three give "clone_migration_permissions_application3". The names fill the format arguments.
	 * The window sits at the bottom (gravity 80 is Gravity.BOTTOM) with a 200 px offset.
	 */
	public final void showRequirePermissionDialog() {
		LogUtil.info("ShowQRCodeActivity", "showRequirePermissionDialog");
		String[] permissionNames = app.clone.PermissionUtils.getPermissionDescriptionArray(this, app.util6.RuntimePermissionUtils.getUngrantedPermissions());
		String resourceName = permissionNames.length >= 2
			? "clone_migration_permissions_application" + permissionNames.length
			: "clone_migration_permissions_application";
		int identifier = getResources().getIdentifier(resourceName, "string", getPackageName());
		(permissionDialog = new dialog.HideNavAlertDialog(this)).setTitle(getString(Strings.clone_authority_statement));
		permissionDialog.setMessage(getString(identifier, permissionNames));
		permissionDialog.onStateChanged(entryType);
		permissionDialog.setCancelable(false);
		PermissionDialogListener listener = new PermissionDialogListener(this);
		permissionDialog.setNegativeButton(getString(Strings.know_btn), listener);
		permissionDialog.setPositiveButton(getString(Strings.clone_to_set_up), listener);
		if (permissionDialog.getWindow() != null) {
			permissionDialog.getWindow().setGravity(80);
			WindowManager.LayoutParams attributes = permissionDialog.getWindow().getAttributes();
			attributes.y = 200;
			permissionDialog.getWindow().setAttributes(attributes);
		}
		if (!isFinishing()) {
			permissionDialog.show();
		}
	}

	/**
	 * In airplane mode it returns before the receiver, upgrade manager, connector and local thread
	 * are created, so all of these stay null.
	 */
	@Override
	public void initData() {
		LogUtil.info("ShowQRCodeActivity", "Init data.");
		LogUtil.infoParams("ShowQRCodeActivity", "isAirplaneModel =", isAirplaneMode = isAirplaneModel());
		if (isAirplaneMode) {
			return;
		}
		registerSimStateReceiver();
		upgradeManager = createUpgradeManager(this, handler, false);
		uiLogic = new app.clone.progress.ConnectOperation();
		connector = new newphone.WifiConnector(handler);
		(localThread = new HandlerThread("ShowQRCodeActivity")).start();
		localHandler = new LocalMessageHandler(localThread.getLooper());
	}

	/**
	 * Reads phone type, entry type, entrance level and retry flag from the extras and mirrors them
	 * into DataCache and preferences. The intelligent check comes after, so its type 1 and entry 4
	 * override the extras.
	 */
	@Override
	public void initTitleView() {
		LogUtil.info("ShowQRCodeActivity", "Start init title view.");
		Intent intent = getIntent();
		Bundle extras;
		if (intent != null) {
			extras = intent.getExtras();
		} else {
			extras = null;
		}
		if (extras != null) {
			BaseActivity.oldPhoneTypeBase = oldPhoneType = app.util4.BundleUtils.getInt(extras, "choose_phone_type");
			entryType = app.util4.BundleUtils.getInt(extras, "entry_type");
			entryLevel = app.util4.BundleUtils.getString(extras, "entrance_level");
			isRetry = app.util4.BundleUtils.getBoolean(extras, "is_retry");
			DataCache.getInstance().setConnectionMode(oldPhoneType);
			DataCache.getInstance().setEntryType(entryType);
			new app.storage.PreferenceStore(this, "deviceInfo").putInt("entry_type", entryType);
			LogUtil.infoParams("ShowQRCodeActivity", "entry type is ", entryType);
		}
		toolbar = initToolBar();
		ActionBar actionBar = getActionBar();
		this.actionBar = actionBar;
		if (actionBar != null) {
			actionBarHelper = new actionbar.ActionBarHelper(actionBar, this);
			String titleStr = getTitleStr();
			this.actionBar.show();
			// Display option 4 is ActionBar.DISPLAY_HOME_AS_UP; older widget versions draw their
			// own back icon instead.
			if (WidgetBuilder.isNewMagicVersion()) {
				this.actionBar.setDisplayOptions(4, 4);
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.ic_svg_public_back);
				actionBarHelper.setStartIcon(true, drawable, this);
			}
			actionBarHelper.setTitle(titleStr);
		}
		LogUtil.info("ShowQRCodeActivity", "Init title view finished.");
		if (intent != null) {
			String action = intent.getAction();
			String welcomeKey = app.util6.IntentHelper.getStringExtra(intent, "key_welcome");
			if ("com.hihonor.android.clone.action.receive.show.intelligent".equals(action)
				|| "WelcomeActivity".equals(welcomeKey)) {
				oldPhoneType = 1;
				entryType = 4;
				DataCache.getInstance().setConnectionMode(oldPhoneType);
				DataCache.getInstance().setEntryType(entryType);
				new app.storage.PreferenceStore(this, "deviceInfo").putInt("entry_type", entryType);
				LogUtil.infoParams("ShowQRCodeActivity", "entry type is ", entryType);
			}
		}
	}

	/**
	 * Inflates the connection view and wires its texts. The QR code starts here only for entry
	 * types other than 1 and 2; those reach startShowQrCode after the permission checks, through
	 * checkOtherPermissions.
	 */
	@Override
	public void initView() {
		LogUtil.info("ShowQRCodeActivity", "Start initView.");
		// Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView.
		requestWindowFeature(1);
		setContentView(R.layout.clone_receive_wait_conn_all);
		int blur_base_pattern = R.id.blur_base_pattern;
		clonedata.BlurHelper.init(this, blur_base_pattern);
		setBlurViewFlags();
		blurBaseView = app.uiutil.ViewFinder.find(this, blur_base_pattern);
		welcomeContainer = (FrameLayout) app.uiutil.ViewFinder.find(this, R.id.welcome_fragment);
		mTitleBarLayout = (RelativeLayout) app.uiutil.ViewFinder.find(this, R.id.toolbar_layout);
		mBlurBottomView = (HnBlurBottomContainer) app.uiutil.ViewFinder.find(this, R.id.blur_bottom_view);
		addToolbar(toolbar, getTitleStr());
		(blurPattern = (HnBlurBasePattern) findViewById(blur_base_pattern)).setPaddingForView(welcomeContainer);
		Toolbar bar = toolbar;
		if (bar != null && mTitleBarLayout != null) {
			toolbarBackground = bar.getBackground();
			titleBarBackground = mTitleBarLayout.getBackground();
		}
		// While top blur is on, the toolbar and title bar become transparent; when it is off, the
		// backgrounds saved above are put back.
		blurPattern.setBlurCallBack(new HnBlurCallBack() {
			@Override
			public void topBlurDisabled() {
				if (ShowQRCodeActivity.this.toolbar != null
					&& ShowQRCodeActivity.this.mTitleBarLayout != null) {
					ShowQRCodeActivity.this.toolbar
						.setBackground(ShowQRCodeActivity.this.toolbarBackground);
					ShowQRCodeActivity.this.mTitleBarLayout
						.setBackground(ShowQRCodeActivity.this.titleBarBackground);
				}
			}

			@Override
			public void topBlurEnabled() {
				if (ShowQRCodeActivity.this.toolbar != null
					&& ShowQRCodeActivity.this.mTitleBarLayout != null) {
					ShowQRCodeActivity.this.toolbar.setBackground(new ColorDrawable(0));
					ShowQRCodeActivity.this.mTitleBarLayout.setBackground(new ColorDrawable(0));
				}
			}

			@Override
			public void bottomBlurDisabled() {}

			@Override
			public void bottomBlurEnabled() {}
		});
		app.clone.report.BiUtil.reportEnterClone(this);
		DataCache.getInstance().setConnectionMode(oldPhoneType);
		(connAndroidStub = (ViewStub) app.uiutil.ViewFinder.find(this, R.id.clone_receive_conn_android)).inflate();
		scrollView = (HwScrollView) findViewById(R.id.sv_conn_android);
		blurPattern.setBlurEnabled(true);
		HnPatternHelper.bindScrollView(scrollView, blurPattern);
		initCommonView();
		initInstallTip();
		qrCodeImage = (HwImageView) app.uiutil.ViewFinder.find(this, R.id.iv_qrcode);
		qrLayout = app.uiutil.ViewFinder.find(this, R.id.qr_layout);
		codeTextLayout = (RelativeLayout) app.uiutil.ViewFinder.find(this, R.id.rl_code_text);
		ImageView refreshIcon = (HwImageView) app.uiutil.ViewFinder.find(this, R.id.iv_refresh);
		(generateCodeText = (HwTextView) app.uiutil.ViewFinder.find(this, R.id.tv_generate_code)).setOnClickListener(this);
		this.establishConnectionText = (HwTextView) app.uiutil.ViewFinder.find(this, R.id.tv_establish_connection);
		(otherConnectionText = (HwTextView) app.uiutil.ViewFinder.find(this, R.id.tv_other_establish_connection))
			.setOnClickListener(this);
		// 8 is View.GONE. When the install hint is hidden, the other-connection link gets a bottom
		// margin instead.
		if (installTipText.getVisibility() == 8) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) otherConnectionText.getLayoutParams();
			int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_32);
			layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
				dimensionPixelSize);
			otherConnectionText.setLayoutParams(layoutParams);
		}
		int phoneType = oldPhoneType;
		// Types 2 and 3 connect without manual regeneration, so the refresh icon and the generate
		// text are hidden.
		if (phoneType == 3 || phoneType == 2) {
			generateCodeText.setText(String.format(Locale.ROOT, getString(Strings.clone_manual_connection_tip_device),
				getWlanStr()));
			refreshIcon.setVisibility(View.GONE);
			generateCodeText.setVisibility(View.GONE);
		}
		if (isPrivacyUser()) {
			this.establishConnectionText.setText(oldPhoneType == 5
				? getString(Strings.clone_space_connection_application, getString(Strings.phone_clone_app))
				: getString(Strings.clone_space_connection_application,
				getString(app.util5.TabletStringMapper.passThrough(Strings.phone_clone_app_name))));
		} else if (isParallelUser()) {
			this.establishConnectionText.setText(oldPhoneType == 5
				? getString(Strings.para_clone_space_connection_application, getString(Strings.phone_clone_app))
				: getString(Strings.para_clone_space_connection_application,
				getString(app.util5.TabletStringMapper.passThrough(Strings.phone_clone_app_name))));
		} else {
			TextView tipText = this.establishConnectionText;
			int type = oldPhoneType;
			tipText.setText(type != 5 && type != 1
				? getString(Strings.qr_code_above_tip_tablet_new,
				getString(app.util5.TabletStringMapper.passThrough(Strings.phone_clone_app_name)))
				: getString(Strings.qr_code_above_tip_tablet,
				getString(app.util5.TabletStringMapper.passThrough(Strings.phone_clone_app_name))));
		}
		startBrightnessTimer();
		this.loadingProgress = (HwProgressBar) app.uiutil.ViewFinder.find(this, R.id.storage_detail_progress);
		if (wifi.WlanTipUtil.needShowWlanTip(this)) {
			ProgressBar progressBar = this.loadingProgress;
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
		int currentEntryType = this.entryType;
		if (currentEntryType != 1 && currentEntryType != 2) {
			startShowQrCode();
		}
		LogUtil.info("ShowQRCodeActivity", "Init view finished.");
	}

	/**
	 * Any failure reading the setting counts as airplane mode off.
	 */
	public final boolean isAirplaneModel() {
		boolean isOn = false;
		try {
			return Settings.Global.getInt(getContentResolver(), "airplane_mode_on", 0) != 0 ? true : isOn;
		} catch (SecurityException e) {
			LogUtil.error("ShowQRCodeActivity", "secure SecurityException when get isAirplaneModel.");
			return false;
		} catch (IllegalArgumentException | IllegalStateException e) {
			LogUtil.error("ShowQRCodeActivity", "Illegal SecurityException when get isAirplaneModel.");
			return false;
		} catch (Exception e) {
			LogUtil.error("ShowQRCodeActivity", "Exception when get isAirplaneModel.");
			return false;
		}
	}

	/**
	 * The preference read inside has no effect on the outcome; the decision is left to the
	 * superclass.
	 */
	@Override
	public void isShowAgreement() {
		if (!isNeedShowAgreement) {
			return;
		}
		if (isEnterActivity()) {
			if (configPreferences == null) {
				configPreferences = new app.prefs.DeviceInfoStore(this, "config_info");
			}
			configPreferences.getBoolean("show_agreement_dialog", true);
		}
		super.isShowAgreement();
	}

	public final void dismissProDialog() {
		dialog.HideNavProgressDialog dialog = progressDialog;
		if (dialog != null) {
			dialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The dismiss listener continues to the QR code and service binding. Back, through the key
	 * listener or, on Android 13 and later, an overlay-priority OnBackInvokedCallback, sets
	 * isTipDialogExited first so the dismissal does not continue, then finishes the screen.
	 */
	public final void showTipDialog() {
		(tipDialog = new tips.TipDialog(this)).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!ShowQRCodeActivity.this.isTipDialogExited) {
					ShowQRCodeActivity.this.refreshQrCode();
					ShowQRCodeActivity.this.bootLogicService();
				}
			}
		});
		tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Key code 4 is KEYCODE_BACK.
				if (dialog != null && keyCode == 4) {
					ShowQRCodeActivity.this.isTipDialogExited = true;
					dialog.dismiss();
					ShowQRCodeActivity.this.finish();
				}
				return false;
			}
		});
		tipDialog.show();
		if (app.util6.BuildVersionUtils.isAndroid13OrLater()) {
			tipDialogBackCallback = new OnBackInvokedCallback() {
				@Override
				public void onBackInvoked() {
					ShowQRCodeActivity.this.isTipDialogExited = true;
					ShowQRCodeActivity.this.tipDialog.getDialog().getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(
						ShowQRCodeActivity.this.tipDialogBackCallback);
					ShowQRCodeActivity.this.tipDialog.dismiss();
					ShowQRCodeActivity.this.finish();
				}
			};
			tipDialog.getDialog().getOnBackInvokedDispatcher().registerOnBackInvokedCallback(android.window.OnBackInvokedDispatcher.PRIORITY_OVERLAY, tipDialogBackCallback);
		}
	}

	/**
	 * Scales the 0–255 system brightness to 0–1 and writes the animated fraction to the window
	 * only while it lies between that start and 0.6. Example: system 51 gives 0.2, so brightness
	 * rises to just under 0.6; system 200 gives about 0.78, so nothing changes. Setting and
	 * animator errors are only logged.
	 */
	public final void startBrightnessAnim() {
		try {
			float startBrightness = Settings.System.getInt(getContentResolver(), "screen_brightness") / 255.0F;
			ObjectAnimator animator = ObjectAnimator.ofFloat(getWindow(), "brightness",
				new float[]{startBrightness, 1.0F});
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					if (valueAnimator == null) {
						return;
					}
					valueAnimator.setDuration(3000L);
					float animatedFraction = valueAnimator.getAnimatedFraction();
					if (animatedFraction > startBrightness
						&& animatedFraction < ShowQRCodeActivity.MAX_BRIGHTNESS_FRACTION) {
						WindowManager.LayoutParams attributes = ShowQRCodeActivity.this.getWindow().getAttributes();
						attributes.screenBrightness = animatedFraction;
						ShowQRCodeActivity.this.getWindow().setAttributes(attributes);
					}
				}
			});
			animator.start();
		} catch (Settings.SettingNotFoundException e) {
			LogUtil.warn("ShowQRCodeActivity", "startBrightnessAnim SettingNotFoundException");
		} catch (IllegalArgumentException | IllegalStateException e) {
			LogUtil.warn("ShowQRCodeActivity", "startBrightnessAnim IllegalException");
		} catch (Exception e) {
			LogUtil.warn("ShowQRCodeActivity", "startBrightnessAnim Exception");
		}
	}

	/**
	 * The field is set to null only when the dialog was showing; a built but hidden dialog stays
	 * referenced.
	 */
	public final void dismissAlertDialog() {
		Dialog dialog = this.alertDialog;
		if (dialog != null && dialog.isShowing()) {
			this.alertDialog.dismiss();
			this.alertDialog = null;
		}
	}

	/**
	 * Does nothing in airplane mode. Tablets follow the sensor and phones lock to portrait. When a
	 * WLAN tip is needed, refreshQrCode waits for the tip dialog to be dismissed.
	 */
	public final void startShowQrCode() {
		if (isAirplaneMode) {
			return;
		}
		setRequestedOrientation(app.device.DeviceTypeUtils.isTabletDevice() ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (wifi.WlanTipUtil.needShowWlanTip(this)) {
			showTipDialog();
		} else {
			refreshQrCode();
		}
	}

	/**
	 * Request code 106 is answered in onActivityResult, which goes to the connect view whatever
	 * the result. If no activity can take the intent, the flow goes there directly.
	 */
	public final void startSetLockScreen() {
		Intent intent = new Intent(android.app.admin.DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
		try {
			startActivityForResult(intent, 106);
			return;
		} catch (ActivityNotFoundException e) {
			LogUtil.error("ShowQRCodeActivity",
				"ActivityNotFoundException: vendor phone unable to start verify ChooseLockGeneric");
		} catch (Exception e) {
			LogUtil.error("ShowQRCodeActivity", "Exception: vendor phone unable to start verify ChooseLockGeneric");
		}
		jumpToConnectView();
		lockDialog.dismiss();
	}

	/**
	 * 105 comes back from the app settings page: permissions are checked again, and the
	 * waiting-for-settings flag is cleared either way.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		LogUtil.infoParams("ShowQRCodeActivity", "onActivityResult requestCode: ", requestCode, "resultCode: ",
			resultCode);
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 105) {
			if (app.util6.RuntimePermissionUtils.checkPermissions(this, 2)) {
				checkOtherPermissions();
			} else {
				showRequirePermissionDialog();
			}
			app.util6.RuntimePermissionUtils.setWaitingForSettings(false);
		}
		if (requestCode == 106) {
			jumpToConnectView();
		}
	}

	/**
	 * The checks are separate ifs. The back icon (system "icon1" or left_icon) and the cancel
	 * buttons are handled first, then at most one of generate, manual connect or install. Example
	 * of the debounce: clicks at t and t + 2 s regenerate once.
	 */
	@Override
	public void onClick(View view) {
		if (view == null) {
			return;
		}
		int id = view.getId();
		if (id == Resources.getSystem().getIdentifier("icon1", "id", "android") || id == R.id.left_icon) {
			if (isWaitSelectShown) {
				showCancelDialog();
			} else {
				exitClone();
			}
		}
		if (id == R.id.btn_connect_cancel || id == R.id.btn_high_speed_stop) {
			LogUtil.info("ShowQRCodeActivity", "wait select cancel.");
			showCancelDialog();
		}
		if (id == R.id.tv_generate_code) {
			if (System.currentTimeMillis() - lastGenerateTime < 3000L) {
				return;
			}
			lastGenerateTime = System.currentTimeMillis();
			isQrRefreshed = true;
			hotspotSwitch = true;
			refreshQrCode();
		} else if (id == R.id.tv_other_establish_connection) {
			String ssid = DataCache.getInstance().getApSsid();
			String password = DataCache.getInstance().getApPassword();
			String message = String.format(Locale.ROOT, getString(Strings.clone_manual_connect_tips), getWlanStr())
				+ "\n\n" + String.format(getString(Strings.clone_manual_wlan_dialog), ssid) + "\n"
				+ String.format(getString(Strings.clone_manual_pwd_dialog), password);
			// Dialog id 551 is answered in processDialog, where the positive button closes it.
			app.ui.DialogUtil.showMessageDialogWithCount(this, getString(Strings.clone_manual_connect_tip_new), message, this, 551, 1,
				true, true);
		} else if (id == R.id.click_install) {
			startInstallCloneActivity();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		boolean isLandscape;
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		} else {
			isLandscape = false;
		}
		isLand = isLandscape;
		updateTopHeight(isLandscape);
	}

	/**
	 * Sets process role 2 and empties the pending lists. Entry type 4 is decided before
	 * super.onCreate, so it is already set for code reached from there. The welcome fragment
	 * replaces the page only for entry type 1 on phones that support hiding the title, and not
	 * when coming back from the welcome screen.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		tools.ProcessTracker.getInstance().setRole(2);
		DataCache.getInstance().setWelcomeShown(false);
		DataCache.getInstance().setPendingModuleList(new ArrayList<>());
		DataCache.getInstance().setPendingAppList(new ArrayList<>());
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			String welcomeKey = app.util6.IntentHelper.getStringExtra(intent, "key_welcome");
			if ("com.hihonor.android.clone.action.receive.show.intelligent".equals(action)
				|| "WelcomeActivity".equals(welcomeKey)) {
				entryType = 4;
			}
		}
		if (isInMultiWindowMode() || isInPictureInPictureMode()) {
			manager.CloneStatusManager.getInstance().setSmallWindowMode(true);
		}
		super.onCreate(bundle);
		int entryTypeExtra = app.util6.IntentHelper.getIntExtra(intent, "entry_type", -1);
		boolean isRepeatFromWelcome = DataCache.getInstance().isRepeatFromWelcome();
		if (entryTypeExtra == 1) {
			boolean isSupportHide = isSupportHideTitle();
			LogUtil.infoParams("ShowQRCodeActivity", "isSupportHide : ", isSupportHide, ", isRepeatFromWelcome : ",
				isRepeatFromWelcome);
			if (!isRepeatFromWelcome && isSupportHide && !app.device.DeviceTypeUtils.isTabletDevice()) {
				ActionBar actionBar = this.actionBar;
				if (actionBar != null) {
					actionBar.hide();
				}
				View view = blurBaseView;
				if (view != null) {
					view.setVisibility(View.INVISIBLE);
				}
				DataCache.getInstance().setWelcomeShown(true);
				DataCache.getInstance().setWelcomeActive(true);
				showWelcomeFragment();
			}
		}
		if (intent != null) {
			String action = intent.getAction();
			// Intelligent entry starts advertising at once, unless the mode is unsupported. If the
			// agreement or permissions are still pending, control passes to WelcomeActivity before
			// the instance is counted.
			if ("com.hihonor.android.clone.action.receive.show.intelligent".equals(action)) {
				if (!isUnsupportedMode) {
					app.ble2.BleAdvertiser.getInstance().startAdvertising();
				}
				if (needShowAgreement()) {
					startWelcomeActivity();
					return;
				}
			}
			checkIntelligentEntry(action, app.util6.IntentHelper.getStringExtra(intent, "key_welcome"));
		}
		resetCloneState();
		increaseInstanceCount();
		isInstanceCounted = true;
		initEntrance();
		if (app.util6.RootUtils.isDeviceRooted() && isDebugRootMode()) {
			showIsRootDialog();
		}
		// On Android 13 and later the back callback repeats onKeyDown's order: airplane mode
		// finishes, then the guide view closes, then cancel or exit.
		helper.BackInvokedHelper.setPriority(2);
		if (app.util6.BuildVersionUtils.isAndroid13OrLater()) {
			app.clone.CloneUtil.registerBackCallback(this, backCallback = new OnBackInvokedCallback() {
				@Override
				public void onBackInvoked() {
					if (ShowQRCodeActivity.this.isAirplaneMode) {
						LogUtil.infoParams("ShowQRCodeActivity", "onKeyDown isAirplaneModel = ",
							ShowQRCodeActivity.this.isAirplaneMode);
						ShowQRCodeActivity.this.finish();
						return;
					}
					if (ShowQRCodeActivity.this.closeGuideView()) {
						return;
					}
					if (ShowQRCodeActivity.this.isWaitSelectShown) {
						ShowQRCodeActivity.this.showCancelDialog();
					} else {
						ShowQRCodeActivity.this.exitClone();
					}
				}
			});
		}
	}

	/**
	 * Clears dialogs first, then releases the connector while the handler can still be
	 * unregistered, and only then drops the handler. The receiver is unregistered only when the
	 * flag shows it was registered, and the local thread quits after pending messages.
	 */
	@Override
	public void onDestroy() {
		DataCache.getInstance().setSwitchingTo160(false);
		DataCache.getInstance().setWelcomeActive(false);
		dismissProDialog();
		dismissAlertDialog();
		dismissOtherDialogs();
		app.ui.DialogUtil.dismissDialog(this);
		if (LogUtil.isLoggable()) {
			LogUtil.info("ShowQRCodeActivity", "life_cycle:onDestroy");
		}
		hasReleased = false;
		releaseConnector();
		Timer timer = this.brightnessTimer;
		if (timer != null) {
			timer.cancel();
		}
		releaseTipDialog();
		Handler handler = this.handler;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			this.handler = null;
		}
		LogUtil.error("ShowQRCodeActivity", "onDestroy clearNotify");
		clearNotification();
		if (isSimReceiverRegistered) {
			unregisterReceiver(simStateReceiver);
			isSimReceiverRegistered = false;
		}
		releaseInstanceCount();
		upgrade.ApkUpgradeManager manager = this.upgradeManager;
		if (manager != null) {
			manager.release();
			this.upgradeManager = null;
		}
		wifi.WifiScanManager.getInstance().stopScan();
		HandlerThread thread = this.localThread;
		if (thread != null) {
			thread.quitSafely();
			this.localThread = null;
		}
		LottieAnimationView view = highSpeedAnimView;
		if (view != null) {
			view.cancelAnimation();
			highSpeedAnimView = null;
		}
		HwDialogInterface dialog = lockDialog;
		if (dialog != null && dialog.isShowing()) {
			lockDialog.dismiss();
			lockDialog = null;
		}
		app.clone.CloneUtil.unregisterBackCallback(this, backCallback);
		super.onDestroy();
	}

	/**
	 * Key code 4 is back. It returns false after handling, and only airplane mode falls through to
	 * default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event == null) {
			return false;
		}
		if (event.getKeyCode() == 4) {
			boolean airplaneMode = isAirplaneMode;
			if (airplaneMode) {
				LogUtil.infoParams("ShowQRCodeActivity", "onKeyDown isAirplaneModel = ", airplaneMode);
				return super.onKeyDown(keyCode, event);
			}
			if (closeGuideView()) {
				return false;
			}
			if (isWaitSelectShown) {
				showCancelDialog();
			} else {
				exitClone();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The home button runs the same cancel-or-exit choice as back and returns true; closing the
	 * guide returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item == null) {
			return false;
		}
		if (item.getItemId() == android.R.id.home) {
			if (closeGuideView()) {
				return false;
			}
			if (isWaitSelectShown) {
				showCancelDialog();
			} else {
				exitClone();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * When finishing, the connector is released already at pause. releaseConnector sets it to
	 * null, so the call in onDestroy skips the release.
	 */
	@Override
	public void onPause() {
		LogUtil.info("ShowQRCodeActivity", "life_cycle:onPause");
		super.onPause();
		if (isFinishing()) {
			releaseConnector();
		}
	}

	/**
	 * Denied results (-1 is PERMISSION_DENIED) are only logged. For request 103, granted
	 * permissions continue the chain; otherwise the explanation dialog is shown, but not while the
	 * welcome fragment is up.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		LogUtil.info("ShowQRCodeActivity", "onRequestPermissionsResult");
		if (grantResults != null && permissions != null) {
			int length = grantResults.length;
			for (int index = 0; index < length; index++) {
				if (grantResults[index] == -1) {
					LogUtil.error("ShowQRCodeActivity", permissions[index] + " was denied!!");
				}
			}
			checkStoragePermission();
			if (requestCode == 103) {
				app.util6.RuntimePermissionUtils.setWaitingForSettings(false);
				if (app.util6.RuntimePermissionUtils.checkPermissions(this, 2)) {
					checkOtherPermissions();
				} else if (!DataCache.getInstance().isWelcomeShown()) {
					showRequirePermissionDialog();
				}
			}
		}
	}

	@Override
	public void onResume() {
		LogUtil.info("ShowQRCodeActivity", "life_cycle:onResume");
		super.onResume();
		clearNotification();
	}

	/**
	 * isActive is 1 when the app is not exiting and this screen is not finished. The notification
	 * is posted only when the sender is connected and the app has gone to the background.
	 */
	@Override
	public void onStop() {
		LogUtil.info("ShowQRCodeActivity", "life_cycle:onStop");
		super.onStop();
		int isActive = !BaseActivity.isExit() && !isFinished ? 1 : 0;
		if (isConnected && isActive != 0 && !isAppOnForeground()) {
			showWaitingNotification();
		}
	}

	public final String getUncompleteTaskName() {
		return app.quavalix.UnfinishedTransManager.getInstance().getSelfSession();
	}

	/**
	 * Does nothing without a connector. Otherwise it shows the restore progress and stops the
	 * connection, cancelling the clone after the handshake or restoring the network before it.
	 */
	public final void stopNewPhoneTerminal() {
		LogUtil.info("ShowQRCodeActivity", "Stop new phone terminal.");
		if (connector != null) {
			dialog.HideNavAlertDialog dialog = this.alertDialog;
			if (dialog != null) {
				dialog.dismiss();
			}
			showProDialog(getResources().getString(Strings.restoreing_net_settings));
			newphone.NewPhoneManager.getInstance().stopConnection();
			if (isShakeHandSuccess) {
				CloneProtNewPhoneAgent.getInstance().cancelClone();
				isShakeHandSuccess = false;
			} else {
				connector.restoreNetwork();
			}
		}
	}

	/**
	 * Dialog 502 mirrors PermissionDialogListener: positive opens app settings with request 105,
	 * negative finishes. For dialog 551 only the positive button closes it.
	 */
	@Override
	public void processDialog(int dialogId, View view, int which) {
		super.processDialog(dialogId, view, which);
		if (dialogId != 502) {
			if (dialogId == 551 && which == -1) {
				app.ui.DialogUtil.dismissDialog(this);
			}
		} else if (which == -1) {
			if (!app.util6.RuntimePermissionUtils.openAppSettings(this, 105)) {
				LogUtil.error("ShowQRCodeActivity", "procRecvReqPosBtn");
			}
		} else if (which == -2) {
			finish();
		} else {
			LogUtil.info("ShowQRCodeActivity", "no click dialog button");
		}
	}

	public final List<String> getUncompleteModuleList() {
		return app.quavalix.UnfinishedTransManager.getInstance().getLastUnfinishItems();
	}

	public final void releaseConnector() {
		newphone.WifiConnector wifiConnector = connector;
		if (wifiConnector != null) {
			wifiConnector.release();
			connector = null;
		}
		newphone.NewPhoneManager.getInstance().unregisterHandler(handler);
		// The link's notices (registered by messageDispatcher) stop with this screen, so the link's
		// end during the restore does not put Wi-Fi back before the report.
		app.clone.progress.DataImportManager.getInstance().unregisterUIHandler(handler);
	}

	/**
	 * Runs on the local thread when 1825 arrives. For hotspot-host sender types, a hotspot left
	 * from a retry is closed, then mode 1 opens, or mode 2 for types 2 and 3. Otherwise it opens
	 * mode 0 after a manual refresh and mode 2 before one, and the peer broadcast may reopen it.
	 */
	public final void handleQRCodeShowFinish() {
		LogUtil.info("ShowQRCodeActivity", "handleQRCodeShowFinish");
		app.clone.report.BiTranUtil.reportNewPhoneStart(this);
		if (wifi.WifiApManager.isApHostType(oldPhoneType)) {
			LogUtil.info("ShowQRCodeActivity", "open ap host now mIsRetry = " + isRetry + ",isOpenApState = "
				+ app.nearby.WifiUnit.getInstance().isApEnabled());
			if (isRetry && app.nearby.WifiUnit.getInstance().isApEnabled()) {
				app.nearby.WifiUnit.getInstance().closeWifiApHost();
			}
			newphone.WifiConnector wifiConnector = connector;
			if (wifiConnector != null) {
				int phoneType = oldPhoneType;
				if (phoneType != 2 && phoneType != 3) {
					wifiConnector.openAp(1, 0);
				} else {
					wifiConnector.openAp(2, 0);
				}
			}
		} else {
			LogUtil.info("ShowQRCodeActivity", "wait for broadcast come in");
			newphone.WifiConnector wifiConnector = connector;
			if (wifiConnector != null) {
				if (isQrRefreshed) {
					wifiConnector.openAp(0, 0);
				} else {
					wifiConnector.openAp(2, 0);
				}
			}
		}
	}

	/**
	 * Acts on the first broadcast only. A high-band peer keeps the current hotspot. A low-band
	 * peer, before any manual refresh, reopens it as type 1 on the peer's channel; hotspotSwitch
	 * marks that drop as expected.
	 */
	public final void handleReceiveBroadcast(Message message) {
		LogUtil.info("ShowQRCodeActivity", "handleReceiveBroadcast");
		if (isBroadcastReceived) {
			LogUtil.warn("ShowQRCodeActivity", "Repeated broadcast, abandon");
			return;
		}
		isBroadcastReceived = true;
		Object obj = message.obj;
		if (obj instanceof broadcast.PeerBroadcastInfo) {
			broadcast.PeerBroadcastInfo info = (broadcast.PeerBroadcastInfo) obj;
			boolean isHighBand = info.isHighBand();
			int apType = isHighBand ? 2 : 1;
			checkWifi160OpenStatus();
			peerBand = info.getBand();
			newphone.WifiConnector wifiConnector = connector;
			if (wifiConnector != null && !isHighBand && !isQrRefreshed) {
				hotspotSwitch = true;
				wifiConnector.openAp(apType, info.getChannel());
			}
		} else {
			LogUtil.error("ShowQRCodeActivity", "broadcast message is not valid");
		}
	}

	/**
	 * One-shot listener: once the service is bound it gives the client id and service to uiLogic,
	 * asks for the new device's info, and then removes itself.
	 */
	@Override
	public void setServiceBindListener() {
		bindListener = new bind.BindCallback() {
			@Override
			public void onServiceBound() {
				ShowQRCodeActivity activity = ShowQRCodeActivity.this;
				app.clone.progress.ConnectOperation currentLogic = activity.uiLogic;
				if (currentLogic != null) {
					currentLogic.setService(activity.clientId, ShowQRCodeActivity.this.remoteService);
					ShowQRCodeActivity.this.uiLogic.queryNewDeviceInfo();
				}
				ShowQRCodeActivity.this.bindListener = null;
			}
		};
	}

	/**
	 * Initializes SysVersionUtil before the theme is applied, since the theme choice happens this
	 * early.
	 */
	@Override
	public void setTheme(int resid) {
		app.util4.SysVersionUtil.initialize(getApplicationContext());
		int themeMagicNoActionBar = MagicSDKApiAdapter.getThemeMagicNoActionBar();
		// The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
		// ActionBarForThirdPhone, whose page shows its own title bar only.
		if (themeMagicNoActionBar != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
			super.setTheme(themeMagicNoActionBar);
		} else {
			super.setTheme(app.resources.StyleRes.ActionBarForThirdPhone);
		}
	}

	/**
	 * Wires serviceNotifier to uiLogic and to a dispatcher that posts to the current handler;
	 * startWifi160 later redirects that dispatcher.
	 */
	@Override
	public void onPrepareBind() {
		LogUtil.info("ShowQRCodeActivity", "Set up ui logic.");
		messageDispatcher = new app.clone.listener.CloneSupportItemListener(handler);
		service.BackupServiceCallback service = serviceNotifier;
		if (service != null) {
			service.setOperation(uiLogic);
			serviceNotifier.setListener(messageDispatcher);
			serviceNotifier.setActivity(this);
		}
	}

	/**
	 * Factory method, so a subclass can supply its own upgrade manager; the new phone passes
	 * false.
	 */
	public upgrade.ApkUpgradeManager createUpgradeManager(Context context, Handler handler, boolean isOldPhone) {
		return new upgrade.ApkUpgradeManager(context, handler, isOldPhone);
	}

	/**
	 * Display metrics captured here feed updateTopHeight and the button widths. In airplane mode
	 * the waiting view is replaced by the airplane-mode notice.
	 */
	public final void initCommonView() {
		LogUtil.info("ShowQRCodeActivity", "Init common view obj.");
		displayMetrics = getResources().getDisplayMetrics();
		waitingView = findViewById(R.id.ll_waiting);
		wifiInfoText = (HwTextView) app.uiutil.ViewFinder.find(this, R.id.tv_generate_wifi_info_ios);
		passwordInfoText = (HwTextView) app.uiutil.ViewFinder.find(this, R.id.tv_generate_password_info_ios);
		qrCodeImage = (HwImageView) app.uiutil.ViewFinder.find(this, R.id.iv_qrcode);
		airplaneModeView = app.uiutil.ViewFinder.find(this, R.id.air_model_id);
		if (isAirplaneMode) {
			waitingView.setVisibility(View.GONE);
			airplaneModeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Entry types 1 and 2 initialize hotspot, reporting and the default permission type, and start
	 * the permission chain unless the welcome fragment will do it through onAgreed. Entry types 1
	 * and 4 start discovery, which releases itself on finish. The app info is filled in only when
	 * it has no version name yet.
	 */
	public final void initEntrance() {
		int entryType = this.entryType;
		if (entryType == 1 || entryType == 2) {
			LogUtil.info("ShowQRCodeActivity", "OOBE or SET entrance, do some init here");
			wifi.WifiApManager.getInstance().init();
			app.clone.report.BiUtil.initReportConfig(this);
			app.util4.SysVersionUtil.initialize(this);
			app.util6.RuntimePermissionUtils.setDefaultPermissionType(2);
			if (!DataCache.getInstance().isWelcomeShown()) {
				checkPermissions();
			}
		}
		int currentEntryType = this.entryType;
		if (currentEntryType == 1 || currentEntryType == 4) {
			discovery.DiscoveryConfig.setState(getApplicationContext(), false);
			discovery.DiscoveryManager.getInstance().init(getApplicationContext());
			discovery.DiscoveryManager.getInstance().setListener(new discovery.DiscoveryListener() {
				@Override
				public void onFinish() {
					discovery.DiscoveryManager.getInstance().release();
					manager.CloneStatusManager.getInstance().onDiscoveryFinished();
				}
			});
		}
		cleanMediaInfo();
		if (DataCache.getInstance().getPhoneCloneAppInfo().getVerName() == null) {
			CloneProtDataDefine.PhoneCloneAppInfo info = initPhoneCloneAppInfo();
			DataCache.getInstance().setPhoneCloneAppInfo(info);
		}
	}

	/**
	 * Releases and finishes once; later calls see hasReleased and return.
	 */
	public final void finishAfterRelease() {
		if (!hasReleased) {
			releaseConnector();
			hasReleased = true;
			finish();
		}
	}

	/**
	 * Continues after the lock decision: stops advertising, sends the unfinished-task info, and
	 * marks the sender connected. The select view is shown unless the high-speed view is already
	 * up, then Wi-Fi is restored with false.
	 */
	public final void jumpToConnectView() {
		LogUtil.info("ShowQRCodeActivity", "jumpToConnectView");
		stopIntelligentAdvertise();
		app.ui.DialogUtil.dismissDialog(this);
		CloneProtDataDefine.UncompleteTaskInfo info = new CloneProtDataDefine.UncompleteTaskInfo(
			getUncompleteTaskName(), getUncompleteModuleList(), true);
		CloneProtNewPhoneAgent.getInstance().sendUncompleteTask(info);
		isConnected = true;
		if (!isHighSpeedShown) {
			changeToSelectView();
		}
		tools.CloneDeviceUtil.restoreWifi(false, getApplicationContext());
	}

	/**
	 * Used when this activity is itself the dialog listener. Positive stops the terminal and marks
	 * the stop as user-made, so the next hotspot start does not start the client; negative only
	 * dismisses the alert.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == -1) {
			isUserStopped = true;
			DataCache.getInstance().setSwitchingTo160(false);
			isUpdatingHotspot = false;
			stopNewPhoneTerminal();
		} else if (which == -2) {
			dismissAlertDialog();
		} else {
			LogUtil.info("ShowQRCodeActivity", "no click dialog button");
		}
	}

	@Override
	public int getWakeLockMode() {
		return 10;
	}

	/**
	 * Main-thread message handler for connector, protocol and upgrade events. Its helpers reach
	 * the activity's fields directly, and a new instance replaces it when switching to 160 MHz
	 * Wi-Fi.
	 */
	public class WaitActivityHandler extends Handler {
		public final void hideUpgradeProgress() {
			ShowQRCodeActivity.this.upgradeManager.dismissDialog();
			ShowQRCodeActivity.this.upgradeManager.stopServer();
		}

		/**
		 * -1 hands brightness back to the system, and the timer is cancelled so the ten-minute
		 * reset does not fire again.
		 */
		public final void resetBrightness() {
			WindowManager.LayoutParams attributes = ShowQRCodeActivity.this.getWindow().getAttributes();
			attributes.screenBrightness = -1.0F;
			ShowQRCodeActivity.this.getWindow().setAttributes(attributes);
			Timer timer = ShowQRCodeActivity.this.brightnessTimer;
			if (timer != null) {
				timer.cancel();
			}
		}

		/**
		 * Entry type 4 closes every activity of the app; other entries close only this one.
		 */
		public final void exitOrFinish() {
			if (ShowQRCodeActivity.this.entryType == 4) {
				app.resources.AppActivityManager.getInstance().finishAll();
			} else {
				ShowQRCodeActivity.this.finish();
			}
		}

		/**
		 * The restore that follows a stop ends here, unless a 160 MHz switch or a hotspot update
		 * still needs this screen.
		 */
		public final void handleRestoreFinish() {
			if (DataCache.getInstance().isSwitchingTo160()) {
				LogUtil.info("ShowQRCodeActivity", "waiting for wifi 160 open so donot finish this activity");
				return;
			}
			if (ShowQRCodeActivity.this.isUpdatingHotspot) {
				LogUtil.info("ShowQRCodeActivity", "ios update 2.4 Hotspot, so do not finish this activity");
				return;
			}
			ShowQRCodeActivity.this.dismissProDialog();
			exitOrFinish();
		}

		public final void showReceivingNotification() {
			ShowQRCodeActivity.this.upgradeManager.resetProgress();
			ShowQRCodeActivity.this.upgradeManager
				.setNotificationTitle(ShowQRCodeActivity.this.getResources().getString(Strings.clone_receiving_noti));
			ShowQRCodeActivity.this.upgradeManager.showNotification();
		}

		/**
		 * 1112 switches to 160 MHz Wi-Fi with the high-speed view; 1823 is the peer broadcast;
		 * 2117 a network drop; 1300 success, which finishes. 1100, 1102, 1200 and 1201 are handled
		 * without failure. 1301, 1101, 1103 and 1202 all reach the shared failure block, and any
		 * other code returns false to the next handler.
		 */
		public final boolean handleConnectMessage(Message message) {
			int what = message.what;
			boolean handled = true;
			if (what != 1112) {
				if (what != 1823) {
					if (what != 2117) {
						if (what != 1300) {
							if (what != 1301) {
								switch (what) {
									case 1100:
										{
											LogUtil.info("ShowQRCodeActivity", "Open wifi ap success");
											onWifiApStarted(true);
											return handled;
										}
									case 1101:
										app.clone.report.BiTraceReporter.reportTransferFail(app.resources.AppActivityManager.getInstance().getApplication(),
											"before transfer hotspot startup fail.", "3");
										app.clone.report.BiTraceReporter.reportTransferFail(app.resources.AppActivityManager.getInstance().getApplication(),
											"new phone socket startup fail.", "6");
										break;
									case 1102:
										LogUtil.info("ShowQRCodeActivity", "New phone socket start successful.");
										return handled;
									case 1103:
										app.clone.report.BiTraceReporter.reportTransferFail(app.resources.AppActivityManager.getInstance().getApplication(),
											"new phone socket startup fail.", "6");
										break;
									default:
										switch (what) {
											case 1200:
												onShakeHandSuccess();
												return handled;
											case 1201:
												ShowQRCodeActivity.this.procVersionNotMatch(message);
												return handled;
											case 1202:
												break;
											default:
												return false;
										}
										break;
								}
							}
							// Reached for 1301, 1101, 1103 and 1202: reports, shows the retryable
							// failure view, restores Wi-Fi and stops scanning.
							app.clone.report.BiTraceReporter.reportTransferFail(app.resources.AppActivityManager.getInstance().getApplication(),
								"before transfer hotspot off.", "2");
							ShowQRCodeActivity.this.showConnectFailedView();
							tools.CloneDeviceUtil.restoreWifi(true, ShowQRCodeActivity.this.getApplicationContext());
							ShowQRCodeActivity.this.stopWakeLockTimer();
							ShowQRCodeActivity.this.setIsCloneDisconnect(true);
							wifi.WifiScanManager.getInstance().stopScan();
						} else {
							LogUtil.info("ShowQRCodeActivity", " Get cloneable data success.");
							ShowQRCodeActivity.this.finishAfterRelease();
						}
					} else {
						LogUtil.info("ShowQRCodeActivity", "Network disconnected.");
						onNetworkDisconnected();
					}
				} else {
					ShowQRCodeActivity.this.handleReceiveBroadcast(message);
				}
			} else {
				ShowQRCodeActivity.this.startWifi160();
				ShowQRCodeActivity.this.changeToHighSpeedView();
			}
			return handled;
		}

		/**
		 * Last handler in the chain, so codes it does not know are dropped without a result. 1809
		 * sets up storage paths before the capacity info is saved, and 1811 sends the password
		 * check before the foreground service starts.
		 */
		public final void handleCloneMessage(Message message) {
			int what = message.what;
			if (what != 1501) {
				if (what != 1703) {
					if (what != 1826) {
						switch (what) {
							case 1806:
								{
									ShowQRCodeActivity activity = ShowQRCodeActivity.this;
									activity.showReconnectDialog("",
										activity.getString(Strings.clone_try_to_reconnect, Integer.valueOf(2)));
									break;
								}
							case 1807:
								LogUtil.info("ShowQRCodeActivity", "Reconnect successful.");
								ShowQRCodeActivity.this.dismissAlertDialog();
								break;
							case 1808:
								tools.CloneDeviceUtil.restoreWifi(true, ShowQRCodeActivity.this.getApplicationContext());
								app.clone.report.BiTraceReporter.reportTransferFail(app.resources.AppActivityManager.getInstance().getApplication(),
									"before transfer reconnection fail.", "5");
								ShowQRCodeActivity.this.showReconnectFailedDialog();
								break;
							case 1809:
								clonedata.StoragePathManager.init(ShowQRCodeActivity.this,
									DataCache.getInstance().isSdcardStorage());
								procCapacityInfo(message);
								break;
							case 1810:
								ShowQRCodeActivity.this.uiLogic.queryAppRiskInfo((ArrayList) message.obj);
								break;
							case 1811:
								CloneProtNewPhoneAgent.getInstance()
									.sendPasswordCheckInfo(DataCache.getInstance().getPasswordCheckInfo());
								ShowQRCodeActivity.this.startCloneForegroundService();
								break;
							case 1812:
								checkLockScreen();
								break;
							case 1813:
								resetBrightness();
								LogUtil.info("ShowQRCodeActivity", "brightness override none");
								break;
							default:
								break;
						}
					} else {
						sendAppSignInfo((ArrayList) message.obj);
					}
				} else {
					startNewPhoneExecute();
				}
			} else {
				app.clone.report.BiTraceReporter.reportTransferFail(app.resources.AppActivityManager.getInstance().getApplication(), "before transfer hotspot off.", "2");
				ShowQRCodeActivity.this.showConnectFailedView();
				wifi.WifiScanManager.getInstance().stopScan();
			}
		}

		/**
		 * Returns false only for codes outside its list, so handleMessage moves on to
		 * handleCloneMessage.
		 */
		public final boolean handleTransferMessage(Message message) {
			int what = message.what;
			boolean handled = true;
			if (what != 1) {
				if (what != 1408) {
					if (what != 1704) {
						if (what != 1815) {
							if (what != 1822) {
								if (what != 2120) {
									if (what != 2134) {
										if (what != 2140) {
											if (what != 2136) {
												if (what != 2137) {
													switch (what) {
														case 1801:
															ShowQRCodeActivity.this.procMsgFtpServerNotice(message);
															break;
														case 1802:
															ShowQRCodeActivity.this.procMsgNewPhoneFtpProgress(message);
															break;
														case 1803:
															ShowQRCodeActivity.this.procMsgAckFinalUpgradeResult(message);
															break;
														case 1804:
															sendStorageInfo();
															break;
														case 1805:
															onHotspotOff();
															break;
														default:
															handled = false;
															break;
													}
												} else {
													ShowQRCodeActivity.this.procMsgNewPhoneFtpFinish(message);
												}
											} else {
												showSendingProgress(message);
											}
										} else {
											hideUpgradeProgress();
										}
									} else {
										ShowQRCodeActivity.this.procMsgNewPhoneFtpStartClient(message);
									}
								} else {
									LogUtil.info("ShowQRCodeActivity", "Ffp stopped.");
								}
							} else {
								ShowQRCodeActivity.this.showOldPhoneAuthFailDialog();
							}
						} else {
							showReceivingNotification();
						}
					} else {
						LogUtil.info("ShowQRCodeActivity", "Old phone cancel clone.");
					}
				} else {
					app.clone.report.BiTraceReporter.reportTransferFail(app.resources.AppActivityManager.getInstance().getApplication(),
						"before transfer phone disconnected.", "4");
					ShowQRCodeActivity.this.procSocketDisconnect();
				}
			} else {
				handleRestoreFinish();
			}
			return handled;
		}

		/**
		 * Tries connect, then transfer, then clone; the first two return false when a code is not
		 * theirs.
		 */
		@Override
		public void handleMessage(Message message) {
			LogUtil.infoParams("ShowQRCodeActivity", "WaitActivityHandler handleMessage() msg.what: ", message.what);
			if (handleConnectMessage(message)) {
				return;
			}
			if (handleTransferMessage(message)) {
				return;
			}
			handleCloneMessage(message);
		}

		/**
		 * Mode 4 is MODE_MULTI_PROCESS, so other processes see the flag. DataCache is cleared
		 * before the hand-off, so this session's cached values do not carry over. Entry type 1
		 * starts the next screen for result 11001, and this one finishes either way.
		 */
		public final void startNewPhoneExecute() {
			ShowQRCodeActivity.this.getApplicationContext().getSharedPreferences("config_info", 4).edit()
				.putBoolean("need_clear_media_count", true).commit();
			DataCache.getInstance().clear();
			LogUtil.info("ShowQRCodeActivity", "Clear last clone state done.");
			Intent intent = new Intent().setClass(ShowQRCodeActivity.this, NewPhoneExecuteActivity.class);
			intent.putExtra("key_clone_time", 0L);
			intent.putExtra("entry_type", ShowQRCodeActivity.this.entryType);
			if (!TextUtils.isEmpty(ShowQRCodeActivity.this.entryLevel)) {
				intent.putExtra("entrance_level", ShowQRCodeActivity.this.entryLevel);
			}
			if (ShowQRCodeActivity.this.entryType == 1) {
				LogUtil.infoParams("ShowQRCodeActivity",
					"Clone start,ShowQRCodeActivity->NewPhoneExecuteActivity,requestCode=", 11001);
				app.util5.SafeActivityUtils.startActivityForResultSafely(ShowQRCodeActivity.this, intent, 11001, "ShowQRCodeActivity");
			} else {
				LogUtil.info("ShowQRCodeActivity", "Clone start,ShowQRCodeActivity->NewPhoneExecuteActivity");
				app.util5.SafeActivityUtils.startActivitySafely(ShowQRCodeActivity.this, intent, "ShowQRCodeActivity");
			}
			ShowQRCodeActivity.this.finish();
		}

		/**
		 * Marks the handshake so later stop paths cancel the clone session, then asks for the new
		 * device's info.
		 */
		public final void onShakeHandSuccess() {
			LogUtil.info("ShowQRCodeActivity", " Shake hand success.");
			ShowQRCodeActivity.this.isShakeHandSuccess = true;
			ShowQRCodeActivity.this.uiLogic.queryNewDeviceInfo();
		}

		/**
		 * A hotspot drop counts as a failure only when no restart was expected.
		 */
		public final void onHotspotOff() {
			if (!ShowQRCodeActivity.this.hotspotSwitch) {
				app.clone.report.BiTraceReporter.reportTransferFail(app.resources.AppActivityManager.getInstance().getApplication(), "before transfer hotspot off.", "2");
				ShowQRCodeActivity.this.showHotspotOffView();
				wifi.WifiScanManager.getInstance().stopScan();
			}
		}

		/**
		 * Ignored during a 160 MHz switch, since that switch drops the network on purpose.
		 */
		public final void onNetworkDisconnected() {
			if (DataCache.getInstance().isSwitchingTo160()) {
				return;
			}
			app.clone.report.BiTranUtil.reportDisconnectDetail(ShowQRCodeActivity.this.getApplicationContext(), "", 1);
			ShowQRCodeActivity.this.showReconnectFailedDialog();
		}

		/**
		 * Unlike procMsgNewPhoneFtpProgress, the number is read with NumberParser, so "45%" also
		 * becomes 45 but bad text raises no NumberFormatException here.
		 */
		public final void showSendingProgress(Message message) {
			LogUtil.info("ShowQRCodeActivity", "Process message ftp progress.");
			ShowQRCodeActivity.this.upgradeManager.dismissDialog();
			ShowQRCodeActivity.this.upgradeManager
				.setNotificationTitle(ShowQRCodeActivity.this.getString(Strings.clone_sending_noti));
			Object obj = message.obj;
			if (obj instanceof String) {
				String progress = (String) obj;
				ShowQRCodeActivity.this.upgradeManager.updateProgress(progress,
					app.util6.NumberParser.parseInt(progress.split("%")[0]));
			}
		}

		/**
		 * Sends back the packages whose local signature check returned 1. Example: {a:1, b:0, c:1}
		 * sends [a, c]. A repeated package name keeps its last signature in the bundle. Null or
		 * empty input still sends an empty list, so the sender always gets a reply.
		 */
		public void sendAppSignInfo(List<CloneProtDataDefine.AppSignInfoQuery> list) {
			ArrayList<String> matchedApps = new ArrayList<>();
			if (list != null && list.size() != 0) {
				Bundle bundle = new Bundle();
				for (CloneProtDataDefine.AppSignInfoQuery query : list) {
					bundle.putString(query.pkgName, query.sign);
				}
				Map<String, Integer> map = app.util6.AppSignatureUtils.checkAppSignatures(
					ShowQRCodeActivity.this.getApplicationContext(), bundle);
				if (map != null) {
					LogUtil.info("ShowQRCodeActivity", "appsSignStateMap not null");
					for (Map.Entry<String, Integer> entry : map.entrySet()) {
						Integer value = entry.getValue();
						if (value != null && value.intValue() == 1) {
							matchedApps.add(entry.getKey());
						}
					}
				}
				CloneProtNewPhoneAgent.getInstance().sendAppSignInfo(matchedApps);
				return;
			}
			LogUtil.info("ShowQRCodeActivity", "oldPhoneAppSignInfo invalid");
			CloneProtNewPhoneAgent.getInstance().sendAppSignInfo(matchedApps);
		}

		/**
		 * Offers the lock dialog only when the old phone has a lock that can be cloned, this
		 * device has none, RAM is not low, the dialog has not been shown yet and the failure view
		 * is not visible (0 is View.VISIBLE). Otherwise it goes straight to the connect view.
		 */
		public final void checkLockScreen() {
			if (DataCache.getInstance().isOldPhoneHasLock()
				&& DataCache.getInstance().isSupportLockClone()
				&& !((android.app.KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).isDeviceSecure() && !android.app.ActivityManager.isLowRamDeviceStatic()
				&& ShowQRCodeActivity.this.canShowLockDialog && (ShowQRCodeActivity.this.connFailedStub
				== null || ShowQRCodeActivity.this.connFailedStub.getVisibility() != 0)) {
				ShowQRCodeActivity.this.canShowLockDialog = false;
				ShowQRCodeActivity.this.showLockDialog();
			} else {
				ShowQRCodeActivity.this.jumpToConnectView();
			}
		}

		/**
		 * 160 MHz is turned off when the sender's app supports neither SSID update nor wide band,
		 * unless the version check is skipped; the capacity is stored either way.
		 */
		public final void saveCapacityInfo(app.capacity.CapacityInfo capacityInfo) {
			LogUtil.info("ShowQRCodeActivity", "Save old phone capacity info.");
			LogUtil.infoParams("ShowQRCodeActivity", "old phone cpu info: ", capacityInfo.getCpuArchitectureType());
			if (!capacityInfo.isSupportWifi160SsidUpdate() && !(capacityInfo.getWifiWideBandInfo() != null && capacityInfo.getWifiWideBandInfo().isSupportWideBand())
				&& !DataCache.getInstance().isSkipVersionCheck()) {
				LogUtil.info("ShowQRCodeActivity", "set not support wifi 160 on old apk.");
				DataCache.getInstance().setSupport160Wifi(false);
			}
			DataCache.getInstance().setOldPhoneCapacity(capacityInfo);
		}

		public final void procCapacityInfo(Message message) {
			Object obj = message.obj;
			if (obj != null && obj instanceof app.capacity.CapacityInfo) {
				saveCapacityInfo((app.capacity.CapacityInfo) obj);
			}
		}

		/**
		 * Reports the free space at the SD card path through the protocol agent.
		 */
		public final void sendStorageInfo() {
			CloneProtDataDefine.StorageAvailable available = new CloneProtDataDefine.StorageAvailable();
			available.inSD = app.util6.StoragePaths.getAvailableSize(
				app.util6.StoragePaths.getSdCardPath(ShowQRCodeActivity.this));
			CloneProtNewPhoneAgent.getInstance().sendStorageAvailableInfo(available);
		}

		/**
		 * Starts the client with this device's name and icon, unless a user stop is pending or the
		 * connector is gone. Scanning starts only for senders that are not hotspot hosts. Returns
		 * its argument unchanged.
		 */
		public final boolean onWifiApStarted(boolean result) {
			if (ShowQRCodeActivity.this.isUpdatingHotspot) {
				ShowQRCodeActivity.this.hotspotSwitch = false;
				LogUtil.infoParams("ShowQRCodeActivity", "MSG_WIFI_START_SUC hotspotSwitch = ",
					ShowQRCodeActivity.this.hotspotSwitch);
			}
			if (ShowQRCodeActivity.this.isUserStopped) {
				ShowQRCodeActivity.this.isUserStopped = false;
				return result;
			}
			if (ShowQRCodeActivity.this.connector == null) {
				return result;
			}
			CloneProtDataDefine.ClientInfo info = new CloneProtDataDefine.ClientInfo(0,
				ShowQRCodeActivity.this.deviceName, ShowQRCodeActivity.this.deviceIcon);
			ShowQRCodeActivity.this.connector.startClient(info,
				DataCache.getInstance().getPhoneCloneAppInfo());
			if (!wifi.WifiApManager.isApHostType(ShowQRCodeActivity.this.oldPhoneType)) {
				LogUtil.info("ShowQRCodeActivity", "Open wifi ap success and start scanning");
				wifi.WifiScanManager.getInstance().startScan(ShowQRCodeActivity.this.handler,
					DataCache.getInstance().getScanConfig());
			}
			return result;
		}
	}

	/**
	 * Cancel button of the reconnect dialog: clears the switch flags and stops the terminal.
	 */
	public class ReconnectCancelListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			DataCache.getInstance().setSwitchingTo160(false);
			ShowQRCodeActivity.this.isUpdatingHotspot = false;
			ShowQRCodeActivity.this.stopNewPhoneTerminal();
		}
	}

	public class StopClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			DataCache.getInstance().setSwitchingTo160(false);
			ShowQRCodeActivity.this.isUpdatingHotspot = false;
			ShowQRCodeActivity.this.stopNewPhoneTerminal();
		}
	}

	/**
	 * Runs on localThread's looper: 1825 finishes the QR step, 1829 closes the hotspot host, 1113
	 * opens 160 MHz Wi-Fi, and 1114 and 1115 start and stop BLE advertising.
	 */
	public class LocalMessageHandler extends Handler {
		public LocalMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message message) {
			LogUtil.info("ShowQRCodeActivity", "LocalMessageHandler handleMessage what= " + message.what);
			int what = message.what;
			if (what != 1825) {
				if (what != 1829) {
					switch (what) {
						case 1113:
							ShowQRCodeActivity.this.open5G160Wifi();
							break;
						case 1114:
							app.ble2.BleAdvertiser.getInstance().startAdvertising();
							break;
						case 1115:
							app.ble2.BleAdvertiser.getInstance().stopAdvertising();
							break;
						default:
							break;
					}
				} else {
					app.nearby.WifiUnit.getInstance().closeWifiApHost();
				}
			} else {
				ShowQRCodeActivity.this.handleQRCodeShowFinish();
			}
		}
	}

	/**
	 * Holds the activity weakly so the dialog keeps no strong reference to it; a collected
	 * activity makes clicks do nothing. Positive opens app settings with request 105.
	 */
	public class PermissionDialogListener implements DialogInterface.OnClickListener {
		public WeakReference<ShowQRCodeActivity> activityRef;

		public PermissionDialogListener(ShowQRCodeActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Reference ref = activityRef;
			if (ref != null && ref.get() != null) {
				ShowQRCodeActivity activity = activityRef.get();
				if (which == -1) {
					if (!app.util6.RuntimePermissionUtils.openAppSettings(activity, 105)) {
						LogUtil.error("ShowQRCodeActivity", "procRecvReqPosBtn");
					}
				} else if (which == -2) {
					ShowQRCodeActivity.this.finish();
				} else {
					LogUtil.info("ShowQRCodeActivity", "no click dialog button");
				}
			}
		}
	}

	/**
	 * Static and weakly referenced, so the dialog does not keep the activity alive. Positive exits
	 * and reports that the user left before transfer; negative only dismisses.
	 */
	public static class CancelDialogListener implements DialogInterface.OnClickListener {
		public WeakReference<ShowQRCodeActivity> activityRef;

		public CancelDialogListener(ShowQRCodeActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Reference ref = activityRef;
			if (ref != null && ref.get() != null) {
				ShowQRCodeActivity activity = activityRef.get();
				if (which == -1) {
					activity.exitClone();
					app.clone.report.BiTraceReporter.reportTransferFail(app.resources.AppActivityManager.getInstance().getApplication(), "user exits before transfer.",
						"1");
				} else if (which == -2) {
					if (dialog != null) {
						dialog.dismiss();
					}
				} else {
					LogUtil.info("ShowQRCodeActivity", "no click on the dialog button");
				}
			}
		}
	}
}
