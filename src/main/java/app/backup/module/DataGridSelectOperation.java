/*
 * Keeps the selection state behind a data-clone picker: the main grid and SD-card modules, their
 * per-category sub-lists, the more-settings list and the list of app modules, plus flags that
 * track how far loading has got. Counts and sizes come from a remote service and from
 * MediaModuleWorker and are written into modules through setters such as applyModuleSize,
 * updateBaseModuleInfo and setModuleStats, while app sizes arrive one callback at a time through
 * onAppSizeMessage and AppSizeTask. Once the required load flags are set, checkAppInfoLoaded sorts
 * apps into risk, locked, gray-locked, skipped, system and auto-checked lists, filters the list
 * and asks the UI to refresh. A matching pair of methods moves the size held by the type 517
 * module into or out of the com.tencent.mm app entry. The checked modules are finally turned into
 * ProgressModule lists and bundles, and a static lock is shared by the work on the app list.
 */
package app.backup.module;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.backup.filelogic.appdata.model.AppSizeBean;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.common.model.ProgressModule;

import account.AccountManager;
import app.resources.AppActivityManager;
import app.resources.DrawableRes;
import app.resources.StringIds;
import backup.parser.AppCleanRequest;
import backup.parser.AppSkipRequest;
import backup.parser.OldBlockConfig;
import app.breakpoint.OldPhoneGridOperation;
import app.ui.CloneModuleCache;
import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import listener.GridOperationListener;
import app.log.CloneTypeUtil;
import app.log.Logger;
import app.backup.module2.AppLeafModule;
import app.backup.module2.BaseModule;
import app.backup.module2.SortableAppModule;
import app.icon.AppIconLoader;
import backup.support.PackageChecks;
import reflect.wifi.SystemProperties2;
import app.remote.RemoteClientMessage;
import app.util4.AndroidDataUtil;
import app.util4.BundleUtils;
import app.util4.SysVersionUtil;
import app.uiutil.UiUtil;
import app.util6.ContactSupport;
import app.util6.EmptyCheckUtils;
import app.util6.FileUtils;
import app.mediascan.WeChatRecordLoader;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * DataGridSelectOperation
 *
 * 数据选择操作核心类。
 *
 * 职责：
 *  1. 管理数据模块（联系人/短信/通话记录/媒体/应用等）的加载与选中状态；
 *  2. 通过 AppShowUtils 过滤与分类应用列表；
 *  3. 驱动媒体模块的计数/大小加载流程；
 *  4. 提供已选项的缓存与导出。
 */
public class DataGridSelectOperation extends ServiceOperation implements GridOperationListener {
    private static final String TAG = "DataGridSelectOperation";

    /**
     * 设备是否为荣耀手机
     * */
    public boolean hwPhone = false;

    /**
     * 应用模块是否加载完毕
     * */
    public static boolean appModuleReady;

    /**
     * 是否全部模块加载完成
     * */
    public static boolean allAppsLoaded;

    /**
     * 应用列表是否加载完毕
     */
    public boolean appListLoaded;

    /**
     * Whether the message module shows its chat leaf, set while the modules are parsed.
     */
    public static boolean smsChatVisible;

    public static void setSmsChatVisible(boolean visible) {
        smsChatVisible = visible;
    }

    /**
     * Monitor for the app list. Most methods that walk, rebuild or replace appList do it inside
     * synchronized (lock), and the nested locking in applyAppSizes works because Java monitors are
     * reentrant. Being static, the one object is shared by every instance of this class.
     */
    public static final Object lock = new Object();

    /**
     * 设备是否支持获取应用大小详情
     * */
    public boolean sizeDetailEnabled;

    /**
     * 锁定的应用列表
     * */
    public List<AppLeafModule> lockedApps = new ArrayList<>();

    /**
     * 锁定灰名单的应用列表
     * */
    public List<AppLeafModule> grayLockedApps = new ArrayList<>();

    /**
     * 其他应用信息否加载完毕
     * */
    public boolean otherInfoLoaded = false;

    /**
     * 应用大小信息否加载完毕
     * */
    public boolean appsSizeLoaded = false;

    /**
     * 应用风险信息否加载
     * */
    public boolean appRiskLoaded;

    /**
     * 应用风险操作是否完成
     * */
    public boolean appRiskChecked;

    /**
     * 应用信息加载是否已开始
     * */
    public boolean loadStarted = false;

    /**
     * 待查询大小的应用数量
     * */
    public int packageCount;

    /**
     * 待查询大小的应用包名列表
     * */
    public List<String> packageList;

    /**
     * Starts at 1 and is not changed by any method of this class.
     */
    public int clonePhase = 1;

    /**
     * Written only through setPendingCount; nothing in this class reads it back.
     */
    public int pendingCount;

    public String kind;

    public List<AppLeafModule> systemAppList;

    /**
     * 风险应用列表
     * */
    public List<AppLeafModule> riskApps;

    /**
     * 跳过的应用包名
     * */
    public Set<String> skippedApps;

    /**
     * 自动选中的应用的列表
     * */
    public List<AppLeafModule> autoCheckedApps;

    /**
     * 应用大小加载线程池
     * */
    public ThreadPoolExecutor threadPool;

    /**
     * 应用信息加载线程
     * */
    public AppInfoLoadThread appInfoThread;

    /**
     * getExeModules resets this to false each time it builds the list to execute.
     */
    public boolean needsRefresh = false;

    /**
     * Record size taken from the type 517 module in addWeChatRecordToApp; it stays at zero until
     * that capture and is then added to or removed from the com.tencent.mm app's sizes.
     */
    public long weChatRecordSize = 0L;

    /**
     * Record item count captured along with weChatRecordSize; removeWeChatRecordSize writes it
     * back as the module's total count.
     */
    public long weChatRecordCount = 0L;

    /**
     * True only between addWeChatRecordSize and removeWeChatRecordSize, so the record size is
     * taken off the app at most once for each time it was added.
     */
    private boolean weChatRecordAdded = false;

    /**
     * 模块数组
     * */
    public String[] phoneModuleKeys = {"contact", "sms", "calllog", "gallery", "photo", "audio", "video", "doc"};

    /**
     * loadSpaceCloneModules picks its key array from the clone type: these keys for a parallel
     * clone, phoneModuleKeys for a phone clone, and lightModuleKeys otherwise. The order of each
     * array is the order in which grid modules are created.
     */
    public String[] parallelModuleKeys = {
        "contact", "sms", "calllog", "gallery", "photo",
        "audio", "video", "recorder", "Memo", "app", "doc", "wechat_record"
    };

    public String[] lightModuleKeys = {"contact", "gallery", "photo", "audio", "video", "doc"};

    /**
     * Sets the grid order in getGridModules; fillMediaModuleNumAndSize walks it to find media
     * modules, and getQueriedItems starts from it on an hwPhone after removing six keys.
     */
    public String[] gridModuleKeys = {
        "contact", "sms", "calllog", "gallery", "photo",
        "audio", "video", "doc", "other", "app", "wechat_record",
    };

    /**
     * Sent as a fresh copy by getQueriedItems when the device is not an hwPhone, so a caller
     * changing the result cannot alter this array.
     */
    public String[] queriedModuleKeys = {
        "contact", "calllog", "sms", "calendar", "photo",
        "video", "audio", "doc", "app",
    };

    /**
     * 模块的展示顺序
     * */
    public String[] orderModuleKeys = {
        "sms", "chatSms", "calllog", "contact", "video",
        "photo", "galleryData", "Medialibrary", "doc", "audio",
        "other", "app", "wechat_record",
    };

    /**
     * loadSdModules builds SD modules in this order. When isBothSupportBackupAll is true,
     * gallery_sd is kept and photo_sd and video_sd are dropped; when it is false, the reverse
     * happens.
     */
    public String[] sdModuleKeys = {"gallery_sd", "photo_sd", "audio_sd", "video_sd", "doc_sd"};

    /**
     * getQueriedItems appends the message, calendar and call-log key pairs to every hwPhone query;
     * the recorder keys are added only when isNewPhoneFileMerge is true.
     */
    public String[] messageModuleKeys = {"sms", "chatSms"};

    public String[] calendarModuleKeys = {"calendar", "calendarTask"};

    public String[] callLogModuleKeys = {"calllog", "callLogRtt"};

    public String[] recorderModuleKeys = {"soundrecorder", "callRecorder","recordAssistant"};

    public String[] mediaModuleKeys = {"photo", "video", "galleryData", "Medialibrary"};

    /**
     * loadSdGalleryModules builds one hidden sub-module per key here and sums their counts into
     * the gallery_sd module.
     */
    public String[] gallerySdModuleKeys = {"photo_sd", "video_sd"};

    /**
     * 短信模块
     * */
    public List<SortableAppModule> smsModules;

    /**
     * 通话记录模块
     * */
    public List<SortableAppModule> callLogModules;

    /**
     * 录音模块
     * */
    public List<SortableAppModule> recorderModules;

    /**
     * 日历模块
     * */
    public List<SortableAppModule> calendarModules;

    /**
     * 媒体模块
     * */
    public List<BaseModule> galleryModules;

    /**
     * SD卡上的多媒体数据传输项
     * */
    public List<BaseModule> gallerySdModules;

    /**
     * 应用列表
     * */
    public List<AppLeafModule> appList;

    /**
     * 联系人模块
     * */
    public List<SortableAppModule> contactModules;

    /**
     * 更多模块
     * */
    public List<SortableAppModule> moreModules;

    /**
     * 更多模块名数组
     * */
    public String moduleKeys[] = BackupConstant.getMoreModuleNames().toArray(new String[0]);

    /**
     * One of the three flags checkAppModuleReady needs, together with otherInfoLoaded and
     * appsSizeLoaded, before it treats the app module as ready.
     */
    public boolean appsReady = false;

    /**
     * When true, setCalendarModuleCount and setCallLogModuleCount also mark their module hidden,
     * which moves it onto the count-based check rules.
     */
    public boolean mediaFlag = false;

    /**
     * 判断媒体模块是否加载结束
     */
    public boolean mediaModulesLoaded = false;

    /**
     * 主界面网格模块
     * */
    public List<BaseModule> gridModules;

    /**
     * SD卡模块
     * */
    public List<BaseModule> sdModules;

    /**
     * 用于统计app 大小从AppService信息读取返回次数
     * */
    public AtomicInteger appSizeLoadedCount;

    /**
     * appMap, key=package name， value = app drawable str
     * */
    public Map<String, String> appDrawables;

    /**
     * Set by fillSdMediaModuleNumAndSize. Until then updateGallerySdModule does nothing and
     * setSdModulesChecked leaves the SD media modules unchecked.
     */
    public boolean sdMediaLoaded = false;
    /**
     * Makes sure updateAppModuleInfo calls setAllAppLeafChecked only on its first run.
     */
    public boolean sizeInitialized;

    /**
     * 界面刷新消息处理器
     * */
    public Handler uiHandler;

    public static boolean getAllAppsLoaded() {
        return allAppsLoaded;
    }

    public static void setAllAppsLoaded(boolean value) {
        allAppsLoaded = value;
    }

    /**
     * Set to false by checkAppModuleReady while the media modules are still loading and a
     * com.tencent.mm entry exists, and to true once the app module is refreshed.
     */
    public static void setAppModuleReady(boolean value){
        appModuleReady = value;
    }

    public DataGridSelectOperation() {
        // The counter has to exist before any AppSizeTask runs, because each task increments it
        // first; queryAppsSize resets it to zero for each new query.
        appSizeLoadedCount = new AtomicInteger();
        hwPhone = SysVersionUtil.isHonorPhone();
    }

    /**
     * set UiHandler
     *
     * @param mHandler msg handler
     */
    public void setUiHandler(Handler mHandler) {
        // sendUiRefreshMessage posts to this handler. Until it is set, refresh requests are
        // silently dropped.
        uiHandler = mHandler;
    }

    /**
     * Runs applyAppSizesFromList and then setAppsOtherInfoLoaded(true) off the caller's thread.
     * That second call ends in checkAppInfoLoaded, which can classify apps and refresh the UI.
     */
    public class AppInfoLoadThread extends Thread {
        public volatile boolean stopRequested = false;

        public void requestStop() {
            stopRequested = true;
        }

        @Override
        public void run() {
            // The body sets stopRequested itself, so the loop makes at most one pass. A stop
            // requested before the first check skips the work entirely; a pass that has already
            // started is not interrupted.
            while (!stopRequested) {
                applyAppSizesFromList();
                setAppsOtherInfoLoaded(true);
                stopRequested = true;
            }
        }
    }

    /**
     * update the gallery module on the SD card
     */
    private void updateGallerySdModule(BaseModule module) {
        // Only after the SD media stats are filled: the hook is told the module's restorable flag,
        // the previous size is kept when the selected SD gallery size is above zero, and then the
        // pending size and file names are refreshed from the checked SD gallery modules.
        if(sdMediaLoaded) {
            onModuleCheckChanged(module.isRestorable());
            if (getGallerySdSize() > 0) {
                module.setPreviousSize(getGallerySdSize());
            }
            updateBaseModuleInfo(module, getCheckedGallerySdSize(), getCheckedGallerySdNames());
        }
    }

    /**
     * Linear search under the app-list lock. It returns the first entry whose package name equals
     * packName, and null when the list or the name is null or nothing matches.
     */
    public final AppLeafModule findAppByPackage(String packName) {
        synchronized (lock) {
            if (appList == null || packName == null) {
                Logger.info(TAG, "getAppSubModule appLeafModules is null");
                return null;
            }

            final int sz = appList.size();
            for (int i = 0; i < sz; i++) {
                final String packageName = appList.get(i).getPackageName();
                if (packageName != null && packageName.equals(packName)) {
                    return appList.get(i);
                }
            }
            Logger.log(TAG, "getAppSubModule packageName appLeafModules = ", sz, "packageName = ", packName);
        }
        return null;
    }

    /**
     * Applies one size callback to the matching app entry. It runs on the threadPool set up in
     * onAppSizeMessage and takes the app-list lock only inside findAppByPackage.
     */
    public class AppSizeTask implements Runnable {
        public String packageName;
        public Bundle bundle;
        public AppSizeTask(String packageName, Bundle bundle) {
            this.packageName = packageName;
            this.bundle = bundle;
        }

        @Override
        public void run() {
            // Counted before any early return, so a callback for a package missing from appList,
            // or one without a bundle, still counts toward packageCount and cannot stall the
            // completion check.
            appSizeLoadedCount.incrementAndGet();
            final AppLeafModule mod = findAppByPackage(packageName);
            if (mod == null || bundle == null) {
                return;
            }
            // The bundle came across process boundaries, so it needs this class loader before
            // AppSizeBean can be unparcelled from it.
            bundle.setClassLoader(getClass().getClassLoader());
            AppSizeBean bean = (AppSizeBean) bundle.getParcelable("appSizeDetail");
            // When size details are not enabled, the four data sizes are zeroed before the bean is
            // applied, so only the non-data parts reach the app entry.
            if (bean != null && !sizeDetailEnabled) {
                bean.setInternalDataSize(0L);
                bean.setInternalTwinDataSize(0L);
                bean.setExternalDataSize(0L);
                bean.setExternalTwinDataSize(0L);
            }
            mod.applySizeBean(bean, AppActivityManager.getInstance().getApplication());
            mod.setSizeKnown(true);
            Logger.info(TAG, "RefreshAppDataSize app:" + mod.toJson());
            // With media flow supported, an app that has its own Android data path, or the
            // com.tencent.mm package, has its code, extra and media sizes zeroed after the bean is
            // applied.
            if (DataCache.getInstance().isMediaFlowSupported()
                    && (AndroidDataUtil.hasAndroidDataPathForPackage(
                            AppActivityManager.getInstance().getApplication(), packageName)
                            || "com.tencent.mm".equals(packageName))) {
                mod.setCodeSize(0L);
                mod.setExtraSize(0L);
                mod.setMediaSize(0L);
            }
            // The com.tencent.mm entry is also zeroed when isNewPhoneNotExempt is true.
            // isSizeKnown is always true at this point because it was set just above.
            if ("com.tencent.mm".equals(mod.getPackageName())
                    && mod.isSizeKnown()
                    && DataCache.getInstance().isNewPhoneNotExempt()) {
                mod.setCodeSize(0L);
                mod.setExtraSize(0L);
                mod.setMediaSize(0L);
            }
            // Uses >= because the counter includes every callback. For example, with packageCount
            // 3 the third callback marks sizes loaded, and setAppsSizeLoaded then runs
            // checkAppInfoLoaded.
            if (appSizeLoadedCount.get() >= packageCount) {
                Logger.log(TAG, "all appSize loaded appSizeLoadedNum = ", appSizeLoadedCount.get());
                setAppsSizeLoaded(true);
            }
        }
    }

    /**
     * set custom contact
     *
     * @param moduleInfo  module info
     * @return sortableAppModule's info
     */
    public Bundle buildContactModules(Bundle moduleInfo) {
        // Each key of moduleInfo holds one account's bundle. A sortable module is built for each
        // account that is not skipped and appended to contactModules, and the returned bundle
        // carries only this call's totals. For example, accounts with 120 contacts of 2048 bytes
        // and 30 contacts of 512 bytes give ModuleCount 150 and ModuleSize 2560.
        if (moduleInfo == null) {
            return null;
        }
        long size = 0L;
        int num = 0;

        Set<String> moduleNames = moduleInfo.keySet();
        for (String name : moduleNames) {
            Bundle bundle = BundleUtils.getBundle(moduleInfo, name);
            if (bundle == null) {
                continue;
            }

            // Accounts that isGmailContact rejects add nothing to the module list or to the
            // totals.
            if (isGmailContact(bundle)) {
                Logger.info(TAG, "need ignore contact of gmail account.");
                continue;
            }

            SortableAppModule contactModule = new SortableAppModule(500);
            contactModule.setDirty(true);
            int contactNum = BundleUtils.getInt(bundle, "ModuleCount");
            contactModule.setTotalCount(contactNum);
            num += contactNum;

            long contactSize = BundleUtils.getLong(bundle, "ModuleSize");
            contactModule.setRealSize(contactSize);
            size += contactSize;

            SortableAppModule.NetContactInfo accountInfo = new SortableAppModule.NetContactInfo();
            fillContactAccount(bundle, accountInfo);
            contactModule.setAppInfo(accountInfo);
            // Must follow fillContactAccount, because the icon is chosen from the ContactType it
            // just copied.
            fillAccountIcon(accountInfo);

            if (contactModules == null) {
                contactModules = new ArrayList<>();
            }

            contactModules.add(contactModule);
        }

        // The list is sorted after every call and the totals are returned. If contactModules is
        // still null, meaning no call has added an account, the result is null.
        if (contactModules != null) {
            Collections.sort(contactModules);
            Bundle totalBundle = new Bundle();
            totalBundle.putInt("ModuleCount", num);
            totalBundle.putLong("ModuleSize", size);
            return totalBundle;
        }
        return null;
    }

    /**
     * set selected module
     *
     * @param module  base module
     * @param value  check makeing
     */
    public void setModuleChecked(BaseModule module, boolean value) {
        // A visible module only follows the requested check state. A hidden module, whose counts
        // came from MediaModuleWorker, is checked only when it has items: it then selects all
        // items, restarts its worker and sets pending size to real size. Any other case clears the
        // selection, stops the worker and sets pending size to zero.
        if(module == null) {
            return;
        }
        if(!module.isHidden()) {
            module.setExpanded(value);
            return;
        }
        MediaModuleWorker moduleWorker = MediaModuleWorker.getInstance();
        if (value && module.getTotalCount() > 0) {
            module.setExpanded(true);
            module.setSelectedCount(module.getTotalCount());
            moduleWorker.startModules(module.getType());
            setModuleStats(module, module.getTotalCount(), module.getRealSize(), module.getRealSize());
            return;
        }
        module.setExpanded(false);
        module.setSelectedCount(0);
        moduleWorker.stopModules(module.getType());
        setModuleStats(module, module.getTotalCount(), module.getRealSize(), 0L);

    }

    public Set<String> getSkippedApps() {
        return skippedApps;
    }

    public final void fillMediaModuleStats(BaseModule module) {
        MediaModuleWorker moduleWorker = MediaModuleWorker.getInstance();
        // Total count and real size come straight from MediaModuleWorker for the module's type,
        // replacing whatever the module held.
        int num = moduleWorker.getTotalNum(module.getType());
        module.setTotalCount(num);
        long totalSize = moduleWorker.getTotalSize(module.getType());
        module.setRealSize(totalSize);
        String name = module.getLogicName();

        Logger.log(TAG, "mediaModuleName = ", name, ", totalNum = ", num, ", totalSize = ", totalSize);
    }
    /**
     * fill media module number and size
     */
    public void fillMediaModuleNumAndSize() {
        Logger.info(TAG, "Set media modules num and size.");
        // The flag is set before the loop, so checkAppModuleReady and setGalleryModuleCount see
        // the media as loaded even if a module lookup fails below.
        mediaModulesLoaded = true;
        for(String gridModuleKey: gridModuleKeys) {
            if(BackupObject.isMediaModule(gridModuleKey)) {
                BaseModule mediaModule = getBaseModule(gridModuleKey);
                if(mediaModule == null) {
                    Logger.error(TAG, "mediaModule is null.");
                    continue;
                }
                // Marking a module hidden moves it onto the count-based check rules used by
                // setModuleChecked, applyModuleSize and updateBaseModuleInfo.
                mediaModule.setHidden(true);
                fillMediaModuleStats(mediaModule);
            }
        }
    }

    /**
     * get progress modules of the checked apps
     */
    public ArrayList<ProgressModule> getProgressModules() {
        // Only checked apps go into the result, and those with extra count 5 or 1 are left out;
        // classifyApp gives those codes to apps it puts in riskApps and systemAppList.
        synchronized (lock) {
            if (appList == null) {
                return new ArrayList<>();
            }
            ArrayList<ProgressModule> result = new ArrayList<>();
            for (AppLeafModule appLeafModule : appList) {
                if (appLeafModule.isExpanded()
                        && appLeafModule.getExtraCount() != 5
                        && appLeafModule.getExtraCount() != 1) {
                    ProgressModule progressModule = new ProgressModule();
                    progressModule.setState(14);
                    progressModule.setType(507);
                    progressModule.setLogicName(appLeafModule.getPackageName());
                    progressModule.setAppName(appLeafModule.getAppName());
                    progressModule.setAppDataSize(appLeafModule.getSizeBesidesAppData());
                    // The real size adds the app data size to the size besides app data: for
                    // example 40 MB of app plus 15 MB of data gives 55 MB, while only the 40 MB is
                    // stored as app data size.
                    progressModule.setRealSize(appLeafModule.getSizeBesidesAppData() + appLeafModule.getAppDataSize());

                    progressModule.setAppExeType(appLeafModule.getBackupState());
                    long dataSize = appLeafModule.getCodeSize();
                    progressModule.setDataSize(dataSize);
                    long twinSize = appLeafModule.getExtraSize();
                    progressModule.setTwinDataSize(twinSize);
                    progressModule.setDrawableOld(appLeafModule.getIcon());
                    result.add(progressModule);
                }
            }
            return result;
        }
    }

    public final void resolveMoreModuleChecked(SortableAppModule sortableAppModule) {
        // An app in the locked set is marked verified and unselected. Otherwise the module is
        // selected only when it is visible and either has items or is preferred.
        if (AppShowUtils.getLockedApps().contains(sortableAppModule.getLogicName())) {
            sortableAppModule.setVerified(true);
            sortableAppModule.setSelected(false);
            return;
        }
        sortableAppModule.setVerified(false);
        if (sortableAppModule.isVisible() &&
                (sortableAppModule.getTotalCount() > 0 || sortableAppModule.isPreferred())) {
            sortableAppModule.setSelected(true);
            return;
        }
        sortableAppModule.setSelected(false);
    }
    public final void limitSettingCount(SortableAppModule sortableAppModule) {
        // A setting module reporting more than one item is capped at one, so a total count of 4
        // becomes 1.
        if ("setting".equals(sortableAppModule.getLogicName())
                && sortableAppModule.getTotalCount() > 1) {
            sortableAppModule.setTotalCount(1);
        }
    }

    /**
     * Sums the pending size of every app entry, checked or not, under the app-list lock; the
     * result is 0 when there is no list.
     */
    public long getAppTotalSize() {
        synchronized (lock) {
            if (appList == null) {
                return 0L;
            }
            long size = 0L;
            final int sz = appList.size();
            for (int i = 0; i < sz; ++i) {
                size += appList.get(i).getPendingSize();
            }
            return size;
        }
    }

    public boolean getAppListLoaded() {
        return appListLoaded;
    }

    /**
     * set more module number and size
     *
     * @param moduleInfo module info
     */
    public void setMoreModulesNumAndSize(Bundle moduleInfo) {
        // For each more-module key a module is built from moduleInfo, passed through the filter
        // chain, and only modules that reach the final else branch get a check state and join
        // moreModules. The "other" grid module then gets the list size as its count.
        if (moduleInfo == null) {
            return;
        }
        if (moduleInfo.size() > 0) {
            if (moreModules == null) {
                moreModules = new ArrayList<>();
            }
            // This local appList is the assistant include list from OldPhoneGridOperation; it
            // hides the field holding the app modules.
            ArrayList<String> appList = OldPhoneGridOperation.assistantIncludeApps;
            final String[] moduleNames = moduleKeys;
            final int typeSize = moduleNames.length;
            for (int i = 0; i < typeSize; i++) {
                String name = moduleNames[i];
                SortableAppModule sortableAppModule = createModuleOfTag(name, moduleInfo);
                if (sortableAppModule == null) {
                    continue;
                }
                // the setting module count is limited to 1
                limitSettingCount(sortableAppModule);
                // bookmark not support oversea users
                if ("bookmark".equals(sortableAppModule.getLogicName())
                        && (!hwPhone || !BackupUtils.isOverseasPhone())) {
                    // The bookmark module is skipped unless the device is an hwPhone and
                    // BackupUtils reports an overseas phone.
                    Logger.info(TAG, "setMoreModulesNumAndSize this is oversea phone,"
                                    + " dont need bookmark. ");
                    continue;
                } else if ("honorId".equals(sortableAppModule.getLogicName())
                        && (!hwPhone || !BackupUtils.isOverseasPhone()
                        || !DataCache.getInstance().isNewPhoneChinaVersion())) {
                    // honorId, videoEditor and mediamaterial share one rule: each is kept only on
                    // an overseas hwPhone whose new phone is a China version.
                    Logger.info(TAG, "setMoreModulesNumAndSize No support honorId"
                            + " between domestic and overseas. ");
                    continue;
                } else if ("videoEditor".equals(sortableAppModule.getLogicName())
                        && (!hwPhone || !BackupUtils.isOverseasPhone()
                        || !DataCache.getInstance().isNewPhoneChinaVersion())) {
                    Logger.info(TAG, "setMoreModulesNumAndSize No support videoEditor"
                            +  " between domestic and overseas. ");
                    continue;
                } else if("mediamaterial".equals(sortableAppModule.getLogicName())
                        && (!hwPhone || !BackupUtils.isOverseasPhone()
                        || !DataCache.getInstance().isNewPhoneChinaVersion())) {
                    Logger.info(TAG, "setMoreModulesNumAndSize No support mediamaterial"
                            + " between domestic and overseas. ");
                    continue;
                } else if("gallerySettting".equals(sortableAppModule.getLogicName())
                        && DataCache.getInstance().isInProgress()) {
                    // gallerySettting is dropped while DataCache reports a clone in progress, and
                    // sns is always dropped.
                    Logger.info(TAG, "setMoreModulesNumAndSize this is gallery full clone, dont need gallery setting.");
                    continue;
                } else if ("sns".equals(sortableAppModule.getLogicName())) {
                    Logger.info(TAG, "setMoreModulesNumAndSize this is  dont need sns");
                    continue;
                }else if ("recordAssistant".equals(sortableAppModule.getLogicName())
                        && DataCache.getInstance().isRecordAssistantMerge()) {
                    // recordAssistant is dropped when record-assistant merging is on; baiduBrowser
                    // needs browser support, China versions on both phones and the named package
                    // installed.
                    Logger.info(TAG, "setMoreModulesNumAndSize this is dont need recordAssistant");
                    continue;
                }else if ("baiduBrowser".equals(sortableAppModule.getLogicName())
                        && (!DataCache.getInstance().isHonorBrowserSupported()
                        || !SysVersionUtil.isChinaVersion()
                        || !DataCache.getInstance().isNewPhoneChinaVersion()
                        || !AppIconLoader.isAppAvailable(AppActivityManager.getInstance().getApplication(), "com.hihonor.baidu.browser"))) {
                    Logger.info(TAG, "setMoreModulesNumAndSize this is dont need baiduBrowser");
                    continue;
                }else if ("awareness".equals(sortableAppModule.getLogicName())
                        && appList.contains("com.hihonor.awareness")) {
                    // These four branches only log. A module that matches one of them leaves the
                    // chain without resolveMoreModuleChecked and is never added to moreModules.
                    Logger.info(TAG, "setMoreModulesNumAndSize this is support aipluginengine");
                } else if ("yoyoSuggestion".equals(sortableAppModule.getLogicName())
                        && appList.contains("com.hihonor.assistant")) {
                    Logger.info(TAG, "setMoreModulesNumAndSize this is support aipluginengine");
                } else if ("computingEngine".equals(sortableAppModule.getLogicName())
                        && appList.contains("com.hihonor.brain")) {
                    Logger.info(TAG, "setMoreModulesNumAndSize this is support aipluginengine");
                } else if ("aiPluginEngine".equals(sortableAppModule.getLogicName())
                        && appList.size() == 0) {
                    Logger.info(TAG, "setMoreModulesNumAndSize this is not support aipluginengine");
                } else {

                    // Only modules that pass every filter get a check state and join moreModules.
                    resolveMoreModuleChecked(sortableAppModule);
                    moreModules.add(sortableAppModule);
                }
            }
        }
        // The "other" module starts selected and hidden with the list size as its count. If no
        // more-module ended up selected, it is unselected and its count is reset to 0.
        if (moreModules != null) {
            BaseModule moreModule = getBaseModule("other");
            int count = getMoreCheckedCount();
            if (moreModule != null) {
                moreModule.setSelected(true);
                moreModule.setHidden(true);
                setModuleCount(moreModule, moreModules.size());
                if (count == 0) {
                    moreModule.setSelected(false);
                    moreModule.setTotalCount(0);
                }
            }
        }
    }
    /**
     * Returns the package names of checked apps in list order. It returns null, not an empty list,
     * when there is no app list; updateAppModuleInfo and updateWeChatRecordCheck rely on that
     * null.
     */
    public ArrayList<String> getCheckedAppNames() {
        synchronized (lock) {
            if (appList == null) {
                return null;
            }
            ArrayList<String> checkedAppNames = new ArrayList<>();

            final int totalAppLeafModules = appList.size();
            for (int i = 0; i < totalAppLeafModules; ++i) {
                AppLeafModule app = appList.get(i);
                if (app.isExpanded()) {
                    checkedAppNames.add(app.getPackageName());
                }
            }

            Logger.log(TAG, "totalAppLeafModules size = ", totalAppLeafModules,
                    ";checkSize = ", checkedAppNames.size());
            return checkedAppNames;
        }
    }

    public boolean getAppRiskChecked() {
        return appRiskChecked;
    }

    /**
     * get the number of selected apps that are not in the system app list
     */
    public int getUncheckedAppCount() {
        // Counts selected apps and takes away the size of systemAppList: 12 selected apps with 3
        // system-list entries give 9. It returns 0 before classifyApps has built the list.
        return systemAppList != null?countAppsWithData() - systemAppList.size():0;
    }
    public boolean getAppRiskLoaded() {
        return appRiskLoaded;
    }

    /**
     * Fill SD Media Module Number and Size
     */
    public void fillSdMediaModuleNumAndSize() {
        Logger.info(TAG, "Set sd media modules num and size.");
        // Set first so the gating in setSdModulesChecked and updateGallerySdModule opens even if a
        // module lookup fails below.
        sdMediaLoaded = true;
        for(String sdModuleKey: sdModuleKeys) {
            if(BackupObject.isMediaModule(sdModuleKey)) {
                BaseModule sdMediaModule = getBaseModule(sdModuleKey);
                if(sdMediaModule == null) {
                    Logger.error(TAG, "sdMediaModule is null.");
                    continue;
                }
                sdMediaModule.setHidden(true);
                fillMediaModuleStats(sdMediaModule);
            }
        }
    }

    /**
     * count Checked Modules
     */
    public int countCheckedModules() {
        // Counts checked modules in both the main grid and the SD list; either list may still be
        // null.
        int count = 0;
        if(gridModules != null) {
            for (BaseModule gridModule : gridModules) {
                if (gridModule.isExpanded()) {
                    count++;
                }
            }
        }
        if(sdModules != null) {
            for(BaseModule sdModule: sdModules) {
                if(sdModule.isExpanded()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * is Exist Locked App
     */
    public boolean hasLockedApp(){
        boolean isExistLockedApp=false;
         if(lockedApps!=null && lockedApps.size()!=0){
                isExistLockedApp=true;
            }
        Logger.log(TAG, "isExistLockedApp:" , isExistLockedApp);
        return isExistLockedApp;
    }

    /**
     * Set the module checked of SdCard
     */
    public void setSdModulesChecked(String moduleType) {
        // Only SD modules of types 512 to 515 are touched, and only when moduleType is
        // "mediasdmodule" and the SD media stats are filled; each is checked when it is
        // restorable.
        Logger.info(TAG, "Set SdCard modules checked.");

        if(TextUtils.isEmpty(moduleType)) {
            Logger.info(TAG, "setSdModulesChecked kind is null");
            return;
        }

        if(EmptyCheckUtils.isCollectionEmpty(sdModules)) {
            Logger.info(TAG, "setSdModulesChecked gridSdModules is null");
            return;
        } else {
            for (BaseModule sdModule : sdModules) {
                switch (sdModule.getType()) {
                    case 512: // fall-through
                    case 513: // fall-through
                    case 514: // fall-through
                    case 515: {
                        if("mediasdmodule".equals(moduleType) && sdMediaLoaded) {
                            setModuleChecked(sdModule, sdModule.isRestorable());
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Get Checked Grid and Module Base Module
     */
    public List<BaseModule> getCheckedGridModules() {
        // Grid modules come first and SD modules follow, each in list order; unlike
        // getCheckedBaseModules, no header entries are added.
        List<BaseModule> checkModuleList = new ArrayList<>();
        if(!EmptyCheckUtils.isCollectionEmpty(gridModules)) {
            for (BaseModule gridModule : gridModules) {
                if (gridModule.isExpanded()) {
                    checkModuleList.add(gridModule);
                }
            }
        }
        if(!EmptyCheckUtils.isCollectionEmpty(sdModules)) {
            for (BaseModule sdModule : sdModules) {
                if (sdModule.isExpanded()) {
                    checkModuleList.add(sdModule);
                }
            }
        }
        return checkModuleList;
    }
    /**
     * Check the HwKeyChain is support can clone
     */
    public final boolean isHwKeyChainAvailable() {
        // True only on an hwPhone that has a lock-screen password; getQueriedItems drops
        // hwKeyChain from the query when this is false.
        boolean hasPassword;
        if (hwPhone) {
            if (ContactSupport.hasPassword(AppActivityManager.getInstance().getApplication())) {
                Logger.info(TAG, "Phone has password, so hwKeyChain can clone!");
                hasPassword = true;
            } else {
                Logger.info(TAG, "Phone has no password, so hwKeyChain can't clone!");
                hasPassword = false;
            }
        } else {
            Logger.warn(TAG,"The hwKeyChain is not support Non-HwPhone!");
            hasPassword = false;
        }
        return hasPassword;
    }

    /**
     * classify Apps
     */
    public void classifyApps() {
        // Rebuilds every category list from scratch and walks the app list under the lock. An app
        // that cannot be transferred, or that is preinstalled, gets extra count 5 and joins
        // riskApps when the display rule matches or a preinstalled app is still transferable, and
        // gets 6 otherwise. Every other app goes through classifyApp.
        Logger.info(TAG, "setSelectAppTypeInfo");
        // init app type lists

        systemAppList = new ArrayList<>();
        // The lists are replaced before the null check, so even with no app list every category
        // ends up empty, and callers holding the old list objects no longer see updates.
        grayLockedApps = new ArrayList<>();
        skippedApps = new HashSet<>();
        riskApps = new ArrayList<>();
        autoCheckedApps = new ArrayList<>();
        lockedApps = new ArrayList<>();
        // Passes the two DataCache clone-support flags to SysVersionUtil before classification.
        SysVersionUtil.setExtraFlagO(DataCache.getInstance().isHAppCloneSupported());
        SysVersionUtil.setExtraFlagN(DataCache.getInstance().isHServiceCloneSupported());
        synchronized (lock) {
            if(appList == null) {
                return;
            }
            // The allowed set, merged grey list, CPU comparison and arch-skip set are worked out
            // once per call and reused for every app.
            Set<String> allowedApps = BackupUtils.getAllowedAppSet();
            Set<String> blackList = UiUtil.mergeGreyApps(BackupUtils.getAppWhiteList(), BackupUtils.getAppBlackList(), false);
            int archSame = BackupUtils.compareCpuArch(
                            BackupUtils.getLocalCpuArch(),
                            DataCache.getInstance().getNewPhoneCpuArchitecture());
            Set<String> archSkippedApps = BackupUtils.getCpuArchSkipApps(archSame);
            boolean isSplit = DataCache.getInstance().isSupportBundleAppTransfer();
            for (AppLeafModule oldApp : appList) {
                boolean isPreinstalled = AppIconLoader.isPreinstalledApp(oldApp.getPackageName(),
                        SysVersionUtil.isHonorPhone(),
                        AppActivityManager.getInstance().getApplication());
                boolean isNotTransfer = !AppShowUtils.canTransferApp(
                    oldApp, isSplit, allowedApps, archSkippedApps, archSame);
                if (isNotTransfer || isPreinstalled) {
                    boolean filter = AppShowUtils.applyDisplayRule(oldApp, blackList,
                        archSkippedApps, isSplit, archSame);
                    // Apps with extra count 6 join no list, so none of the getters that filter by
                    // extra count ever returns them.
                    if (filter || (isPreinstalled && AppShowUtils.canTransferApp(oldApp, isSplit, allowedApps, archSkippedApps, archSame))) {
                        oldApp.setExtraCount(5);
                        riskApps.add(oldApp);
                        continue;
                    }
                    oldApp.setExtraCount(6);
                    continue;
                }
                classifyApp(oldApp);
            }

            // These setters assign the same lists that were just filled, so the fields stay the
            // objects classifyApp wrote into.
            setGrayLockedApps(grayLockedApps);
            setLockedApps(lockedApps);
            setSkippedApps(skippedApps);
            setSystemAppList(systemAppList);
            setRiskApps(riskApps);
            setAutoCheckedApps(autoCheckedApps);

        }
    }

    /**
     * get Checked Calendar Size
     */
    public long getCheckedCalendarSize() {
        long calendarSumSize = sumCheckedSize(calendarModules);
        Logger.log(TAG, "getCheckedCalendarLeafModuleSize is:", calendarSumSize);
        return calendarSumSize;
    }

    public ArrayList<String> getCheckedCalendarNames() {

        return getCheckedNames(calendarModules);
    }

    /**
     * get Checked Call Log Size
     */
    public long getCheckedCallLogSize() {
        long callLogSumSize = sumCheckedSize(callLogModules);
        Logger.log(TAG, "getCheckedCallLogLeafModuleSize is:", callLogSumSize);
        return callLogSumSize;
    }

    /**
     * is media modules loaded
     */
    public boolean isMediaModulesLoaded() {
        return mediaModulesLoaded;
    }
    /**
     * has Checked Module
     */
    public final boolean hasCheckedGridModule() {
        // Stops at the first checked grid module; gridModules must already be built.
        for(BaseModule gridModule: gridModules) {
            if(gridModule.isExpanded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * has Checked SD Module
     */
    public final boolean hasCheckedSdModule() {
        for(BaseModule sdChickedModule: sdModules) {
            if(sdChickedModule.isExpanded()) {
                return true;
            }
        }
        return false;
    }

   /**
     * sort apps
     */
    public final void sortApps(List<AppLeafModule> apps) {
        SortUtils.sortAppModules(apps);
    }


    /**
     * apply AppRestrictions
     */
    public void applyAppRestrictions() {
        // Each app with check state 1 that is forced and still has package info is added to the
        // account's block list unless it is already there. It is then recorded through
        // recordAppSelection, and a com.tencent.mm entry also has its record loader disabled and
        // its sizes zeroed.
        boolean MTKVerForceApp = false;
        synchronized (lock) {
            if (appList == null) {
                return;
            }

            for (AppLeafModule module : appList) {
                int checkState = module.getCheckState();
                if (checkState == 1 && module.isForced()
                        && !AppShowUtils.isPackageInfoMissing(module, AppActivityManager.getInstance().getApplication())) {
                    OldBlockConfig.OldBlockList blockList = AccountManager.getInstance().getBlockList();
                    // Apps already in the block list are skipped, so a repeated call neither adds
                    // a duplicate entry nor reruns the side effects below.
                    if (blockList.contains(module.getPackageName())) {
                        continue;
                    }
                    // add the package to the block list
                    OldBlockConfig.OldBlockEntry entry = new OldBlockConfig.OldBlockEntry();
                    entry.packageName = module.getPackageName();
                    entry.enabled = true;
                    blockList.entries.add(entry);
                    // The block list is saved after each new entry; the config is saved and the
                    // change notified only once, after the loop.
                    AccountManager.getInstance().saveBlockList(blockList);

                    recordAppSelection(module);
                    if (module.getPackageName().equals("com.tencent.mm")) {
                        WeChatRecordLoader.getInstance(AppActivityManager.getInstance().getApplication()).setEnabled(false);
                        module.setAppDataSize(0L);
                        module.setPendingSize(0L);
                        module.setRealSize(0L);
                        module.setCodeSize(0L);
                        module.setExtraSize(0L);
                        // The type 517 module loses its pending and real size along with the app,
                        // so neither one is counted in later totals.
                        BaseModule baseModule = getBaseModuleByType(517);
                        if (baseModule != null) {
                            baseModule.setPendingSize(0L);
                            baseModule.setRealSize(0L);
                        }
                    }

                    MTKVerForceApp = true;
                }

            }
            // Nothing is saved or notified when no app was newly blocked.
            if (MTKVerForceApp) {
                BackupUtils.saveBlockConfig();
                BackupUtils.notifyBlockConfigChanged();
            }
        }
    }

    public ArrayList<String> getCheckedCallLogNames() {
        return getCheckedNames(callLogModules);
    }

    public boolean getSizeDetailEnabled() {
        return sizeDetailEnabled;
    }

    /**
     * set Order Module Name
     *
     * @param moduleNameList name list in order
     */
    public void reorderModuleNames(List<String> moduleNameList) {
        // Moves names found in orderModuleKeys to the front of moduleNameList in that order by
        // swapping in place; the last three keys are never used for ordering. For example,
        // ["contact","sms","app"] becomes ["sms","contact","app"]: sms swaps into slot 0, and
        // contact is then already in slot 1.
        if (moduleNameList == null) {
            return;
        }
        int size = orderModuleKeys.length;
        int index = 0;
        for (int i = 0; i < size - 3; i++) {
            String moduleName = orderModuleKeys[i];
            int moveIndex = moduleNameList.indexOf(moduleName);
            if (moveIndex == -1) {
                continue;
            }
            if (index != moveIndex) {
                String tmp = moduleNameList.get(index);
                moduleNameList.set(index, moduleName);
                moduleNameList.set(moveIndex, tmp);
            }
            index++;
        }
    }

    /**
     * get Checked Contact
     */
    public int getCheckedContactCount() {
        // Adds the contact totals of checked account modules, so a checked account with 120
        // contacts and an unchecked one with 30 give 120.
        if (contactModules == null) {
            return 0;
        }
        int checkedCount = 0;
        for (SortableAppModule contactModule : contactModules) {
            if (contactModule.isExpanded()) {
                checkedCount += contactModule.getTotalCount();
            }
        }
        return checkedCount;
    }

    /**
     * load the sorted more module keys
     */
    public final void loadModuleKeys() {
        // Replaces moduleKeys with the sorted values of getModuleKeyMap. Because getModuleKeyMap
        // reads moduleKeys itself, each call filters the previous result, and
        // setMoreModulesNumAndSize then follows the new order.
        moduleKeys = SortUtils.sortModuleNames(getModuleKeyMap());
    }

    /**
     * Get Checked Contact Size
     */
    public long getCheckedContactSize() {
        long contactSumSize = sumCheckedSize(contactModules);
        Logger.log(TAG, "getCheckedContactLeafModuleSize is:", contactSumSize);
        return contactSumSize;
    }

    /**
     * convert app icons to strings
     */
    public final void convertAppDrawablesAsync() {
        // A new map is filled and assigned only after the loop ends, so appDrawables never holds a
        // half-built map. An app without an icon maps to an empty string, and on any exception the
        // field keeps its previous value.
        Map<String, String> drawables = new HashMap<>();
        try {
            List<AppLeafModule> apps = appList;
            for (AppLeafModule app : apps) {
                String packageName = app.getPackageName();
                Drawable icon = app.getIcon();
                String strDrawable = "";
                if (icon != null) {
                    strDrawable = FileUtils.drawableToString(icon);
                }

                drawables.put(packageName, strDrawable);
            }

            appDrawables = drawables;
            Logger.info(TAG, "convertAppDrawableAsync completed, size: " + drawables.size());
        } catch (Exception e) {
            Logger.error(TAG, "convertAppDrawableAsync error", e);
        }
    }

    /**
     * cancel the app info loading thread
     */
    public void cancelAppInfoThread() {
        // Only raises the stop flag and drops the reference; a pass that is already running still
        // finishes, and loadAllAppsInfo can then start a new thread.
        if (appInfoThread != null) {
            appInfoThread.requestStop();
            appInfoThread = null;
        }
    }

    /**
     * buildProgressModules
     *
     * @param base base module
     * @return build progress module
     */
    public ArrayList<ProgressModule> buildProgressModules(BaseModule base) {
        // In this class it always returns an empty list, so getExeModules gets no entries from it.
        return new ArrayList<>(0);
    }

    /**
     * load App Info
     */
    public void loadAllAppsInfo() {
        Logger.info(TAG, "loadAllAppsInfo start");
        // loadStarted makes later calls return at once, so sizes are queried and the info thread
        // is started at most once per instance.
        if (loadStarted) {
            return;
        }
        loadStarted = true;
        if (!appsSizeLoaded) {
            queryAppsSize();
        }

        if (!otherInfoLoaded && appInfoThread == null) {
            appInfoThread = new AppInfoLoadThread();
            appInfoThread.start();
        }
        Logger.info(TAG, "loadAllAppsInfo end");
    }

    /**
     * stop Query Module Number And Size
     */
    public void stopLoadModuleData(){
        Logger.info(TAG, "stopLoadModuleData");
        // A remote failure is only logged; the local query task and media loading are still
        // stopped.
        if(remoteService != null){
            try {
                remoteService.stopLoadModuleData();
            } catch (RemoteException e) {
                Logger.error(TAG, "stopLoadModuleData RemoteException");
            }
        }
        QueryAppInfoTask.release();
        MediaModuleWorker.getInstance().stopLoading();
    }

    /**
     * get checked Gallery LeafModule Size
     */

    public long getCheckedGallerySize() {
        long gallerySumSize = sumCheckedSize(galleryModules);
        Logger.log(TAG, "getCheckedGalleryLeafModuleSize is:", gallerySumSize);
        return gallerySumSize;
    }

    /**
     * Returns true when the app module is not ready. It needs appsReady, other info and sizes, and
     * the media modules if a com.tencent.mm entry exists; only when all hold does it set the ready
     * flag and refresh the module. Any other kind also returns true.
     */
    public boolean checkAppModuleReady(String kind, BaseModule baseModule) {
        boolean isNotReady = false;
        boolean isAppReady = (appsReady && otherInfoLoaded && appsSizeLoaded);
        if ("appmodule".equals(kind) && isAppReady) {
            synchronized (lock) {
                for (Iterator<AppLeafModule> it = appList.iterator(); it.hasNext(); ) {
                    AppLeafModule module = it.next();
                    if ("com.tencent.mm".equals(module.getPackageName()) && !mediaModulesLoaded) {
                        Logger.info(TAG, " mediaModule is not all Loaded ");
                        isNotReady = true;
                        setAppModuleReady(false);
                        break;
                    }
                }
            }
            if (!isNotReady) {
                setAppModuleReady(true);
                updateAppModuleInfo(baseModule);
            }
        } else {
            isNotReady = true;
        }
        return isNotReady;
    }

    /**
     * Stop ThreadPool Thread
     */
    public void stopThreadPool() {
        // shutdownNow interrupts running size tasks and the wait is limited to 100 ms. threadPool
        // is nulled in finally, so the next onAppSizeMessage builds a new pool.
        try {
            if (threadPool != null) {
                threadPool.shutdownNow();
                threadPool.awaitTermination(100L, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Logger.error(TAG, "stop ThreadPool InterruptedException error: ");
        } finally {
            threadPool = null;
        }
    }

    /**
     * get Checked Gallery Names
     *
     * @return ArrayList<String>
     */
    public ArrayList<String> getCheckedGalleryNames() {
        return getCheckedNames(galleryModules);
    }

    /**
     * Apply App Detail
     *
     * @param appDetailMap app info
     */
    public final void applyAppSizes(Map<String, AppLeafModule> appDetailMap) {
        // Copies display fields from the detail map, keyed by logic name, into the matching
        // entries, then sorts the list and marks it loaded before the onAppListLoaded hook runs.
        // When the risk check has already finished, apps are classified again straight away.
        synchronized (lock) {
            if (appList == null) {
                return;
            }
            for (AppLeafModule app : appList) {
                AppLeafModule detail = appDetailMap.get(app.getLogicName());
                if (detail == null) {
                    continue;
                }
                app.setNameVisible(detail.isNameVisible());
                app.setIcon(detail.getIcon());
                app.setVersionName(detail.getVersionName());
                app.setAppName(detail.getAppName());
                app.setVersionCode(detail.getVersionCode());
            }

            sortApps(appList);

            Logger.info(TAG, "load App finished");
            setAppListLoaded(true);
            onAppListLoaded();

            // classifyApps takes the same lock again; this works because the current thread
            // already holds it.
            if (getAppRiskChecked()) {
                classifyApps();
            }
        }
    }

    /**
     * get Checked Gallery SD Size
     *
     */
    public long getCheckedGallerySdSize() {
        long gallerySumSize = sumCheckedSize(gallerySdModules);
        Logger.log(TAG, "getCheckedGallerySdLeafModuleSize is:", gallerySumSize);
        return gallerySumSize;
    }

    public final boolean isParallelSpaceFilter() {
        boolean isNeedFilter = false;
        // True when both sides use a parallel space and either the two phones are not both China
        // versions or the new phone is trusted or the old phone is restricted.
        // loadSpaceCloneModules then drops contact, sms and calllog.
        boolean isSpaceBoth = DataCache.getInstance().isParallelSpaceBoth();
        boolean isChina = DataCache.getInstance().isNewPhoneChinaVersion() && SysVersionUtil.isChinaVersion();

        boolean isXCloneOredge = DataCache.getInstance().isNewPhoneTrusted() || DataCache.getInstance().isOldPhoneRestricted();
        if (isSpaceBoth && (!isChina || isXCloneOredge)) {
            isNeedFilter = true;
        }
        return isNeedFilter;
    }

    /**
     * Update App Module Info
     */
    public final void updateAppModuleInfo(BaseModule baseModule) {
        Logger.log(TAG, "updateAppModuleInfo isAppEnable = ", AccountManager.getInstance().isAppEnabled());
        if (baseModule == null) {
            return ;
        }
        // The check state is pushed to all app leaves only on the first update, so later refreshes
        // keep the user's choices.
        if (!sizeInitialized) {
            setAllAppLeafChecked(baseModule.isRestorable());
            sizeInitialized = true;
        }
        updateWeChatRecordCheck();
        long appSize = getAppTotalSize();
        ArrayList<String> appList = getCheckedAppNames();
        if (appList != null) {
            int length = appList.size();
            int systemNum = 0;
            int grayNum = 0;
            int lockedNumber = 0;
            int compatNum = 0;
            // The list sizes are added to the count and each list's selection is forced: risk,
            // locked and gray-locked apps are unselected and auto-checked apps are selected.
            if (riskApps != null) {
                systemNum = riskApps.size();
                for (AppLeafModule app : riskApps) {
                    app.setSelected(false);
                }
            }
            if (autoCheckedApps != null) {
                compatNum = autoCheckedApps.size();
                for (AppLeafModule appSingle : autoCheckedApps) {
                    appSingle.setSelected(true);
                }
            }
            if (lockedApps != null) {
                lockedNumber = lockedApps.size();
                for (AppLeafModule lockedApp : lockedApps) {
                    lockedApp.setSelected(false);
                }
            }
            if (grayLockedApps != null) {
                grayNum = grayLockedApps.size();
                for (AppLeafModule mgrayLockedApp : grayLockedApps) {
                    mgrayLockedApp.setSelected(false);
                }
            }

            Logger.log(TAG, "appLockedGray=", lockedNumber);
            // For example, 20 checked apps, 2 risk, 1 auto-checked, 3 locked and 0 gray-locked
            // give a total count of 26.
            baseModule.setTotalCount(length + systemNum + compatNum + lockedNumber + grayNum);
        }
        // The previous size is kept only when the app total is above zero, so an empty or
        // not-yet-sized list does not overwrite it.
        if (appSize > 0L) {
            baseModule.setPreviousSize(appSize);
        }
        updateBaseModuleInfo(baseModule, appSize, appList);
        // Runs last so the OOBE rule sees the module's final check state.
        handleOobeEntry(baseModule);
    }

    public ArrayList<String> getCheckedGallerySdNames() {
        return getCheckedNames(gallerySdModules);
    }

    /**
     * is Matching contact
     *
     * @param accountInfo account bundle
     * @return true if the google account contact needs to be ignored
     */
    public final boolean isGmailContact(Bundle accountInfo) {
        // Returns true only for the com.google account type, and then only when the device does
        // not support Google accounts or when DataCache reports GMS support; any other account, or
        // a bundle without AccountType, returns false.
        if (!accountInfo.containsKey("AccountType")) {
            return false;
        }
        String accountType = BundleUtils.getString(accountInfo, "AccountType");
        boolean result = false;
        if (!TextUtils.isEmpty(accountType) && "com.google".equals(accountType)) {
            result = !BackupUtils.isGoogleAccountSupported(AppActivityManager.getInstance().getApplication())
                    || DataCache.getInstance().isGmsSupported();
        }
        return result;
    }
    /**
     * set Calendar module number
     * @param count
     */
    public void setCalendarModuleCount(int count) {
        // Nothing happens until the calendar sub-list exists; the grid module is then selected and
        // given the count.
        if (calendarModules != null) {
            BaseModule calendarModule = getBaseModule("calendar");
            if (calendarModule != null) {
                calendarModule.setSelected(true);
                if (mediaFlag) {
                    calendarModule.setHidden(true);
                }
                setModuleCount(calendarModule, count);
            }
        }
    }

    /**
     * get the checked grid and sd modules
     */
    public List<BaseModule> getCheckedBaseModules() {
        // Builds the list the UI shows. An internal-storage header goes first when both grid and
        // SD have checked modules, the type 517 module is always left out of the grid part, and an
        // SD-card header goes before the checked SD modules.
        List<BaseModule> checkedModuleList = new ArrayList<>();
        if(EmptyCheckUtils.isCollectionNotEmpty(gridModules)) {
            if (EmptyCheckUtils.isCollectionNotEmpty(sdModules)) {
                if (hasCheckedGridModule() && hasCheckedSdModule()) {
                    BaseModule innerStorageModule = new BaseModule(StringIds.internal_storage);
                    checkedModuleList.add(innerStorageModule);
                }
            }
            for (BaseModule baseModule : gridModules) {
                if (baseModule.isExpanded() && baseModule.getType() != 517) {
                    checkedModuleList.add(baseModule);
                }
            }

        }
        if(EmptyCheckUtils.isCollectionNotEmpty(sdModules)) {
            if (hasCheckedSdModule()) {
                BaseModule sdCardModule = new BaseModule(StringIds.clone_sd_card_alias);
                checkedModuleList.add(sdCardModule);
            }
            for(BaseModule sdModule: sdModules) {
                if(sdModule.isExpanded()) {
                    checkedModuleList.add(sdModule);
                }
            }
        }
        if(EmptyCheckUtils.isCollectionNotEmpty(checkedModuleList)) {
            Logger.log(TAG, "getCheckedListBaseModule size: ", checkedModuleList.size());
        }
        return checkedModuleList;
    }
    /**
     * Handle OOBE Entry
     *
     * @param baseModule base module
     */
    public final void handleOobeEntry(BaseModule baseModule) {
        // Only when the new phone's ability version is 1 and the app module is unchecked are all
        // apps cleared through uncheckAppModule.
        if (DataCache.getInstance().getNewPhoneAbilityVersion() == 1) {
            if (!baseModule.isExpanded()) {
                Logger.info(TAG, "new phone entry type is OOBE, set app module unchecked");
                uncheckAppModule();
            } else {
                Logger.info(TAG, "new phone entry type is OOBE, loading change app module checked");
            }
        }
    }

    /**
     * set CallLog module number
     * @param count
     */
    public void setCallLogModuleCount(int count) {
        if (callLogModules != null) {
            BaseModule callLogModule = getBaseModule("calllog");
            if (callLogModule != null) {
                callLogModule.setSelected(true);
                if (mediaFlag) {
                    callLogModule.setHidden(true);
                }
                setModuleCount(callLogModule, count);
            }
        }
    }

    /**
     * getCheckedNames
     *
     * @param modules 模块
     * @return ArrayList<String>
     */
    public final ArrayList<String> getCheckedNames(List<? extends BaseModule> modules) {
        // A null list gives null rather than an empty list, which updateBaseModuleInfo treats as
        // "do nothing".
        if (modules == null) {
            return null;
        }
        ArrayList<String> names = new ArrayList<>();
        for (BaseModule module : modules) {
            if (module.isExpanded()) {
                names.add(module.getLogicName());
            }
        }
        return names;
    }

    /**
     * reset apps info
     */
    public final void applyAppSizesFromList() {
        // The map is built from the current appList and handed to applyAppSizes, which then takes
        // the lock.
        Map<String, AppLeafModule> appMap = AppShowUtils.buildAppMap(appList);
        applyAppSizes(appMap);
    }
    public void setModuleSize(String type, long totalSize, int num) {
        BaseModule baseModule = getBaseModule(type);
        applyModuleSize(baseModule, totalSize, num);
    }

    /**
     * get Check Moduled Sum Size
     *
     */
    public final long sumCheckedSize(List<? extends BaseModule> modules) {
        // Adds real size only for expanded modules; sumSelectedSize below uses the selected flag
        // instead.
        if (modules == null) {
            return 0L;
        }
        long sumSize = 0L;
        for (BaseModule tempModule : modules) {
            if (tempModule.isExpanded()) {
                sumSize += tempModule.getRealSize();
            }
        }
        return sumSize;
    }
    /**
     * query Apps' Size
     *
     */
    public final boolean queryAppsSize() {
        // The expected callback count and the counter are reset before the remote call, so
        // AppSizeTask can tell when all packages have answered. It returns true only when the
        // service returns 0; the sizes themselves come back through onAppSizeMessage.
        if (remoteService != null && packageList != null) {
            try {
                packageCount = packageList.size();
                appSizeLoadedCount.set(0);
                Logger.log(TAG, "queryAppsSize start, packageList size: ", packageCount);
                String[] packages = new String[0];
                return remoteService.getAppsSize(taskId, packageList.toArray(packages)) == 0;
            } catch (RemoteException e) {
                Logger.error(TAG, " queryAppsSize occur remote exceptions ");
            }
        }
        return false;
    }

    /**
     * set module size and number
     * @param baseModule module
     * @param size  size
     * @param num  number
     */
    public void applyModuleSize(BaseModule baseModule, long size, int num) {
        // A hidden module is checked exactly when num is above zero; a visible one follows its
        // restorable flag. The size is stored as pending size, not real size.
        if (baseModule != null) {
            baseModule.setPendingSize(size);
            baseModule.setSelectedCount(num);
            if (baseModule.isHidden()) {
                if (num > 0) {
                    baseModule.setExpanded(true);
                } else {
                    baseModule.setExpanded(false);
                }
            } else {
                baseModule.setExpanded(baseModule.isRestorable());
            }
        }
    }

    public long getCheckedMoreSize() {
        long sumSize = sumCheckedSize(moreModules);
        Logger.log(TAG, "getCheckedMoreLeafModuleSize is:", sumSize);
        return sumSize;
    }

    /**
     * query item number and size
     * @param action
     */
    public void queryItemNumAndSize(int action) {
        // Sends the list of module names together with a bundle of DataCache capabilities to the
        // remote service. A RemoteException is logged and swallowed.
        try {
            Bundle extraInfo = new Bundle();
            extraInfo.putInt("ActionFlag", 3);
            extraInfo.putBundle("AllModulesAbility",
                    DataCache.getInstance().getNewModuleAbilities());
            extraInfo.putBundle("ModuleExtraValue",
                    DataCache.getInstance().getModuleExtraInfos());
            extraInfo.putBoolean("isSupportTwinApp",
                    DataCache.getInstance().isTwinCloneSupported());
            extraInfo.putBoolean("isParallelSpace",
                    DataCache.getInstance().isParallelSpaceBoth());
            extraInfo.putStringArrayList("twinAppList",
                    DataCache.getInstance().getOldPhoneTwinApps());
            extraInfo.putStringArrayList("newPhoneNotSupTwinAppList",
                    DataCache.getInstance().getNewPhoneTwinApps());
            extraInfo.putBoolean("isSupportTwinChangeInfo",
                    DataCache.getInstance().isNewPhoneBundleSupported());
            extraInfo.putBoolean("isSupportAppObb",
                    DataCache.getInstance().isNewPhoneAppObb());
            extraInfo.putBoolean("isMemoUsePmsTar",
                    DataCache.getInstance().isBothSupportPms());
            extraInfo.putBoolean("isSupportDataDataPmsTar",
                    DataCache.getInstance().isBothSupportPmsTar());
            extraInfo.putBoolean("isNewPhonePmsSupportDecompressTarByPath",
                    DataCache.getInstance().isNewPhonePmsDecompressByPath());
            // Stores the int result of comparing the local CPU architecture with the new phone's;
            // classifyApps passes the same comparison to its arch-skip rules.
            extraInfo.putInt("isCpuArchTypeSame", BackupUtils.compareCpuArch(
                    BackupUtils.getLocalCpuArch(),
                    DataCache.getInstance().getNewPhoneCpuArchitecture()));
            extraInfo.putBoolean("isSupportBundleApp",
                    DataCache.getInstance().isSupportBundleAppTransfer());
            extraInfo.putBoolean("isSupportAppExternalData",
                    DataCache.getInstance().isExternalAppData());
            extraInfo.putBoolean("isAlarmCommonModule", DataCache.getInstance().isAlarmCommonSupported());
            // No query is sent when there is no remote service or when action is 2.
            if (remoteService != null && action != 2) {
                String[] itemList = getQueriedItems();
                Logger.log(TAG,"QueryItemNumAndSize: ", TextUtils.join(", ", itemList));
                int startQueryItemNum = remoteService.getBackupModuleInfo(taskId, itemList, extraInfo);
                Logger.log(TAG, "Call getBackupModuleInfo result= ", startQueryItemNum);
            }
        } catch (RemoteException e) {
            Logger.error(TAG, " QueryItemNumAndSize occur remote exceptions ");
        }
    }
    /**
     * set gallery module number
     * @param count
     */
    public void setGalleryModuleCount(int count) {
        // Both the visibility and the deletable flag follow isBothSupportBackupAll. The module is
        // marked hidden only once the media modules are loaded.
        if (galleryModules != null) {
            BaseModule galleryModule = getBaseModule("gallery");
            boolean bothSupportBackupAll = DataCache.getInstance().isBothSupportBackupAll();
            boolean galleryNeedDeleteSupport = DataCache.getInstance().isBothSupportBackupAll();
            if (galleryModule != null) {
                galleryModule.setSelected(true);
                if (mediaModulesLoaded) {
                    galleryModule.setHidden(true);
                }
                galleryModule.setVisible(bothSupportBackupAll);
                galleryModule.setDeletable(galleryNeedDeleteSupport);
                setModuleCount(galleryModule, count);
            }
        }
    }

    public ArrayList<String> getCheckedMoreNames() {
        return getCheckedNames(moreModules);
    }
    /**
     * update grid db item
     * @param baseModule
     * @param status
     */
    public void updateGridDbItem(BaseModule baseModule, boolean status) {
        Logger.info(TAG,"Update grid db item info.");
        if(baseModule == null) {
            Logger.error(TAG, "Base module is null.");
            return;
        }

        // Passes the module's hidden flag along with the new status, so the module applies its own
        // rule for each case.
        baseModule.updateExpansion(baseModule.isHidden(), status);
    }

    /**
     * get Not Compatible Apps List
     *
     */
    public ArrayList<AppLeafModule> getNotCompatibleApps() {
        // Checked apps with extra count 8, which classifyApp assigns under media flow or to the
        // com.tencent.mm package.
        if (appList == null) {
            return null;
        }

        int checkedAppSize = 0;
        ArrayList<AppLeafModule> appModules = new ArrayList<>();
        for (AppLeafModule appLeafModule : appList) {
            if (appLeafModule.isExpanded() && appLeafModule.getExtraCount() == 8) {
                checkedAppSize++;
                appModules.add(appLeafModule);
            }
        }
        Logger.log(TAG, "not Compatible app data totalApp size = ",
                appList.size(), " ;checkAppSize = ", checkedAppSize);
        return appModules;
    }

    /**
     * remove the WeChat record size from the WeChat app
     */
    public final void removeWeChatRecordSize() {
        // This moves weChatRecordSize out of the WeChat app and into the type 517 module. It only
        // happens when the app is checked and the device is an hwPhone. The app is only reduced
        // once, and only when addWeChatRecordSize added the record size to it.
        // Example: an app at 900 MB with a 300 MB record ends at 600 MB, and the module is set to
        // 300 MB.
        Logger.info(TAG, "removeWeChatRecordSizeFromApp");
        BaseModule appModule = findAppByPackage("com.tencent.mm");
        BaseModule recordModule = getBaseModuleByType(517);
        if (recordModule != null && appModule != null && appModule.isExpanded() && hwPhone) {
            if (weChatRecordAdded) {
                appModule.setRealSize(appModule.getRealSize() - weChatRecordSize);
                appModule.setPendingSize(appModule.getPendingSize() - weChatRecordSize);
                weChatRecordAdded = false;
            }
            // weChatRecordCount was taken from an int total count, so the cast back to int keeps
            // its value.
            recordModule.setTotalCount((int) weChatRecordCount);
            recordModule.setRealSize(weChatRecordSize);
            recordModule.setPendingSize(weChatRecordSize);
        }
    }

    /**
     * set module total count
     * @param baseModule module
     * @param count total count
     */
    public void setModuleCount(BaseModule baseModule, int count) {
        if (baseModule != null) {
            baseModule.setTotalCount(count);
        }
    }

    /**
     *UI 创建handler机制，更新UI页面
     */
    public void sendUiRefreshMessage() {
        // Reads the field once into a local, so a handler cleared between the check and the send
        // is not used.
        Handler handler = uiHandler;
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * set BaseModule module and size
     * @param type
     * @param size
     * @param names
     */
    public void setModuleSizeAndNames(String type, long size, ArrayList<String> names) {
        BaseModule baseModule = this.getBaseModule(type);
        updateBaseModuleInfo(baseModule, size, names);
    }

    @Override
    public void setGridModulesNumAndSize(Bundle moduleInfo) {
        // Only logs in this class; grid counts are set through the more specific setters.
        Logger.info(TAG, "setGridModulesNumAndSize start");
    }

    /**
     * get Not Support Apps List
     *
     */
    public ArrayList<AppLeafModule> getNotSupportApps() {
        // Checked apps with extra count 2, the code classifyApp gives to platform apps it also
        // adds to skippedApps.
        if (appList == null) {
            return null;
        }

        int checkAppSize = 0;
        ArrayList<AppLeafModule> notSupportAppModules = new ArrayList<>();
        for (AppLeafModule appLeafModule : appList) {
            if (appLeafModule.isExpanded() && appLeafModule.getExtraCount() == 2) {
                checkAppSize++;
                notSupportAppModules.add(appLeafModule);
            }
        }
        Logger.log(TAG, "not support app data totalApp size = ",
                appList.size(), " ;checkAppSize = ", checkAppSize);
        return notSupportAppModules;
    }

    /**
     * set BaseModule module size and names
     * @param baseModule
     * @param size
     * @param names
     */
    public void updateBaseModuleInfo(BaseModule baseModule, long size, ArrayList<String> names) {
        Logger.info(TAG, "Update item info in base modules.");
        // A null names list leaves the module untouched. A hidden module's selected count becomes
        // names.size() and it is checked when that is above zero; a visible module follows its
        // restorable flag.
        if (baseModule == null || names == null) {
            return;
        }
        baseModule.setPendingSize(size);
        if (baseModule.isHidden()) {
            int count = names.size();
            baseModule.setSelectedCount(count);
            if (count > 0) {
                baseModule.setExpanded(true);
            } else {
                baseModule.setExpanded(false);
            }
        } else {
            baseModule.setExpanded(baseModule.isRestorable());
        }
        // The file map is keyed by logic name. An existing list is cleared and refilled in place,
        // while a new key stores the caller's names list itself.
        Map<String, List<String>> fileMap = baseModule.getFileMap();
        if (fileMap == null) {
            fileMap = new HashMap<>();
            baseModule.fileMap = fileMap;
        }
        if (fileMap.containsKey(baseModule.getLogicName())) {
            List<String> pathList = fileMap.get(baseModule.getLogicName());
            pathList.clear();
            pathList.addAll(names);
        } else {
            fileMap.put(baseModule.getLogicName(), names);
        }
    }

    /**
     * on App Size Message
     * @param msg
     */
    @Override
    public void onAppSizeMessage(Message msg) {
        // Works on a copy, because the original Message is recycled once dispatch returns while
        // the task reads the bundle later on another thread.
        Message msgCopy = Message.obtain(msg);
        Bundle bundle = msgCopy.getData();
        Object payload = msgCopy.obj;
        RemoteClientMessage appSizeRequest = null;
        if (payload instanceof RemoteClientMessage) {
            appSizeRequest = (RemoteClientMessage) payload;
        }

        if (appSizeRequest != null && bundle != null) {
            String packageName = appSizeRequest.getPackageName();
            try {
                // A new single-thread pool is kept only when there is none or the old one is shut
                // down, so size tasks run one at a time in arrival order.
                ExecutorService threadExecutor = Executors.newFixedThreadPool(1);
                if (threadPool == null || threadPool.isShutdown()) {
                    if (threadExecutor instanceof ThreadPoolExecutor) {
                        threadPool = (ThreadPoolExecutor) threadExecutor;
                    }
                }
                if (threadPool != null) {
                    threadPool.execute(new AppSizeTask(packageName, bundle));
                }
            } catch (InvalidParameterException e) {
                Logger.error(TAG, "setAppDataSize fail InvalidParameterException!");
            } catch (Exception e) {
                Logger.error(TAG, "setAppDataSize fail Exception!");
            }
        }
    }

    /**
     * get Unsupported Apps List
     *
     */
    public ArrayList<AppLeafModule> getUnsupportedApps() {
        // Checked apps with extra count 5, 1 or 9, which classifyApp gives to risk, system-list
        // and gray-locked apps.
        if (appList == null) {
            return null;
        }
        int checkAppSize = 0;
        ArrayList<AppLeafModule> notSupportAppModules = new ArrayList<>();
        for (AppLeafModule appLeafModule : appList) {
            if (appLeafModule.isExpanded() &&
                    (appLeafModule.getExtraCount() == 5
                            || appLeafModule.getExtraCount() == 1
                            || appLeafModule.getExtraCount() == 9)) {
                checkAppSize++;
                notSupportAppModules.add(appLeafModule);
                if (appLeafModule.isWechatApp()) {
                    Logger.info(TAG,"NotSupportApps wechat");
                }
            }
        }
        Logger.log(TAG, "not support apps totalApp size = ",
                appList.size(), " ;checkAppSize = ", checkAppSize);
        return notSupportAppModules;
    }
    /**
     * check AppModuleChecked
     * @param status
     */
    public void setAllAppLeafChecked(boolean status) {
        // Only logs here, so the first-run call in updateAppModuleInfo and uncheckAppModule
        // changes no app state.
        Logger.log(TAG, "setAllAppLeafModuleChecked to ", status);
    }

    /**
     * record AppSelection
     * @param module
     */
    public static void recordAppSelection(AppLeafModule module) {
        // A null module does nothing. Depending on the brand property it sends either a clean
        // request or a skip request for the package.
        if(module == null) {
            return;
        }
        if(BackupUtils.isHonorBrand(SystemProperties2.get("ro.product.brand"))) {
            AppCleanRequest.Builder builderClean = AccountManager.getInstance().newCleanBuilder();
            builderClean.setPackageName(module.getPackageName());
            AccountManager.getInstance().submitCleanRequest(builderClean);
        } else {
            AppSkipRequest.Builder builderSkip = AccountManager.getInstance().newSkipBuilder();
            builderSkip.setPackageName(module.getPackageName());
            AccountManager.getInstance().submitSkipRequest(builderSkip);
        }
    }

    public long getCheckedRecorderSize() {
        long recorderSumSize = sumCheckedSize(recorderModules);
        Logger.log(TAG, "getCheckedRecorderLeafModuleSize is:", recorderSumSize);
        return recorderSumSize;
    }

    /**
     * set app loaded statue
     */
    public void markAppsLoaded() {
        // Sets both flags directly rather than through their setters, so checkAppInfoLoaded does
        // not run.
        otherInfoLoaded = true;
        appsSizeLoaded = true;
    }

    /**
     * setModuleStats
     * @param baseModule
     * @param count
     * @param realSize
     * @param pendingSize
     */
    public void setModuleStats(BaseModule baseModule, int count, long realSize, long pendingSize) {
        if (baseModule != null) {
            baseModule.setTotalCount(count);
            baseModule.setRealSize(realSize);
            baseModule.setPendingSize(pendingSize);
        }
    }
    public ArrayList<String> getCheckedRecorderNames() {
        return getCheckedNames(recorderModules);
    }
    /**
     * on module check changed
     * @param isChecked
     */
    public void onModuleCheckChanged(boolean isChecked) {}

    /**
     * adjust WeChat Module Size
     */
    public void adjustWeChatSizes() {
        // When the type 517 module is checked, its count, real size and pending size are reduced
        // by the record loader's gallery, audio or doc stats for each checked module of type 524,
        // 504 or 506. For example, 1000 items and 5000 bytes with a checked type 524 module whose
        // stats are 200 items and 1500 bytes end at 800 items and 3500 bytes.
        WeChatRecordLoader recordLoader = WeChatRecordLoader.getInstance(AppActivityManager.getInstance().getApplication());
        BaseModule recordModule = getBaseModuleByType(517);
        List<BaseModule> modules = new ArrayList<BaseModule>();

        if (gridModules != null) {
            modules.addAll(gridModules);
        }
        if (sdModules != null) {
            modules.addAll(sdModules);
        }
        if (recordModule != null && recordModule.isExpanded() && recordLoader != null) {
            int count = recordModule.getTotalCount();
            long size = recordModule.getRealSize();
            long pSize = recordModule.getPendingSize();

            for (BaseModule baseModule : modules) {
                if (baseModule.isExpanded()) {
                    if (baseModule.getType() == 524) {
                        count -= recordLoader.getGalleryStats().getCount();
                        size -= recordLoader.getGalleryStats().getSize();
                        pSize -= recordLoader.getGalleryStats().getSize();
                    } else if (baseModule.getType() == 504) {
                        count -= recordLoader.getAudioStats().getCount();
                        size -= recordLoader.getAudioStats().getSize();
                        pSize -= recordLoader.getAudioStats().getSize();
                    } else if (baseModule.getType() == 506) {
                        count -= recordLoader.getDocStats().getCount();
                        size -= recordLoader.getDocStats().getSize();
                        pSize -= recordLoader.getDocStats().getSize();
                    }
                }
            }
            recordModule.setTotalCount(count);
            recordModule.setRealSize(size);
            recordModule.setPendingSize(pSize);
            Logger.log(TAG, "Real wechat numis :", recordModule.getTotalCount(), "size is :", recordModule.getRealSize());
        }
    }

    public long getCheckedSmsSize() {
        long smsSumSize = sumCheckedSize(smsModules);
        Logger.log(TAG, "getCheckedSmsLeafModuleSize is:", smsSumSize);
        return smsSumSize;
    }

    /**
     * set gray locked list
     * @param grayLockedApps
     */
    public void setGrayLockedApps(List<AppLeafModule> grayLockedApps) {
        this.grayLockedApps = grayLockedApps;
    }

    /**
     * update WeChatRecord check for changed
     *
     */
    public void updateWeChatRecordCheck() {
        // The wechat_record module is checked with all its items and full size only when
        // com.tencent.mm is among the checked apps and the device is an hwPhone or both league
        // flags hold; otherwise it is cleared to zero. Nothing changes if the app list or the
        // module is missing.
        BaseModule recordModule = getBaseModule("wechat_record");
        boolean isWeChatChecked = false;
        ArrayList<String> appNames = getCheckedAppNames();
        if (appNames != null && recordModule != null) {
            boolean isNewHasWeChat = DataCache.getInstance().isLeagueDataBackup() && DataCache.getInstance().isNewLeagueRestoreSupported();
            isWeChatChecked = appNames.contains("com.tencent.mm");
            if (isWeChatChecked && (hwPhone || isNewHasWeChat)) {
                recordModule.setExpanded(true);
                recordModule.setPendingSize(recordModule.getRealSize());
                recordModule.setSelectedCount(recordModule.getTotalCount());
            } else {
                recordModule.setExpanded(false);
                recordModule.setPendingSize(0L);
                recordModule.setSelectedCount(0);
            }
        }
    }

    /**
     * get Check  Sms Names
     *
     */
    public ArrayList<String> getCheckedSmsNames() {
        return getCheckedNames(smsModules);
    }

    /**
     * set APP risk list
     * @param riskApps
     */
    public void setRiskApps(List<AppLeafModule> riskApps) {
        this.riskApps = riskApps;
    }

    /**
     * add WeChatRecord To App
     *
     */
    public final void addWeChatRecordSize(AppLeafModule appLeafModule) {
        // From Android O on, the loader's main and external data sizes are taken off the code and
        // extra sizes; the record size is then added to real and pending size. For example, 600 MB
        // real with a 300 MB record gives 900 MB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Application application = AppActivityManager.getInstance().getApplication();
            appLeafModule.setCodeSize(appLeafModule.getCodeSize() - WeChatRecordLoader.getInstance(application).getMainDataSize());
            appLeafModule.setExtraSize(appLeafModule.getExtraSize() - WeChatRecordLoader.getInstance(application).getExternalDataSize());
        }
        appLeafModule.setRealSize(appLeafModule.getRealSize() + weChatRecordSize);
        appLeafModule.setPendingSize(appLeafModule.getPendingSize() + weChatRecordSize);
        weChatRecordAdded = true;
    }

    /**
     * BuildContactBundle
     *
     */
    public Bundle buildContactBundle() {
        // Only checked accounts that carry account info are included, and the result is an empty
        // bundle when none qualify.
        if (contactModules == null) {
            return null;
        }
        Bundle allContactBundle = new Bundle();
        for (SortableAppModule tempModule : contactModules) {
            if (tempModule.isExpanded()) {
                final SortableAppModule.NetContactInfo contactInfo = tempModule.getAppInfo();
                if (contactInfo == null) {
                    continue;
                }
                Bundle bundle = new Bundle();
                bundle.putString("AccountName", contactInfo.getAccountName());
                bundle.putString("AccountType", contactInfo.getAccountType());
                bundle.putInt("ContactType", contactInfo.getType());

                // The key joins account name and type; two accounts producing the same joined
                // string overwrite each other.
                allContactBundle.putBundle(contactInfo.getAccountName() + contactInfo.getAccountType(), bundle);
            }
        }
        return allContactBundle;
    }

    public void checkAppInfoLoaded() {
        // Needs other info and sizes loaded, plus the risk check when the sub flag is on and the
        // risk load when sign checking is supported. Both load setters call it, so whichever flag
        // arrives last triggers the work.
        boolean isFinished = false;
        Logger.info(TAG, "setAppInfoLoaded start...");
        Logger.log(TAG, "isAppsOtherInfoLoaded = ", otherInfoLoaded,
            ", isAppsSizeLoaded = ", appsSizeLoaded,
            ", isAppRiskResult() = ", getAppRiskChecked());
        if (CloneUiUtil.isSubFlagOn()) {
            isFinished = otherInfoLoaded && appsSizeLoaded && getAppRiskChecked();
        } else {
            isFinished = otherInfoLoaded && appsSizeLoaded;
        }
        if (DataCache.getInstance().isSignCheckSupported()) {
            isFinished &= getAppRiskLoaded();
        }
        if (isFinished) {
            Logger.info(TAG, "appInfo load finished and start to refresh UI");
            // Classification must come before filtering, and filtering before the refresh message,
            // so the UI sees the final list.
            classifyApps();
            filterUnShowApps();
            sendUiRefreshMessage();
        }
        Logger.info(TAG, "setAppInfoLoaded end...");
    }

    /**
     * release base
     */
    public void release() {
        // The superclass abort runs first, then the info thread is asked to stop.
        super.abort();
        cancelAppInfoThread();
    }

    /**
     * Counts selected apps, not checked ones. It reads appList into a local without the lock, so a
     * concurrent replacement does not affect this pass.
     */
    public final int countAppsWithData() {
        List<AppLeafModule> apps = appList;
        if (apps == null) {
            return 0;
        }
        int count = 0;
        for (AppLeafModule app : apps) {
            if (app.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * setAppListLoaded
     * @param appListLoaded
     */
    /**
     * Called once the app list is loaded; OldPhoneGridOperation sends its risk and sign queries
     * here.
     */
    public void onAppListLoaded() {
    }

    public void setAppListLoaded(boolean appListLoaded) {
        this.appListLoaded = appListLoaded;
    }

    /**
     * Counts selected modules; a null list counts as 0.
     */
    public final int countChecked(List<SortableAppModule> modules) {
        if (modules == null) {
            return 0;
        }
        int count = 0;
        for (SortableAppModule mod : modules) {
            if (mod.isSelected()) {
                count++;
            }
        }
        return count;
    }
    /**
     * setLockedApps
     * @param lockedApps
     */
    public void setLockedApps(List<AppLeafModule> lockedApps) {
        this.lockedApps = lockedApps;
    }

    /**
     * getMoreCheckedCount
     *
     */
    public int getMoreCheckedCount() {
        return countChecked(moreModules);
    }

    /**
     * After the leaves are cleared, the record module is updated and the app grid module gets
     * fresh total size and checked names.
     */
    public final void uncheckAppModule() {
        setAllAppLeafChecked(false);
        updateWeChatRecordCheck();
        setModuleSizeAndNames("app", getAppTotalSize(), getCheckedAppNames());
    }

    /**
     * Counts selected entries of recorderModules.
     */
    public int getPhoneCheckedCount() {
        return countChecked(recorderModules);
    }

    /**
     * 设置自动选中的应用列表
     * @param autoCheckedApps 自动选中的应用列表
     */
    public void setAutoCheckedApps(List<AppLeafModule> autoCheckedApps) {
        this.autoCheckedApps = autoCheckedApps;
    }

    /**
     * Counts selected entries of smsModules.
     */
    public int getMediaCheckedCount() {
        return countChecked(smsModules);
    }

    /**
     * 设置系统应用列表
     * @param systemAppList 系统应用列表
     */
    public void setSystemAppList(List<AppLeafModule> systemAppList) {
        this.systemAppList = systemAppList;
    }

    /**
     * add WeChatRecord to app
     *
     */
    public void addWeChatRecordToApp() {
        // Does nothing when the record loader is disabled, which applyAppRestrictions does for a
        // blocked com.tencent.mm entry.
        if (!WeChatRecordLoader.getInstance(AppActivityManager.getInstance().getApplication())
                .isEnabled()) {
            Logger.info(TAG, "WeChat App in new and old phone sign different");
            return;
        }
        Logger.info(TAG, "addWeChatRecordSizeToApp start");
        // The capture runs only while weChatRecordSize is still zero on an hwPhone, so once a
        // non-zero size is taken later calls skip everything. The type 517 module is emptied and
        // its size added to the app only when the new phone supports cloud.
        if (weChatRecordSize == 0L && hwPhone) {
            synchronized (lock) {
                if (appList == null) {
                    return;
                }
                for (AppLeafModule app : appList) {
                    if (!"com.tencent.mm".equals(app.getPackageName())) {
                        continue;
                    }
                    BaseModule baseModule = getBaseModuleByType(517);
                    if (baseModule == null) {
                        Logger.info(TAG, "WECHAT_RECORD baseModule null");
                        return;
                    }
                    weChatRecordCount = baseModule.getTotalCount();
                    weChatRecordSize = baseModule.getRealSize();
                    Logger.log(TAG, "weChatModuleSize = ", weChatRecordSize);
                    baseModule.setRealSize(0L);
                    baseModule.setPendingSize(0L);
                    if (DataCache.getInstance().isNewPhoneCloudSupported(AppActivityManager.getInstance().getApplication())) {
                        addWeChatRecordSize(app);
                    }
                }
            }
            // The app module is refreshed only when the capture step ran; on a null app list or a
            // missing type 517 module the method returns before this point.
            setAppModuleReady(true);
            updateAppModuleInfo(getBaseModule("app"));
            Logger.info(TAG, "addWeChatRecordSizeToApp end");
        }
    }

    /**
     * sum Selected Size
     *
     * @param modules  模块List
     * @return sum size
     */
    public long sumSelectedSize(List<? extends BaseModule> modules) {
        // Adds real size for selected modules, checked or not.
        if (modules == null) {
            return 0L;
        }
        long sumSize = 0L;
        for (BaseModule tempModule : modules) {
            if (tempModule.isSelected()) {
                sumSize += tempModule.getRealSize();
            }
        }
        return sumSize;
    }
    /**
     * set is App might risk that need user to choose check.
     *
     * @param result  True indicate that app has risk state.
     */
    public void setAppRiskChecked(boolean result) {
        appRiskChecked = result;
    }
    /**
     * cache the items to be executed
     */
    public void cacheCheckedItems() {
        // The record size is taken off the app first, so the app and the type 517 module hold
        // separate sizes before the execution list is built and cached.
        Logger.info(TAG, "cacheCheckedExeItems");
        removeWeChatRecordSize();
        if (DataCache.getInstance().isNoSpecialDevice()) {
            adjustWeChatSizes();
        }
        ArrayList<ProgressModule> exeList = getExeModules();
        CloneModuleCache.getInstance().setExeModules(exeList);
        CloneModuleCache.getInstance().filterNotEnoughModules(exeList);
    }

    /**
     * get Checked Item
     *
     * @return ArrayList<ProgressModule>
     */
    public ArrayList<ProgressModule> getExeModules() {
        // Grid and SD modules are walked in that order, and only those with a selected count above
        // zero contribute entries.
        needsRefresh = false;
        ArrayList<ProgressModule> exeList = new ArrayList<>();
        List<BaseModule> allModules = new ArrayList<BaseModule>();

        if (gridModules != null) {
            allModules.addAll(gridModules);
        }
        if (sdModules != null) {
            allModules.addAll(sdModules);
        }

        Application application = AppActivityManager.getInstance().getApplication();
        for (BaseModule module : allModules) {
            // The type 517 module is unchecked and left out when media flow is supported, or when
            // the new phone is not exempt and com.tencent.mm is installed here.
            if (module.getType() == 517) {
                if (DataCache.getInstance().isMediaFlowSupported() ||
                        (DataCache.getInstance().isNewPhoneNotExempt() && PackageChecks.isPackageInstalled(application, "com.tencent.mm"))) {
                    module.setExpanded(false);
                    Logger.info(TAG, "getExeModul isOvePhoneSToBelowS = true");
                    continue;
                }
            }
            int selectedCount = module.getSelectedCount();
            if (selectedCount > 0) {
                // Otherwise the type 517 module contributes only while the record loader is
                // enabled.
                if(module.getType() == 517) {
                    if (WeChatRecordLoader.getInstance(application).isEnabled()) {
                        exeList.addAll(buildProgressModules(module));
                    }
                    continue;
                }
                exeList.addAll(buildProgressModules(module));
            }
        }
        return exeList;
    }

    public void setAppRiskLoaded(boolean loaded) {
        appRiskLoaded = loaded;
    }

    /**
     * loadAppDrawables
     */
    public void loadAppDrawables() {
        // The conversion runs on a single-thread executor; shutdown right after submitting lets
        // the task finish and then ends the thread.
        if (appList == null || appList.isEmpty()) {
            return;
        }

        // convert the icons on a background thread
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> convertAppDrawablesAsync());
        executor.shutdown();
    }

    /**
     * get gallery Sd Data Size
     *
     */
    public long getGallerySdSize() {
        // Uses selected rather than checked modules, so it gives the full SD gallery size for the
        // previous-size display.
        long sdGallerySize = sumSelectedSize(gallerySdModules);
        Logger.log(TAG, "getGallerySdLeafModuleSize is:", sdGallerySize);
        return sdGallerySize;
    }

    public final void classifyApp(AppLeafModule app) {
        // Rules are tried in order and the first match sets the extra count: 10 and 11 for the two
        // DataCache-gated app kinds, 9 for gray-locked, 5 for the two risk checks, 8 for
        // media-flow or com.tencent.mm cases, and 7 for locked apps.
        if (BackupUtils.isHonorSystemApp(app.getPackageName()) && DataCache.getInstance().isHAppCloneSupported()) {
            app.setBackupState(0);
            app.setExtraCount(10);
            return;
        }
        if (BackupUtils.isSpecialAppBySize(app.getPackageName(), app.getVersionCode()) && DataCache.getInstance().isHServiceCloneSupported()) {
            app.setBackupState(0);
            app.setExtraCount(11);
            return;
        }
        boolean special = BackupUtils.isSpecialAppInstalled(AppActivityManager.getInstance().getApplication(), app.getPackageName());
        if (special && DataCache.getInstance().isNewPhone64BitOnly()) {
            app.setBackupState(0);
            app.setExtraCount(9);
            grayLockedApps.add(app);
            return;
        }

        if (DataCache.getInstance().isVersionUNew() && BackupUtils.isAppNeedsCompat(app.getPackageName(), AppActivityManager.getInstance().getApplication())) {
            app.setBackupState(0);
            app.setExtraCount(5);
            riskApps.add(app);
            return;
        }

        if (DataCache.getInstance().isVersionVNew() && BackupUtils.isAppRestrictedOnPhone(app.getPackageName(), AppActivityManager.getInstance().getApplication())) {
            app.setBackupState(0);
            app.setExtraCount(5);
            riskApps.add(app);
            return;
        }

        if (DataCache.getInstance().isMediaFlowSupported() && (AndroidDataUtil.hasAndroidDataPathForPackage(AppActivityManager.getInstance().getApplication(), app.getPackageName())
                    || "com.tencent.mm".equals(app.getPackageName()))) {
            Logger.log(TAG, "setAppTransferActionType trust external App name", app.getPackageName());
            app.setExtraCount(8);
            return;
        }
        if ("com.tencent.mm".equals(app.getPackageName()) && app.isSizeKnown()
                && DataCache.getInstance().isNewPhoneNotExempt()) {
            app.setExtraCount(8);
            return;
        }
        // A locked app is added to lockedApps only when it is not already auto-checked.
        if (AppShowUtils.isLockedApp(app)) {
            app.setExtraCount(7);
            if (!autoCheckedApps.contains(app)) {
                lockedApps.add(app);
            }
            return;
        }
        // A forced app with a last result other than -1 and no size besides app data is marked
        // auto-checked but does not return, so it still passes through the rules below.
        if (app.isForced() && app.getLastResult() != -1
                && app.getRealSize() - app.getAppDataSize() == 0L) {
            app.setDataStatus(7);
            autoCheckedApps.add(app);
        }
        // Apps with risk state 1 join systemAppList, and a data status of 0 is first raised to 5.
        if (app.getRiskState() == 1) {
            if (app.getDataStatus() == 0) {
                app.setDataStatus(5);
            }
            app.setExtraCount(1);
            systemAppList.add(app);
            return;
        }
        if (BackupUtils.isPlatformApp(app.getPackageName())) {
            app.setExtraCount(2);
            skippedApps.add(app.getPackageName());
            return;
        }
        // When the real size equals the app data size, nothing else is left: a real size of 50
        // with app data of 50 gives 0 and extra count 4; anything larger gets 3.
        if (app.getRealSize() - app.getAppDataSize() == 0L) {
            app.setExtraCount(4);
            return;
        }
        app.setExtraCount(3);
    }

    public SortableAppModule createModuleOfKind(String type, Bundle info) {
        // The createModuleOf methods each hand the bundle to a different ModuleBuilder factory.
        return ModuleBuilder.createCalendarLeafModule(type, info);
    }

    public BaseModule getBaseModuleByType(int type) {
        // Grid modules are searched before SD modules and the first with a matching type wins; the
        // result is null before either list exists.
        List<BaseModule> allModules = new ArrayList<BaseModule>();
        if (gridModules != null) {
            allModules.addAll(gridModules);
        }
        if (sdModules != null) {
            allModules.addAll(sdModules);
        }
        for (BaseModule baseModule : allModules) {
            if (baseModule.getType() == type) {
                return baseModule;
            }
        }

        return null;
    }
   /**
     * set OtherInfoLoaded status
     * @param status
     */
    public void setAppsOtherInfoLoaded(boolean status) {
        // Setting the flag reruns the completion check, so the info thread can be the one to
        // finish loading.
        otherInfoLoaded = status;
        Logger.log(TAG, "time test --- isAppsOtherInfoLoaded: ", status,
            ",isAppsSizeLoaded: ", appsSizeLoaded);
        checkAppInfoLoaded();
    }

    public SortableAppModule createModuleOfName(String logicName, Bundle info) {
        return ModuleBuilder.createCallLogLeafModule(logicName, info);
    }

    public BaseModule getBaseModule(String key) {
        // Grid modules are searched first, so a key present in both lists resolves to the grid
        // module; gridModules must already be built.
        for (BaseModule baseModule : gridModules) {
            if(baseModule.getLogicName().equals(key)) {
                return baseModule;
            }
        }
        if(sdModules != null) {
            for(BaseModule sdModule: sdModules) {
                if(sdModule.getLogicName().equals(key)) {
                    return sdModule;
                }
            }
        }
        return null;
    }

    /**
     * set not select app
     * @param excludeApps
     */
    public void setAppExcludedNames(List<String> excludeApps) {
        // Each app entry applies the exclusion list itself under the app-list lock.
        synchronized (lock) {
            if (appList == null) {
                return;
            }

            for (AppLeafModule application : appList) {
                application.applyRiskCheck(excludeApps);
            }
        }
    }

    public SortableAppModule createModuleOfKey(String logicName, Bundle info) {
        return ModuleBuilder.createGalleryLeafModule(logicName, info);
    }

    /**
     * get grid modules
     *
     */
    public List<BaseModule> getGridModules() {
        Logger.info(TAG, "Get grid modules.");
        // The existing list object is cleared rather than replaced, so callers holding it see the
        // rebuilt grid.
        if (gridModules == null) {
            gridModules = new ArrayList<>();
        } else {
            gridModules.clear();
        }
        final Map<String, Integer[]> modulesMap = CloneModuleCache.getInstance().getMainModuleMap();

        int size = gridModuleKeys.length;
        for (int i = 0; i < size; i++) {
            String moduleName = gridModuleKeys[i];
            if (modulesMap.containsKey(moduleName)) {
                final Integer[] attributes = modulesMap.get(moduleName);

                // Non-hwPhone devices drop Memo, recorder and other. photo and video give way to
                // gallery when isBothSupportBackupAll is true, and gallery is dropped when it is
                // false.
                if (!hwPhone
                        && ("Memo".equals(moduleName)
                        || "recorder".equals(moduleName)
                        || "other".equals(moduleName))) {
                    continue;
                }
                if (DataCache.getInstance().isBothSupportBackupAll() && ("photo".equals(moduleName) || "video".equals(moduleName))) {
                    continue;
                }
                if(!DataCache.getInstance().isBothSupportBackupAll() && ("gallery".equals(moduleName))) {
                    continue;
                }
                Logger.log(TAG, "getGridModules key:", moduleName);
                // Only entries with exactly three attributes become modules; any other entry is
                // skipped without a log.
                if (attributes != null && attributes.length == 3) {
                    BaseModule module = new BaseModule(moduleName, attributes[0].intValue(),
                            attributes[1].intValue(), attributes[2].intValue());
                    gridModules.add(module);
                }
            }
        }
        return gridModules;
    }

    /**
     * setAppIncludedNames
     * @param includeApps
     */
    public void setAppIncludedNames(List<String> includeApps) {
        synchronized (lock) {
            if (appList == null) {
                return;
            }

            for (AppLeafModule application : appList) {
                application.updateRiskState(includeApps);
            }
        }
    }

    /**
     * add gallery Module
     * @param name
     */
    public int addGalleryModule(String name){
        // galleryModules must already exist. The count is read from MediaModuleWorker only when
        // the media modules are loaded, otherwise the method returns 0 and the new module stays
        // visible and unhidden.
        int mediaTotalNum = 0;
        final Map<String, Integer[]> modulesMap = CloneModuleCache.getInstance().getMainModuleMap();
        if (modulesMap.containsKey(name)) {
            final Integer[] attributes = modulesMap.get(name);
            Logger.log(TAG, "getGridModules key:", name);
            if (attributes != null && attributes.length == 3) {
                BaseModule module = new BaseModule(name, attributes[0].intValue(), attributes[1].intValue(),
                        attributes[2].intValue());
                galleryModules.add(module);
                module.setVisible(true);
                module.setSelected(true);
                if(mediaModulesLoaded) {
                    fillMediaModuleStats(module);
                    mediaTotalNum = module.getTotalCount();
                    module.setHidden(true);
                }
            }
        }
        return mediaTotalNum;
    }

    /**
     * getMoreModules
     *
     */
    public List<SortableAppModule> getMoreModules() {
        return moreModules;
    }

    /**
     * setAppsSizeLoaded
     * @param appsSizeLoaded
     */
    public void setAppsSizeLoaded(boolean appsSizeLoaded) {
        // Like setAppsOtherInfoLoaded, it reruns the completion check after the flag is set.
        this.appsSizeLoaded = appsSizeLoaded;
        Logger.log(TAG, "isNewPhoneSupportedAppRisk：", CloneUiUtil.isSubFlagOn());
        Logger.log(TAG, "isAppRiskResult：", getAppRiskChecked());
        checkAppInfoLoaded();
    }

    /**
     * createModuleOfTag
     * @param logicName
     * @param info
     */
    public SortableAppModule createModuleOfTag(String logicName, Bundle info) {
        return ModuleBuilder.createThreeCountLeafModule(logicName, info);
    }

    /**
     * get Module Key Map
     *
     */
    public final Map<String, String> getModuleKeyMap() {
        // Maps each module's display string to its key, with later keys overwriting earlier ones
        // that share a string. The one exception is that sns never replaces honorId.
        final Map<String, String> nameModuleMap = new HashMap<>();
        final Map<String, Integer[]> moreModuleMap = CloneModuleCache.getInstance().getSettingsModuleMap();
        int moreSize = moduleKeys.length;
        for (int i = 0; i < moreSize; i++) {
            String moduleName = moduleKeys[i];
            if (moreModuleMap.containsKey(moduleName)) {
                Integer[] attributes = moreModuleMap.get(moduleName);
                if (attributes != null && attributes.length == 3) {
                    // The first attribute is used as a string resource id to get the display name.
                    String gridModuleName = AppActivityManager.getInstance().getApplication().getString(attributes[0].intValue());
                    if (gridModuleName != null) {
                        String key = nameModuleMap.get(gridModuleName);
                        if ("sns".equals(moduleName)
                                && "honorId".equals(key)) {
                            continue;
                        }
                        nameModuleMap.put(gridModuleName, moduleName);
                    }
                }
            }
        }
        return nameModuleMap;
    }

    public void markLargeModuleChecked() {
        // Only marks the type 507 module hidden; its check state and counts are left as they are.
        BaseModule baseModule = getBaseModuleByType(507);
        if (baseModule != null) {
            baseModule.setHidden(true);
        }
    }

    public SortableAppModule createModuleOfLabel(String logicName, Bundle info) {
        return ModuleBuilder.createRecorderLeafModule(logicName, info);
    }

    /**
     * get the module names to query
     *
     */
    public String[] getQueriedItems() {
        Logger.info(TAG, "Get backup module list.");
        // Non-hwPhone devices get a copy of the fixed key list. On an hwPhone, for example, the
        // grid part gives contact, photo, audio, video, doc, app and wechat_record before the
        // other groups are added.
        if(!hwPhone) {
            Logger.info(TAG, "getQueriedItems: It isn't HwPhone.");
            String[] queriedModuleArr = new String[queriedModuleKeys.length];
            System.arraycopy(queriedModuleKeys, 0, queriedModuleArr, 0, queriedModuleKeys.length);
            return queriedModuleArr;
        }
        Logger.info(TAG, "getQueriedItems: It's HwPhone.");
        ArrayList<String> queriedList = new ArrayList<>();
        int gridLen = gridModuleKeys.length;
        for (int i = 0; i < gridLen; i++) {
            String gridName = gridModuleKeys[i];

            if ("other".equals(gridName) || "sms".equals(gridName) || "calendar".equals(gridName)
                    || "calllog".equals(gridName) || "recorder".equals(gridName)
                    || "gallery".equals(gridName)) {
                continue;
            }
            queriedList.add(gridName);
        }
        // Reloads the sorted more-module keys first, which also changes moduleKeys for
        // setMoreModulesNumAndSize.
        loadModuleKeys();
        queriedList.addAll(Arrays.asList(moduleKeys));
        queriedList.addAll(Arrays.asList(new String[]{"galleryData"}));
        queriedList.addAll(Arrays.asList(new String[]{"Medialibrary"}));
        // ArrayList.remove drops only the first hwKeyChain entry.
        if (!isHwKeyChainAvailable()) {
            queriedList.remove("hwKeyChain");
        }
        queriedList.addAll(Arrays.asList(messageModuleKeys));
        queriedList.addAll(Arrays.asList(calendarModuleKeys));
        queriedList.addAll(Arrays.asList(callLogModuleKeys));

        if (DataCache.getInstance().isNewPhoneFileMerge()) {
            queriedList.addAll(Arrays.asList(recorderModuleKeys));
        }

        String[] queriedArray = new String[queriedList.size()];
        return queriedList.toArray(queriedArray);
    }

    /**
     * setSkippedApps
     *
     */
    public void setSkippedApps(Set<String> skippedApps) {
        this.skippedApps = skippedApps;
    }

    public SortableAppModule createModuleOfAlias(String logicName, Bundle info) {
        return ModuleBuilder.createSmsLeafModule(logicName, info);
    }

    /**
     * load the SD card modules
     *
     */
    public List<BaseModule> loadSdModules() {
        // A new list is always created, so references to an earlier SD list keep the old modules.
        sdModules = new ArrayList<>();
        final Map<String, Integer[]> sdModuleMap = CloneModuleCache.getInstance().getSdModuleMap();

        int sdSize = sdModuleKeys.length;
        for (int i = 0; i < sdSize; i++) {
            String sdModuleName = sdModuleKeys[i];
            if (!DataCache.getInstance().isBothSupportBackupAll() && ("gallery_sd".equals(sdModuleName))) {
                continue;
            }
            if (DataCache.getInstance().isBothSupportBackupAll() && ("photo_sd".equals(sdModuleName) || "video_sd".equals(sdModuleName))) {
                continue;
            }
            if (sdModuleMap.containsKey(sdModuleName)) {
                final Integer[] attributes = sdModuleMap.get(sdModuleName);
                if (attributes != null && attributes.length == 3) {
                    BaseModule sdModule = new BaseModule(sdModuleName, attributes[0].intValue(),
                            attributes[1].intValue(), attributes[2].intValue());
                    sdModules.add(sdModule);
                }
            }
        }
        return sdModules;
    }

    /**
     * fill Account Info
     *
     * @param bundle contact bundle
     * @param accountInfo account info
     */
    public final void fillContactAccount(Bundle bundle, SortableAppModule.NetContactInfo accountInfo) {
        // Only keys present in the bundle are copied, so missing ones leave the account info at
        // its defaults.
        if (bundle.containsKey("AccountName")) {
            String accountName = bundle.getString("AccountName");
            accountInfo.setAccountName(accountName);
        }
        if (bundle.containsKey("AccountType")) {
            String accountType = bundle.getString("AccountType");
            accountInfo.setAccountType(accountType);
        }
        if (bundle.containsKey("ContactType")) {
            int accountType = bundle.getInt("ContactType");
            accountInfo.setType(accountType);
        }
    }

    /**
     * filter UnShow Apps
     *
     */
    public final void filterUnShowApps() {
        // appList is replaced by the filtered list, and the app grid module is selected with the
        // filtered size as its count.
        synchronized (lock) {
            if (appList == null) {
                return;
            }

            List<AppLeafModule> filterApps = AppShowUtils.filterShowableApps(appList);

            appList = filterApps;
            BaseModule appModule = getBaseModule("app");
            if (appModule != null) {
                appModule.setSelected(true);
                setModuleCount(appModule, filterApps.size());
            }
            Logger.info(TAG, "filterUnShowApps filterApps: " + filterApps.size());
        }
    }

    public List<SortableAppModule> getSmsModules() {
        return smsModules;
    }

    /**
     * fill Gallery Media Modules
     *
     */
    public void fillGalleryMediaModules() {
        // A hidden gallery module marks the photo and video stats as already added, so a second
        // call returns early instead of counting them twice.
        if(galleryModules == null) {
            Logger.info(TAG, "gallery data is not loaded.");
            return;
        }

        BaseModule galleryModule = getBaseModule("gallery");
        if(galleryModule != null && galleryModule.isHidden()) {
            Logger.info(TAG, "gallery media has loaded.");
            return;
        }
        Logger.info(TAG, "Set gallery media modules num and size.");
        int total = 0;
        for(BaseModule gallerySubModule : galleryModules) {
            if(gallerySubModule == null) {
                Logger.error(TAG, "gallery mediaModule is null.");
                continue;
            }
            if(!"photo".equals(gallerySubModule.getLogicName())
                    && !"video".equals(gallerySubModule.getLogicName())) {
                continue;
            }
            gallerySubModule.setHidden(true);
            fillMediaModuleStats(gallerySubModule);
            total += gallerySubModule.getTotalCount();
        }
        // The gallery's own count and the photo and video counts are added together: 10 plus 200
        // photos and 30 videos gives 240.
        if(galleryModule != null) {
            int gallery = galleryModule.getTotalCount();
            galleryModule.setHidden(true);
            setModuleCount(galleryModule, gallery + total);
        }
    }

    public Bundle getAppBundle() {
        // Per checked app the bundle holds the backup state under the package name, the
        // name-visible flag under "app_name_" plus the package, the code size under "dataSize"
        // plus the package, and the extra size with "twin" appended to that key.
        synchronized (lock) {
            if (appList == null) {
                return null;
            }
            Bundle bundle = new Bundle();
            for (AppLeafModule app : appList) {
                if (app.isExpanded()) {
                    bundle.putInt(app.getPackageName(), app.getBackupState());
                    bundle.putBoolean("app_name_" + app.getPackageName(), app.isNameVisible());
                    bundle.putLong("dataSize" + app.getPackageName(), app.getCodeSize());
                    bundle.putLong("dataSize" + app.getPackageName() + "twin", app.getExtraSize());
                }
            }
            return bundle;
        }
    }
    /**
     * Get space clone grid modules
     */
    public List<BaseModule> loadSpaceCloneModules() {
        // Rebuilds the grid for a space clone from the key array chosen by clone type, applying
        // the same gallery rules as getGridModules plus the parallel-space rules for Memo,
        // wechat_record, app and the contact, sms and calllog filter.
        Logger.info(TAG, "Get space clone grid modules.");
        boolean skipModule = false;
        List<BaseModule> modules = this.gridModules;
        if (modules == null) {
            gridModules = new ArrayList<>();
        } else {
            modules.clear();
        }
        final Map<String, Integer[]> modulesMap = CloneModuleCache.getInstance().getMainModuleMap();

        String[] localModules =
                CloneTypeUtil.isParallelType()
                ? parallelModuleKeys
                : CloneTypeUtil.isPhoneType() ? phoneModuleKeys : lightModuleKeys;
        int size = localModules.length;

        for (int i = 0; i < size; i++) {
            String moduleName = localModules[i];
            if (modulesMap.containsKey(moduleName)) {
                if (DataCache.getInstance().isBothSupportBackupAll() && ("photo".equals(moduleName) || "video".equals(moduleName))) {
                    skipModule = true;
                }
                if (!DataCache.getInstance().isBothSupportBackupAll() && ("gallery".equals(moduleName))) {
                    skipModule = true;
                }
                if (DataCache.getInstance().isParallelSpaceBoth() &&
                        !DataCache.getInstance().isBothSupportBmsRestore() && "Memo".equals(moduleName)) {
                    skipModule = true;
                }
                if (DataCache.getInstance().isParallelSpaceBoth() &&
                        (!DataCache.getInstance().isBothSupportBmsBackup() &&
                                ("wechat_record".equals(moduleName) || "app".equals(moduleName)))) {
                    skipModule = true;
                }
                // The flag is reset before skipping, so one skipped module does not carry over to
                // the next key.
                if (skipModule) {
                    skipModule = false;
                    continue;
                }
                if (isParallelSpaceFilter() &&
                        ("contact".equals(moduleName)
                                || "sms".equals(moduleName)
                                || "calllog".equals(moduleName))) {
                    Logger.log(TAG, "ParalleSpace filter moudule: ", moduleName);
                    continue;
                }
                final Integer[] attributes = modulesMap.get(moduleName);
                Logger.log(TAG, "getGridModules key:", moduleName);
                if (attributes != null && attributes.length == 3) {
                    BaseModule module = new BaseModule(moduleName, attributes[0].intValue(),
                            attributes[1].intValue(), attributes[2].intValue());
                    this.gridModules.add(module);
                }
            }
        }
        return this.gridModules;
    }

    /**
     * Get sd gallery grid module
     */
    public void loadSdGalleryModules() {
        // Modules are appended without clearing, and each is hidden, visible and selected with
        // stats from MediaModuleWorker. Their total count goes to the gallery_sd module.
        if(gallerySdModules == null) {
            gallerySdModules = new ArrayList<>();
        }
        int galleryNum = 0;
        for(String sdGalleryKey: gallerySdModuleKeys) {
            Map<String, Integer[]> modulesMap = CloneModuleCache.getInstance().getSdModuleMap();
            if (modulesMap.containsKey(sdGalleryKey)) {
                Integer[] attributes = modulesMap.get(sdGalleryKey);
                Logger.log(TAG, "getGridModules key:", sdGalleryKey);
                if (attributes != null && attributes.length == 3) {
                    BaseModule module = new BaseModule(sdGalleryKey, attributes[0].intValue(),
                            attributes[1].intValue(), attributes[2].intValue());
                    gallerySdModules.add(module);
                    module.setVisible(true);
                    module.setSelected(true);
                    module.setHidden(true);
                    fillMediaModuleStats(module);
                    galleryNum += module.getTotalCount();
                }
            }
        }
        if(gallerySdModules != null) {
            // gallery_sd is selected and hidden, its visibility and deletable flag follow
            // isBothSupportBackupAll, and its size is refreshed only once the SD media stats are
            // filled.
            BaseModule gallerySdModule = getBaseModule("gallery_sd");
            boolean bothSupportBackupAll = DataCache.getInstance().isBothSupportBackupAll();
            boolean galleryNeedDeleteSupport = DataCache.getInstance().isBothSupportBackupAll();
            if(gallerySdModule != null) {
                gallerySdModule.setSelected(true);
                gallerySdModule.setHidden(true);
                gallerySdModule.setVisible(bothSupportBackupAll);
                gallerySdModule.setDeletable(galleryNeedDeleteSupport);
                setModuleCount(gallerySdModule, galleryNum);
                updateGallerySdModule(gallerySdModule);
            }
        }
    }

    /**
     * get risk apps
     *
     */
    public List<AppLeafModule> getRiskApps() {
        return riskApps;
    }

    /**
     * get total estimate size
     *
     */
    public long getTotalEstimateSize() {
        // Adds the pending size of checked grid modules and then of checked SD modules;
        // gridModules must already be built.
        long estimateUseSize = 0L;
        for (BaseModule gridModule : gridModules) {
            if (gridModule.isExpanded()) {
                estimateUseSize += gridModule.getPendingSize();
            }
        }
        if(sdModules == null) {
            Logger.log(TAG, "getTotalEstimateUseSize end: ", estimateUseSize);
            return estimateUseSize;
        }

        for (BaseModule sdModule : sdModules) {
            if (sdModule.isExpanded()) {
                estimateUseSize += sdModule.getPendingSize();
            }
        }
        Logger.log(TAG, "getTotalEstimateUseSize end: ", estimateUseSize);
        return estimateUseSize;
    }

    /**
     * fill account icon
     *
     * @param accountInfo account info
     */
    public final void fillAccountIcon(SortableAppModule.NetContactInfo accountInfo) {
        if (accountInfo.getType() == 0) {
            accountInfo.setAccountDrawable(AppActivityManager.getInstance().getApplication().getResources().getDrawable(DrawableRes.contact_phone));
            accountInfo.setLocalDisplayStrId(StringIds.phone_text);
        } else if (accountInfo.getType() == 1) {
            accountInfo.setAccountDrawable(AppActivityManager.getInstance().getApplication().getResources().getDrawable(DrawableRes.contact_sim));
            accountInfo.setLocalDisplayStrId(StringIds.sim_card);
        } else {
            Logger.error(TAG, "accountInfo get type error");
        }
    }

    /**
     * get AppList
     *
     * @return applist
     */
    public List<AppLeafModule> getAppList() {
        synchronized (lock) {
            return appList;
        }
    }

    /**
     * get total estimate size checked
     *
     */
    public long getTotalEstimateSizeChecked() {
        Logger.info(TAG, "getTotalEstimateUseSizeChecked start");
        // Works like getTotalEstimateSize, but while the type 517 module is checked it takes the
        // record loader's matching stats off checked grid modules of type 524, 504 or 506 so those
        // bytes are not counted twice.
        WeChatRecordLoader recordLoader = WeChatRecordLoader.getInstance(AppActivityManager.getInstance().getApplication());
        BaseModule recordModule = getBaseModuleByType(517);
        long size = 0L;
        for (BaseModule baseModule : gridModules) {
            if (baseModule.isExpanded()) {
                size += baseModule.getPendingSize();
                if (recordModule != null && recordModule.isExpanded() && recordLoader != null) {
                    if (baseModule.getType() == 524) {
                        size -= recordLoader.getGalleryStats().getSize();
                    } else if (baseModule.getType() == 504) {
                        size -= recordLoader.getAudioStats().getSize();
                    } else if (baseModule.getType() == 506) {
                        size -= recordLoader.getDocStats().getSize();
                    }
                }
            }
        }
        if (sdModules != null) {
            for (BaseModule mSdModule : sdModules) {
                if (mSdModule.isExpanded()) {
                    size += mSdModule.getPendingSize();
                }
            }
        }
        Logger.log(TAG, "getTotalEstimateUseSizeChecked end:", size);
        return size;
    }

    /**
     * getSystemAppList
     *
     */
    public List<AppLeafModule> getSystemAppList() {
        return systemAppList;
    }

    public int getRecorderCheckedCount() {
        // Only visible modules count. recordAssistant counts when it has items or is preferred,
        // while others need both, so a non-preferred module with 5 items adds 0 unless it is
        // recordAssistant.
        if (recorderModules == null) {
            return 0;
        }
        int count = 0;
        for (SortableAppModule module : recorderModules) {
            if (module.isVisible()) {
                if ("recordAssistant".equals(module.getLogicName())) {
                    if (module.getTotalCount() > 0 || module.isPreferred()) {
                        count = count + module.getTotalCount();
                    }
                } else {
                    if (module.getTotalCount() > 0 && module.isPreferred()) {
                        count = count + module.getTotalCount();
                    }
                }
            }
        }
        return count;
    }

    /**
     * set App Pending Count
     *
     * @param pendingCount pending Count
     */
    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

}
