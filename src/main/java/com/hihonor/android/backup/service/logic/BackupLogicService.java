package com.hihonor.android.backup.service.logic;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.android.backup.backupremoteservice.IRemoteService;
import com.hihonor.android.backup.backupremoteservice.IRemoteServiceCallback;
import com.hihonor.android.backup.filelogic.appdata.model.AppSizeBean;
import com.hihonor.android.backup.service.logic.calendar.BackupCalendarIOSImp;

import app.backup.media.DocumentSdBackupTask;
import app.backup.media.MediaBackupTask;
import app.contact.BackupCallLogImp;
import app.contact.BackupContactImp;
import app.contact.vcard.BackupContactVCardCloneImp;
import app.mms.BackupSmsImp;
import app.backup.media.OtherFileBackupTask;
import app.backup.media.PhotoBackupTask;
import app.backup.media.PhotoSdBackupTask;
import app.backup.media.RecordingsBackupTask;
import app.backup.media.VideoSdBackupTask;
import app.browser.BaiduBrowserBackup;
import app.backup.bms.BmsBackupRestoreUtil;
import app.log.Logger;
import app.util4.SysVersionUtil;
import app.util6.StoragePaths;

import provider.ProviderBackupBase;

import d5.BackupSession;
import d5.DatabaseStoreHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The backup service the clone's screens bind. It runs the modules' backups and restores one
 * module after another on its own thread, and tells every registered client how each goes, in
 * the codes the sending and receiving screens handle (message id, count, total, module name): a
 * backup as 28 (start), 0 (items done of total), then 2 with the module's files under
 * "module_file_list" or 12 when it failed; a restore as 29 (start), 1 (items done of total), then
 * 3, or 13 when it failed. The item counts and sizes of the selection screen go as 1061 (kind
 * "systemmodule", one bundle a module), app sizes as 1068 a package and 1069 at the end. The app data restores of the
 * package manager report back through it, keyed by "userId##package".
 */
public class BackupLogicService extends Service {
    public static final String TAG = "BackupLogicService";
    public static final Map<String, Object> BMS_UTILS = new ConcurrentHashMap<>();
    public static final Map<Integer, String> SUCCESS_PACKAGES = new ConcurrentHashMap<>();
    public static final Map<Integer, String> FAIL_PACKAGES = new ConcurrentHashMap<>();
    public static volatile boolean mediaScanEnabled = true;

    public final Map<Integer, IRemoteServiceCallback> callbacks = new ConcurrentHashMap<>();
    public final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static void putBmsUtil(Object util, String key) {
        if (util != null && key != null) {
            BMS_UTILS.put(key, util);
        }
    }

    public static void removeBmsUtil(String key) {
        if (key != null) {
            BMS_UTILS.remove(key);
        }
    }

    public static Map<String, Object> getBmsUtilMap() {
        return BMS_UTILS;
    }

    /** Result code to the package (key) whose restore it finishes well. */
    public static Map<Integer, String> getSuccessPackages() {
        return SUCCESS_PACKAGES;
    }

    /** Result code to the package (key) whose restore it fails. */
    public static Map<Integer, String> getFailPackages() {
        return FAIL_PACKAGES;
    }

    public static void setMediaScanEnabled(boolean enabled) {
        mediaScanEnabled = enabled;
    }

    /**
     * The module that backs up and restores the named data; null for a name no module handles.
     * With ActionFlag 4 or 5 (an iPhone's data) the contacts come as a vCard file and the calendar as an iCalendar
     * file.
     */
    public static BackupObject createBackupObject(String moduleName) {
        BackupObject object;
        int actionFlag = BackupObject.getExecuteParameter().getInt("ActionFlag", -1);
        switch (moduleName == null ? "" : moduleName) {
            case "photo":
                object = new PhotoBackupTask();
                break;
            case "video":
                object = new MediaBackupTask(505, "key_video_file_name");
                break;
            case "doc":
                object = new MediaBackupTask(506, "key_doc_file_name");
                break;
            case "audio_sd":
                object = new MediaBackupTask(513, "key_audio_sd_file_name");
                break;
            case "photo_sd":
                object = new PhotoSdBackupTask();
                break;
            case "video_sd":
                object = new VideoSdBackupTask();
                break;
            case "doc_sd":
                object = new DocumentSdBackupTask();
                break;
            case "otherFile":
                object = new OtherFileBackupTask();
                break;
            case "audio":
            case "callRecorder":
            case "soundrecorder":
                object = new RecordingsBackupTask();
                break;
            case "baiduBrowser":
                object = new BaiduBrowserBackup();
                break;
            case "contact":
                object = actionFlag == 4 || actionFlag == 5 ? new BackupContactVCardCloneImp() : new BackupContactImp();
                break;
            case "sms":
                object = new BackupSmsImp();
                break;
            case "calllog":
                object = new BackupCallLogImp();
                break;
            case "calendar":
                object = actionFlag == 4 || actionFlag == 5 ? new BackupCalendarIOSImp() : null;
                break;
            default:
                object = null;
                break;
        }
        if (object != null) {
            object.setModuleName(moduleName);
        }
        return object;
    }

    public void notifyClients(int msgId, int msgType, int param, String text, Bundle data) {
        for (IRemoteServiceCallback callback : callbacks.values()) {
            try {
                callback.callback(msgId, msgType, param, text, data, null);
            } catch (RemoteException e) {
                Logger.error(TAG, "client callback failed");
            }
        }
    }

    /**
     * Passes a module's progress messages on to the clients; a restore's items done (the modules
     * send 2 or 3) go as 1.
     */
    public Handler.Callback relay(final String moduleName, final boolean restore) {
        return msg -> {
            int what = restore && (msg.what == BackupObject.MSG_RESTORE_ONE || msg.what == 3) ? 1 : msg.what;
            notifyClients(what, msg.arg1, msg.arg2, moduleName, msg.getData());
            return true;
        };
    }

    public Bundle moduleInfo(String[] modules) {
        Bundle result = new Bundle();
        result.putString("getbackupmoduleinfo", "systemmodule");
        for (String module : modules) {
            BackupObject object = createBackupObject(module);
            Bundle info = object == null ? null : object.onBackupModulesDataItemTotal(this, 0L, 0, module);
            if (info != null) {
                result.putBundle(module, info);
            }
        }
        return result;
    }

    /** The grid's app row (kind "appmodule"): the packages a person installed ("AppPackageList", maybe none). */
    public Bundle appModuleInfo() {
        ArrayList<String> packages = new ArrayList<>();
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !getPackageName().equals(info.packageName)) {
                packages.add(info.packageName);
            }
        }
        Bundle app = new Bundle();
        app.putStringArrayList("AppPackageList", packages);
        // the apps' data go with them where the system backup manager backs them up (backupApp)
        app.putInt("APPDataFlag", SysVersionUtil.isHonorPhone() ? 1 : 0);
        Bundle result = new Bundle();
        result.putString("getbackupmoduleinfo", "appmodule");
        result.putBundle("app", app);
        return result;
    }

    public AppSizeBean appSize(String packageName) {
        AppSizeBean bean = new AppSizeBean();
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
            bean.codeSize = info.sourceDir == null ? 0L : new File(info.sourceDir).length();
            bean.setInternalDataSize(new BackupSizeCalculator(this).calculateSize(this, packageName, 0));
            bean.sizeKnown = true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "no package " + packageName);
        }
        return bean;
    }

    /**
     * The module's file under the backup folder: an iPhone's contacts and calendar come as vCard
     * and iCalendar files, every other module as its own database. An old phone sends a module's database as
     * /MODULE.db (FtpRemotePathUtil.getRemotePath), so a restore takes it there when the module's folder lacks it.
     */
    public static String moduleFile(String basePath, String moduleName) {
        int actionFlag = BackupObject.getExecuteParameter().getInt("ActionFlag", -1);
        boolean ios = actionFlag == 4 || actionFlag == 5;
        String extension = ios && "contact".equals(moduleName) ? ".vcf"
                : ios && "calendar".equals(moduleName) ? ".ics" : ".db";
        String file = basePath + File.separator + moduleName + File.separator + moduleName + extension;
        File sent = new File(basePath, moduleName + extension);
        return !new File(file).exists() && sent.isFile() ? sent.getPath() : file;
    }

    /**
     * The backup folder of a restore: the new phone names its receive folder
     * (FtpServerUtil.getFtpDirName), which lies under the receive path of its storage.
     */
    public String resolveBackupPath(String backupPath) {
        if (new File(backupPath).isAbsolute()) {
            return backupPath;
        }
        for (int type : new int[] {2, 3}) {
            File folder = new File(StoragePaths.getReceivePath(this, type, true), backupPath);
            if (folder.isDirectory()) {
                return folder.getPath();
            }
        }
        return new File(StoragePaths.getReceivePath(this, 2, true), backupPath).getPath();
    }

    /** Runs one module between its start and its end message; the module's result. */
    public int runModule(String moduleName, String path, boolean restore) {
        notifyClients(restore ? 29 : 28, 0, 0, moduleName, null);
        BackupObject object = createBackupObject(moduleName);
        // A media module without a module class here (wechat_record) has nothing of its own to back
        // up or restore: its files travel in the grid's lists (FileLoader), so it ends as done.
        boolean listOnly = object == null && BackupObject.isMediaModule(moduleName);
        boolean app = restore && BackupObject.getExecuteParameter().getInt("moduleType") == 507;
        // An app of the selection (the grid's "app" bundle holds each checked package) is backed up by backupApp.
        Bundle apps = BackupObject.getExecuteParameter().getBundle("app");
        boolean appBackup = !restore && apps != null && apps.containsKey(moduleName);
        ArrayList<String> files = new ArrayList<>();
        int result = app ? restoreApp(moduleName, path) : appBackup ? backupApp(moduleName, files)
                : listOnly ? 0 : runModule(object, moduleName, path, restore);
        // The modules answer 2 (5 for some restores) when they fail.
        boolean failed = result == -1 || result == 2 || result == 5;
        if (restore || failed) {
            // A failed restore is reported (13) and then ends as every restore does (3).
            if (restore && failed) {
                notifyClients(13, 0, 0, moduleName, null);
            }
            notifyClients(restore ? 3 : 12, 0, 0, moduleName, null);
            return result;
        }
        if (new File(path).isFile()) {
            files.add(path);
        }
        if (object instanceof ProviderBackupBase) {
            files.addAll(((ProviderBackupBase) object).backupFliedList);
        }
        Bundle data = new Bundle();
        data.putStringArrayList("module_file_list", files);
        notifyClients(2, 0, 0, moduleName, data);
        return result;
    }

    public int runModule(BackupObject object, String moduleName, String path, boolean restore) {
        if (object == null || !object.isSupported(this, moduleName)) {
            Logger.error(TAG, "module not supported: " + moduleName);
            return -1;
        }
        // A module's own file is its database; an iPhone's vCard or iCalendar file is only read.
        boolean database = path.endsWith(".db");
        BackupSession session = database ? new DatabaseStoreHandler() : new BackupSession();
        if (restore) {
            session.setRestorePath(path);
            session.setBackupPath(new File(path).getParent());
        } else {
            try {
                session.createFile(new File(path));
            } catch (IOException e) {
                Logger.error(TAG, "cannot create the module's file");
                return -1;
            }
            session.setBackupPath(new File(path).getParent());
        }
        if (database && new File(path).isFile() && !session.open(path)) {
            return -1;
        }
        try {
            return restore ? object.onRestore(this, session, relay(moduleName, true), null, moduleName)
                    : object.onBackup(this, session, relay(moduleName, false), null, moduleName);
        } catch (RuntimeException e) {
            // The screens wait for the module's end message, so a module that breaks ends as failed.
            Logger.error(TAG, "module " + moduleName + " failed: " + e.getClass().getSimpleName());
            return -1;
        } finally {
            session.close();
        }
    }

    /**
     * Backs an app up (module type 507, named by its package): its package file, and its data as the system backup
     * manager writes it (BmsBackupRestoreUtil.backupByBms: bmspackage/PACKAGE/PACKAGE.tar in the clone's data
     * folder), which the sender sends as /PACKAGE.apk and /bmspackage/PACKAGE/PACKAGE.tar. 0, or -1 without the app.
     */
    public int backupApp(String packageName, ArrayList<String> files) {
        try {
            files.add(getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "no package " + packageName);
            return -1;
        }
        if (new BmsBackupRestoreUtil(this).backupByBms(packageName, 0) == 0) {
            files.add(StoragePaths.getAppDataPath(this) + "/bmspackage/" + packageName + File.separator
                    + packageName + ".tar");
        }
        return 0;
    }

    /**
     * Restores an app (module type 507, named by its package): the old phone sends its package file as
     * /PACKAGE.apk beside the module folders (FtpRemotePathUtil.getApkRemotePath); it is installed through
     * the package installer between 24 (install start) and 25 (install end). 0 when installed, else 2.
     */
    public int restoreApp(String packageName, String modulePath) {
        File apk = new File(new File(modulePath).getParentFile().getParentFile(), packageName + ".apk");
        notifyClients(24, 0, 0, packageName, null);
        int status = PackageInstaller.STATUS_FAILURE;
        String action = getPackageName() + ".APP_INSTALLED";
        BlockingQueue<Integer> answer = new ArrayBlockingQueue<>(1);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer.offer(intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE));
            }
        };
        registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        try (InputStream in = new FileInputStream(apk)) {
            PackageInstaller installer = getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(packageName);
            int sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                    in.transferTo(out);
                    session.fsync(out);
                }
                PendingIntent done = PendingIntent.getBroadcast(this, sessionId,
                    new Intent(action).setPackage(getPackageName()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                session.commit(done.getIntentSender());
            }
            Integer answered = answer.poll(60, TimeUnit.SECONDS);
            status = answered == null ? PackageInstaller.STATUS_FAILURE : answered;
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "install of " + packageName + " failed: " + e.getClass().getSimpleName());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            unregisterReceiver(receiver);
        }
        Logger.info(TAG, "install of " + packageName + " ended with status " + status);
        notifyClients(25, 0, 0, packageName, null);
        // Its data, as the old phone's system backup manager wrote it (BmsBackupRestoreUtil.backupByBms), comes
        // beside the package file as bmspackage/PACKAGE/PACKAGE.tar: the maker's phone's manager restores it.
        File data = new File(apk.getParentFile(), "bmspackage/" + packageName + File.separator + packageName + ".tar");
        if (status == PackageInstaller.STATUS_SUCCESS && SysVersionUtil.isHonorPhone() && data.isFile()) {
            int restored = new BmsBackupRestoreUtil(this).restoreFileByBms(data.getPath(), 0, packageName);
            Logger.info(TAG, "data of " + packageName + " restored with " + restored);
            return restored == 0 ? 0 : 2;
        }
        return status == PackageInstaller.STATUS_SUCCESS ? 0 : 2;
    }

    public final IRemoteService.Stub binder = new IRemoteService.Stub() {
        @Override
        public int registerCallback(int clientId, int type, IRemoteServiceCallback callback) {
            if (callback == null) {
                return -1;
            }
            callbacks.put(clientId, callback);
            return 0;
        }

        @Override
        public int unregisterCallback(int clientId, IRemoteServiceCallback callback) {
            callbacks.remove(clientId);
            return 0;
        }

        @Override
        public int abortDoing(int taskId) {
            BackupObject.setAbort(true);
            return 0;
        }

        @Override
        public int startPreloadModuleInfo(int clientId) {
            return 0;
        }

        @Override
        public int stopPreloadModuleInfo() {
            return 0;
        }

        @Override
        public int stopLoadModuleData() {
            BackupObject.setAbort(true);
            return 0;
        }

        @Override
        public int getBackupModuleInfo(int taskId, String[] modules, Bundle extraInfo) {
            if (modules == null) {
                return -1;
            }
            if (extraInfo != null) {
                BackupObject.getExecuteParameter().putAll(extraInfo);
            }
            worker.execute(() -> notifyClients(1061, 0, 0, null, moduleInfo(modules)));
            if (java.util.Arrays.asList(modules).contains("app")) {
                worker.execute(() -> notifyClients(1061, 0, 0, null, appModuleInfo()));
            }
            return modules.length;
        }

        @Override
        public int getAppsSize(int taskId, String[] packages) {
            if (packages == null) {
                return -1;
            }
            worker.execute(() -> {
                for (String packageName : packages) {
                    Bundle data = new Bundle();
                    data.putParcelable("appSizeDetail", appSize(packageName));
                    notifyClients(1068, 0, 0, packageName, data);
                }
                notifyClients(1069, 0, 0, null, null);
            });
            return packages.length;
        }

        @Override
        public int getNewDeviceInfo(int taskId, Bundle params) {
            // This phone's capacity as CapacityInfo.loadBundleParams reads it: the modules handled here and the apps.
            Bundle capacity = new Bundle();
            ArrayList<String> modules = new ArrayList<>();
            for (String module : new String[] {"photo", "audio", "video", "doc", "photo_sd", "audio_sd", "video_sd",
                "doc_sd", "otherFile", "callRecorder", "soundrecorder", "baiduBrowser", "contact", "sms", "calllog"}) {
                modules.add(module);
            }
            capacity.putStringArrayList("SupprotedModule", modules);
            // this service is the clone's own (performance) backup service, which hands each module's files over as
            // it backs them up: CapacityInfo reads that as isPerformanceService (a cloud app's would be isPerformanceHidiskService)
            capacity.putBoolean("isPerformanceService", true);
            // no twin (cloned) apps on this phone
            capacity.putStringArrayList("twinAppList", new ArrayList<>());
            capacity.putStringArrayList("newPhoneNotSupTwinAppList", new ArrayList<>());
            Bundle apps = new Bundle();
            for (android.content.pm.PackageInfo info : getPackageManager().getInstalledPackages(0)) {
                Bundle app = new Bundle();
                app.putString("VersionName", info.versionName);
                app.putInt("VersionCode", info.versionCode);
                apps.putBundle(info.packageName, app);
            }
            capacity.putBundle("InstalledAPP", apps);
            notifyClients(1073, 0, 0, null, capacity);
            return 0;
        }

        @Override
        public int checkAppRiskInfo(int taskId, Bundle params) {
            return 0;
        }

        @Override
        public int doBackup(int clientId, String summary, int taskId, String[] modules, Bundle params) {
            if (modules == null || summary == null) {
                return -1;
            }
            BackupObject.setAbort(false);
            BackupObject.setExecuteParameter(params);
            worker.execute(() -> {
                for (String module : modules) {
                    if (BackupObject.isAbort()) {
                        break;
                    }
                    runModule(module, moduleFile(summary, module), false);
                }
            });
            return 0;
        }

        @Override
        public int doRestoreOneModule(int taskId, String encryptKey, String backupPath, String module, Bundle params) {
            if (module == null || backupPath == null) {
                return -1;
            }
            BackupObject.setAbort(false);
            BackupObject.setExecuteParameter(params);
            worker.execute(() -> runModule(module, moduleFile(resolveBackupPath(backupPath), module), true));
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        worker.shutdownNow();
        super.onDestroy();
    }
}
