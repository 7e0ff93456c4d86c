package app.breakpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.backup.media.PhotoBackupTaskTest;
import app.backup.module.MediaModuleWorker;
import app.clone.progress.ReceiveProgressCalculator;
import app.ui.CloneModuleCache;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataItem;
import com.hihonor.android.common.model.ProgressModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Going on with a transfer that broke off: the old phone keeps what the grid selected when the sending starts, and
 * when the new phone names what it still lacks, only that is prepared for sending again, with the counts and sizes
 * kept then.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPhoneResumeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PhotoBackupTaskTest.MediaProvider.class, "media");
        MediaModuleWorker.getInstance().clearAbort();
    }

    @After
    public void tearDown() {
        MediaModuleWorker.getInstance().resetLoader();
        MediaModuleWorker.getInstance().resetFlags();
        MediaModuleWorker.getInstance().clearCache();
        CloneModuleCache.getInstance().setExeModules(new ArrayList<>());
        ReceiveProgressCalculator.clearInstance(); // prepareCloneItems estimated the time with it
        OldPhoneBreakTransManager.getInstance().clearBreakpointPrefs();
        OldPhoneBreakTransManager.sInstance = null; // it holds this test's application
    }

    @Test
    public void onlyWhatTheNewPhoneLacksIsSentAgain() throws Exception {
        String root = Environment.getExternalStorageDirectory().getPath();
        PhotoBackupTaskTest.addMedia(context, root + "/DCIM/Camera/IMG_1.jpg", 1, 1000, "image/jpeg");
        PhotoBackupTaskTest.addMedia(context, root + "/DCIM/Camera/IMG_2.jpg", 1, 3000, "image/jpeg");
        PhotoBackupTaskTest.addMedia(context, root + "/Music/song.mp3", 2, 500, "audio/mpeg");
        OldPhoneGridOperation grid = new OldPhoneGridOperation(1);
        grid.setUiHandler(new Handler(Looper.getMainLooper()));
        grid.getGridModules();
        Bundle system = new Bundle();
        system.putString("getbackupmoduleinfo", "systemmodule");
        grid.setGridModulesNumAndSize(system);
        grid.setModulesChecked("systemmodule");
        MediaModuleWorker.getInstance().loadAllMediaModules(2);
        grid.fillMediaModuleNumAndSize();
        grid.setModulesChecked("mediamodule");
        grid.prepareTask(); // the sending starts (OldPhoneGridSelectFragment.startDataTransfer)

        // the transfer broke off after the photos; the new phone lacks the music
        CloneDataInfo again = OldPhoneBreakTransManager.getInstance().prepareCloneItems(new String[] {"audio"});

        assertTrue(again.isBreakPoint());
        assertEquals(1, again.modulesInfo.size());
        CloneDataItem audio = again.modulesInfo.get(0);
        assertEquals("audio", audio.getDataModuleName());
        assertEquals(1, audio.getCount());
        assertEquals(500L, audio.getSize());
        // and the sending screen lists only that module
        assertEquals(1, CloneModuleCache.getInstance().getExeModules().size());
        ProgressModule row = CloneModuleCache.getInstance().getExeModules().get(0);
        assertEquals("audio", row.getLogicName());
    }
}
