/*
 * Handles the new-phone side of a clone session. An inner Handler is registered with
 * MessageDispatcher for every code in observedWhats and turns protocol events into UI codes on the
 * caller's handler. A handshake is checked by authenticating the sender, comparing protocol
 * versions and sending an upgrade-result string back through CloneProtNewPhoneAgent. A received
 * module and app list is sorted into checked and unchecked ProgressModule lists and stored in
 * DataCache and CloneModuleCache. startNewPhoneClient must run first, because it registers the
 * observers before the client exists; stopClient and exitClone undo that. The flags stopPending
 * and socketClosed, set by earlier messages, steer exitClone and stopIfClosed.
 */
package app.clone.progress;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataItem;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;
import com.hihonor.android.common.model.ProgressModule;

import app.quavalix.QuavaLixManager;
import app.quavalix.MessageDispatcher;
import app.cache.CloneCacheUtil;
import app.capacity.DataCache;
import app.clone.AppFillingPreventionUtil;
import app.log.Logger;
import app.mediascan.WeChatRecordLoader;
import app.resources.AppActivityManager;
import app.resources.StringIds;
import app.storage.PreferenceStore;
import app.ui.CloneModuleCache;
import app.upload.DeviceInfo;
import app.uiutil.UiUtil;
import app.util6.EmptyCheckUtils;
import app.util6.NumberParser;
import app.wifi.HotWifiCallable;
import app.wifi.WifiOperationExecutor;
import crypto.AuthHashUtil;
import crypto.HexUtil;
import crypto.RandomKeyUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the two handlers, the two session flags and the module lists used to judge split transfer;
 * all processing runs on whatever thread owns the inner handler's Looper.
 */
public class StartCloneManager {
  private static final String TAG = "StartCloneManager";

  /**
   * Result string sent back when the peer is not isHwAndroid, or when decideUpgradeResult finds
   * neither side reporting "true" QuavaLix support.
   */
  private static final String UPGRADE_SUCCESS = "success";

  /**
   * The MessageHandler that is registered and unregistered with MessageDispatcher for each code in
   * observedWhats; protocol events reach this class only through it.
   */
  public Handler handler;

  /**
   * The caller's handler, which receives every UI-facing code. Most senders skip the send when it
   * is null.
   */
  public Handler uiHandler;

  /**
   * The same array drives both registerObservers and unregisterObservers, so adding a code here is
   * enough for both. Codes 7, 8 and 9 are registered, but no dispatch switch has a case for them,
   * so they are only logged.
   */
  public static final int[] observedWhats = new int[] {
          0, 1,
          2, 5,
          6, 7,
          8, 9,
          10, 11,
          12, 13,
          14, 21,
          23, 24,
          38, 25,
          19, 26,
          27, 28,
          30, 31,
          33, 34,
          41,
          44
  };

  /**
   * Set by onReceiveStart (code 0). exitClone then closes the socket instead of calling
   * stopClient.
   */
  public boolean stopPending = false;

  /**
   * Set by closeSocket before shutdown; stopIfClosed (code 13) acts only once this is true.
   */
  public boolean socketClosed = false;

  /**
   * Module types allowed for split transfer when the stored old version name is not lower than 9.
   */
  public static List<Integer> defaultTransferModules;

  /**
   * Module types allowed for split transfer when the stored old version name is lower than 9.
   */
  public static List<Integer> legacyTransferModules;

  static {
    // Arrays.asList gives fixed-size lists; hasExtraModule only calls contains on them, which
    // autoboxes the int module type.
    defaultTransferModules =
            Arrays.asList(502, 500,
                    501, 521, 522,
                    523);

    legacyTransferModules =
            Arrays.asList(500, 502,
                    501, 508);

  }

  /**
   * The weak reference is dereferenced at once, so uiHandler keeps a strong reference.
   * MessageHandler uses Handler's no-argument constructor, which binds it to the current thread's
   * Looper, so the constructing thread needs one.
   */
  public StartCloneManager(Handler handler) {
    WeakReference<Handler> handlerRef = new WeakReference<>(handler);
    this.handler = new MessageHandler();
    uiHandler = handlerRef.get();
  }

  /**
   * Splits routing across three switches whose case sets do not overlap. The order in
   * handleMessage therefore never changes which method handles a code.
   */
  public class MessageHandler extends Handler {
    /**
     * Returns true when it handled the code, so handleMessage stops; code 2 starts the handshake
     * path and code 5 the module-list path.
     */
    public final boolean dispatchPrimary(Message msg) {
      switch (msg.what) {
        case 0:
          onReceiveStart();
          return true;
        case 1:
          sendCancelMessage();
          return true;
        case 12:
          sendSocketDisconnected();
          return true;
        case 13:
          stopIfClosed();
          return true;
        case 6:
          // Codes 6 and 10 map straight to fixed UI codes with no payload.
          uiHandler.sendEmptyMessage(1703);
          return true;
        case 10:
          uiHandler.sendEmptyMessage(1704);
          return true;
        case 5:
          procNewPhoneModules(msg);
          return true;
        case 21:
          forwardToUi(msg);
          return true;
        case 25:
          forwardFinalUpgradeResult(msg);
          return true;
        case 19:
          forwardStorageInfoRequest(msg);
          return true;
        case 2:
          handleShakehandInfo(msg);
          return true;
        default:
          return false;
      }
    }

    /**
     * Void, because it is the last resort. Codes with no case here fall through without effect.
     */
    public final void dispatchSecondary(Message msg) {
      switch (msg.what) {
        case 11:
          exitClone();
          return;
        case 14:
          sendShowConfirm();
          return;
        case 41:
          sendMessageWith(1112, 0, 0, null);
          return;
        case 44:
          // A null or non-ArrayList payload drops the message entirely instead of sending an empty
          // one; code 31 below works the same way.
          if (msg.obj instanceof ArrayList) {
            sendMessageWith(1826, 0, 0, (ArrayList) msg.obj);
          }
          return;
        case 30:
          // Code 30 forwards its payload without a type check, so null is passed on too.
          sendMessageWith(1809, 0, 0, msg.obj);
          return;
        case 31:
          if (msg.obj instanceof ArrayList) {
            sendMessageWith(1810, 0, 0, (ArrayList) msg.obj);
          }
          return;
        case 33:
          sendMessageWith(1811, 0, 0, null);
          return;
        case 34:
          sendMessageWith(1812, 0, 0, null);
          return;
        case 26:
          sendMessageWith(1806, 0, 0, null);
          return;
        case 27:
          sendMessageWith(1807, 0, 0, null);
          return;
        case 28:
          sendMessageWith(1808, 0, 0, null);
          return;
      }
    }

    /**
     * Handles the three codes that are re-sent with their payload kept: 23 to 1801, 24 to 1802 and
     * 38 to 1815.
     */
    public final boolean dispatchTertiary(Message msg) {
      switch (msg.what) {
        case 23:
          forwardFtpServerNotice(msg);
          return true;
        case 24:
          forwardFtpProgress(msg);
          return true;
        case 38:
          forwardReceivingNotice(msg);
          return true;
        default:
          return false;
      }
    }

    @Override
    public void handleMessage(Message msg) {
      // Every incoming code is logged, including those no switch handles.
      Logger.infoArgs(TAG, "StartCloneManager msg.what = ", msg.what);
      if (dispatchPrimary(msg)) {
        return;
      }
      if (dispatchTertiary(msg)) {
        return;
      }
      dispatchSecondary(msg);
    }
  }

  /**
   * Order matters here. The peer brand is saved first, then the sender is authenticated, then
   * exactly one upgrade-result decision is made, and the restore device info is cached last. On
   * authentication failure the UI gets 1822 and nothing is sent back through the agent.
   */
  public final void handleShakehandInfo(Message msg) {
    Logger.info(TAG, "procMsgNewPhoneShakeHandInfo");
    // The payload must be a ShakehandInfo; any other object throws ClassCastException here.
    CloneProtDataDefine.ShakehandInfo shakehandInfo = (CloneProtDataDefine.ShakehandInfo) msg.obj;
    logPhoneInfo(shakehandInfo);
    // Runs before authentication, so the brand is saved even when authentication then fails.
    BackupUtils.saveAnotherDeviceBrand(AppActivityManager.getInstance().getApplication(), shakehandInfo.anotherDeviceBrand);
    if (!authenticateOldPhone(shakehandInfo)) {
      Logger.e(TAG, "authenticateOldPhone fail");
      sendMessageWith(1822, 0, 0, null);
      return;
    }
    // The expected APK hash is recorded only after authentication succeeds.
    QuavaLixManager.setExpectedApkHash(shakehandInfo.anotherSha256);
    // A peer that is not isHwAndroid skips all version checks and gets UPGRADE_SUCCESS directly.
    if (shakehandInfo.anotherClientInfo.isHwAndroid()) {
      if (shakehandInfo.anotherisSupportQuavaLix == null) {
        // Only on this path does the UI also get the handshake info (code 1201) before the empty
        // result is sent.
        sendShakehandInfo(shakehandInfo);
        shakehandInfo.upgradeResut = "";
        CloneProtNewPhoneAgent.getInstance().getShakeHandResult(shakehandInfo);
      } else if (TextUtils.isDigitsOnly(shakehandInfo.anotherversioncode)
                 && NumberParser.toLong(shakehandInfo.anotherversioncode) <= 30200303L) {
        // Numeric version codes up to 30200303 get "noticelower". For example "30200303" ends
        // here, while "30200304" or a code containing non-digits goes on to checkVersionUpgrade.
        Logger.warnArgs(TAG, "noticeLower because anotherVersionCode is: ",
                  shakehandInfo.anotherversioncode);
        shakehandInfo.upgradeResut = "noticelower";
        CloneProtNewPhoneAgent.getInstance().getShakeHandResult(shakehandInfo);
      } else {
        checkVersionUpgrade(shakehandInfo);
      }
    } else {
      shakehandInfo.upgradeResut = UPGRADE_SUCCESS;
      CloneProtNewPhoneAgent.getInstance().getShakeHandResult(shakehandInfo);
    }
    // Reached on every path except authentication failure, including after checkVersionUpgrade has
    // already sent its result.
    CloneProtDataDefine.ClientInfo info = shakehandInfo.anotherClientInfo;
    DataCache.getInstance().setRestoreResult(
            new DeviceInfo(info.getDeviceType(), info.getName(), info.getPhotoId()));
  }

  /**
   * The Looper recycles the incoming message after handleMessage returns, so its obj is moved into
   * a fresh message aimed at uiHandler under code 1804. The forwarders below follow the same
   * pattern.
   */
  public final void forwardStorageInfoRequest(Message msg) {
    if (uiHandler != null) {
      Message newMsg = Message.obtain(uiHandler);
      newMsg.obj = msg.obj;
      newMsg.what = 1804;
      uiHandler.sendMessage(newMsg);
    }
  }

  /**
   * Code 12 becomes UI code 1408 with no payload.
   */
  public final void sendSocketDisconnected() {
    if (uiHandler != null) {
      uiHandler.sendEmptyMessage(1408);
    }
  }

  /**
   * Code 25 becomes 1803, keeping the payload.
   */
  public final void forwardFinalUpgradeResult(Message msg) {
    if (uiHandler != null) {
      Message newMsg = Message.obtain(uiHandler);
      newMsg.obj = msg.obj;
      newMsg.what = 1803;
      uiHandler.sendMessage(newMsg);
    }
  }

  /**
   * Code 24 becomes 1802, keeping the payload.
   */
  public final void forwardFtpProgress(Message msg) {
    if (uiHandler != null) {
      Message newMsg = Message.obtain(uiHandler);
      newMsg.obj = msg.obj;
      newMsg.what = 1802;
      uiHandler.sendMessage(newMsg);
    }
  }

  /**
   * Code 38 becomes 1815, keeping the payload.
   */
  public final void forwardReceivingNotice(Message msg) {
    if (uiHandler != null) {
      Message newMsg = Message.obtain(uiHandler);
      newMsg.obj = msg.obj;
      newMsg.what = 1815;
      uiHandler.sendMessage(newMsg);
    }
  }

  /**
   * Code 23 becomes 1801, keeping the payload.
   */
  public final void forwardFtpServerNotice(Message msg) {
    if (uiHandler != null) {
      Message newMsg = Message.obtain(uiHandler);
      newMsg.obj = msg.obj;
      newMsg.what = 1801;
      uiHandler.sendMessage(newMsg);
    }
  }

  /**
   * Called only when the peer's QuavaLix support flag is null, giving the UI the whole handshake
   * object under code 1201.
   */
  public final void sendShakehandInfo(CloneProtDataDefine.ShakehandInfo shakehandInfo) {
    if (uiHandler != null) {
      Message newMsg = Message.obtain(uiHandler);
      newMsg.obj = shakehandInfo;
      newMsg.what = 1201;
      uiHandler.sendMessage(newMsg);
    }
  }

  /**
   * Code 14 becomes UI code 2117.
   */
  public final void sendShowConfirm() {
    if (uiHandler != null) {
      uiHandler.sendEmptyMessage(2117);
    }
  }

  /**
   * Called from the background thread started in exitClone. The flag is set before shutdown, so a
   * later code 13 turns the hotspot off.
   */
  public void closeSocket() {
    socketClosed = true;
    CloneProtNewPhoneAgent.getInstance().shutdown();
    Logger.info(TAG, "Close Socket.");
  }

  /**
   * Code 13 is ignored until closeSocket has run.
   */
  public final void stopIfClosed() {
    if (socketClosed) {
      turnOffHotspot();
    }
  }

  /**
   * The UI gets code 1 first and FTP is closed synchronously. The hotspot itself is switched off
   * asynchronously by a HotWifiCallable with operation 2 on the wifi executor.
   */
  public void turnOffHotspot() {
    Logger.info(TAG, "Turn off encrypted wifi hotspot");
    if (uiHandler != null) {
      uiHandler.sendEmptyMessage(1);
    }
    DataImportManager.getInstance().closeFtp();
    HotWifiCallable hotWifiCallable = new HotWifiCallable(2, uiHandler, true);
    WifiOperationExecutor.getInstance().submit(hotWifiCallable);
  }

  /**
   * Compares the peer's dotted protocol version, part by part, with the local minimum. A peer that
   * is newer, or equal in all three parts, gets an empty result; an older or shorter one goes to
   * decideUpgradeResult. For example, peer "3.1.5" against self "3.1.2" gives ""; "3.0.9" against
   * "3.1.2" decides; "3.1" against "3.1.2" decides, because it has only two parts.
   */
  public final void checkVersionUpgrade(CloneProtDataDefine.ShakehandInfo shakehandInfo) {
    String anotherVersionName = shakehandInfo.anotherNewProtVer;
    // Without a peer protocol version, the empty result is sent and no comparison is made.
    if (anotherVersionName == null) {
      shakehandInfo.upgradeResut = "";
      CloneProtNewPhoneAgent.getInstance().getShakeHandResult(shakehandInfo);
      if (Logger.isDebugEnabled()) {
        Logger.debug(TAG, "info.anotherNewProtVer null ");
      }
      return;
    }
    // split takes a regex, so the dot is escaped to split on literal dots.
    String[] splitOldVersion = anotherVersionName.split("\\.");
    // The local minimum depends on the peer's isIphone flag.
    String selfVersion = shakehandInfo.anotherClientInfo.isIphone()
                                 ? UiUtil.getMinPortVersion(true)
                                 : UiUtil.getMinPortVersion(false);
    String[] splitSelfVersion = selfVersion.split("\\.");
    if (NumberParser.toInt(splitOldVersion[0]) > NumberParser.toInt(splitSelfVersion[0])) {
      shakehandInfo.upgradeResut = "";
      CloneProtNewPhoneAgent.getInstance().getShakeHandResult(shakehandInfo);
      return;
    }
    if (NumberParser.toInt(splitOldVersion[0]) == NumberParser.toInt(splitSelfVersion[0])) {
      if (NumberParser.toInt(splitOldVersion[1]) > NumberParser.toInt(splitSelfVersion[1])) {
        shakehandInfo.upgradeResut = "";
        CloneProtNewPhoneAgent.getInstance().getShakeHandResult(shakehandInfo);
        return;
      }
      if (NumberParser.toInt(splitOldVersion[1]) == NumberParser.toInt(splitSelfVersion[1])) {
        if (splitOldVersion.length > 2
            && NumberParser.toInt(splitOldVersion[2]) > NumberParser.toInt(splitSelfVersion[2])) {
          shakehandInfo.upgradeResut = "";
          CloneProtNewPhoneAgent.getInstance().getShakeHandResult(shakehandInfo);
          return;
        }
        // Reached only when the third part is not greater, so a missing or smaller third part
        // decides, and an equal one falls through to the empty result.
        if (splitOldVersion.length <= 2
            || NumberParser.toInt(splitOldVersion[2]) != NumberParser.toInt(splitSelfVersion[2])) {
          decideUpgradeResult(shakehandInfo);
          return;
        }
        shakehandInfo.upgradeResut = "";
        CloneProtNewPhoneAgent.getInstance().getShakeHandResult(shakehandInfo);
        return;
      }
      decideUpgradeResult(shakehandInfo);
      return;
    }
    decideUpgradeResult(shakehandInfo);
  }

  /**
   * Both flags "true" gives "zeroupgradelower", exactly one gives "noticelower", and neither gives
   * UPGRADE_SUCCESS. The match is exact, so "TRUE" or null counts as not supported.
   */
  public final void decideUpgradeResult(CloneProtDataDefine.ShakehandInfo shakehandInfo) {
    if ("true".equals(shakehandInfo.anotherisSupportQuavaLix)
        && "true".equals(
                shakehandInfo.selfisSupportQuavaLix)) {
      shakehandInfo.upgradeResut = "zeroupgradelower";
      CloneProtNewPhoneAgent.getInstance().getShakeHandResult(shakehandInfo);
    } else if ("true".equals(
                       shakehandInfo.anotherisSupportQuavaLix)
               || "true".equals(
                       shakehandInfo.selfisSupportQuavaLix)) {
      shakehandInfo.upgradeResut = "noticelower";
      CloneProtNewPhoneAgent.getInstance().getShakeHandResult(shakehandInfo);
    } else {
      shakehandInfo.upgradeResut = UPGRADE_SUCCESS;
      CloneProtNewPhoneAgent.getInstance().getShakeHandResult(shakehandInfo);
    }
  }

  /**
   * Builds the module lists from a received CloneDataInfo. Despite its name, preSelectedModules
   * collects unchecked items plus the type-518 module, while totalSelectedModules collects checked
   * ones. The final order of totalSelectedModules is: checked loop items, checked 508 items,
   * compatible apps, the checked 517 module, checked SD gallery items, then checked "_sd" items.
   */
  public final void procNewPhoneModules(Message msg) {
    CloneProtDataDefine.CloneDataInfo cloneDataInfo = (CloneProtDataDefine.CloneDataInfo) msg.obj;
    AppFillingPreventionUtil.reportCloneData(cloneDataInfo);
    List<CloneProtDataDefine.CloneDataItem> newPhoneModulesField = cloneDataInfo.modulesInfo;
    List<CloneProtDataDefine.CloneDataAppItem> appsInfoField = cloneDataInfo.appsInfo;
    DataCache.getInstance().setPackageList(cloneDataInfo.getSplitTarModules());
    // Split transfer is judged before any list is built, and shouldNotifyQuickTransfer reads the
    // value on the next line.
    DataCache.getInstance().setAbilityReady(computeSplitTransfer(newPhoneModulesField, appsInfoField));
    updateQuickTransferFlag(AppActivityManager.getInstance().getApplication());
    // Cached progress is cleared before the new lists are built, unless the data marks a
    // breakpoint.
    clearBreakpointCache(cloneDataInfo);
    ArrayList<ProgressModule> preSelectedModules = new ArrayList<>();
    ArrayList<ProgressModule> totalSelectedModules = new ArrayList<>();
    ArrayList<ProgressModule> sdModules = new ArrayList<>();
    // Receives checked modules whose name ends in "_sd", appended last to totalSelectedModules.
    List<ProgressModule> nextPackageModules = new ArrayList<>();
    ProgressModule wechatModule = null;
    if (null != newPhoneModulesField && !newPhoneModulesField.isEmpty()) {
      // The SD map is added after the main map, so on a shared key the SD entry wins.
      Map<String, Integer[]> newPhoneModulesParam = new HashMap<>();
      newPhoneModulesParam.putAll(CloneModuleCache.getInstance().getMainModuleMap());
      newPhoneModulesParam.putAll(CloneModuleCache.getInstance().getSdModuleMap());
      Map<String, Integer[]> settingsModuleMap =
              CloneModuleCache.getInstance().getSettingsModuleMap();
      Map<String, Integer[]> chatModuleMap =
              CloneModuleCache.getInstance().getChatModuleMap();
      Map<String, Integer[]> recorderFileMap =
              CloneModuleCache.getInstance().getRecorderModuleMap();
      Map<String, Integer[]> galleryModuleMap =
              CloneModuleCache.getInstance().getGalleryModuleMap();
      Map<String, Integer[]> calendarModuleMap =
              CloneModuleCache.getInstance().getCalendarModuleMap();
      Map<String, Integer[]> callLogModuleMap = CloneModuleCache.getInstance().getCallLogModuleMap();
      for (CloneProtDataDefine.CloneDataItem dataItem : newPhoneModulesField) {
        Logger.infoArgs(TAG, "procMsgNewPhoneReceiveCloneModuleSuccess: parse ", dataItem.getDataModuleName(),
                  " type:", dataItem.getDataModuleType(), " isChecked:",  dataItem.isChecked());
          // SD-memory file items are skipped here and handled later by addSdGalleryModules.
          if (isSdmemFileType(dataItem)) {
              continue;
          }

        if (dataItem.getDataModuleType() == 508) {
          addCheckedModule(dataItem, settingsModuleMap,sdModules);
        } else if (dataItem.getDataModuleType() == 518) {
          addDefaultOptimizationModule(dataItem, preSelectedModules);
        } else if (dataItem.getDataModuleType() == 502) {
          addChatModule(dataItem, chatModuleMap, totalSelectedModules,
                            preSelectedModules);
        } else if (dataItem.getDataModuleType() == 521) {
          addCalendarModule(dataItem, calendarModuleMap, totalSelectedModules,
                            preSelectedModules);
        } else if (dataItem.getDataModuleType() == 501) {
          addCallLogModule(dataItem, callLogModuleMap, totalSelectedModules,
                            preSelectedModules);
        } else if (dataItem.getDataModuleType() == 523) {
          addRecorderModule(dataItem, recorderFileMap, totalSelectedModules,
                            preSelectedModules);
          } else if (DataCache.getInstance().isBothSupportBackupAll()
            && (dataItem.getDataModuleType() == 524
                || dataItem.getDataModuleType() == 503
                || dataItem.getDataModuleType() == 505)) {
              // When both sides support backup-all, types 503 and 505 are rewritten to 524 on the
              // caller's item before the gallery lookup. Without that support these types fall
              // through to addModuleWithSdSplit.
              dataItem.setDataModuleType(524);
          addGalleryModule(dataItem, galleryModuleMap, totalSelectedModules, preSelectedModules);
        } else if (dataItem.getDataModuleType() == 517) {
          // Each type-517 item overwrites this variable. A later unchecked one resets it to null,
          // because addLaunchModule returns null for unchecked items.
          wechatModule = addLaunchModule(dataItem, newPhoneModulesParam, preSelectedModules);
        } else {
          addModuleWithSdSplit(dataItem, newPhoneModulesParam, nextPackageModules, totalSelectedModules, preSelectedModules);
        }
      }
    }
    // Checked type-508 modules are kept aside so they land after every module from the loop.
    if (!sdModules.isEmpty()) {
      totalSelectedModules.addAll(sdModules);
    }

    // Only compatible apps join totalSelectedModules; the others go to CloneModuleCache inside
    // processAppItems.
    processAppItems(appsInfoField, totalSelectedModules);

    if (WeChatRecordLoader.getInstance(
                                 AppActivityManager.getInstance().getApplication())
            .isEnabled()) {
      // The type-517 module is added only when the record loader reports enabled. Otherwise a
      // checked one is in neither list.
      if (wechatModule != null) {
        totalSelectedModules.add(wechatModule);
      }
    }

    addSdGalleryModules(newPhoneModulesField, preSelectedModules, totalSelectedModules);

    if (nextPackageModules.size() > 0) {
      totalSelectedModules.addAll(nextPackageModules);
    }

    // Reset first, so the flag reflects only this module list. It becomes true if any selected
    // module's logic name is among the awareness keys, and only when both sides support league
    // restore.
    DataCache.getInstance().setRecorded(false);
    DataCache.getInstance().refreshTwinAppKeys();
    if (DataCache.getInstance().isBothSupportLeagueRestore()) {
      for (ProgressModule module : totalSelectedModules) {
        List<String> twinAppPkgList = DataCache.getInstance().getAwarenessKeys();
        if (twinAppPkgList.contains(module.getLogicName())) {
          DataCache.getInstance().setRecorded(true);
          break;
        }
      }
    }

    setUiCache(cloneDataInfo, preSelectedModules, totalSelectedModules);

    setBrandInfo();

    // Both flags are read from the raw item list, independent of how items were sorted above.
    DataCache.getInstance().setWifiEnabled(hasCheckedGallery(newPhoneModulesField));

    DataCache.getInstance().setGuest(hasCheckedSetting(newPhoneModulesField));
  }

  /**
   * On devices that fail the UiUtil check it only logs. Otherwise it logs the value of
   * shouldNotifyQuickTransfer; nothing is stored here.
   */
  public final void updateQuickTransferFlag(Context context) {
    if (!UiUtil.isAndroid9OrMagic()) {
      Logger.info(TAG, "This mobile phone is not P or P later version,"
                            + " needn't save quick-transfer flag into ODMF.");
      return;
    }
    Logger.infoArgs(TAG, "isNotify = ", shouldNotifyQuickTransfer());
  }

  /**
   * Always false on a secure connection; otherwise it returns the ability flag set from
   * computeSplitTransfer.
   */
  public final boolean shouldNotifyQuickTransfer() {
    if (DataCache.getInstance().isConnectionSecure()) {
      return false;
    }
    return DataCache.getInstance().isAbilityReady();
  }

  /**
   * Null items are skipped, and only an exact, checked "galleryData" name counts.
   */
  public final boolean hasCheckedGallery(List<CloneDataItem> newPhoneModulesField) {
    if (EmptyCheckUtils.isCollectionEmpty(newPhoneModulesField)) {
      return false;
    }
    for (CloneDataItem item : newPhoneModulesField) {
      if (item == null) {
        continue;
      }
      if (item.isChecked() && "galleryData".equals(item.getDataModuleName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * The result is logged, and DataCache stores it through setGuest in procNewPhoneModules.
   */
  public final boolean hasCheckedSetting(List<CloneDataItem> newPhoneModulesField) {
    if (EmptyCheckUtils.isCollectionEmpty(newPhoneModulesField)) {
      return false;
    }
    boolean result = newPhoneModulesField.stream().anyMatch(StartCloneManager::isSettingChecked);
    Logger.infoArgs(TAG, "isCheckedSetting: ", result);
    return result;
  }

  /**
   * Exact name match on "setting" and the item must be checked.
   */
  public static boolean isSettingChecked(CloneDataItem currentItem) {
    return "setting".equals(currentItem.getDataModuleName())
           && currentItem.isChecked();
  }

  /**
   * For this helper and the next four, the map value's index 0 is the display string id and index
   * 1 the module type. A name missing from the map drops the item silently. Total and real size
   * are set for checked and unchecked items alike; unchecked ones also carry the count and size as
   * uncheck values.
   */
  public final void addRecorderModule(CloneDataItem currentItem,
                                Map<String, Integer[]> currentMap,
                                ArrayList<ProgressModule> selectedModules,
                                ArrayList<ProgressModule> uncheckedModules) {

      String itemName = currentItem.getDataModuleName();
      if (currentMap.get(itemName) == null) {
          return;
      }
      ProgressModule currentModule = createProgressModule(currentMap, currentItem, itemName, currentMap.get(itemName)[1]);
      if (currentItem.isChecked()) {
          selectedModules.add(currentModule);
      } else {
          currentModule.setUncheckNum(currentItem.getCount());
          currentModule.setUncheckSize(currentItem.getSize());
          uncheckedModules.add(currentModule);
      }
  }

  /**
   * Same sorting as addRecorderModule, with call-log names resolved through the call-log map.
   */
  public final void addCallLogModule(CloneDataItem dataItem,
                                Map<String, Integer[]> callLogModuleMap,
                                ArrayList<ProgressModule> selectedModules,
                                ArrayList<ProgressModule> uncheckedModules) {

      String callLogName = dataItem.getDataModuleName();
      if (callLogModuleMap.get(callLogName) == null) {
          return;
      }
      ProgressModule callLogModule = createProgressModule(callLogModuleMap, dataItem, callLogName, callLogModuleMap.get(callLogName)[1]);
      if (dataItem.isChecked()) {
          selectedModules.add(callLogModule);
      } else {
          callLogModule.setUncheckNum(dataItem.getCount());
          callLogModule.setUncheckSize(dataItem.getSize());
          uncheckedModules.add(callLogModule);
      }
  }

  /**
   * Same sorting, with calendar names resolved through the calendar map.
   */
  public final void addCalendarModule(CloneDataItem dataItem,
                                Map<String, Integer[]> calendarModuleMap,
                                ArrayList<ProgressModule> selectedModules,
                                ArrayList<ProgressModule> uncheckedModules) {

      String calendarName = dataItem.getDataModuleName();
      if (calendarModuleMap.get(calendarName) == null) {
          return;
      }
      ProgressModule calendarModule = createProgressModule(calendarModuleMap, dataItem, calendarName, calendarModuleMap.get(calendarName)[1]);
      if (dataItem.isChecked()) {
          selectedModules.add(calendarModule);
      } else {
          calendarModule.setUncheckNum(dataItem.getCount());
          calendarModule.setUncheckSize(dataItem.getSize());
          uncheckedModules.add(calendarModule);
      }
  }

  /**
   * Same sorting, with chat names resolved through the chat map.
   */
  public final void addChatModule(CloneDataItem dataItem,
                                Map<String, Integer[]> messagerMap,
                                ArrayList<ProgressModule> selectedModules,
                                ArrayList<ProgressModule> uncheckedModules) {

      String messageName = dataItem.getDataModuleName();
      if (messagerMap.get(messageName) == null) {
          return;
      }
      ProgressModule messageModule = createProgressModule(messagerMap, dataItem, messageName, messagerMap.get(messageName)[1]);
      if (dataItem.isChecked()) {
          selectedModules.add(messageModule);
      } else {
          messageModule.setUncheckNum(dataItem.getCount());
          messageModule.setUncheckSize(dataItem.getSize());
          uncheckedModules.add(messageModule);
      }
  }

  /**
   * Used both from the main loop with the gallery map and from addSdGalleryModules with the SD
   * gallery map.
   */
  public final void addGalleryModule(CloneDataItem dataItem,
                                Map<String, Integer[]> galleryModuleMap,
                                ArrayList<ProgressModule> selectedModules,
                                ArrayList<ProgressModule> uncheckedModules) {

      String galleryName = dataItem.getDataModuleName();
      if (galleryModuleMap.get(galleryName) == null) {
          return;
      }
      ProgressModule galleryModule = createProgressModule(galleryModuleMap, dataItem, galleryName, galleryModuleMap.get(galleryName)[1]);
      if (dataItem.isChecked()) {
          selectedModules.add(galleryModule);
      } else {
          galleryModule.setUncheckNum(dataItem.getCount());
          galleryModule.setUncheckSize(dataItem.getSize());
          uncheckedModules.add(galleryModule);
      }
  }

  /**
   * Needs no map lookup and ignores the checked state, so every type-518 item ends up in the
   * unchecked list. It sets only the uncheck count and size, not total or real size, and uses a
   * fixed display string.
   */
  public final void addDefaultOptimizationModule(CloneDataItem dataItem,
                                            ArrayList<ProgressModule> preSelectedModules) {

    ProgressModule optimizeModule = new ProgressModule();
    optimizeModule.setLogicName(dataItem.getDataModuleName());
    optimizeModule.setType(dataItem.getDataModuleType());
    optimizeModule.setUncheckNum(dataItem.getCount());
    optimizeModule.setUncheckSize(dataItem.getSize());
    optimizeModule.setState(10);
    optimizeModule.setDisplayNameStrId(StringIds.clone_system_data_group_optimization);
    preSelectedModules.add(optimizeModule);
  }

  /**
   * The caller must have checked that moduleName is in moduleMap, or the [0] lookup throws. Every
   * module starts in state 10.
   */
  public final ProgressModule createProgressModule(Map<String, Integer[]> moduleMap,
                                              CloneProtDataDefine.CloneDataItem dataItem,
                                              String moduleName, int moduleType) {
    int moduleId = moduleMap.get(moduleName)[0];
    ProgressModule progressModule = new ProgressModule();
    progressModule.setType(moduleType);
    progressModule.setState(10);
    progressModule.setLogicName(moduleName);
    progressModule.setTotal(dataItem.getCount());
    progressModule.setRealSize(dataItem.getSize());
    progressModule.setDisplayNameStrId(moduleId);
    return progressModule;
  }

  /**
   * Needs a map value with at least three entries, because the type comes from index 2. Checked
   * items whose name ends in "_sd" go to sdSelectedModules, which is appended last by the caller;
   * unchecked items go to the unchecked list whatever their name.
   */
  public final void addModuleWithSdSplit(CloneProtDataDefine.CloneDataItem dataItem,
                                    Map<String, Integer[]> moduleMap,
                                    List<ProgressModule> sdSelectedModules,
                                    ArrayList<ProgressModule> selectedModules,
                                    ArrayList<ProgressModule> uncheckedModules) {
    String moduleName = dataItem.getDataModuleName();
    if (moduleMap.get(moduleName) == null ||
        moduleMap.get(moduleName).length <= 2)  {
      Logger.errorArgs(TAG, "get ", moduleName, " is null.");
      return;
    }
    int moduleType = moduleMap.get(moduleName)[2];
    ProgressModule progressModule = createProgressModule(moduleMap, dataItem, moduleName, moduleType);
    if (moduleName.endsWith("_sd")) {
      if (dataItem.isChecked()) {
        sdSelectedModules.add(progressModule);
      } else {
        progressModule.setUncheckNum(dataItem.getCount());
        progressModule.setUncheckSize(dataItem.getSize());
        uncheckedModules.add(progressModule);
      }
    } else if (dataItem.isChecked()) {
      selectedModules.add(progressModule);
    } else {
      progressModule.setUncheckNum(dataItem.getCount());
      progressModule.setUncheckSize(dataItem.getSize());
      uncheckedModules.add(progressModule);
    }
  }

  /**
   * Unchecked items are dropped entirely and appear in no list; the type comes from map index 2.
   */
  public final void addCheckedModule(CloneProtDataDefine.CloneDataItem dataItem,
                                Map<String, Integer[]> moduleMap,
                                ArrayList<ProgressModule> selectedModules) {
      String moduleName = dataItem.getDataModuleName();
      if (moduleMap.get(moduleName) == null ||
              moduleMap.get(moduleName).length <= 2)  {
          return;
      }
      int moduleType = moduleMap.get(moduleName)[2];
      ProgressModule progressModule = createProgressModule(moduleMap, dataItem, moduleName, moduleType);
      if (dataItem.isChecked()) {
          selectedModules.add(progressModule);
      }
  }

  /**
   * The message comes from the global pool with no target and is handed to uiHandler only when one
   * exists.
   */
  public final void sendMessageWith(int what, int arg1, int arg2, Object result) {
    Message newMsg = Message.obtain();
    newMsg.what = what;
    newMsg.arg1 = arg1;
    newMsg.arg2 = arg2;
    newMsg.obj = result;
    if (uiHandler != null) {
      uiHandler.sendMessage(newMsg);
    }
  }

  /**
   * Picks the value to store: a fixed brand literal on a secure connection, "unknown" when the
   * serial is empty, and the serial otherwise. It is written under the secure settings key
   * "clone_src_brand". A false result is only logged.
   */
  public final void setBrandInfo() {
    String brandInfoString = DataCache.getInstance().getDeviceSerial();
    if (DataCache.getInstance().isConnectionSecure()) {
      brandInfoString = "iphone";
    } else if (TextUtils.isEmpty(brandInfoString)) {
      brandInfoString = "unknown";
    }
    Logger.infoArgs(TAG, "setBrandInfo brandInfoString = ", brandInfoString);
    boolean brandResult = Settings.Secure.putString(
            AppActivityManager.getInstance().getApplication().getContentResolver(),
            "clone_src_brand", brandInfoString);
    Logger.infoArgs(TAG, "Settings putString result = ", brandResult);
  }

  /**
   * Returns a checked module instead of adding it, so the caller decides where it goes. Unchecked
   * items are added to the list and return null, as do names without a three-entry map value.
   */
  public final ProgressModule addLaunchModule(CloneProtDataDefine.CloneDataItem dataItem,
                                         Map<String, Integer[]> moduleMap,
                                         ArrayList<ProgressModule> uncheckedModules) {

    String moduleName = dataItem.getDataModuleName();

    if (moduleMap.get(moduleName) == null ||
            moduleMap.get(moduleName).length <= 2) {
      return null;
    }

    int moduleType = moduleMap.get(moduleName)[2];

    ProgressModule module =
            createProgressModule(moduleMap, dataItem, moduleName, moduleType);
    if (dataItem.isChecked()) {
      return module;
    } else {
      module.setUncheckNum(dataItem.getCount());
      module.setUncheckSize(dataItem.getSize());
      uncheckedModules.add(module);
    }
    return null;
  }

  /**
   * Builds one type-507 module per app, with real size equal to APK size plus data size (for
   * example 40 + 10 gives 50). Compatible apps go to resultModuleList and the rest to
   * appProModules, which becomes CloneModuleCache's selected modules. A 32-bit-only app gets error
   * 18, and a twin app gets error 1105.
   */
  public final void processAppItems(List<CloneProtDataDefine.CloneDataAppItem> cloneDataApps,
                               ArrayList<ProgressModule> resultModuleList) {
    if (EmptyCheckUtils.isCollectionEmpty(cloneDataApps)) {
      return;
    }

    Bundle appExeModuleType = new Bundle();
    ArrayList<ProgressModule> appProModules = new ArrayList<>();
    for (CloneProtDataDefine.CloneDataAppItem appData : cloneDataApps) {
      String appName = appData.getAppName();
      Logger.d(TAG, "App Name: ", appName);
      ProgressModule appModule = new ProgressModule();
      appModule.setType(507);
      appModule.setState(10);
      appModule.setAppName(appName);
      appModule.setLogicName(appData.getPkgName());
      appModule.setAppDataSize(appData.getDataSize());
      appModule.setRealSize(appData.getApkSize() + appData.getDataSize());
      appModule.setAppExeType(appData.getExeType());
      appModule.setDrawable(appData.getDrawable());
      appModule.setGreyDisplayAppType(appData.getGreyDisplayAppType());
      if (appData.isCompatibleApp()) {
        resultModuleList.add(appModule);
      } else {
        if (appData.isBitOnly32()) {
          appModule.setErrorCode(18);
        }
        appProModules.add(appModule);
        if (BackupUtils.isSpecialApp(appData.getPkgName())) {
          DataCache.getInstance().addExtraApp(appData.getPkgName());
        }
      }
      List<String> twinAppPkgList = DataCache.getInstance().getNewPhoneTwinApps();
      if (twinAppPkgList.contains(appData.getPkgName())) {
        markAppError(appModule, appProModules);
      }
      // Every app's execution type is recorded by package name, compatible or not; a repeated
      // package name overwrites the earlier entry.
      appExeModuleType.putInt(appData.getPkgName(), appData.getExeType());
    }
    CloneModuleCache.getInstance().setBundle(appExeModuleType);
    CloneModuleCache.getInstance().setSelectedModules(appProModules);
  }

  /**
   * True only when the module count is exactly 1, no apps are present and every module type is in
   * the allowed list. For example, types [502, 501] with the default list give true, while [502,
   * 512] give false. A null module list also gives true, since hasExtraModule returns false for
   * it.
   */
  public boolean computeSplitTransfer(List<CloneProtDataDefine.CloneDataItem> cloneModuleItems,
                                      List<CloneProtDataDefine.CloneDataAppItem> appsInfoField) {
    if (DataCache.getInstance().getModuleCount() != 1) {
      return false;
    }
    if (appsInfoField != null && appsInfoField.size() > 0) {
      return false;
    }
    // The old device's version name comes from the "deviceInfo" preferences, and a missing entry
    // reads as an empty string.
    String oldVersionname =
            new PreferenceStore(AppActivityManager.getInstance().getApplication(), "deviceInfo")
                    .getString("o_versionname", "");
    boolean hasExtraModule;
    if (UiUtil.isVersionLower(oldVersionname, 9)) {
      hasExtraModule = hasExtraModule(cloneModuleItems, legacyTransferModules);
    } else {
      hasExtraModule = hasExtraModule(cloneModuleItems, defaultTransferModules);
    }
    return !hasExtraModule;
  }

  /**
   * Returns false on null input, which computeSplitTransfer reads as having no extra module.
   */
  public final boolean hasExtraModule(List<CloneDataItem> cloneModuleItems,
                                 List<Integer> transferSupportModules) {
    if (cloneModuleItems == null || transferSupportModules == null) {
      Logger.e(TAG, "hasExtraModule: cloneDataList or transferModules is invalid.");
      return false;
    }
    return cloneModuleItems.stream().anyMatch(module -> !transferSupportModules.contains(
            module.getDataModuleType()));
  }

  /**
   * Adds the module to the list after setting error 1105, whatever list the caller already put it
   * in.
   */
  public final void markAppError(ProgressModule currentModule, List<ProgressModule> appModules) {
    currentModule.setErrorCode(1105);
    appModules.add(currentModule);
  }

  /**
   * The flag is set before the UI hears code 1102, so a later exitClone takes the socket-closing
   * path.
   */
  public final void onReceiveStart() {
    stopPending = true;
    if (uiHandler != null) {
      uiHandler.sendEmptyMessage(1102);
    }
  }

  /**
   * Code 1 becomes UI code 1805.
   */
  public final void sendCancelMessage() {
    if (uiHandler != null) {
      uiHandler.sendEmptyMessage(1805);
    }
  }

  /**
   * Unregisters every code that registerObservers added, using the same handler instance.
   */
  public void unregisterObservers() {
    Logger.info(TAG, "Log out the Registered observer before.");
    for (int what : observedWhats) {
      MessageDispatcher.getInstance().unregister(what, handler);
    }
  }

  /**
   * After a start (stopPending), a live socket is shut down on a new thread, while an already shut
   * socket only sends UI code 1. Before a start, stopClient tears down observers and the hotspot,
   * and then code 1 is sent.
   */
  public void exitClone() {
    Logger.info(TAG, "Start exit clone.");
    if (stopPending) {
      if (!CloneProtNewPhoneAgent.getInstance().isSocketShutdown()) {
        // Runs on its own thread so handleMessage returns without waiting for the shutdown.
        Thread closeSocketThread = new Thread(new Runnable() {
          @Override
          public void run() {
            StartCloneManager.this.closeSocket();
          }
        }, "CloseSocketThread");
        closeSocketThread.start();
      } else {
        uiHandler.sendEmptyMessage(1);
      }
    } else {
      stopClient();
      uiHandler.sendEmptyMessage(1);
    }
    Logger.info(TAG, "Exit clone done.");
  }

  /**
   * Start  New Phone Client
   */
  public void startNewPhoneClient(CloneProtDataDefine.ClientInfo clientInfo,
                           CloneProtDataDefine.PhoneCloneAppInfo cloneApp) {
    // Observers are registered before the client is created, so events the client raises while
    // starting already reach the handler.
    registerObservers();
    CloneProtNewPhoneAgent.getInstance().createClient(clientInfo, cloneApp);
    Logger.info(TAG, "Create new phone client.");
  }

  /**
   * Called from procNewPhoneModules before any list is built. When isBreakPoint is true, none of
   * the three cache slots is touched.
   */
  public final void clearBreakpointCache(CloneProtDataDefine.CloneDataInfo cloneDataInfo) {
    // Without a breakpoint, clear the cached progress.
    if (!cloneDataInfo.isBreakPoint()) {
      CloneCacheUtil.clearCache(AppActivityManager.getInstance().getApplication(),
                0);
      CloneCacheUtil.clearCache(AppActivityManager.getInstance().getApplication(),
                1);
      CloneCacheUtil.clearCache(AppActivityManager.getInstance().getApplication(),
                2);
    }
  }

  /**
   * Must run before the client is created; it pairs with unregisterObservers.
   */
  public final void registerObservers() {
    Logger.info(TAG, "Register observer");
    for (int what : observedWhats) {
      MessageDispatcher.getInstance().register(what, handler);
    }
  }

  /**
   * The mode comes from the total of the first module named "Memo"; with none, setMode is not
   * called and the earlier value stays. A remain count above zero enables checking with that count
   * as the size limit (3 gives 3); zero or less disables it with limit 0.
   */
  public final void setUiCache(CloneProtDataDefine.CloneDataInfo cloneDataInfo,
                          ArrayList<ProgressModule> pendingModules,
                          ArrayList<ProgressModule> receiveModules) {
    for (ProgressModule module : receiveModules) {
      if ("Memo".equals(module.getLogicName())) {
        CloneModuleCache.getInstance().setMode(module.getTotal());
        break;
      }
    }
    Logger.info(TAG, "setUiCache receiveModules size = "
                          + receiveModules.size());
    CloneModuleCache.getInstance().setExeModules(receiveModules);
    if (cloneDataInfo.getRemainTimes() > 0) {
      Logger.info(TAG, "remain time > 0");
      CloneModuleCache.getInstance().setCheckEnabled(true);
      CloneModuleCache.getInstance().setSizeLimit(cloneDataInfo.getRemainTimes());
    } else {
      Logger.info(TAG, "remain time <= 0");
      CloneModuleCache.getInstance().setCheckEnabled(false);
      CloneModuleCache.getInstance().setSizeLimit(0);
    }
    CloneModuleCache.getInstance().setPendingModules(pendingModules);
  }

  /**
   * Stop new phone client
   */
  public void stopClient() {
    // Observers are removed before the hotspot is turned off, so no further protocol code reaches
    // this handler during teardown.
    unregisterObservers();
    turnOffHotspot();
    Logger.info(TAG, "Stop client.");
  }

  /**
   * Submits a HotWifiCallable with operation 1, passing securityMode and xValue through unchanged;
   * the hotspot starts asynchronously on the wifi executor.
   */
  public void turnOnHotspot(int securityMode, int xValue) {
    Logger.info(TAG, "Turn on encrypted wifi hotspot");
    HotWifiCallable hotWifiCallable =
            new HotWifiCallable(1, uiHandler, securityMode, xValue);
    WifiOperationExecutor.getInstance().submit(hotWifiCallable);
  }

  /**
   * A sender without auth support passes, and the receive-confirm notice is flagged. Otherwise the
   * three fields must be present, and the hash is recomputed from the device tag, session, salt
   * and sync version with 10000 as the last argument. It is compared in constant time with
   * getAuthHashNew, and on mismatch a legacy hash is compared with authHash. Backup mode is set to
   * the outcome, except when validateParam fails, which returns before setting it.
   */
  public final boolean authenticateOldPhone(CloneProtDataDefine.ShakehandInfo info) {
    Logger.info(TAG, "authenticateOldPhone begin");
    boolean authResult = true;
    if (info.anotherIsSupportSenderAuth) {
      DataCache.getInstance().setNoticeShown(false);
      if (!validateParam(info)) {
        return false;
      }
      String deviceId = DataCache.getInstance().getDeviceTag();
      int pId = DataCache.getInstance().getSyncVersion();
      String recalAuthHash = AuthHashUtil.computeAuthHash(
              deviceId, info.session, info.authSalt, pId, 10000);
      authResult = RandomKeyUtil.constantTimeEquals(HexUtil.hexToBytes(info.getAuthHashNew()),
              HexUtil.hexToBytes(recalAuthHash));
      Logger.infoArgs(TAG, "old phone support authentication, auth result using 10000 iteration is ", authResult);
      if (!authResult) {
        recalAuthHash = AuthHashUtil.computeLegacyAuthHash(deviceId, info.session,
                info.authSalt, pId);
        authResult = RandomKeyUtil.constantTimeEquals(HexUtil.hexToBytes(info.authHash),
                HexUtil.hexToBytes(recalAuthHash));
        Logger.infoArgs(TAG, "old phone support authentication, auth result using 1000 iteration is ", authResult);
      }
    } else {
      DataCache.getInstance().setNoticeShown(true);
      Logger.info(TAG, "old phone doesn't support authentication,"
                            + " show receive data confirm dialog.");
    }
    DataCache.getInstance().setBackupMode(authResult);
    return authResult;
  }

  /**
   * Logs the local app version with the local OS and model, then the peer's version, OS and model.
   */
  public static void logPhoneInfo(CloneProtDataDefine.ShakehandInfo shakehandInfo) {
    Logger.info(TAG, "Receive Phone Info: version:" + UiUtil.getVersionName(AppActivityManager.getInstance().getApplication())
                          + ", os:" + shakehandInfo.selfOsver + ", deviceModel:"
                          + shakehandInfo.selfDeviceModel + ". Send Phone Info"
                          + ": version:" + shakehandInfo.anotherversionname
                          + ", os:" + shakehandInfo.anotherOsver + ", deviceModel:"
                          + shakehandInfo.anotherDeviceModel);
  }

  /**
   * Code 21 becomes UI code 2134: the new message takes the original payload, and its what is then
   * overwritten.
   */
  public final void forwardToUi(Message msg) {
    Message uiMsg = uiHandler.obtainMessage(msg.what, msg.obj);
    uiMsg.what = 2134;
    uiHandler.sendMessage(uiMsg);
  }

  /**
   * Checks session, authHash and authSalt in that order. TextUtils.isEmpty treats null and ""
   * alike, and the first failure is logged and returned.
   */
  public final boolean validateParam(CloneProtDataDefine.ShakehandInfo shakehandInfo) {
    if (TextUtils.isEmpty(shakehandInfo.session)) {
      Logger.e(TAG, "validateParam fail, session is null");
      return false;
    }
    if (TextUtils.isEmpty(shakehandInfo.authHash)) {
      Logger.e(TAG, "validateParam fail, authHash is null");
      return false;
    }
    if (TextUtils.isEmpty(shakehandInfo.authSalt)) {
      Logger.e(TAG, "validateParam fail, authSalt is null");
      return false;
    }
    return true;
  }

  /**
   * Runs after the main loop, which skipped these items. Each SD-memory item is rewritten to type
   * 525 on the caller's object and looked up in the SD gallery map; for example, a type-512 item
   * becomes 525. The map is fetched before the empty check, and every item's name is logged.
   */
  public final void addSdGalleryModules(List<CloneDataItem> newPhoneModulesField,
                        ArrayList<ProgressModule> preSelectedModules,
                        ArrayList<ProgressModule> totalSelectedModules) {

      Map<String, Integer[]> galleryModuleSdMap = CloneModuleCache.getInstance().getGallerySdModuleMap();

      if (newPhoneModulesField == null || newPhoneModulesField.isEmpty()) {
          return;
      }
      final Iterator<CloneProtDataDefine.CloneDataItem> msgIterator = newPhoneModulesField.iterator();
      while (msgIterator.hasNext()) {
          CloneProtDataDefine.CloneDataItem dataItem = msgIterator.next();
          Logger.infoArgs(TAG, "addSdGalleryModule gallery_sd: ", dataItem.getDataModuleName());
          if (isSdmemFileType(dataItem)) {
              dataItem.setDataModuleType(525);
              addGalleryModule(dataItem, galleryModuleSdMap, totalSelectedModules, preSelectedModules);
          }
      }
  }

    /**
     * Always false when both sides do not support backup-all. In that case types 525, 512 and 514
     * go through the normal type dispatch in procNewPhoneModules.
     */
    public final boolean isSdmemFileType(CloneDataItem cloneDataItem) {
        return DataCache.getInstance().isBothSupportBackupAll() && (cloneDataItem.getDataModuleType()
                        == 525 || cloneDataItem.getDataModuleType() == 512
                        || cloneDataItem.getDataModuleType() == 514);
    }
}
