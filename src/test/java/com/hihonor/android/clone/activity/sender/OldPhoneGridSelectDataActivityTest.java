package com.hihonor.android.clone.activity.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.backup.media.PhotoBackupTaskTest;
import app.backup.module.MediaModuleWorker;
import app.backup.module2.AppLeafModule;
import app.breakpoint.OldPhoneGridOperation;
import app.migration.adapter.GridModuleAdapter;
import app.util5.ValueTracker;

import com.hihonor.android.clone.R;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine;
import com.hihonor.android.common.fragment.NotSupportMigrationAppFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Arrays;

/**
 * The old phone's grid screen: the person's select-all button takes every module out, and puts them back; a module's
 * box ticks and unticks it with one tap.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPhoneGridSelectDataActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MediaModuleWorker.getInstance().resetLoader();
        MediaModuleWorker.getInstance().resetFlags();
        MediaModuleWorker.getInstance().clearCache();
        ValueTracker.getInstance().setCurrentValue(-1);
        System.clearProperty("robolectric.bindRealServices");
    }

    /** The grid of a phone with a photo (1000 B) and a song (500 B), once its total shows both. */
    private OldPhoneGridSelectDataActivity openGrid() throws Exception {
        Robolectric.setupContentProvider(PhotoBackupTaskTest.MediaProvider.class, "media");
        String root = Environment.getExternalStorageDirectory().getPath();
        PhotoBackupTaskTest.addMedia(context, root + "/DCIM/Camera/IMG_1.jpg", 1, 1000, "image/jpeg");
        PhotoBackupTaskTest.addMedia(context, root + "/Music/song.mp3", 2, 500, "audio/mpeg");
        System.setProperty("robolectric.bindRealServices", "true"); // the grid asks the app's BackupLogicService
        ValueTracker.getInstance().setCurrentValue(2); // the app runs (not restarted after being killed)
        // as the QR screen's preloadAll does: an earlier grid's stop would end this load's wait before audio is counted
        MediaModuleWorker.getInstance().clearAbort();
        OldPhoneGridSelectDataActivity grid = Robolectric.buildActivity(OldPhoneGridSelectDataActivity.class)
            .setup().get();
        TextView total = null;
        for (int i = 0; i < 200 && (total == null || !total.getText().toString().startsWith("Selected: 1.5 KB")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            total = grid.findViewById(R.id.tv_times);
        }
        return grid;
    }

    @Test
    public void selectNoneAndAllChangeTheTotalAndNext() throws Exception {
        OldPhoneGridSelectDataActivity grid = openGrid();
        TextView total = grid.findViewById(R.id.tv_times);
        assertEquals("Selected: 1.5 KB. Time needed: about 1 minute", total.getText().toString());
        assertTrue(grid.findViewById(R.id.btn_next_honor).isEnabled());

        grid.findViewById(R.id.other_phone_select_all).performClick(); // none
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selected: 0 B. Time needed: about 0 minutes", total.getText().toString());
        assertFalse(grid.findViewById(R.id.btn_next_honor).isEnabled());

        grid.findViewById(R.id.other_phone_select_all).performClick(); // all
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selected: 1.5 KB. Time needed: about 1 minute", total.getText().toString());
        assertTrue(grid.findViewById(R.id.btn_next_honor).isEnabled());
    }

    @Test
    public void oneTapOnPhotosBoxTicksItAgainAfterItsAlbumsWereUnticked() throws Exception {
        OldPhoneGridSelectDataActivity grid = openGrid();
        TextView total = grid.findViewById(R.id.tv_times);
        // back from the second screen with every album unticked
        grid.gridSelectFragment.onActivityResult(0, 30, new Intent().putExtra("key_module_type", 503)
            .putExtra("key_module_total_num", 1).putExtra("key_module_real_size", 1000L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selected: 500 B. Time needed: about 1 minute", total.getText().toString());

        ListView list = grid.findViewById(R.id.lv_select);
        CheckBox box = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int position = list.getPositionForView(row) - list.getHeaderViewsCount();
            if (position >= 0 && grid.gridSelectFragment.moduleAdapter.getItem(position).getType() == 503) {
                box = row.findViewById(R.id.check_box);
            }
        }
        assertFalse(box.isChecked());
        box.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selected: 1.5 KB. Time needed: about 1 minute", total.getText().toString());
        assertTrue(box.isChecked());
        box.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Selected: 500 B. Time needed: about 1 minute", total.getText().toString());
    }

    @Test
    public void selectAllLeavesTheGreyedRowsUnticked() throws Exception {
        OldPhoneGridSelectDataActivity grid = openGrid();
        grid.findViewById(R.id.other_phone_select_all).performClick(); // none
        grid.findViewById(R.id.other_phone_select_all).performClick(); // all
        shadowOf(Looper.getMainLooper()).idle();
        GridModuleAdapter rows = grid.gridSelectFragment.moduleAdapter;
        for (int i = 0; i < rows.getCount(); i++) { // ticked: the photo and the song; the empty rows (call log, chat history...) not
            assertEquals(rows.getItem(i).getLogicName(), rows.isEnabled(i), rows.getItem(i).isExpanded());
        }
    }

    @Test
    public void aSendThatWaitedForTheLoadStillChecksTheNewPhonesSpace() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 2_000_000, 2_000_000); // 8 GB free here
        OldPhoneGridSelectDataActivity grid = openGrid();
        // Next was tapped while the data loaded: the 6 s countdown ends with it loaded, and the new phone has 100 B free
        grid.gridSelectFragment.onCountDownStep(4);
        CloneProtDataDefine.StorageAvailable free = new CloneProtDataDefine.StorageAvailable();
        free.inSD = 100L;
        grid.gridSelectFragment.handler.sendMessage(Message.obtain(null, 2146, free));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.msg);
        if (message == null) { // a plain dialog where an earlier test registered the plain builder
            message = dialog.findViewById(android.R.id.message);
        }
        assertTrue(message != null && message.getText().toString().startsWith("The new phone needs"));
    }

    @Test
    public void aGridClosedBeforeTheServiceAnsweredBindsItNoMore() {
        ValueTracker.getInstance().setCurrentValue(2); // the app runs
        // the backup service has not answered yet (its binder never comes) when the person goes back
        OldPhoneGridSelectDataActivity grid = Robolectric.buildActivity(OldPhoneGridSelectDataActivity.class)
            .setup().get();
        grid.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void theNotSupportedPageListsTheAppsApartFromTheAppData() {
        AppLeafModule risky = new AppLeafModule(507, "com.example.risky");
        risky.setExtraCount(5); // an app that the new phone cannot take
        risky.setExpanded(true);
        AppLeafModule platform = new AppLeafModule(507, "com.example.platform");
        platform.setExtraCount(2); // a platform app, whose data does not go
        platform.setExpanded(true);
        NotSupportMigrationAppFragment page = new NotSupportMigrationAppFragment();
        page.gridOperation = new OldPhoneGridOperation(1);
        page.gridOperation.appList = Arrays.asList(risky, platform);
        page.loadAppData();
        assertEquals(Arrays.asList(risky), page.notSupportAppList);
        assertEquals(Arrays.asList(platform), page.notSupportAppDataList);
    }
}
