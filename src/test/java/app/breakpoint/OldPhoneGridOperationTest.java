package app.breakpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.backup.media.PhotoBackupTaskTest;
import app.backup.module.MediaModuleWorker;
import app.backup.module2.BaseModule;
import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.clone.progress.ReceiveProgressCalculator;
import app.ui.CloneModuleCache;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataInfo;
import com.hihonor.android.clone.fragment.OldPhoneGridSelectFragment;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataItem;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.SingleAppInfo;
import com.hihonor.android.common.model.ProgressModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The old phone's module grid: the rows take the counts and sizes that the phone's media store and the backup
 * service report, and checking or unchecking a row changes what is selected for sending. Going on with a transfer
 * that broke off: the old phone keeps what the grid selected when the sending starts, and when the new phone names
 * what it still lacks, only that is prepared for sending again, with the counts and sizes kept then.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPhoneGridOperationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DataCache.instance = new DataCache(); // no new phone yet; another test class may have left one's capacity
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

    /** Two photos and a song on the phone, listed and checked in the grid as the grid screen does it. */
    private OldPhoneGridOperation checkedGridOfThePhonesMedia() throws Exception {
        String root = Environment.getExternalStorageDirectory().getPath();
        PhotoBackupTaskTest.addMedia(context, root + "/DCIM/Camera/IMG_1.jpg", 1, 1000, "image/jpeg");
        PhotoBackupTaskTest.addMedia(context, root + "/DCIM/Camera/IMG_2.jpg", 1, 3000, "image/jpeg");
        PhotoBackupTaskTest.addMedia(context, root + "/Music/song.mp3", 2, 500, "audio/mpeg");
        OldPhoneGridOperation grid = new OldPhoneGridOperation(1);
        grid.setUiHandler(new Handler(Looper.getMainLooper())); // the grid screen's handler
        grid.getGridModules();
        // the backup service's answer for the phone's own modules: no contacts, messages or call log here
        Bundle system = new Bundle();
        system.putString("getbackupmoduleinfo", "systemmodule");
        grid.setGridModulesNumAndSize(system);
        grid.setModulesChecked("systemmodule");
        // the media scan, then the grid fills and checks its media rows (AbsGridSelectFragment.onMediaDataDone)
        MediaModuleWorker.getInstance().loadAllMediaModules(2);
        grid.fillMediaModuleNumAndSize();
        grid.setModulesChecked("mediamodule");
        return grid;
    }

    @Test
    public void theRowsShowThePhonesMediaAndUncheckingARowTakesItOut() throws Exception {
        OldPhoneGridOperation grid = checkedGridOfThePhonesMedia();
        BaseModule photo = grid.getBaseModule("photo");
        BaseModule audio = grid.getBaseModule("audio");
        assertEquals(2, photo.getTotalCount());
        assertEquals(4000L, photo.getRealSize());
        assertEquals(2, photo.getSelectedCount());
        assertEquals(1, audio.getTotalCount());
        assertEquals(500L, audio.getRealSize());
        // an empty module is loaded and left unchecked, so it does not hold the transfer back
        BaseModule contact = grid.getBaseModule("contact");
        assertTrue(contact.isHidden());
        assertFalse(contact.isExpanded());
        assertEquals(2, grid.countCheckedModules());
        assertEquals(4500L, grid.getTotalTransferSize()); // the grid's "selected: size, time" line

        grid.setModuleChecked(audio, false);
        assertEquals(4000L, grid.getTotalTransferSize());
        assertEquals(0, audio.getSelectedCount());
        assertEquals(0L, audio.getPendingSize());
        assertEquals(1, grid.countCheckedModules());
        assertFalse(grid.getCheckedGridModules().contains(audio));
        grid.setModuleChecked(audio, true);
        assertEquals(500L, audio.getPendingSize());
        assertEquals(2, grid.countCheckedModules());
    }

    @Test
    public void onlyWhatTheNewPhoneLacksIsSentAgain() throws Exception {
        OldPhoneGridOperation grid = checkedGridOfThePhonesMedia();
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

    @Test
    public void theCheckedNamesStayOnAModuleThatHadNoFileMapYet() {
        ArrayList<String> names = new ArrayList<>(Arrays.asList("com.example.notes"));
        BaseModule app = new BaseModule("app", 1, 1, 507);
        new OldPhoneGridSelectFragment().updateItemInfo(app, 1000L, names); // the grid screen's preset
        assertEquals(names, app.getFileMap().get("app"));
        BaseModule other = new BaseModule("other", 1, 1, 0);
        new OldPhoneGridOperation(1).updateBaseModuleInfo(other, 1000L, names); // the grid's own update
        assertEquals(names, other.getFileMap().get("other"));
    }

    @Test
    public void theMessagesRowStaysCheckedWhenOnlyTheChatsHaveItems() {
        CapacityInfo phones = new CapacityInfo(); // both phones list the chats and the messages drop-down
        phones.supportModules.add("chatSms");
        phones.supportSmsDropDown = true;
        DataCache.getInstance().setNewPhoneCapacity(phones);
        DataCache.getInstance().setOldPhoneCapacity(phones);
        OldPhoneGridOperation grid = new OldPhoneGridOperation(1);
        grid.setUiHandler(new Handler(Looper.getMainLooper())); // the grid screen's handler
        grid.getGridModules();
        Bundle system = new Bundle();
        system.putString("getbackupmoduleinfo", "systemmodule");
        Bundle sms = new Bundle();
        sms.putInt("ModuleCount", 0); // no plain messages
        system.putBundle("sms", sms);
        Bundle chats = new Bundle();
        chats.putInt("ModuleCount", 3);
        chats.putBoolean("isSupportClone", true);
        system.putBundle("chatSms", chats);
        grid.setGridModulesNumAndSize(system);
        assertTrue(grid.getBaseModule("sms").isSelected());
    }

    @Test
    public void aNewPhoneInItsFirstSetupIsNotSaidToHaveWeChatRecordsToOverwrite() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionCode = 8;
        shadowOf(context.getPackageManager()).installPackage(weChat);
        CapacityInfo newPhone = new CapacityInfo();
        newPhone.supportWechatRecordTrans = true;
        newPhone.installedApps.add(new SingleAppInfo("com.tencent.mm", "8", 8)); // the same WeChat there
        newPhone.entryType = 1; // opened from the new phone's first setup
        DataCache.getInstance().setNewPhoneCapacity(newPhone);
        OldPhoneGridOperation grid = new OldPhoneGridOperation(1);
        grid.hwPhone = true;
        grid.gridModules = new ArrayList<>(Arrays.asList(new BaseModule("photo", 1, 1, 0)));

        assertEquals(0, grid.getWeChatTipType()); // no "chat records will be covered" tip (3)
    }
}
