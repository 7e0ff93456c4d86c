package app.breakpoint;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.resources.AppActivityManager;
import app.ui.CloneModuleCache;
import app.capacity.CapacityInfo;
import app.capacity.CloneUiUtil;
import app.capacity.DataCache;
import app.clone.CloneUtil;
import app.util6.AppSignatureUtils;
import app.util6.EmptyCheckUtils;
import app.util6.StoragePaths;
import app.util6.StoragePolicy;
import feature.FeatureSwitch;
import app.log.CloneTypeUtil;
import app.log.Logger;
import app.backup.module2.AppLeafModule;
import app.backup.module2.BaseModule;
import app.backup.module2.SortableAppModule;
import app.backup.module.DataGridSelectOperation;
import app.clone.progress.ReceiveProgressCalculator;
import app.clone.report.PerformanceAnalyzer;
import app.quavalix.UnfinishedTransManager;
import app.uiutil.UiUtil;
import app.util4.AndroidDataUtil;
import app.util4.BundleUtils;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtOldPhoneAgent;
import com.hihonor.android.common.model.ProgressModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OldPhoneGridOperation extends DataGridSelectOperation {
    private static final String TAG = "OldPhoneGridOperation";

    /**
     * Replaced by the list carried in every bundle that setGridModulesNumAndSize accepts, whatever
     * its kind; being static, it is shared by all instances.
     */
    public static ArrayList<String> assistantIncludeApps = new ArrayList<>();

    /**
     * Set by setAppExcludedNames; while true, onAppListLoaded sends no further app risk query.
     */
    public boolean appRiskQueried = false;

    /**
     * Set by setAppIncludedNames; while true, onAppListLoaded sends no further app sign query.
     */
    public boolean appSignQueried = false;

    /**
     * Set when the SD card media arrived, so the selection page refreshes its list.
     */
    public boolean pendingRefresh = false;

    /**
     * The selection page moves to stage 2 on the first Next press; the phase goes to the new phone
     * with the transfer parameters.
     */
    public void setStage(int stage) {
        // clonePhase is sent under ForceStopBackgroundFlag by buildRequestBundle and saved with
        // the execute parameters by notifyProgressManager.
        clonePhase = stage;
    }

    public void setPendingRefresh(boolean pending) {
        pendingRefresh = pending;
    }

    /**
     * The operation of the selection page now open; the constructor sets it.
     */
    public static OldPhoneGridOperation instance;

    /**
     * File types (logic names of system data leaves, such as "phoneManager") that the user chose to
     * keep apart from the system data group.
     */
    public ArrayList<String> keptFileTypes = new ArrayList<>();

    public static OldPhoneGridOperation getInstance() {
        return instance;
    }

    /**
     * Returns the live list rather than a copy, so a caller that edits it changes what
     * setFileTypeKept and setPhoneManagerSelected see.
     */
    public ArrayList<String> getKeptFileTypes() {
        return keptFileTypes;
    }

    /**
     * Records whether the leaf of this type is kept, and checks or unchecks that leaf to match.
     */
    public void setFileTypeKept(boolean kept, String fileType) {
        // Removing a type that is not present does nothing, and adding checks contains first, so
        // the list holds each type at most once.
        if (!kept) {
            keptFileTypes.remove(fileType);
        } else if (!keptFileTypes.contains(fileType)) {
            keptFileTypes.add(fileType);
        }
        // Before the 'other' leaves have been parsed, only the kept list changes.
        if (moreModules == null) {
            return;
        }
        // Only visible, unverified leaves whose logic name matches are touched. A kept leaf gets
        // its full real size as pending size and is expanded; an unkept one drops to 0 and is
        // collapsed. Unlike setOtherLeafModulesChecked, no item count or preferred flag is
        // required here.
        for (SortableAppModule leafModule : moreModules) {
            if (TextUtils.equals(fileType, leafModule.getLogicName()) && leafModule.isVisible()
                    && !leafModule.isVerified()) {
                leafModule.setPendingSize(kept ? leafModule.getRealSize() : 0L);
                leafModule.setExpanded(kept);
            }
        }
    }

    /**
     * Checks or unchecks the system data group (type 508); a kept phone manager leaf keeps its state.
     */
    public void setPhoneManagerSelected(boolean checked) {
        // Only the 'phoneManager' entry of keptFileTypes is honoured by the group toggle; any
        // other kept type is toggled along with the rest of the group.
        if (keptFileTypes.contains("phoneManager")) {
            setOtherLeafModulesCheckedExcept(checked, "phoneManager");
        } else {
            setOtherLeafModulesChecked(checked);
        }
    }

    /**
     * Hands the transfer parameters of the current selection to the execute screen.
     */
    public void startPrepareData() {
        // A fresh bundle is built on each call and replaces the cached one, so any app bundle
        // stored earlier by setAppRiskBundle is lost; call setAppRiskBundle after this to keep it.
        CloneModuleCache.getInstance().setExeBundle(buildRequestBundle());
    }

    /**
     * Puts the checked apps' backup states into the transfer parameters of the execute screen.
     */
    public void setAppRiskBundle(Bundle appBundle) {
        Bundle parameters = CloneModuleCache.getInstance().getExeBundle();
        // When nothing is cached yet, a bundle is built and stored first, so the app entry below
        // lands in the very object the cache holds.
        if (parameters == null) {
            parameters = buildRequestBundle();
            CloneModuleCache.getInstance().setExeBundle(parameters);
        }
        // Replaces the 'app' entry that buildRequestBundle filled from getAppBundle.
        parameters.putBundle("app", appBundle);
    }

    /**
     * Sorts the apps into their lists again once a risk or sign reply changed their states.
     */
    public void refreshAppData() {
        classifyApps();
    }

    /**
     * Sets the app module's size and names again from the apps now checked.
     */
    public void refreshAppList() {
        // Size and names are read at call time, so this must run after the app leaves' states have
        // changed.
        setModuleSizeAndNames("app", getAppTotalSize(), getCheckedAppNames());
    }

    /**
     * The WeChat record module follows WeChat's checked state again.
     */
    public void refreshSmartTip() {
        updateWeChatRecordCheck();
    }

    /**
     * Set by getCloneDataInfo once the 'other' leaves are added; smsDataAdded and
     * recorderDataAdded do the same for the sms and recorder leaves. Nothing in this class clears
     * them, so a second getCloneDataInfo on the same object leaves those leaves out.
     */
    public boolean otherDataAdded = false;

    public boolean smsDataAdded = false;

    public boolean recorderDataAdded = false;

    /**
     * Define operation type when connect.
     */
    public int operationType;

    public OldPhoneGridOperation(int inputOperationType) {
        // Each new object replaces the static instance, so getInstance returns the latest one, and
        // null before any is built.
        instance = this;
        operationType = inputOperationType;
        // Operation type 2 limits the grid to three keys and leaves parallelModuleKeys as
        // inherited; the same type makes buildRequestBundle send ActionFlag 5 instead of 3.
        if (operationType == 2) {
            gridModuleKeys = new String[]{
                    "contact", "photo", "video"
            };
        } else {
            // For other types the full key lists are set only when the new phone supports file
            // merge; otherwise gridModuleKeys keeps the inherited value.
            if (DataCache.getInstance().isNewPhoneFileMerge()) {
                initModuleNames();
            } else {
                Logger.warn(TAG, "not iphone，isNewPhoneSupportTaskParallelOptimization: false");
            }
        }
    }

    /**
     * Get sms progress modules.
     *
     * @return sms progress modules.
     */
    public final ArrayList<ProgressModule> getSmsProgressModules() {
        // Each expanded sms leaf becomes its own progress entry of type 502, built by
        // buildModuleProgress.
        return buildModuleProgress(this.smsModules, 502);
    }

    /**
     * Set all other leaf modules checked or remove checked.
     *
     * @param checked true or false
     */
    public void setOtherLeafModulesChecked(boolean checked) {
        List<SortableAppModule> otherDbModules = this.moreModules;
        if (otherDbModules == null) {
            return;
        }

        for (SortableAppModule leafModule : otherDbModules) {
            if (leafModule.isVisible()) {
                // Verified leaves are skipped, so their pending size and expanded state stay as
                // they are.
                if (leafModule.isVerified()) {
                    continue;
                }
                // A leaf with no items still toggles when it is preferred. Checking restores its
                // pending size to the full real size, and unchecking sets it to 0.
                if (leafModule.getTotalCount() > 0 || leafModule.isPreferred()) {
                    if (checked) {
                        leafModule.setPendingSize(leafModule.getRealSize());
                    } else {
                        leafModule.setPendingSize(0L);
                    }
                    leafModule.setExpanded(checked);
                }
            }
        }
    }

    /**
     * Get max required size of app leaves and standard modules
     *
     * @return long
     */
    public long getMaxModuleSize() {
        // The result is the larger of two maxima, not a sum: the biggest estimate for a single
        // checked app and the biggest estimate among the selected grid modules. For example, 3 GB
        // for an app and 5 GB for a grid module give 5 GB.
        long maxLeafs = getMaxAppLeafSize();
        long maxSizeStandard = getTotalModuleSize();
        return (maxLeafs > maxSizeStandard) ? maxLeafs : maxSizeStandard;
    }

    /**
     * Set all recorder leaf modules checked or remove checked.
     *
     * @param checked true or false
     */
    public void setRecorderLeafModulesChecked(boolean checked) {
        List<SortableAppModule> recorderInfoDbModules = this.recorderModules;
        if (recorderInfoDbModules == null) {
            return;
        }

        // Recorder leaves have no verified check, unlike the 'other' leaves.
        for (SortableAppModule leafModule : recorderInfoDbModules) {
            if (!leafModule.isVisible()) {
                continue;
            } else if ("recordAssistant".equals(leafModule.getLogicName())) {
                if (leafModule.getTotalCount() > 0 || leafModule.isPreferred()) {
                    if (checked) {
                        leafModule.setPendingSize(leafModule.getRealSize());
                    } else {
                        leafModule.setPendingSize(0L);
                    }
                    leafModule.setExpanded(checked);
                }
            } else if (leafModule.getTotalCount() > 0 && leafModule.isPreferred()) {
                if (checked) {
                    leafModule.setPendingSize(leafModule.getRealSize());
                } else {
                    leafModule.setPendingSize(0L);
                }
                leafModule.setExpanded(checked);
            }
        }
    }

    /**
     * Get total standard module size
     *
     * @return long
     */
    public long getTotalModuleSize() {
        // Both flags are read once and passed to every estimate in the loop.
        boolean appCloneAvailable = DataCache.getInstance().isAppCloneAvailable();
        boolean supportStream = DataCache.getInstance().isDftpStreamSupported();
        long maxSizeStandard = 0L;
        // leafSize carries over between iterations, so a selected module whose type is outside the
        // switch compares the previous estimate again; that never changes the maximum.
        long leafSize = 0L;
        for (BaseModule leaf : gridModules) {
            if (leaf.hasSelected()) {
                // Types 500, 501, 502, 521 and 522 are estimated from their own pending size. Type
                // 508 uses the size summed over the 'other' leaves, and 523 uses the largest
                // recorder cache size.
                switch (leaf.getType()) {
                    case 500:
                    case 501:
                    case 502:
                    case 521:
                    case 522:
                        leafSize = StoragePolicy.estimateRequiredSpace(leaf.getType(), leaf.getPendingSize(),
                                appCloneAvailable, supportStream);
                        break;
                    case 508:
                        leafSize = StoragePolicy.estimateRequiredSpace(leaf.getType(), getOtherLeafSizeSum(),
                                appCloneAvailable, supportStream);
                        break;
                    case 523:
                        leafSize = StoragePolicy.estimateRequiredSpace(leaf.getType(), getRecorderCacheSize(),
                                appCloneAvailable, supportStream);
                        break;
                    default:
                        break;
                }
                if (leafSize > maxSizeStandard) {  // 获取所有模块中体积最大的做为标准
                    maxSizeStandard = leafSize;
                }
            }
        }
        // Stays 0 when no grid module is selected.
        return maxSizeStandard;
    }

    /**
     * Set all sms leaf modules checked or remove checked.
     *
     * @param checked true or false
     */
    public void setSmsLeafModulesChecked(boolean checked) {
        Logger.i(TAG, "Set all sms leaf module checked.");
        List<SortableAppModule> smsChatInfoModules = this.smsModules;
        if (smsChatInfoModules == null) {
            return;
        }

        for (SortableAppModule leafModule : smsChatInfoModules) {
            // Null and hidden leaves are skipped entirely.
            if (leafModule == null || !leafModule.isVisible()) {
                continue;
            } else if (TextUtils.equals("sms", leafModule.getLogicName())) {
                if (leafModule.getTotalCount() > 0) {
                    leafModule.setExpanded(checked);
                }
            } else if (leafModule.getTotalCount() > 0 || leafModule.isPreferred()) {
                leafModule.setExpanded(checked);
            }

            if (checked) {
                leafModule.setSelectedCount(leafModule.getTotalCount());
                leafModule.setPendingSize(leafModule.getRealSize());
            } else {
                leafModule.setSelectedCount(0);
                leafModule.setPendingSize(0L);
            }
        }
    }

    /**
     * getMaxSizeExcluding
     *
     * @param excludeApps Set<String>
     * @return maxSize long
     */
    public long getMaxSizeExcluding(Set<String> excludeApps) {
        // Unlike getMaxModuleSize, the app side here ignores the expanded flag and skips only the
        // excluded packages.
        long maxLeafs = getMaxAppSizeExcluding(excludeApps);
        long maxSizeStandard = getTotalModuleSize();

        return (maxLeafs > maxSizeStandard) ? maxLeafs : maxSizeStandard;
    }

    /**
     * 解析应用信息
     *
     * @param bundle Bundle
     */
    public final void parseAppInfo(Bundle bundle) {
        Bundle packageInfo = BundleUtils.getBundle(bundle, "app");
        BaseModule appMediaModule = getBaseModule("app");
        // Nothing is parsed when the grid has no 'app' module.
        if (appMediaModule == null) {
            return;
        }
        // With no 'app' sub-bundle, the module is still marked selected with 0 apps and
        // markAppsLoaded is called, so the app list counts as loaded and empty.
        if (packageInfo == null) {
            appMediaModule.setTotalCount(0);
            appMediaModule.setSelected(true);
            markAppsLoaded();
            return;
        }
        //解析应用包信息
        parseAppPackageInfo(packageInfo, appMediaModule);
    }

    /**
     * Get total transfer size.
     *
     * @return total transfer size.
     */
    public long getTotalTransferSize() {
        // Grid and SD modules are merged into one list; a null list is simply left out.
        List<BaseModule> allBaseModules = new ArrayList<>();
        if (gridModules != null) {
            allBaseModules.addAll(gridModules);
        }
        if (sdModules != null) {
            allBaseModules.addAll(sdModules);
        }

        // Returns 0 without building a calculator when both lists are null or empty.
        if (allBaseModules.size() == 0) {
            return 0;
        }

        List<ProgressModule> progressModuleList = new ArrayList<>();
        // Only selected modules contribute, each expanded into its progress entries by
        // buildProgressModules. A 508 module adds the 'other' leaves only while needsRefresh is
        // false and then sets it, so later calls leave those leaves out until it is cleared.
        for (BaseModule baseModule : allBaseModules) {
            if (baseModule.hasSelected()) {
                ArrayList<ProgressModule> progressModules = buildProgressModules(baseModule);
                progressModuleList.addAll(progressModules);
            }
        }
        // Must run before the sum so that the total leaves out the WeChat record size.
        adjustWeChatAppDataSize(progressModuleList);
        // The result is the totalDataSize of a SEND-mode calculator over the collected entries.
        return new ReceiveProgressCalculator(progressModuleList, ReceiveProgressCalculator.TransferMode.SEND).totalDataSize;
    }

    /**
     * Parse calendar modules.
     *
     * @param bundle bundle
     */
    public final void parseCalendarModules(Bundle bundle) {
        // The list is rebuilt on each call, so a repeated parse drops the leaves kept before.
        calendarModules = new ArrayList<>();
        int calendarModuleCount = 0;

        for (String moduleKey : calendarModuleKeys) {
            SortableAppModule calendarModule = createModuleOfKind(moduleKey, bundle);
            boolean isSupport = CapacityInfo.isFeatureSupported(moduleKey);

            // Clone types one and two hide every calendar leaf, whatever CapacityInfo reports.
            if (CloneTypeUtil.isTypeOne() || CloneTypeUtil.isTypeTwo()) {
                isSupport = false;
            }

            if (calendarModule != null) {
                calendarModule.setVisible(isSupport);
                Logger.d(TAG, "calendarModule num:", calendarModule.getTotalCount());
                // Only visible leaves that have items or are preferred are selected, counted and
                // kept in calendarModules; the rest are unselected and left out of the list.
                if (calendarModule.isVisible() && (calendarModule.isPreferred() || calendarModule.getTotalCount() > 0)) {
                    calendarModule.setSelected(true);
                    calendarModuleCount += calendarModule.getTotalCount();
                    calendarModules.add(calendarModule);
                    Logger.i(TAG, "calendarModule enable");
                } else {
                    calendarModule.setSelected(false);
                    Logger.i(TAG, "calendarModule disable");
                }
            }
        }

        // The sum of the kept leaves' counts; for example, leaves with 120 and 5 items give 125.
        setCalendarModuleCount(calendarModuleCount);
    }

    /**
     * 获取传输的秘钥对
     *
     * @return 秘钥对象
     */
    public Bundle getEncryptKeyBundle() {
        // As a side effect, the secret prefix is also stored in the inherited kind field before it
        // is put under key_word.
        kind = DataCache.getInstance().getSecretPrefix();
        Bundle bundle = new Bundle();
        bundle.putString("key_word", kind);
        return bundle;
    }

    /**
     * Parse callLog modules.
     *
     * @param bundle bundle
     */
    public final void parseCallLogModules(Bundle bundle) {
        // Rebuilt on each call, like calendarModules.
        callLogModules = new ArrayList<>();
        int callLogModuleCount = 0;
        boolean needShowRttTips = false;
        for (String moduleName : callLogModuleKeys) {
            SortableAppModule callLogModule = createModuleOfName(moduleName, bundle);
            if (callLogModule == null) {
                continue;
            }
            boolean isSupport = CapacityInfo.isFeatureSupported(moduleName);
            // Clone types one, two and three hide only the callLogRtt leaf; the other call-log
            // leaves keep their CapacityInfo support.
            if (CloneTypeUtil.isTypeOne() || CloneTypeUtil.isTypeThree() || CloneTypeUtil.isTypeTwo()) {
                if ("callLogRtt".equals(moduleName)) {
                    isSupport = false;
                }
            }
            callLogModule.setVisible(isSupport);
            Logger.d(TAG, "callLogModule num = ", callLogModule.getTotalCount(), "callLogLogicName = ", moduleName,
                    " isSupportClone = ", callLogModule.isPreferred(), " isSupport = ", isSupport);
            // needShowRttTips becomes true when any RTT leaf has records but is not preferred;
            // such a leaf is never selected below, so its records stay behind.
            if ("callLogRtt".equals(moduleName)
                    && !callLogModule.isPreferred() && callLogModule.getTotalCount() > 0) {
                needShowRttTips = true;
            }
            // The RTT leaf needs the preferred flag to be kept, and having records alone is not
            // enough; the other call-log leaves need only items or the preferred flag.
            if ("callLogRtt".equals(moduleName)) {
                if (callLogModule.isVisible() && callLogModule.isPreferred()) {
                    callLogModule.setSelected(true);
                    callLogModuleCount += callLogModule.getTotalCount();
                    callLogModules.add(callLogModule);
                    Logger.i(TAG, "callLogRtt enable");
                } else {
                    callLogModule.setSelected(false);
                    Logger.i(TAG, "callLogRtt disable");
                }
            } else {
                if (callLogModule.isVisible() && (callLogModule.isPreferred() || callLogModule.getTotalCount() > 0)) {
                    callLogModule.setSelected(true);
                    callLogModuleCount += callLogModule.getTotalCount();
                    callLogModules.add(callLogModule);
                    Logger.i(TAG, "callLog enable");
                } else {
                    callLogModule.setSelected(false);
                    Logger.i(TAG, "callLog disable");
                }
            }
        }
        // Written once after the loop as the cache's off-screen flag, which is true when any RTT
        // leaf met the condition above.
        DataCache.getInstance().setOffScreenFlag(needShowRttTips);
        setCallLogModuleCount(callLogModuleCount);
    }

    /**
     * Builds the transfer parameters from the current selection: the contact and app sub-bundles,
     * an action flag chosen by operationType, the key bundle, pendingCount, clonePhase and the
     * file names of checked media modules.
     */
    public Bundle buildRequestBundle() {
        Bundle bundle = new Bundle();

        bundle.putBundle("contact", buildContactBundle());
        bundle.putBundle("app", getAppBundle());

        if (operationType == 2) {
            bundle.putInt("ActionFlag", 5);
        } else {
            bundle.putInt("ActionFlag", 3);
        }

        // 秘钥设置
        bundle.putBundle("key_encrypt", getEncryptKeyBundle());

        bundle.putInt("key_media_backup_location", pendingCount);

        // clonePhase is the value last given to setStage.
        bundle.putInt("ForceStopBackgroundFlag", clonePhase);

        // Adds a file-name key only for media modules that have something selected.
        putFileNames(bundle);
        return bundle;
    }

    /**
     * Check total count and size of a module when the old phone is not a honor phone.
     *
     * @param moduleInfo module info bundle
     * @param module module
     */
    public final void checkModuleTotalSize(Bundle moduleInfo, BaseModule module) {
        // When hwPhone is set, the counts and sizes parsed earlier are left untouched.
        if (hwPhone) {
            return;
        }
        Logger.i(TAG, "is not Hwphone, so check the totalSize");
        int totalCount;
        // For calendar, the count comes from parseCalendarInfo, after any gmailCalendarCount is
        // subtracted. A missing count key counts as 0 for the size rule below and leaves the
        // module's count unchanged.
        if (moduleInfo.containsKey("ModuleCount")) {
            if ("calendar".equals(module.getLogicName())) {
                totalCount = parseCalendarInfo(moduleInfo, module);
            } else {
                totalCount = BundleUtils.getInt(moduleInfo, "ModuleCount");
                module.setTotalCount(totalCount);
            }
        } else {
            totalCount = 0;
        }
        if (moduleInfo.containsKey("ModuleSize")) {
            long totalSize = BundleUtils.getLong(moduleInfo, "ModuleSize");
            // A module that reports items but zero size gets the fixed default of 102400 instead;
            // zero items with zero size keeps 0. Without the size key, the real size stays as the
            // earlier parse set it.
            if (totalCount > 0 && totalSize == 0L) {
                Logger.i(TAG, "is not Hwphone, totalSize is 0; so set default size");
                module.setRealSize(102400L);
            } else {
                module.setRealSize(totalSize);
            }
        }
    }

    public final long getGalleryLeafModuleSize() {
        // handleGalleryModule uses a positive result as the grid entry's previous size.
        long moduleSize = sumSelectedSize(galleryModules);
        Logger.d(TAG, "getGalleryLeafModuleSize is:", moduleSize);
        return moduleSize;
    }

    /**
     * Parse gallery modules.
     *
     * @param bundle bundle
     */
    public final void parseGalleryModules(Bundle bundle) {
        int galleryCount;
        // An empty bundle gives count 0 and leaves galleryModules as it was, even null. Otherwise
        // the list is created once and reused, so repeated parses append to it.
        if (bundle.size() > 0) {
            if (galleryModules == null) {
                galleryModules = new ArrayList<>();
            }
            galleryCount = countGalleryModules(bundle);
        } else {
            galleryCount = 0;
        }
        setGalleryModuleCount(galleryCount);
    }

    public final long getOtherLeafSizeSum() {
        List<SortableAppModule> otherDbModules = this.moreModules;
        long sizeSum = 0L;
        if (otherDbModules == null) {
            return 0L;
        }
        // Each leaf folds its own contribution into the running total through accumulateSize; a
        // null list gives 0 above.
        for (SortableAppModule leafModule : otherDbModules) {
            sizeSum = leafModule.accumulateSize(sizeSum);
        }
        return sizeSum;
    }

    public final void resetVerifiedModule(BaseModule module) {
        // Runs on every grid module before setModulesChecked dispatches on its type, so a verified
        // module ends collapsed and unselected before its handler sees it.
        if (module.isVerified()) {
            module.setExpanded(false);
            module.setSelected(false);
        }
    }

    public final long getMoreLeafModuleSize() {
        long moduleSize = sumSelectedSize(moreModules);
        Logger.d(TAG, "getMoreLeafModuleSize is:", moduleSize);
        return moduleSize;
    }

    /**
     * Put the file names of selected media modules.
     *
     * @param bundle request bundle
     */
    public final void putFileNames(Bundle bundle) {
        // A null bundle is ignored.
        if (bundle == null) {
            return;
        }
        // Types 503 to 506 and the SD types 512 to 515 each add their logic name under their own
        // key, and only when at least one item is selected; absent or empty modules add nothing.
        BaseModule picModule = getBaseModuleByType(503);
        if (picModule != null && picModule.getSelectedCount() > 0) {
            bundle.putString("key_pic_file_name", picModule.getLogicName());
        }
        BaseModule audioModule = getBaseModuleByType(504);
        if (audioModule != null && audioModule.getSelectedCount() > 0) {
            bundle.putString("key_audio_file_name", audioModule.getLogicName());
        }
        BaseModule videoModule = getBaseModuleByType(505);
        if (videoModule != null && videoModule.getSelectedCount() > 0) {
            bundle.putString("key_video_file_name", videoModule.getLogicName());
        }
        BaseModule docModule = getBaseModuleByType(506);
        if (docModule != null && docModule.getSelectedCount() > 0) {
            bundle.putString("key_doc_file_name", docModule.getLogicName());
        }
        BaseModule picSdModule = getBaseModuleByType(512);
        if (picSdModule != null && picSdModule.getSelectedCount() > 0) {
            bundle.putString("key_pic_sd_file_name", picSdModule.getLogicName());
        }
        BaseModule audioSdModule = getBaseModuleByType(513);
        if (audioSdModule != null && audioSdModule.getSelectedCount() > 0) {
            bundle.putString("key_audio_sd_file_name", audioSdModule.getLogicName());
        }
        BaseModule videoSdModule = getBaseModuleByType(514);
        if (videoSdModule != null && videoSdModule.getSelectedCount() > 0) {
            bundle.putString("key_video_sd_file_name", videoSdModule.getLogicName());
        }
        BaseModule docSdModule = getBaseModuleByType(515);
        if (docSdModule != null && docSdModule.getSelectedCount() > 0) {
            bundle.putString("key_doc_sd_file_name", docSdModule.getLogicName());
        }
    }

    public final List<CloneProtDataDefine.CloneDataAppItem> buildAppDataItems() {
        // Returns null rather than an empty list until the app list exists; getCloneDataInfo
        // checks for that.
        if (appList == null) {
            return null;
        }
        List<CloneProtDataDefine.CloneDataAppItem> appItems = new ArrayList<>();
        for (AppLeafModule appLeafModule : appList) {
            CloneProtDataDefine.CloneDataAppItem appItem = new CloneProtDataDefine.CloneDataAppItem();
            appItem.setData(appLeafModule);
            // The icon is looked up in appDrawables by package name; a missing entry sets a null
            // drawable, and without the map no drawable is set.
            Map<String, String> iconMap = appDrawables;
            if (iconMap != null) {
                appItem.setDrawable(iconMap.get(appLeafModule.getPackageName()));
            }
            appItems.add(appItem);
        }
        return appItems;
    }

    /**
     * Set grid modules checked according to the module kind.
     *
     * @param moduleKind module kind
     */
    public void setModulesChecked(String moduleKind) {
        Logger.d(TAG, "Set modules checked: ", moduleKind);
        // An empty or null kind does nothing; any other value is passed on and each handler
        // decides whether it applies.
        if (TextUtils.isEmpty(moduleKind)) {
            Logger.i(TAG, "setModulesChecked kind is null");
            return;
        }
        // Most handlers return early unless the kind matches and their data has arrived. System
        // types need 'systemmodule' and mediaFlag, and media types need 'mediamodule' and
        // mediaModulesLoaded; 524 and 525 ignore the kind and check only their own loaded flags.
        for (BaseModule module : gridModules) {
            resetVerifiedModule(module);
            switch (module.getType()) {
                case 500:
                    handleContactModule(moduleKind, module);
                    break;
                case 501:
                    handleCallLogModule(moduleKind, module);
                    break;
                case 502:
                    handleSmsModule(moduleKind, module);
                    break;
                case 503:
                case 504:
                case 505:
                case 506:
                    handleMediaModule(moduleKind, module);
                    break;
                case 507:
                    checkAppModuleReady(moduleKind, module);
                    break;
                case 508:
                    handleOtherModule(moduleKind, module);
                    break;
                case 521:
                    handleCalendarModule(moduleKind, module);
                    break;
                case 522:
                    if ("systemmodule".equals(moduleKind) && mediaFlag) {
                        updateGridDbItem(module, module.isRestorable());
                    }
                    break;
                case 523:
                    handleRecorderModule(moduleKind, module);
                    break;
                case 524:
                    handleGalleryModule(module);
                    break;
                case 525:
                    handleGallerySdModule(module);
                    break;
                default:
                    break;
            }
        }
    }

    public final List<CloneProtDataDefine.CloneDataItem> buildCalendarDataItems() {
        // Null before parseCalendarModules has run; only leaves still selected become items.
        if (calendarModules == null) {
            return null;
        }
        List<CloneProtDataDefine.CloneDataItem> dataItems = new ArrayList<>();
        for (SortableAppModule leafModule : calendarModules) {
            if (leafModule.isSelected()) {
                dataItems.add(new CloneProtDataDefine.CloneDataItem(leafModule));
            }
        }
        return dataItems;
    }

    /**
     * Set all other leaf modules checked or remove checked, except the module with the given logic name.
     *
     * @param checked true or false
     * @param keepName logic name of the module that keeps its state
     */
    public void setOtherLeafModulesCheckedExcept(boolean checked, String keepName) {
        List<SortableAppModule> otherDbModules = this.moreModules;
        if (otherDbModules == null) {
            return;
        }
        for (SortableAppModule leafModule : otherDbModules) {
            // Hidden and verified leaves are skipped, as in setOtherLeafModulesChecked.
            if (!leafModule.isVisible() || leafModule.isVerified()) {
                continue;
            }
            // The kept leaf is matched by logic name with TextUtils.equals, so it keeps whatever
            // pending size and expanded state it had.
            if (TextUtils.equals(keepName, leafModule.getLogicName())) {
                Logger.i(TAG, "keep phoneManager checked");
                continue;
            }
            // Leaves with no items and no preferred flag are left alone, the same rule
            // setOtherLeafModulesChecked uses.
            if (leafModule.getTotalCount() <= 0 && !leafModule.isPreferred()) {
                continue;
            }
            if (checked) {
                leafModule.setPendingSize(leafModule.getRealSize());
            } else {
                leafModule.setPendingSize(0L);
            }
            leafModule.setExpanded(checked);
        }
    }

    public final List<CloneProtDataDefine.CloneDataItem> buildCallLogDataItems() {
        // Null before parseCallLogModules has run; only selected leaves become items.
        if (callLogModules == null) {
            return null;
        }
        List<CloneProtDataDefine.CloneDataItem> dataItems = new ArrayList<>();
        for (SortableAppModule leafModule : callLogModules) {
            if (leafModule.isSelected()) {
                dataItems.add(new CloneProtDataDefine.CloneDataItem(leafModule));
            }
        }
        return dataItems;
    }

    public final void initModuleNames() {
        // Fourteen grid keys, which parseSystemModules walks in this order.
        gridModuleKeys = new String[]{"contact", "sms", "calllog", "Memo", "recorder", "calendar", "gallery", "photo",
                "audio", "video", "doc", "other", "app", "wechat_record"};
        // parallelModuleKeys are the backup module names without calendar, Memo and soundrecorder.
        Set<String> moduleSet = BackupConstant.getModuleNames();
        moduleSet.remove("calendar");
        moduleSet.remove("Memo");
        moduleSet.remove("soundrecorder");
        parallelModuleKeys = moduleSet.toArray(new String[0]);
    }

    /**
     * Build the clone data info of all modules.
     *
     * @return clone data info
     */
    public CloneProtDataDefine.CloneDataInfo getCloneDataInfo() {
        CloneProtDataDefine.CloneDataInfo cloneInfo = new CloneProtDataDefine.CloneDataInfo();
        List<BaseModule> allBaseModules = new ArrayList<>();
        if (gridModules != null) {
            allBaseModules.addAll(gridModules);
        }
        if (sdModules != null) {
            allBaseModules.addAll(sdModules);
        }
        // Modules are visited grid first, then SD. Types that have leaf lists add their selected
        // leaves rather than the grid entry itself.
        for (BaseModule module : allBaseModules) {
            int type = module.getType();
            switch (type) {
                case 500:
                case 522:
                    cloneInfo.addModulesInfo(new CloneProtDataDefine.CloneDataItem(module, type));
                    break;
                case 501: {
                    List<CloneProtDataDefine.CloneDataItem> dataItems = buildCallLogDataItems();
                    if (dataItems != null) {
                        cloneInfo.addModulesInfo(dataItems);
                    }
                    break;
                }
                // With the recorder feature on, sms is sent as its selected leaves, once, through
                // smsDataAdded; otherwise the grid entry itself is sent.
                case 502:
                    if (CloneUtil.isRecorderFeatureSupported()) {
                        addSmsModulesInfoOnce(cloneInfo);
                        break;
                    }
                    cloneInfo.addModulesInfo(new CloneProtDataDefine.CloneDataItem(module, type));
                    break;
                case 503:
                case 504:
                case 505:
                case 506:
                case 511:
                case 512:
                case 513:
                case 514:
                case 515:
                case 516:
                case 517:
                    cloneInfo.addModulesInfo(new CloneProtDataDefine.CloneDataItem(module, type));
                    break;
                // A null app list adds no app items.
                case 507: {
                    List<CloneProtDataDefine.CloneDataAppItem> appItems = buildAppDataItems();
                    if (appItems != null) {
                        cloneInfo.addAppsInfo(appItems);
                    }
                    break;
                }
                // otherDataAdded keeps the 'other' leaves from being added twice when more than
                // one 508 module is present. It stays set afterwards, so a later call on this
                // object adds none.
                case 508:
                    if (!otherDataAdded) {
                        List<CloneProtDataDefine.CloneDataItem> dataItems = buildOtherDataItems();
                        if (dataItems != null) {
                            cloneInfo.addModulesInfo(dataItems);
                        }
                        otherDataAdded = true;
                    }
                    break;
                case 521: {
                    List<CloneProtDataDefine.CloneDataItem> dataItems = buildCalendarDataItems();
                    if (dataItems != null) {
                        cloneInfo.addModulesInfo(dataItems);
                    }
                    break;
                }
                // recorderDataAdded works the same way for the recorder leaves.
                case 523:
                    if (!recorderDataAdded) {
                        List<CloneProtDataDefine.CloneDataItem> dataItems = buildRecorderDataItems();
                        if (dataItems != null) {
                            cloneInfo.addModulesInfo(dataItems);
                        }
                        recorderDataAdded = true;
                    }
                    break;
                case 524: {
                    List<CloneProtDataDefine.CloneDataItem> dataItems = buildGalleryDataItems();
                    if (dataItems != null) {
                        cloneInfo.addModulesInfo(dataItems);
                    }
                    break;
                }
                case 525: {
                    List<CloneProtDataDefine.CloneDataItem> dataItems = buildGallerySdDataItems();
                    if (dataItems != null) {
                        cloneInfo.addModulesInfo(dataItems);
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Packages that need split tar are computed after the module loop, stored in DataCache and
        // carried in the same info. The remain time comes from the execute screen's modules.
        ArrayList<String> splitTarModules = querySplitTarModules();
        DataCache.getInstance().setSplitTarModules(splitTarModules);
        cloneInfo.setSplitTarModules(splitTarModules);
        cloneInfo.setRemainTimes(getRemainTime());
        return cloneInfo;
    }

    /**
     * Parse recorder modules.
     *
     * @param bundle bundle
     */
    public final void parseRecorderModules(Bundle bundle) {
        int recorderModuleCount;
        // An empty bundle gives count 0 but still runs the grid update below when the list already
        // exists from an earlier parse.
        if (bundle.size() > 0) {
            if (recorderModules == null) {
                recorderModules = new ArrayList<>();
            }
            recorderModuleCount = 0;
            for (String moduleKey : recorderModuleKeys) {
                SortableAppModule recorderModule = createModuleOfLabel(moduleKey, bundle);
                boolean isSupport = CapacityInfo.isFeatureSupported(moduleKey);
                if (recorderModule != null) {
                    // When the cache says record assistant is unsupported, the recordAssistant
                    // leaf is dropped entirely, not even added as hidden.
                    if ("recordAssistant".equals(moduleKey) && !DataCache.getInstance().isRecordAssistantSupported()) {
                        Logger.i(TAG, "setRecorderModulesNumAndSize this is dont need recordAssistant");
                    } else {
                        // Leaves are added before the visibility check, so recorderModules also
                        // holds hidden and unselected leaves; only selected ones are counted.
                        recorderModules.add(recorderModule);
                        recorderModule.setVisible(isSupport);
                        if (recorderModule.isVisible()
                                && (recorderModule.getTotalCount() > 0 || recorderModule.isPreferred())) {
                            recorderModule.setSelected(true);
                            recorderModuleCount += recorderModule.getTotalCount();
                        } else {
                            recorderModule.setSelected(false);
                        }
                    }
                }
            }
        } else {
            recorderModuleCount = 0;
        }
        if (recorderModules != null) {
            BaseModule recorderMediaModule = getBaseModule("recorder");
            // hasPreferred tells whether any leaf is preferred, and hasVisible whether any leaf is
            // visible. The grid entry is made visible when some leaf is preferred and hidden when
            // none is visible.
            boolean hasPreferred = isRecorderSupportClone(false);
            boolean hasVisible = isRecorderSupportClone(true);
            if (recorderMediaModule != null) {
                // The entry is first marked selected and ready, then given the summed count.
                recorderMediaModule.setSelected(true);
                recorderMediaModule.setReady(true);
                recorderMediaModule.setVisible(hasPreferred);
                recorderMediaModule.setHidden(!hasVisible);
                setModuleCount(recorderMediaModule, recorderModuleCount);
                // Checked after setModuleCount, so a zero recorder total always leaves the grid
                // entry unselected with count 0.
                if (getRecorderCheckedCount() == 0) {
                    recorderMediaModule.setSelected(false);
                    recorderMediaModule.setTotalCount(0);
                }
            }
        }
    }

    @Override
    public ArrayList<ProgressModule> buildProgressModules(BaseModule module) {
        // A null module gives an empty list. Otherwise a template entry with the module's type and
        // state 14 goes to the three-argument overload, which uses it only for single-entry types.
        if (module == null) {
            return new ArrayList<>(0);
        }
        int type = module.getType();
        ProgressModule progressModule = new ProgressModule();
        progressModule.setType(type);
        progressModule.setState(14);
        return buildProgressModules(module, type, progressModule);
    }

    @Override
    public void onAppListLoaded() {
        // Without a package list, even the base class handling is skipped.
        if (packageList == null) {
            return;
        }
        super.onAppListLoaded();
        // After setAppExcludedNames has set appRiskQueried, later loads send no risk query. The
        // sign query below works the same way through setAppIncludedNames and appSignQueried.
        if (DataCache.getInstance().isQueryRiskEnabled() && !appRiskQueried) {
            List<CloneProtDataDefine.AppRiskInfoQuery> riskQueries = buildAppRiskInfoQueries();
            if (riskQueries != null) {
                Logger.i(TAG, "queryAppRiskInfo start");
                CloneProtOldPhoneAgent.getInstance().queryAppRiskInfo(riskQueries);
            }
        }
        if (DataCache.getInstance().isAppSignQuerySupported() && !appSignQueried) {
            List<CloneProtDataDefine.AppSignInfoQuery> signQueries = buildAppSignInfoQueries();
            if (signQueries != null) {
                Logger.i(TAG, "queryAppSignInfo start");
                CloneProtOldPhoneAgent.getInstance().queryAppSignInfo(signQueries);
            }
        }
    }

    public final List<CloneProtDataDefine.CloneDataItem> buildGalleryDataItems() {
        // Returns an empty list, not null, when no gallery leaves exist, unlike the sms, 'other',
        // calendar and call-log builders.
        if (galleryModules == null) {
            return new ArrayList<>(0);
        }
        List<CloneProtDataDefine.CloneDataItem> dataItems = new ArrayList<>();
        for (BaseModule leafModule : galleryModules) {
            if (leafModule.isSelected()) {
                dataItems.add(new CloneProtDataDefine.CloneDataItem(leafModule));
            }
        }
        return dataItems;
    }

    /**
     * Parse sms modules.
     *
     * @param bundle bundle
     */
    public final void parseSmsModules(Bundle bundle) {
        // Rebuilt on each call, so repeated parses do not pile up leaves.
        smsModules = new ArrayList<>();
        int smsCount = 0;
        for (String moduleKey : messageModuleKeys) {
            // The leaf is looked up through createModuleOfAlias, which applies the CapacityInfo
            // support flag.
            SortableAppModule smsModule = createModuleOfAlias(moduleKey, bundle);
            if (smsModule != null) {
                // addSmsModule returns the running total of the selected leaves' counts.
                smsCount = addSmsModule(smsCount, smsModule);
            }
        }
        BaseModule smsMediaModule = getBaseModule("sms");
        // If no leaf is checked, the grid entry is unselected with count 0.
        int smsModuleCount = countChecked(smsModules);
        if (smsMediaModule != null) {
            if (smsModuleCount == 0) {
                smsMediaModule.setSelected(false);
                smsMediaModule.setTotalCount(0);
            }
            // This runs after the zero check, so with the recorder feature on, the entry ends with
            // the count summed by addSmsModule.
            if (CloneUtil.isRecorderFeatureSupported()) {
                setModuleCount(smsMediaModule, smsCount);
            }
        }
    }

    public final List<CloneProtDataDefine.CloneDataItem> buildGallerySdDataItems() {
        // Empty list, not null, when there are no SD gallery leaves.
        if (gallerySdModules == null) {
            return new ArrayList<>(0);
        }
        List<CloneProtDataDefine.CloneDataItem> dataItems = new ArrayList<>();
        for (BaseModule leafModule : gallerySdModules) {
            if (leafModule.isSelected()) {
                dataItems.add(new CloneProtDataDefine.CloneDataItem(leafModule));
            }
        }
        return dataItems;
    }

    /**
     * Parse system modules.
     *
     * @param bundle bundle
     */
    public final void parseSystemModules(Bundle bundle) {
        for (String moduleKey : gridModuleKeys) {
            BaseModule module = getBaseModule(moduleKey);
            if (module == null) {
                Logger.d(TAG, "Not support: ", moduleKey);
            } else {
                // Only types 500, 502, 501, 521 and 522 are read from the bundle in this loop; the
                // type list is rebuilt for each key.
                List<Integer> dbModuleTypes = new ArrayList<>();
                dbModuleTypes.add(Integer.valueOf(500));
                dbModuleTypes.add(Integer.valueOf(502));
                dbModuleTypes.add(Integer.valueOf(501));
                dbModuleTypes.add(Integer.valueOf(521));
                dbModuleTypes.add(Integer.valueOf(522));
                if (dbModuleTypes.contains(module.getType())) {
                    Bundle moduleInfo;
                    // A key that is absent leaves moduleInfo null.
                    if (bundle.containsKey(moduleKey)) {
                        moduleInfo = BundleUtils.getBundle(bundle, moduleKey);
                    } else {
                        moduleInfo = null;
                    }
                    // A key missing from the bundle still marks the module selected and loaded
                    // (the loaded flag that the grid and the Next check read), with count 0, and
                    // leaves its visibility unchanged.
                    if (moduleInfo == null) {
                        module.setTotalCount(0);
                        module.setSelected(true);
                        module.setHidden(true);
                    } else {
                        module.setSelected(true);
                        module.setHidden(true);
                        // Visibility follows CapacityInfo for the key. The count and size then
                        // come from the contact, calendar or generic parser, and
                        // checkModuleTotalSize may adjust them for a source that is not hwPhone.
                        boolean isSupport = CapacityInfo.isFeatureSupported(moduleKey);
                        module.setVisible(isSupport);
                        if (!isSupport) {
                            Logger.d(TAG, "not support from CapacityInfo: ", moduleKey);
                        }
                        if ("contact".equals(moduleKey)) {
                            parseContactInfo(moduleInfo, module);
                        } else if ("calendar".equals(moduleKey)) {
                            parseCalendarInfo(moduleInfo, module);
                        } else {
                            parseGenericModuleInfo(moduleInfo, module);
                        }
                        checkModuleTotalSize(moduleInfo, module);
                    }
                }
            }
        }
        // The leaf parsers then run in this fixed order over the same bundle; the recorder parse
        // runs last and updates the recorder grid entry.
        parseGalleryModules(bundle);
        setMoreModulesNumAndSize(bundle);
        parseSmsModules(bundle);
        parseCalendarModules(bundle);
        parseCallLogModules(bundle);
        parseRecorderModules(bundle);
        // The load time is reported under code 1001 once all parsing is done.
        PerformanceAnalyzer.reportModuleLoadTime(AppActivityManager.getInstance().getApplication(), 1001);
    }

    public final void handleGallerySdModule(BaseModule module) {
        // Nothing happens until the SD media has loaded. Then every SD gallery leaf follows the
        // grid entry's restorable flag through onModuleCheckChanged.
        if (sdMediaLoaded) {
            onModuleCheckChanged(module.isRestorable());
            // The previous size is only replaced by a positive total, so an empty SD gallery keeps
            // the earlier value.
            if (getGallerySdSize() > 0L) {
                module.setPreviousSize(getGallerySdSize());
            }
            updateBaseModuleInfo(module, getCheckedGallerySdSize(), getCheckedGallerySdNames());
        }
    }

    public final List<CloneProtDataDefine.CloneDataItem> buildOtherDataItems() {
        // Null before any 'other' leaves exist; only selected leaves become items.
        if (moreModules == null) {
            return null;
        }
        List<CloneProtDataDefine.CloneDataItem> dataItems = new ArrayList<>();
        for (SortableAppModule leafModule : moreModules) {
            if (leafModule.isSelected()) {
                dataItems.add(new CloneProtDataDefine.CloneDataItem(leafModule));
            }
        }
        return dataItems;
    }

    /**
     * 传微信
     */
    public void transferWeChat() {
        List<AppLeafModule> apps = this.appList;
        // Only the first app whose isWechatReady is true is updated, and the loop stops after it.
        if (apps != null && apps.size() != 0) {
            Application application = AppActivityManager.getInstance().getApplication();
            for (AppLeafModule appLeafModule : this.appList) {
                if (!appLeafModule.isWechatReady()) {
                    continue;
                }
                Logger.i(TAG, "transfer wechat.");
                appLeafModule.updateBackupState(true, true, application);
                if (getBaseModule("wechat_record") != null) {
                    appLeafModule.updateBackupState(true, true, application);
                }
                break;
            }
            return;
        }
        // Reached only when the app list is null or empty.
        Logger.e(TAG, "There is no app to transfer.");
    }

    public final List<CloneProtDataDefine.CloneDataItem> buildRecorderDataItems() {
        // Empty list, not null, when there are no recorder leaves.
        if (recorderModules == null) {
            return new ArrayList<>(0);
        }
        List<CloneProtDataDefine.CloneDataItem> dataItems = new ArrayList<>();
        for (SortableAppModule leafModule : recorderModules) {
            if (leafModule.isSelected()) {
                dataItems.add(new CloneProtDataDefine.CloneDataItem(leafModule));
            }
        }
        return dataItems;
    }

    /**
     * Uncheck the apps that do not fit into the new phone's free space.
     *
     * @param bigApps package names of the apps
     */
    public void uncheckSpaceNotEnoughApps(Set<String> bigApps) {
        // Does nothing when either the set or the app list is null.
        if (bigApps != null && appList != null) {
            Logger.d(TAG, "uncheckSpaceNotEnoughApps bitApps:", Arrays.toString(bigApps.toArray()));
            for (AppLeafModule appLeafModule : appList) {
                if (!bigApps.contains(appLeafModule.getPackageName())) {
                    continue;
                }
                // com.tencent.mm is handled by cancelTransferWeChat, which resets the first ready
                // app of that kind and also the wechat_record grid entry. Any other listed app is
                // only reset.
                if ("com.tencent.mm".equals(appLeafModule.getPackageName())) {
                    cancelTransferWeChat();
                    continue;
                }
                appLeafModule.reset();
            }
        }
    }

    public final List<CloneProtDataDefine.CloneDataItem> buildSmsDataItems() {
        // Null before parseSmsModules has run; only selected leaves become items.
        if (smsModules == null) {
            return null;
        }
        List<CloneProtDataDefine.CloneDataItem> dataItems = new ArrayList<>();
        for (SortableAppModule leafModule : smsModules) {
            if (leafModule.isSelected()) {
                dataItems.add(new CloneProtDataDefine.CloneDataItem(leafModule));
            }
        }
        return dataItems;
    }

    /**
     * Compare the old phone version with the new phone version.
     *
     * @param oldVersion old phone version
     * @param newVersion new phone version, -2 if not installed
     * @return -2 if not installed, -1 if old is higher, 1 if new is higher, 0 if equal
     */
    public final int compareVersion(int oldVersion, int newVersion) {
        if (newVersion == -2) {
            return -2;
        }
        // For example, old 800 and new 820 give 1, and old 820 and new 800 give -1. The -2 marker
        // is checked before any comparison, so it wins whatever the old version is.
        return oldVersion > newVersion ? -1 : oldVersion < newVersion ? 1 : 0;
    }

    public final long getRecorderCacheSize() {
        List<SortableAppModule> recorderDbModules = this.recorderModules;
        long maxSize = 0L;
        if (recorderDbModules == null) {
            return 0L;
        }
        for (SortableAppModule leafModule : recorderDbModules) {
            // A leaf's cache size is its real size minus its transfer size. The largest over all
            // leaves, checked or not, is returned, and negative differences never beat the
            // starting 0. For example, a real size of 500 MB with a transfer size of 120 MB gives
            // 380 MB.
            long cacheSize = leafModule.getRealSize() - leafModule.getTransferSize();
            if (cacheSize > maxSize) {
                maxSize = cacheSize;
            }
        }
        Logger.d(TAG, "getRecorderCacheSize maxSize is ", maxSize);
        return maxSize;
    }

    public final long getRecorderLeafModuleSize() {
        // handleRecorderModule uses a positive result as the grid entry's previous size.
        long moduleSize = sumSelectedSize(recorderModules);
        Logger.d(TAG, "getRecorderLeafModuleSize is:", moduleSize);
        return moduleSize;
    }

    public final long getSmsLeafModuleSize() {
        // handleSmsModule uses a positive result as the grid entry's previous size.
        long moduleSize = sumSelectedSize(smsModules);
        Logger.d(TAG, "getSmsLeafModuleSize is:", moduleSize);
        return moduleSize;
    }

    /**
     * Get the checked apps whose required space exceeds the given size.
     *
     * @param availableSize available size
     * @return package name to app name
     */
    public Map<String, String> getSpaceNotEnoughApps(long availableSize) {
        // An immutable empty map is returned when no apps are loaded.
        if (appList == null) {
            return Collections.emptyMap();
        }
        // LinkedHashMap keeps the apps in app list order.
        Map<String, String> spaceNotEnoughApps = new LinkedHashMap<>();
        for (AppLeafModule appLeafModule : appList) {
            // Only expanded apps whose estimated space, type 507 from getAppTransferSize, exceeds
            // availableSize are listed; an estimate equal to availableSize still counts as
            // fitting.
            if (!appLeafModule.isExpanded()
                    || StoragePolicy.estimateRequiredSpace(507, getAppTransferSize(appLeafModule),
                    DataCache.getInstance().isAppCloneAvailable(),
                    DataCache.getInstance().isDftpStreamSupported()) <= availableSize) {
                continue;
            }
            spaceNotEnoughApps.put(appLeafModule.getPackageName(), appLeafModule.getAppName());
            if (appLeafModule.isWechatApp()) {
                Logger.i(TAG, "getSpaceNotEnoughApps wechat");
            }
        }
        return spaceNotEnoughApps;
    }

    /**
     * Add a sms leaf module and update its state.
     *
     * @param smsCount current sms count
     * @param smsModule sms leaf module
     * @return new sms count
     */
    public int addSmsModule(int smsCount, SortableAppModule smsModule) {
        // Every leaf is added to smsModules, whether or not it ends up selected.
        smsModules.add(smsModule);
        // The 'sms' leaf is selected only by having items; its visibility and preferred flag are
        // not checked.
        if ("sms".equals(smsModule.getLogicName())) {
            if (smsModule.getTotalCount() > 0) {
                smsModule.setSelected(true);
                smsCount += smsModule.getTotalCount();
            } else {
                smsModule.setSelected(false);
            }
        } else {
            // The chat visibility flag is set for any count of 0 or more, so only a negative count
            // without the preferred flag leaves it unset; it is never cleared here.
            if (smsModule.getTotalCount() >= 0 || smsModule.isPreferred()) {
                DataGridSelectOperation.setSmsChatVisible(true);
            }
            // The chat support flag in UiUtil is overwritten by each non-sms leaf in turn, so the
            // last such leaf decides it.
            if (smsModule.isVisible() && (smsModule.isPreferred() || smsModule.getTotalCount() > 0)) {
                smsModule.setSelected(true);
                UiUtil.setSmsChatSupported(true);
                smsCount += smsModule.getTotalCount();
            } else {
                UiUtil.setSmsChatSupported(false);
                smsModule.setSelected(false);
            }
            Logger.d(TAG, "smsChat is Support: ", smsModule.isPreferred(), " total num : ", smsModule.getTotalCount());
        }
        return smsCount;
    }

    /**
     * Get the type of the WeChat transfer tip to show.
     *
     * @return tip type, 0 if none
     */
    public int getWeChatTipType() {
        boolean isModulesEmpty = EmptyCheckUtils.isCollectionEmpty(gridModules);
        int tipType = 0;
        // Returns 0 when the grid is empty or the feature switch is off.
        if (!isModulesEmpty && FeatureSwitch.getInstance(AppActivityManager.getInstance().getApplication()).isSupported()) {
            for (BaseModule module : gridModules) {
                // For the app grid entry (type 507), an unchecked entry or a loaded app list with
                // no ready com.tencent.mm app means no tip.
                if (module.getType() == 507) {
                    if (!module.isExpanded()) {
                        Logger.i(TAG, "app Modules is not checked");
                        return 0;
                    }
                    if (isWeChatAbsent(module)) {
                        return 0;
                    }
                }
            }
            boolean isLeagueRestore = DataCache.getInstance().isLeagueDataBackup()
                    && DataCache.getInstance().isNewLeagueRestoreSupported();
            // A source that is not hwPhone gets a tip only for a league data backup that the new
            // phone can restore.
            if (!hwPhone && !isLeagueRestore) {
                Logger.i(TAG, "This phone isn't honor phone, needn't show wechat transfer tip.");
                return 0;
            }
            // Without com.tencent.mm installed locally the result stays 0. Otherwise the result is
            // 1 when the new phone cannot take the records, and 2 when its version is higher. It
            // is 3 when the new phone has the app at the same or a lower version and is not in
            // state 1; the -2 marker or state 1 leaves 0.
            if (UiUtil.isAppInstalled(AppActivityManager.getInstance().getApplication(), "com.tencent.mm")) {
                if (!DataCache.getInstance().isWeChatRecordSupported(AppActivityManager.getInstance().getApplication())) {
                    Logger.i(TAG, "new phone is not support WeChat record trans, cancel transfer wechat.");
                    return 1;
                }
                int compareResult = compareVersion(getLocalWeChatVersion(AppActivityManager.getInstance().getApplication()),
                        getNewPhoneWeChatVersion());
                // For example, a local version of 900 against 950 on the new phone gives a compare
                // result of 1 and tip type 2.
                if (compareResult == -2) {
                    Logger.i(TAG, "new phone don't have wechat app.");
                } else if (compareResult == 1) {
                    Logger.i(TAG, "new phone wechat version is high, the app data maybe isn't compatible.");
                    tipType = 2;
                } else if (DataCache.getInstance().getNewPhoneState() == 1) {
                    Logger.i(TAG, "new phone is OOBE, no need to show tips that wechat chat records will be coverd.");
                } else {
                    Logger.i(TAG, "Need to show user tips that wechat chat records will be coverd.");
                    tipType = 3;
                }
            }
            return tipType;
        }
        Logger.i(TAG, "gridModules is null");
        return 0;
    }

    public void initAppModules() {
        if (packageList == null) {
            return;
        }
        // appList is only created when null, and each call appends one leaf per package in
        // packageList.
        if (appList == null) {
            appList = new ArrayList<>();
        }
        for (String packageName : packageList) {
            // installed is true when DataCache's app info list, the same one
            // getNewPhoneWeChatVersion reads, has the package.
            boolean installed = isAppInstalled(packageName);
            AppLeafModule appLeafModule = new AppLeafModule(507, packageName, installed);
            appList.add(appLeafModule);
        }
    }

    @Override
    public void setGridModulesNumAndSize(Bundle bundle) {
        Logger.i(TAG, "setGridModulesNumAndSize start");
        // A null bundle or an empty kind returns before any message is sent to uiHandler.
        if (bundle == null) {
            Logger.w(TAG, "setGridModulesNumAndSize data is null");
            return;
        }

        String kind = BundleUtils.getString(bundle, "getbackupmoduleinfo");
        if (TextUtils.isEmpty(kind)) {
            Logger.w(TAG, "setGridModulesNumAndSize kind is empty");
            return;
        }
        Logger.d(TAG,
                "time test ",
                "setGridModulesNumAndSize start: ", kind);

        // Replaced on every accepted bundle, whatever its kind.
        assistantIncludeApps = BundleUtils.getStringList(bundle, "assistant_services_include_apps");
        // 接收App模块的消息
        if ("appmodule".equals(kind)) {
            // appsReady, which handleMediaModule reads, is set before the parse, and message 7
            // follows it.
            appsReady = true;
            parseAppInfo(bundle);
            uiHandler.sendEmptyMessage(7);
        } else if ("systemmodule".equals(kind)) {
            // mediaFlag opens the system-type handlers in setModulesChecked and is set before the
            // parse.
            mediaFlag = true;
            parseSystemModules(bundle);
        } else {
            Logger.d(TAG, "other module kind = ", kind);
        }

        // 解析完成后发送模块已加载完成消息
        uiHandler.sendMessage(Message
                .obtain(null, 8, kind));
        Logger.d(TAG,
                "time test ",
                "setGridModulesNumAndSize end: ", kind);
    }

    @Override
    public void setAllAppLeafChecked(boolean record) {
        if (appList == null) {
            return;
        }
        // Computed once and passed as the second argument of every updateBackupState call.
        boolean isGallerySizeEnabled = getSizeDetailEnabled() && CloneUiUtil.isMainFlagOn();
        Logger.d(TAG, "setAllAppLeafModuleChecked : ", getSizeDetailEnabled(), " / ", CloneUiUtil.isMainFlagOn());
        // A concurrent change to appList ends the loop where it happens: leaves already visited
        // keep their new state, and the rest keep the old one.
        try {
            for (AppLeafModule leaf : appList) {
                if (leaf == null) {
                    continue;
                }

                // Locked, risky and gray-locked apps are always updated with false, whatever
                // record asks.
                boolean lock = lockedApps != null && lockedApps.contains(leaf);
                boolean isRisk = (riskApps != null && riskApps.contains(leaf)) || (grayLockedApps != null && grayLockedApps.contains(leaf));
                Application application = AppActivityManager.getInstance().getApplication();
                if (lock || isRisk) {
                    leaf.updateBackupState(false, isGallerySizeEnabled, application);
                } else {
                    // Apps for which isWechatApp is true also get false when the new phone is not
                    // exempt.
                    if (leaf.isWechatApp()) {
                        if (DataCache.getInstance().isNewPhoneNotExempt()) {
                            leaf.updateBackupState(false, isGallerySizeEnabled, application);
                        } else {
                            leaf.updateBackupState(record, isGallerySizeEnabled, application);
                        }
                    } else {
                        leaf.updateBackupState(record, isGallerySizeEnabled, application);
                    }
                }
                // After the update, backup state 1 is forced when media flow is supported, for
                // apps with an Android data path and for com.tencent.mm. A size-known
                // com.tencent.mm also gets 1 when bundle apps are supported. Both override what
                // updateBackupState set, locked or risky apps included.
                if (DataCache.getInstance().isMediaFlowSupported() && (AndroidDataUtil.hasAndroidDataPathForPackage(AppActivityManager.getInstance().getApplication(), leaf.getPackageName()) || "com.tencent.mm".equals(leaf.getPackageName()))) {
                    Logger.d(TAG, "setExeType trust external App name", leaf.getPackageName());
                    leaf.setBackupState(1);
                }
                if ("com.tencent.mm".equals(leaf.getPackageName()) && leaf.isSizeKnown() && DataCache.getInstance().isBundleAppSupported()) {
                    Logger.d(TAG, "setExeType wechat is bundle app", leaf.getPackageName());
                    leaf.setBackupState(1);
                }
            }
        } catch (ConcurrentModificationException exception) {
            Logger.e(TAG, "ConcurrentModificationException happen");
        }
    }

    public boolean containsWeChat() {
        List<String> packages = packageList;
        boolean contains = false;
        if (packages == null) {
            return false;
        }
        // Exact, case-sensitive match on the package name, stopping at the first hit.
        for (String packageName : packages) {
            if (packageName.equals("com.tencent.mm")) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    public final boolean isAppInstalled(String pkg) {
        List<CloneProtDataDefine.SingleAppInfo> appInfos = DataCache.getInstance().getSingleAppInfos();
        boolean installed = false;
        if (appInfos != null) {
            // The whole list is scanned; a match anywhere gives true.
            for (CloneProtDataDefine.SingleAppInfo single : appInfos) {
                if (single.comparePackageName(pkg)) {
                    installed = true;
                }
            }
        }
        return installed;
    }

    @Override
    public void onModuleCheckChanged(boolean parentChecked) {
        Logger.d(TAG, "Set all GallerySd leaf module checked = ", parentChecked);
        // Only the SD gallery leaves are changed here.
        List<BaseModule> dbItems = this.gallerySdModules;
        if (dbItems == null) {
            return;
        }

        for (BaseModule dbItem : dbItems) {
            // Leaves with items get their full real size as pending size in both directions, and
            // only the expanded flag follows parentChecked. setModuleChecked then runs for every
            // leaf, empty ones included.
            if (dbItem.getTotalCount() > 0) {
                dbItem.setPendingSize(dbItem.getRealSize());
                dbItem.setExpanded(parentChecked);
            }
            setModuleChecked(dbItem, parentChecked);
        }
    }

    public final boolean isRecorderSupportClone(boolean storageCheck) {
        if (recorderModules == null) {
            Logger.w(TAG, "isRecorderSupportClone recorderDbModules is null not support clone");
            return false;
        }
        boolean isRecorderSupport = false;
        for (SortableAppModule leaf : recorderModules) {
            // true looks for any visible leaf, and false for any preferred leaf;
            // parseRecorderModules uses both answers.
            if (storageCheck) {
                if (leaf.isVisible()) {
                    isRecorderSupport = true;
                    break;
                }
            } else if (leaf.isPreferred()) {
                isRecorderSupport = true;
                break;
            }
        }
        return isRecorderSupport;
    }

    public final void handleCalendarModule(String type, BaseModule module) {
        if ("systemmodule".equals(type) && mediaFlag) {
            // The leaves follow the grid entry's restorable flag first, and only then does the
            // entry take the checked size and names, so those read the new leaf states.
            setCalendarLeafModulesChecked(module.isRestorable());
            if (getCalendarLeafModuleSize() > 0) {
                module.setPreviousSize(getCalendarLeafModuleSize());
            }
            updateBaseModuleInfo(module, getCheckedCalendarSize(), getCheckedCalendarNames());
        }
    }

    public final void handleCallLogModule(String type, BaseModule module) {
        if ("systemmodule".equals(type) && mediaFlag) {
            // Same order as the calendar handler: leaves first, then the previous size when
            // positive, then the checked size and names.
            setCallLogLeafModulesChecked(module.isRestorable());
            if (getCallLogLeafModuleSize() > 0) {
                module.setPreviousSize(getCallLogLeafModuleSize());
            }
            updateBaseModuleInfo(module, getCheckedCallLogSize(), getCheckedCallLogNames());
        }
    }

    public final void addSmsModulesInfoOnce(CloneProtDataDefine.CloneDataInfo cloneInfo) {
        // Nothing is added once smsDataAdded is set, and a null leaf list still sets the flag.
        if (!smsDataAdded) {
            List<CloneProtDataDefine.CloneDataItem> smsDataItems = buildSmsDataItems();
            if (smsDataItems != null) {
                cloneInfo.addModulesInfo(smsDataItems);
            }
            smsDataAdded = true;
        }
    }

    public final void handleContactModule(String type, BaseModule module) {
        if ("systemmodule".equals(type) && mediaFlag) {
            // Contact leaves only change their expanded flag; applyModuleSize then sets the grid
            // entry from the checked contact size and count.
            setContactLeafModulesChecked(module.isRestorable());
            applyModuleSize(module, getCheckedContactSize(), getCheckedContactCount());
        }
    }

    /**
     * Check whether the loaded app list contains no WeChat ready for transfer.
     *
     * @param module app module
     * @return true if the app list is loaded and has no WeChat
     */
    public final boolean isWeChatAbsent(BaseModule module) {
        // An app entry that is not ready yet, or a null app list, gives false, so getWeChatTipType
        // does not stop early before the apps have loaded.
        if (module.isReady() && appList != null) {
            Logger.i(TAG, "appLeafModules is load finish");
            for (AppLeafModule appLeafModule : appList) {
                if (appLeafModule.isWechatReady()) {
                    return false;
                }
            }
            Logger.i(TAG, "appLeafModules wechat is: false");
            return true;
        }
        return false;
    }

    public final void handleGalleryModule(BaseModule module) {
        if (mediaModulesLoaded && mediaFlag) { // 媒体模块已加载完成，则统一处理
            // Leaves follow the restorable flag before the sizes are read, so the entry reflects
            // the new selection.
            setGalleryLeafModulesChecked(module.isRestorable());
            if (getGalleryLeafModuleSize() > 0) {
                module.setPreviousSize(getGalleryLeafModuleSize());
            }
            updateBaseModuleInfo(module, getCheckedGallerySize(), getCheckedGalleryNames());
        }
    }

    /**
     * 计算总的剩余时间
     *
     * @return 总剩余时间
     */
    public final long getRemainTime() {
        long totalTime = ReceiveProgressCalculator.computeTotalRestoreTime(CloneModuleCache.getInstance().getExeModules(),
                ReceiveProgressCalculator.TransferMode.SEND);
        // A zero or negative total becomes 1, so the remain time sent in CloneDataInfo is always
        // positive.
        if (totalTime <= 0) {
            Logger.e(TAG, "remain time <= 0");
            return 1;
        }
        return totalTime;
    }

    public final void handleMediaModule(String type, BaseModule module) {
        // Only 'mediamodule' messages after the media modules have loaded apply.
        if ("mediamodule".equals(type) && mediaModulesLoaded) {
            setModuleChecked(module, module.isRestorable());
            // addWeChatRecordToApp runs only when the apps, their sizes and the other info have
            // all arrived, and it may run once for each media grid entry in a single
            // setModulesChecked call.
            if (appsReady && otherInfoLoaded && appsSizeLoaded) {
                addWeChatRecordToApp();
            }
        }
    }

    /**
     * 点取消传微信
     */
    public void cancelTransferWeChat() {
        Logger.i(TAG, "cancelTransferWeChat");
        // A null or empty app list only logs.
        if (appList == null || appList.size() == 0) {
            Logger.e(TAG, "There is no app to transfer.");
            return;
        }
        // Only the first ready com.tencent.mm app is reset, together with the wechat_record grid
        // entry when it exists.
        for (AppLeafModule appLeafModule : appList) {
            if (appLeafModule.isWechatReady()) {
                Logger.i(TAG, "Cancel transfer wechat.");
                appLeafModule.reset();
                BaseModule appMediaModule = getBaseModule("wechat_record");
                if (appMediaModule != null) {
                    appMediaModule.reset();
                }
                break;
            }
        }
    }

    public final void handleOtherModule(String type, BaseModule module) {
        // Leaves first, then the previous size when positive, then the checked size and names, as
        // in the other system handlers.
        if ("systemmodule".equals(type) && mediaFlag) {
            setOtherLeafModulesChecked(module.isRestorable());
            if (getMoreLeafModuleSize() > 0) {
                module.setPreviousSize(getMoreLeafModuleSize());
            }
            updateBaseModuleInfo(module, getCheckedMoreSize(), getCheckedMoreNames());
        }
    }

    public final void addSmsProgressModule(BaseModule module, ArrayList<ProgressModule> moduleList,
                                           ProgressModule progressModule) {
        // With the recorder feature on, each expanded sms leaf becomes its own entry and the
        // template is unused. Otherwise one entry carries the grid module's selected count and
        // pending size.
        if (CloneUtil.isRecorderFeatureSupported()) {
            moduleList.addAll(getSmsProgressModules());
        } else {
            List<SortableAppModule> smsDbModules = this.smsModules;
            // The display name comes from the first sms leaf when any exist, and from the grid
            // module otherwise.
            if (smsDbModules != null && !smsDbModules.isEmpty()) {
                progressModule.setDisplayNameStrId(smsDbModules.get(0).getSource());
            } else {
                progressModule.setDisplayNameStrId(module.getSource());
            }
            progressModule.setLogicName(module.getLogicName());
            progressModule.setTotal(module.getSelectedCount());
            progressModule.setRealSize(module.getPendingSize());
            moduleList.add(progressModule);
        }
    }

    public final void handleRecorderModule(String type, BaseModule module) {
        if ("systemmodule".equals(type) && mediaFlag) {
            // Recorder leaves follow their own rule in setRecorderLeafModulesChecked before the
            // sizes are read.
            setRecorderLeafModulesChecked(module.isRestorable());
            if (getRecorderLeafModuleSize() > 0) {
                module.setPreviousSize(getRecorderLeafModuleSize());
            }
            updateBaseModuleInfo(module, getCheckedRecorderSize(), getCheckedRecorderNames());
        }
    }

    public final int countGalleryModules(Bundle modules) {
        int galleryCount = 0;
        int galleryNum = 0;
        for (String moduleKey : mediaModuleKeys) {
            int moduleCount;
            // Keys other than galleryData and Medialibrary are counted by addGalleryModule and
            // summed into galleryNum as well as the result.
            if (!moduleKey.equals("galleryData") && !moduleKey.equals("Medialibrary")) {
                moduleCount = addGalleryModule(moduleKey);
                galleryNum += moduleCount;
            } else {
                SortableAppModule galleryModule = createModuleOfKey(moduleKey, modules);
                boolean isSupport = CapacityInfo.isFeatureSupported(moduleKey);
                // && binds tighter than ||, so support is cleared for type one, or for type two
                // when it is not also type three.
                if (CloneTypeUtil.isTypeOne() ||
                        CloneTypeUtil.isTypeTwo() && !(CloneTypeUtil.isTypeThree())) {
                    isSupport = false;
                }
                if (galleryModule == null) {
                    continue;
                }
                galleryModule.setVisible(isSupport);
                Logger.d(TAG, "gallerydata num:", galleryModule.getTotalCount());
                if (!galleryModule.isVisible() || (galleryModule.getTotalCount() <= 0
                        && !galleryModule.isPreferred())) {
                    Logger.i(TAG, "gallerydata disable");
                    galleryModule.setSelected(false);
                    continue;
                }
                Logger.i(TAG, "gallerydata enable");
                galleryModule.setSelected(true);
                this.galleryModules.add(galleryModule);
                // the gallery data count is only taken when no other media was counted
                if (galleryNum != 0) {
                    continue;
                }
                // galleryNum only holds keys handled before this one, so the order of
                // mediaModuleKeys decides. For example, photo counts of 300 and 20 met first give
                // galleryNum 320, and a later galleryData leaf with 500 adds nothing to the
                // result.
                moduleCount = galleryModule.getTotalCount();
            }
            galleryCount += moduleCount;
        }
        return galleryCount;
    }

    public final void handleSmsModule(String type, BaseModule module) {
        if ("systemmodule".equals(type) && mediaFlag) {
            // With the recorder feature on, the grid entry is driven by its leaves; otherwise it
            // is updated directly as a single item.
            if (CloneUtil.isRecorderFeatureSupported()) {
                setSmsLeafModulesChecked(module.isRestorable());
                if (getSmsLeafModuleSize() > 0) {
                    module.setPreviousSize(getSmsLeafModuleSize());
                }
                updateBaseModuleInfo(module, getCheckedSmsSize(), getCheckedSmsNames());
            } else {
                updateGridDbItem(module, module.isRestorable());
            }
        }
    }

    /**
     * Get max app leaf size.
     *
     * @return long
     */
    public long getMaxAppLeafSize() {
        List<AppLeafModule> apps = this.appList;
        long maxSize = 0;
        if (apps == null) {
            return 0;
        }
        long rValue;
        for (AppLeafModule leaf : apps) {
            // Unchecked apps are skipped. Each checked app is estimated as type 507 from
            // getAppTransferSize, and the largest estimate wins.
            if (!leaf.isExpanded()) {
                continue;
            }
            rValue = StoragePolicy.estimateRequiredSpace(507, getAppTransferSize(leaf),
                    DataCache.getInstance().isAppCloneAvailable(), DataCache.getInstance().isDftpStreamSupported());
            if (rValue > maxSize) {
                maxSize = rValue;
            }
        }
        return maxSize;
    }

    public final int getNewPhoneWeChatVersion() {
        // -2 stays when the list is empty or lacks com.tencent.mm, which compareVersion reads as
        // not installed.
        int newPhoneWechatVersion = -2;
        List<CloneProtDataDefine.SingleAppInfo> appInfos = DataCache.getInstance().getSingleAppInfos();
        if (EmptyCheckUtils.isCollectionNotEmpty(appInfos)) {
            for (CloneProtDataDefine.SingleAppInfo singleAppInfo : appInfos) {
                if (singleAppInfo.comparePackageName("com.tencent.mm")) {
                    newPhoneWechatVersion = singleAppInfo.getVerCode();
                    break;
                }
            }
        }
        Logger.d(TAG, "newPhoneWechatVersion is:", newPhoneWechatVersion);
        return newPhoneWechatVersion;
    }

    /**
     * getMaxAppSizeExcluding
     *
     * @param excludeApps Set<String>
     * @return maxSize long
     */
    public final long getMaxAppSizeExcluding(Set<String> excludeApps) {
        List<AppLeafModule> apps = this.appList;
        long maxSize = 0;
        if (apps == null) {
            return 0;
        }
        long rValue;
        for (AppLeafModule leaf : apps) {
            // excludeApps must not be null. Unchecked apps are estimated here too.
            if (excludeApps.contains(leaf.getPackageName())) {
                continue;
            }
            rValue = StoragePolicy.estimateRequiredSpace(507, getAppTransferSize(leaf),
                    DataCache.getInstance().isAppCloneAvailable(), DataCache.getInstance().isDftpStreamSupported());
            if (rValue > maxSize) {
                maxSize = rValue;
            }
        }
        return maxSize;
    }

    public final int getLocalWeChatVersion(Context context) {
        int versionCode;
        try {
            // Reads the local package's int versionCode. A missing package gives 0, so
            // compareVersion then reports the new phone as higher whenever its version is
            // positive.
            versionCode = context.getApplicationContext().getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "getLocalWechatVersion error:", 0);
            versionCode = 0;
        }
        Logger.d(TAG, "oldPhoneWeChatVersion is:", versionCode);
        return versionCode;
    }

    @SuppressLint("AvoidMax/Min")
    public final long getAppTransferSize(AppLeafModule appLeafModule) {
        // Starts from the size besides app data, minus weChatRecordSize for a ready com.tencent.mm
        // app.
        long remainingSize = appLeafModule.getSizeBesidesAppData();
        if (appLeafModule.isWechatReady()) {
            remainingSize -= weChatRecordSize;
        }
        // An expanded app with a positive extra size uses the larger of its code and extra sizes
        // instead, and that subtraction does not apply. For example, 2 GB with a 500 MB record
        // size gives 1.5 GB when unchecked, while checked with code 300 MB and extra 800 MB it
        // gives 800 MB.
        if (!appLeafModule.isExpanded() || appLeafModule.getExtraSize() <= 0) {
            return remainingSize;
        }
        return Math.max(appLeafModule.getCodeSize(), appLeafModule.getExtraSize());
    }

    public final void parseAppPackageInfo(Bundle appPackageInfo, BaseModule appMediaModule) {
        if (appPackageInfo == null) {
            Logger.e(TAG, "packageInfo is null");
            return;
        }
        // packageList is replaced even by null; the count is then left as before and
        // initAppModules returns at once.
        packageList = BundleUtils.getStringList(appPackageInfo, "AppPackageList");
        Logger.i(TAG, "get appPackageList");
        if (packageList != null) {
            Logger.d(TAG, "appPackageList content: ", TextUtils.join(", ", packageList));
            int appCountBackup = packageList.size();
            appMediaModule.setTotalCount(appCountBackup);
            // An empty list marks the apps loaded and sends message 3 straight away.
            if (appCountBackup == 0) {
                markAppsLoaded();
                uiHandler.sendEmptyMessage(3);
            }
        }
        // Size detail is on when the app data flag is 1, or for a league data backup that the new
        // phone can restore.
        sizeDetailEnabled = (BundleUtils.getInt(appPackageInfo, "APPDataFlag") == 1) || (DataCache.getInstance().isLeagueDataBackup() && DataCache.getInstance().isNewLeagueRestoreSupported());
        Logger.d(TAG, "parseAppInfo isSupportAppData", sizeDetailEnabled);
        initAppModules();
    }

    @Override
    public SortableAppModule createModuleOfKind(String key, Bundle info) {
        // Each of the overridden factories passes the base class's leaf through
        // CapacityInfo.applySupportFlag with the same key, so leaves built here carry its support
        // flag.
        return CapacityInfo.applySupportFlag(super.createModuleOfKind(key, info), key);
    }

    public final List<CloneProtDataDefine.AppRiskInfoQuery> buildAppRiskInfoQueries() {
        if (packageList == null) {
            return null;
        }

        List<CloneProtDataDefine.AppRiskInfoQuery> queries = new ArrayList<>();
        // One query per package with the version code UiUtil gives for it; empty names are not
        // skipped here, unlike in the sign queries.
        for (String pkg : packageList) {
            int versionCode = UiUtil.getVersionCodeOf(pkg);
            queries.add(new CloneProtDataDefine.AppRiskInfoQuery(pkg, versionCode));
        }
        return queries;
    }

    public final int parseCalendarInfo(Bundle calendarDbInfo, BaseModule calendarDbModule) {
        // -1 is returned when the count key is missing, and the module's count is then left
        // unchanged.
        int totalCount = -1;
        if (calendarDbInfo.containsKey("ModuleCount")) {
            totalCount = BundleUtils.getInt(calendarDbInfo, "ModuleCount");
            // The gmail calendar count is subtracted from the total unless gmail calendars are
            // supported locally and GMS is not. For example, 200 entries with 30 gmail ones give
            // 170.
            boolean isGmailNeedCount = BackupUtils.isGmailCalendarSupported(AppActivityManager.getInstance().getApplication()) && !DataCache.getInstance().isGmsSupported();
            Logger.d(TAG, "parseCalendarInfo isGmailNeedCount:", isGmailNeedCount);
            if (!isGmailNeedCount) {
                if (calendarDbInfo.containsKey("gmailCalendarCount")) {
                    int gmailCount = BundleUtils.getInt(calendarDbInfo, "gmailCalendarCount");
                    Logger.d(TAG, "parseCalendarInfo totalCount:", totalCount, " gmailCount:", gmailCount);
                    totalCount -= gmailCount;
                }
            }
            calendarDbModule.setTotalCount(totalCount);
        }
        if (calendarDbInfo.containsKey("ModuleSize")) {
            calendarDbModule.setRealSize(calendarDbInfo.getLong("ModuleSize"));
        }
        return totalCount;
    }

    @Override
    public SortableAppModule createModuleOfName(String key, Bundle info) {
        return CapacityInfo.applySupportFlag(super.createModuleOfName(key, info), key);
    }

    @Override
    public void setAppExcludedNames(List<String> appExcludedNames) {
        super.setAppExcludedNames(appExcludedNames);
        // Marks the risk query as answered, so onAppListLoaded will not send another.
        appRiskQueried = true;
    }

    public final List<CloneProtDataDefine.AppSignInfoQuery> buildAppSignInfoQueries() {
        if (packageList == null) {
            return null;
        }

        List<CloneProtDataDefine.AppSignInfoQuery> queries = new ArrayList<>();
        for (String packageName : packageList) {
            // Empty names are skipped; each other package is paired with the SHA-256 hex that
            // AppSignatureUtils computes for it on this phone.
            if (packageName.isEmpty()) {
                continue;
            }

            String signInfo = AppSignatureUtils.getAppSha256Hex(AppActivityManager.getInstance().getApplication(), packageName);
            queries.add(new CloneProtDataDefine.AppSignInfoQuery(packageName, signInfo));
        }
        return queries;
    }

    public final void parseContactInfo(Bundle contactDbInfo, BaseModule contactDbModule) {
        // A null result from buildContactModules leaves the module's count and size unchanged.
        BaseBundle contactInfo = buildContactModules(contactDbInfo);
        if (contactInfo != null) {
            contactDbModule.setTotalCount(contactInfo.getInt("ModuleCount"));
            contactDbModule.setRealSize(contactInfo.getLong("ModuleSize"));
        }
    }

    @Override
    public void setAppIncludedNames(List<String> appIncludedNames) {
        super.setAppIncludedNames(appIncludedNames);
        // Marks the sign query as answered, so onAppListLoaded will not send another.
        appSignQueried = true;
    }

    public final long getCalendarLeafModuleSize() {
        long moduleSize = sumSelectedSize(calendarModules);
        Logger.d(TAG, "getCalendarLeafModuleSize is:", moduleSize);
        return moduleSize;
    }

    public final void parseGenericModuleInfo(Bundle moduleData, BaseModule targetModule) {
        // Each value is written only when its key is present, so a missing key keeps the earlier
        // value.
        if (moduleData.containsKey("ModuleCount")) {
            targetModule.setTotalCount(moduleData.getInt("ModuleCount"));
        }
        if (moduleData.containsKey("ModuleSize")) {
            targetModule.setRealSize(moduleData.getLong("ModuleSize"));
        }
    }

    public final long getCallLogLeafModuleSize() {
        long moduleSize = sumSelectedSize(callLogModules);
        Logger.d(TAG, "getCallLogLeafModuleSize is:", moduleSize);
        return moduleSize;
    }

    /**
     * querySplitTarModules
     *
     * @return ArrayList<String>
     */
    public final ArrayList<String> querySplitTarModules() {
        // Returns an empty list when app clone is unavailable or the apps are not loaded.
        if (!DataCache.getInstance().isAppCloneAvailable() || this.appList == null) {
            return new ArrayList<>(0);
        }

        // Free space is read once from local storage, and each checked app's size besides app data
        // is tested against it.
        long loadMount = StoragePaths.getAvailableSize(AppActivityManager.getInstance().getApplication());
        Logger.d(TAG, "[SplitTar] queryModulesUseSplitTar availableSize is ", loadMount);
        ArrayList<String> splitAppList = new ArrayList<>();
        long appSize;

        for (AppLeafModule appLeafModule : appList) {
            if (!appLeafModule.isExpanded()) {
                continue;
            }
            appSize = appLeafModule.getSizeBesidesAppData();
            if (StoragePolicy.isStorageInsufficient(DataCache.getInstance().isDftpStreamSupported(), appSize, loadMount)) {
                splitAppList.add(appLeafModule.getPackageName());
                Logger.d(TAG, "[SplitTar] use split tar mode ", appLeafModule.getPackageName());
            }
        }
        return splitAppList;
    }

    @Override
    public SortableAppModule createModuleOfTag(String tag, Bundle info) {
        return CapacityInfo.applySupportFlag(super.createModuleOfTag(tag, info), tag);
    }

    public final ArrayList<ProgressModule> buildProgressModules(BaseModule module, int type, ProgressModule progressModule) {
        ArrayList<ProgressModule> progressModules = new ArrayList<>(10);
        // Single-entry types use the template, filled from the grid module's selected count and
        // pending size. Leaf-list types add one entry per expanded leaf with its total count and
        // real size instead.
        switch (type) {
            case 500:
            case 503:
            case 504:
            case 505:
            case 506:
            case 511:
            case 512:
            case 513:
            case 514:
            case 515:
            case 516:
            case 517:
            case 522:
                progressModule.setDisplayNameStrId(module.getSource());
                progressModule.setLogicName(module.getLogicName());
                progressModule.setTotal(module.getSelectedCount());
                progressModule.setRealSize(module.getPendingSize());
                progressModules.add(progressModule);
                break;
            case 501:
                progressModules.addAll(getCallLogProgressModules());
                break;
            case 502:
                addSmsProgressModule(module, progressModules, progressModule);
                break;
            case 507:
                progressModules.addAll(getProgressModules());
                break;
            case 508:
                // needsRefresh lets the 'other' leaves in only once; after that, 508 modules add
                // nothing until it is cleared.
                if (!needsRefresh) {
                    progressModules.addAll(getOtherProgressModules());
                    needsRefresh = true;
                }
                break;
            case 521:
                progressModules.addAll(getCalendarProgressModules());
                break;
            case 523:
                progressModules.addAll(getRecorderProgressModules());
                break;
            case 524:
                progressModules.addAll(getGalleryProgressModules());
                break;
            case 525:
                progressModules.addAll(getGallerySdProgressModules());
                break;
            default:
                break;
        }
        return progressModules;
    }

    public final void adjustWeChatAppDataSize(List<ProgressModule> progressModuleList) {
        // Applies only to hwPhone sources with a nonzero record size, and only the first
        // com.tencent.mm entry is reduced. For example, app data of 2 GB with a 600 MB record size
        // leaves 1.4 GB.
        if (weChatRecordSize != 0L && hwPhone) {
            for (ProgressModule progressModule : progressModuleList) {
                if ("com.tencent.mm".equals(progressModule.getLogicName())) {
                    progressModule.setAppDataSize(progressModule.getAppDataSize() - weChatRecordSize);
                    return;
                }
            }
        }
    }

    @Override
    public SortableAppModule createModuleOfLabel(String moduleLabel, Bundle modules) {
        return CapacityInfo.applySupportFlag(super.createModuleOfLabel(moduleLabel, modules), moduleLabel);
    }

    public final ArrayList<ProgressModule> getCalendarProgressModules() {
        return buildModuleProgress(this.calendarModules, 521);
    }

    public final void reportModulesToManager() {
        List<BaseModule> allBaseModules = new ArrayList<>();
        if (gridModules != null) {
            allBaseModules.addAll(gridModules);
        }
        if (sdModules != null) {
            allBaseModules.addAll(sdModules);
        }

        // Each leaf list is copied into a new list, so later membership changes do not reach the
        // saved map. Gallery and gallery_sd are the exceptions: they are put as the fields' own
        // lists and may be null.
        HashMap<String, List<BaseModule>> appInfos = new HashMap<>();
        appInfos.put("all_modules", allBaseModules);
        List<BaseModule> otherModule = new ArrayList<>();
        if (!EmptyCheckUtils.isCollectionEmpty(this.moreModules)) {
            otherModule.addAll(this.moreModules);
        }
        appInfos.put("other", otherModule);

        List<BaseModule> appModule = new ArrayList<>();
        if (!EmptyCheckUtils.isCollectionEmpty(this.appList)) {
            appModule.addAll(this.appList);
        }
        appInfos.put("app", appModule);

        List<BaseModule> smsModule = new ArrayList<>();
        if (!EmptyCheckUtils.isCollectionEmpty(this.smsModules)) {
            smsModule.addAll(this.smsModules);
        }
        appInfos.put("sms", smsModule);

        List<BaseModule> calendarModule = new ArrayList<>();
        if (!EmptyCheckUtils.isCollectionEmpty(this.calendarModules)) {
            calendarModule.addAll(this.calendarModules);
        }
        appInfos.put("calendar", calendarModule);

        List<BaseModule> callLogModule = new ArrayList<>();
        if (!EmptyCheckUtils.isCollectionEmpty(this.callLogModules)) {
            callLogModule.addAll(this.callLogModules);
        }
        appInfos.put("calllog", callLogModule);

        List<BaseModule> recorderModule = new ArrayList<>();
        if (!EmptyCheckUtils.isCollectionEmpty(this.recorderModules)) {
            recorderModule.addAll(this.recorderModules);
        }
        appInfos.put("recorder", recorderModule);

        appInfos.put("gallery", galleryModules);

        appInfos.put("gallery_sd", gallerySdModules);

        // The breakpoint manager receives the map keyed by kind.
        OldPhoneBreakTransManager.getInstance().saveBreakpointModules(appInfos);
    }

    @Override
    public SortableAppModule createModuleOfAlias(String remoteApp, Bundle modules) {
        return CapacityInfo.applySupportFlag(super.createModuleOfAlias(remoteApp, modules), remoteApp);
    }

    public final ArrayList<ProgressModule> getCallLogProgressModules() {
        return buildModuleProgress(this.callLogModules, 501);
    }

    /**
     * 准备好备份所需的数据
     */
    public void prepareTask() {
        // Modules and execute parameters go to the breakpoint manager first; only then is the
        // unfinished-transfer record cleared.
        reportModulesToManager();
        notifyProgressManager();
        UnfinishedTransManager.getInstance().clear();
    }

    public final ArrayList<ProgressModule> buildModuleProgress(List<? extends BaseModule> dbModules, int id) {
        // A null list gives an empty result.
        if (dbModules == null) {
            return new ArrayList<>(0);
        }
        ArrayList<ProgressModule> progressModules = new ArrayList<>();
        for (BaseModule leaf : dbModules) {
            // Each expanded leaf becomes an entry of the given type with state 14. It carries the
            // leaf's total count, real size and transfer size, and pending size and selected count
            // are not used, so a leaf reports its full totals.
            if (leaf.isExpanded()) {
                ProgressModule progressModule = new ProgressModule();
                progressModule.setDisplayNameStrId(leaf.getSource());
                progressModule.setType(id);
                progressModule.setState(14);

                progressModule.setLogicName(leaf.getLogicName());
                progressModule.setTotal(leaf.getTotalCount());
                progressModule.setRealSize(leaf.getRealSize());
                progressModule.setSystemMediaSize(leaf.getTransferSize());
                progressModules.add(progressModule);
            }
        }
        return progressModules;
    }

    public final void notifyProgressManager() {
        // Saves the contact leaves, the app list and clonePhase as they stand at this call.
        OldPhoneBreakTransManager.getInstance().saveExeParameters(contactModules, this.appList, clonePhase);
    }

    public final ArrayList<ProgressModule> getGalleryProgressModules() {
        return buildModuleProgress(this.galleryModules, 524);
    }

    /**
     * Set all calendar leaf modules checked or remove checked.
     *
     * @param checked true or false
     */
    public void setCalendarLeafModulesChecked(boolean checked) {
        Logger.i(TAG, "Set all calendar leaf module checked.");
        List<SortableAppModule> calendarDbModules = this.calendarModules;
        if (calendarDbModules == null) {
            return;
        }

        // Null and hidden leaves are skipped. The expanded flag changes only when a leaf has
        // items, while selected count and pending size are set for every visible leaf.
        for (BaseModule leafModule : calendarDbModules) {
            if (leafModule == null) {
                continue;
            }
            if (leafModule.isVisible()) {
                if (leafModule.getTotalCount() > 0) {
                    leafModule.setExpanded(checked);
                }

                if (checked) {
                    leafModule.setSelectedCount(leafModule.getTotalCount());
                    leafModule.setPendingSize(leafModule.getRealSize());
                } else {
                    leafModule.setSelectedCount(0);
                    leafModule.setPendingSize(0L);
                }
            }
        }
    }

    public final ArrayList<ProgressModule> getGallerySdProgressModules() {
        return buildModuleProgress(this.gallerySdModules, 525);
    }

    /**
     * Set all callLog leaf modules checked or remove checked.
     *
     * @param checked true or false
     */
    public void setCallLogLeafModulesChecked(boolean checked) {
        Logger.i(TAG, "Set all callLog leaf module checked.");
        List<SortableAppModule> callLogDbModules = this.callLogModules;
        if (callLogDbModules == null) {
            return;
        }

        // Same rule as the calendar setter: hidden leaves are skipped, and the expanded flag moves
        // only when a leaf has items.
        for (BaseModule leafModule : callLogDbModules) {
            if (leafModule == null) {
                continue;
            }
            if (leafModule.isVisible()) {
                if (leafModule.getTotalCount() > 0) {
                    leafModule.setExpanded(checked);
                }

                if (checked) {
                    leafModule.setSelectedCount(leafModule.getTotalCount());
                    leafModule.setPendingSize(leafModule.getRealSize());
                } else {
                    leafModule.setSelectedCount(0);
                    leafModule.setPendingSize(0L);
                }
            }
        }
    }

    public final ArrayList<ProgressModule> getOtherProgressModules() {
        return buildModuleProgress(this.moreModules, 508);
    }

    public void setContactLeafModulesChecked(boolean checked) {
        List<SortableAppModule> contactModuleList = this.contactModules;
        if (contactModuleList == null) {
            return;
        }

        for (BaseModule leafModule : contactModuleList) {
            // 联系人模块，若存在联系人：设置联系人模块按照分项展开，反之则不展开
            if (leafModule.getTotalCount() <= 0) {
                continue;
            }
            // Only the expanded flag changes; counts and sizes are left to applyModuleSize in
            // handleContactModule.
            leafModule.setExpanded(checked);
        }
    }

    public final ArrayList<ProgressModule> getRecorderProgressModules() {
        return buildModuleProgress(this.recorderModules, 523);
    }

    /**
     * Set all gallery leaf modules checked or remove checked.
     *
     * @param checked true or false
     */
    public void setGalleryLeafModulesChecked(boolean checked) {
        List<BaseModule> galleryInfoDbModules = this.galleryModules;
        if (galleryInfoDbModules == null) {
            return;
        }

        for (BaseModule leafModule : galleryInfoDbModules) {
            // Unlike the other leaf setters, a leaf with items toggles even when hidden, and a
            // visible one toggles even when empty.
            if (leafModule.getTotalCount() > 0 || leafModule.isVisible()) {
                if (checked) {
                    leafModule.setPendingSize(leafModule.getRealSize());
                    leafModule.setSelectedCount(leafModule.getTotalCount());
                } else {
                    leafModule.setPendingSize(0L);
                    leafModule.setSelectedCount(0);
                }
                leafModule.setExpanded(checked);

                // Media leaves also go through setModuleChecked with the same flag.
                if (BackupObject.isMediaModule(leafModule.getLogicName())) {
                    setModuleChecked(leafModule, checked);
                }
            }
        }
    }
}
