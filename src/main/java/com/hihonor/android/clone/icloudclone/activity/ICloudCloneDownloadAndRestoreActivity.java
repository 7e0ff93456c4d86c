package com.hihonor.android.clone.icloudclone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.clone.sync.DownloadAndRestoreManager;
import app.notes.restore.ICloudNoteRestoreObserver;
import app.clone.sync.ICloudHttpManager;
import app.icloud.AccountSession;
import app.icloud.ReportCacheStore;
import app.log.Logger;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StringIds;
import app.resources.StyleRes;
import app.restore.RestoreModuleInfo;
import app.uiutil.ViewFinder;
import app.util5.SafeActivityUtils;
import app.util6.IntentHelper;
import app.util6.UriUtils;
import util.PackageUtils;

import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;
import com.hihonor.android.clone.icloudclone.gallery.GalleryRestorer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads the modules chosen on the iCloud select screen and restores them on this phone,
 * showing the progress of each, then opens the migration report with what came over.
 */
public class ICloudCloneDownloadAndRestoreActivity extends ICloudCloneBaseActivity implements View.OnClickListener {
    private static final String TAG = "ICloudCloneDownloadAndRestoreActivity";

    private static final AtomicInteger RUNNING_COUNT = new AtomicInteger(0);

    /**
     * The restore progress of each module, by module name, in the order chosen.
     */
    private final Map<String, RestoreModuleInfo> progress = new LinkedHashMap<>();

    private final List<RestoreModuleInfo> selectedModules = new ArrayList<>();

    /**
     * The select screen's count of each module's items, by module name, so that the percentage counts them from
     * the start; the report counts what the restorers counted.
     */
    private final Map<String, Integer> selectedCounts = new HashMap<>();

    private DownloadMessageHandler downloadHandler;

    private ProcessHandler processHandler;

    /**
     * The notes app restores the notes handed to it and tells its progress through its result uri.
     */
    private ICloudNoteRestoreObserver noteRestoreObserver;

    private TextView percentText;

    private TextView stateText;

    private ProgressBar progressBar;

    private long beginTime;

    private boolean finished;

    public static int getRunningCount() {
        return RUNNING_COUNT.get();
    }

    @Override
    public void initTitleView() {
        if (getActionBar() != null) {
            getActionBar().setTitle(getString(StringIds.clone_ios_icloud_download_data));
        }
    }

    @Override
    public void initView() {
        setContentView(LayoutRes.activity_icloud_clone_download_and_restore_data);
        mTitleBarLayout = (RelativeLayout) ViewFinder.findView(this, ResourceIds.toolbar_layout);
        addToolbar(null, getString(StringIds.clone_ios_icloud_download_data));
        percentText = (TextView) ViewFinder.findView(this, ResourceIds.progress_percent);
        stateText = (TextView) ViewFinder.findView(this, ResourceIds.module_restore_state);
        progressBar = (ProgressBar) ViewFinder.findView(this, ResourceIds.progress_horizontal);
        ViewFinder.findView(this, ResourceIds.btn_execute_cancel).setOnClickListener(this);
    }

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored: the magic no-action-bar theme, or on a phone of another maker
        // ActionBarForThirdPhone, whose page shows its own title bar only.
        int theme = MagicSDKApiAdapter.getThemeMagicNoActionBar();
        if (theme != MagicSDKApiAdapter.THEME_MAGIC_DEFAULT) {
            super.setTheme(theme);
        } else {
            super.setTheme(StyleRes.ActionBarForThirdPhone);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RUNNING_COUNT.incrementAndGet();
        downloadHandler = new DownloadMessageHandler(this);
        processHandler = new ProcessHandler(this);
        DownloadAndRestoreManager.getInstance().registerUIHandler(downloadHandler);
        ICloudHttpManager.getInstance().registerUIHandler(processHandler);
        if (PackageUtils.isAppInstalled(this, "com.hihonor.notepad")) {
            noteRestoreObserver = new ICloudNoteRestoreObserver(new Handler(Looper.getMainLooper()));
            getContentResolver().registerContentObserver(
                UriUtils.parse("content://com.hihonor.provider.NotePad.backup/restore_icloud_note_result"), false,
                noteRestoreObserver);
        }
        List<RestoreModuleInfo> modules = (List<RestoreModuleInfo>) IntentHelper.getSerializableExtra(getIntent(),
            "selected_module_list");
        if (modules == null || modules.isEmpty()) {
            // Reopened while a restore runs: the modules are those kept in the session.
            modules = new ArrayList<>(AccountSession.getInstance().getPendingModules());
            startRestore(modules, false);
        } else {
            AccountSession.getInstance().getPendingModules().clear();
            AccountSession.getInstance().getPendingModules().addAll(modules);
            startRestore(modules, true);
        }
    }

    private void startRestore(List<RestoreModuleInfo> modules, boolean start) {
        List<RestoreModuleInfo> restoreModules = new ArrayList<>();
        for (RestoreModuleInfo module : modules) {
            selectedModules.add(module);
            // calendarGroup only groups calendar and reminders on the select screen; the two are
            // restored on their own.
            if (!"calendarGroup".equals(module.getModuleName())) {
                RestoreModuleInfo state = new RestoreModuleInfo(module.getModuleName(), module.getModuleId(),
                    module.getModuleType(), true);
                state.setDisplayName(module.getDisplayName());
                selectedCounts.put(module.getModuleName(), module.getParseTotalNumber());
                state.setState(13);
                progress.put(module.getModuleName(), state);
                restoreModules.add(module);
            }
        }
        beginTime = System.currentTimeMillis();
        if (start) {
            AccountSession.getInstance().setCancelled(false);
            DownloadAndRestoreManager.getInstance().startRestore(getApplicationContext(), restoreModules);
        }
        refreshProgress();
    }

    /**
     * Progress of one module from its restorer: 0 to 2 while its data is fetched, 4 an item
     * restored, 6 an item failed, 5 the module done.
     */
    void onRestoreMessage(Message msg) {
        if (!(msg.obj instanceof RestoreModuleInfo)) {
            return;
        }
        RestoreModuleInfo info = (RestoreModuleInfo) msg.obj;
        RestoreModuleInfo state = progress.get(info.getModuleName());
        if (state == null || finished) {
            return;
        }
        switch (msg.what) {
            case 0:
            case 1:
                state.setParseTotalNumber(info.getParseTotalNumber());
                state.setCurParseIndex(info.getCurParseIndex());
                break;
            case 4:
            case 6:
                state.setItemCount(Math.max(state.getItemCount(), info.getRestoreTotalNumber()));
                if (info.getRestoreTotalNumber() == 0 && msg.what == 6) {
                    // The cloud refused the whole module.
                    state.setState(14);
                    break;
                }
                if (info.getCurRestoreIndex() == 0) {
                    // Only the total: the notes handed to the notes app, which reports each one later.
                    break;
                }
                state.setCurRestoreIndex(info.getCurRestoreIndex());
                state.setTotalBytes(state.getTotalBytes() + info.getRestoreTime());
                if (msg.what == 4) {
                    state.setRestoredCount(state.getRestoredCount() + 1);
                    state.setSuccessSize(state.getSuccessSize() + info.getRestoreTime());
                } else {
                    state.setFailedCount(state.getFailedCount() + 1);
                    state.setFailedSize(state.getFailedSize() + info.getRestoreTime());
                }
                break;
            case 5:
                state.setItemCount(Math.max(state.getItemCount(), info.getRestoreTotalNumber()));
                if (state.getState() == 14) {
                    break;
                }
                if (AccountSession.getInstance().isCancelled() && state.getCurRestoreIndex() < itemsToRestore(state)) {
                    // Stopped by the person's Cancel before it reached all its selected items: reported as
                    // finishMigration reports a running module.
                    state.setState(16);
                } else {
                    state.setState(state.getItemCount() > 0 && state.getRestoredCount() == 0 ? 14 : 15);
                }
                break;
            default:
                break;
        }
        refreshProgress();
        if (msg.what == 5 && allModulesDone()) {
            finishMigration();
        }
    }

    /**
     * Events of the cloud session while the download runs.
     */
    void onProcessMessage(Message msg) {
        Logger.info(TAG, "cloud session event " + msg.what);
    }

    private boolean allModulesDone() {
        for (RestoreModuleInfo state : progress.values()) {
            if (state.getState() == 13) {
                return false;
            }
        }
        return true;
    }

    /** The module's items: those selected, or more where its restorer found more. */
    private int itemsToRestore(RestoreModuleInfo state) {
        return Math.max(state.getItemCount(), selectedCounts.get(state.getModuleName()));
    }

    private void refreshProgress() {
        int done = 0;
        int total = 0;
        StringBuilder lines = new StringBuilder();
        for (RestoreModuleInfo state : progress.values()) {
            int count = itemsToRestore(state);
            done += state.getState() == 13 ? state.getCurRestoreIndex() : count;
            total += count;
            lines.append(state.getDisplayName() == null ? state.getModuleName() : state.getDisplayName())
                .append(": ").append(state.getRestoredCount()).append('/').append(count).append('\n');
        }
        int percent = total == 0 ? (allModulesDone() ? 100 : 0) : done * 100 / total;
        if (percentText != null) {
            percentText.setText(String.format(Locale.ROOT, "%d%%", percent));
            stateText.setText(lines.toString().trim());
            progressBar.setProgress(percent);
        }
    }

    /**
     * Keeps the figures of the report and opens it. A module still running when the person
     * cancelled is reported as cancelled (16).
     */
    private void finishMigration() {
        if (finished) {
            return;
        }
        finished = true;
        long endTime = System.currentTimeMillis();
        ArrayList<RestoreModuleInfo> reportModules = new ArrayList<>();
        long allData = 0;
        for (RestoreModuleInfo module : selectedModules) {
            RestoreModuleInfo state = progress.get(module.getModuleName());
            if ("calendarGroup".equals(module.getModuleName())) {
                state = groupState(module);
            }
            if (state == null) {
                continue;
            }
            if (state.getState() == 13) {
                state.setState(16);
            }
            if (!"calendarGroup".equals(module.getModuleName())) {
                // The group's size is that of calendar and reminders, which count on their own.
                allData += state.getSuccessSize();
            }
            reportModules.add(state);
        }
        ReportCacheStore.putLong(this, allData, "all_clone_data");
        ReportCacheStore.putLong(this, endTime - beginTime, "all_clone_time");
        ReportCacheStore.putLong(this, beginTime, ReportCacheStore.BEGIN_TIME);
        ReportCacheStore.putLong(this, endTime, ReportCacheStore.END_TIME);
        Intent intent = new Intent(this, ICloudCloneMigrationReportActivity.class);
        intent.putExtra("report_modules_info", reportModules);
        SafeActivityUtils.startActivitySafely(this, intent, TAG);
        finish();
    }

    /**
     * The calendar entry of the report: calendar and reminders together.
     */
    private RestoreModuleInfo groupState(RestoreModuleInfo group) {
        RestoreModuleInfo state = new RestoreModuleInfo(group.getModuleName(), group.getModuleId(),
            group.getModuleType(), true);
        state.setDisplayName(group.getDisplayName());
        state.setState(15);
        boolean anyPart = false;
        for (String part : new String[] {"calendar", "reminders"}) {
            RestoreModuleInfo partState = progress.get(part);
            if (partState == null) {
                continue;
            }
            anyPart = true;
            state.setItemCount(state.getItemCount() + partState.getItemCount());
            state.setRestoredCount(state.getRestoredCount() + partState.getRestoredCount());
            state.setFailedCount(state.getFailedCount() + partState.getFailedCount());
            state.setTotalBytes(state.getTotalBytes() + partState.getTotalBytes());
            state.setSuccessSize(state.getSuccessSize() + partState.getSuccessSize());
            state.setFailedSize(state.getFailedSize() + partState.getFailedSize());
            if (partState.getState() != 15) {
                state.setState(partState.getState() == 13 ? 16 : partState.getState());
            }
        }
        return anyPart ? state : null;
    }

    private void cancelMigration() {
        if (AccountSession.getInstance().isCancelled()) {
            return;
        }
        Logger.info(TAG, "cancel migration");
        AccountSession.getInstance().setCancelled(true);
        ExecutorService restorers = DownloadAndRestoreManager.executor;
        DownloadAndRestoreManager.getInstance().cancel();
        // The report opens once the restorers (and the gallery's batches that its restorer started) have stopped, after
        // the messages of the items they were restoring.
        new Thread(() -> {
            awaitStop(restorers);
            awaitStop(GalleryRestorer.restoreExecutor);
            downloadHandler.post(this::finishMigration);
        }, TAG).start();
    }

    private static void awaitStop(ExecutorService pool) {
        if (pool == null) {
            return;
        }
        pool.shutdown();
        try {
            pool.awaitTermination(1, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onClick(View view) {
        if (view != null && view.getId() == ResourceIds.btn_execute_cancel) {
            cancelMigration();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelMigration();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        RUNNING_COUNT.decrementAndGet();
        DownloadAndRestoreManager.getInstance().unregisterUIHandler(downloadHandler);
        ICloudHttpManager.getInstance().unregisterUIHandler(processHandler);
        if (noteRestoreObserver != null) {
            getContentResolver().unregisterContentObserver(noteRestoreObserver);
        }
        super.onDestroy();
    }

    /**
     * Receives the cloud session's events while the download runs.
     */
    public static class ProcessHandler extends Handler {
        private final WeakReference<ICloudCloneDownloadAndRestoreActivity> activityRef;

        ProcessHandler(ICloudCloneDownloadAndRestoreActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ICloudCloneDownloadAndRestoreActivity activity = activityRef.get();
            if (activity != null && msg != null) {
                activity.onProcessMessage(msg);
            }
        }
    }

    /**
     * Receives the restorers' progress of each module.
     */
    public static class DownloadMessageHandler extends Handler {
        private final WeakReference<ICloudCloneDownloadAndRestoreActivity> activityRef;

        DownloadMessageHandler(ICloudCloneDownloadAndRestoreActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ICloudCloneDownloadAndRestoreActivity activity = activityRef.get();
            if (activity != null && msg != null) {
                activity.onRestoreMessage(msg);
            }
        }
    }
}
