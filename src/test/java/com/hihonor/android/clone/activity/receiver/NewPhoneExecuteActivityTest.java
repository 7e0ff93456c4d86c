package com.hihonor.android.clone.activity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.android.clone.R;
import com.hihonor.android.common.model.ProgressModule;

import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ClientInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.CloneDataItem;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.OneFileTransfedInfo;
import com.hihonor.android.clone.cloneprotocol.model.CloneProtDataDefine.ShakehandInfo;
import com.hihonor.android.clone.cloneprotocol.protocol.CloneProtNewPhoneAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import app.capacity.CapacityInfo;
import app.capacity.DataCache;
import app.clone.progress.ConnectRespondHandler;
import app.resources.StringIds;
import app.quavalix.MessageDispatcher;
import crypto.AuthHashUtil;
import progressadapter.RestoreProgressAdapter;

@RunWith(RobolectricTestRunner.class)
public class NewPhoneExecuteActivityTest {
    private static org.robolectric.android.controller.ActivityController<ShowQRCodeActivity> qrScreen;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the clone link reports, as the new phone's agent hands it to the app. */
    private static void link(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        MessageDispatcher.getInstance().dispatch(msg);
        idle();
    }

    @After
    public void unbindRealServices() {
        if (qrScreen != null) { // its link would take the next test's notices too (the dispatcher is the app's one)
            qrScreen.pause().stop().destroy();
            qrScreen = null;
        }
        System.clearProperty("robolectric.bindRealServices");
        app.clone.progress.NewPhoneExecuteOperation.resetInstance(); // as the transfer screen's onDestroy does
        app.capacity.DataCache.getInstance().setPrivacyAccepted(false);
        // the device answer above leaves a new phone's capacity without modules: the next test's grid starts afresh
        DataCache.instance = new DataCache();
    }

    /** Waits up to a minute until this phone's link port (48080) can be bound as the link's server binds it. */
    private static void waitForLinkPort() throws Exception {
        for (int i = 0; i < 600; i++) {
            try (java.net.ServerSocket probe = new java.net.ServerSocket()) {
                probe.setReuseAddress(true);
                probe.bind(new java.net.InetSocketAddress(48080));
                return;
            } catch (java.io.IOException taken) {
                Thread.sleep(100);
            }
        }
    }

    /** The screen that {@code from} starts within {@code tenths} tenths of a second, or null. */
    private static Intent started(android.app.Activity from, Class<?> screen, int tenths) throws Exception {
        for (int i = 0; i < tenths; i++) {
            idle();
            for (Intent started = shadowOf(from).getNextStartedActivity(); started != null;
                started = shadowOf(from).getNextStartedActivity()) {
                if (started.getComponent() != null && screen.getName().equals(started.getComponent().getClassName())) {
                    return started;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    /** The QR screen, the old phone joining and choosing contact, audio and doc: the transfer screen it opens. */
    private static NewPhoneExecuteActivity openTransferScreen() throws Exception {
        // the screen restores through the app's own BackupLogicService, bound as on a phone
        System.setProperty("robolectric.bindRealServices", "true");
        Intent intent = SelectOldPhoneActivityTest.choose(R.id.ll_honor_layout);
        qrScreen = Robolectric.buildActivity(ShowQRCodeActivity.class, intent).setup();
        ShowQRCodeActivity qr = qrScreen.get();
        idle();
        // the old phone joins once this phone's socket server accepts: the server's thread records the port it
        // bound (the "sync version" that the pairing hash is made with) just before it accepts; the hotspot's
        // worker, the screen and the link's thread come first, which takes seconds on a busy machine. A server
        // that cannot bind its port ends the link (failed view), so the port must be free: an earlier screen's
        // link in this run is ended as the app ends it, and other runs on this machine may hold the port a while
        CloneProtNewPhoneAgent.getInstance().procReqShutdown();
        waitForLinkPort();
        DataCache.getInstance().setSyncVersion(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 300 && DataCache.getInstance().getSyncVersion() == 0; i++) {
            Thread.sleep(100);
            idle();
        }
        assertNotEquals("this phone's socket server accepts", 0, DataCache.getInstance().getSyncVersion());
        idle();

        // the old phone joins: its shake hand carries the pairing hash of the QR's password
        ShakehandInfo hello = new ShakehandInfo();
        hello.anotherClientInfo = new ClientInfo(1, "Old phone", "0");
        hello.anotherDeviceBrand = "robolectric";
        hello.anotherIsSupportSenderAuth = true;
        hello.session = "63E3FFFB42A533BD77CBE13EEC3332C0";
        hello.authSalt = AuthHashUtil.generateKey();
        hello.authHash = "00";
        hello.setAuthHashNew(AuthHashUtil.computeAuthHash(DataCache.getInstance().getDeviceTag(), hello.session,
            hello.authSalt, DataCache.getInstance().getSyncVersion(), 10000));
        link(2, hello);
        // this phone's service answers the device query (1073) and the screen asks it to open the file server (1075)
        ConnectRespondHandler service = (ConnectRespondHandler) qr.serviceNotifier;
        Message deviceInfo = Message.obtain(null, 1073);
        deviceInfo.setData(new Bundle());
        service.handleOtherMessage(deviceInfo);
        service.handleOtherMessage(Message.obtain(null, 1075));
        idle();
        // the old phone passed the password check and sent its capacity
        link(30, new CapacityInfo());

        CloneDataInfo selection = new CloneDataInfo();
        String[] modules = {"contact", "audio", "doc"};
        int[] types = {500, 504, 506};
        for (int i = 0; i < modules.length; i++) {
            CloneDataItem item = new CloneDataItem(modules[i], types[i], 2, 2048);
            item.setChecked(true);
            selection.addModulesInfo(item);
        }
        link(5, selection);
        link(6, null);
        // the clone start (6) reaches the screen on the main thread (1703), which starts the transfer screen
        Intent next = started(qr, NewPhoneExecuteActivity.class, 1);
        assertEquals(NewPhoneExecuteActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        NewPhoneExecuteActivity execute = Robolectric.buildActivity(NewPhoneExecuteActivity.class, next).setup().get();
        idle();
        return execute;
    }

    /** The old phone's notice that file n of the module's total arrived at path (the last one completes the module). */
    private static OneFileTransfedInfo fileArrived(String module, String path, int n, int total) {
        OneFileTransfedInfo info = new OneFileTransfedInfo();
        info.module = module;
        info.ftpPath = path;
        info.isSuccess = true;
        info.isBackupSuccess = true;
        info.total = total;
        info.successCount = n;
        info.isModuleCompleted = n == total;
        return info;
    }

    @Test
    public void modulesShowTheirProgressAsTheOldPhoneSendsThem() throws Exception {
        NewPhoneExecuteActivity execute = openTransferScreen();
        link(18, "contact");
        link(7, fileArrived("contact", "/contact/contact.db", 1, 2));
        link(7, fileArrived("contact", "/contact/contact2.db", 2, 2));
        link(18, "audio");
        RestoreProgressAdapter midway = (RestoreProgressAdapter)
            ((ExpandableListView) execute.findViewById(R.id.list_lv)).getExpandableListAdapter();
        // the whole contact module arrived: its restore starts (11) or is done (12) while the rest is still coming
        int contactState = ((ProgressModule) midway.getGroup(0)).getState();
        assertEquals(true, contactState == 11 || contactState == 12);
        assertEquals("", midway.getStatus((ProgressModule) midway.getGroup(2)));
        for (String module : new String[] {"audio", "doc"}) {
            link(18, module);
            for (int n = 1; n <= 2; n++) {
                link(7, fileArrived(module, "/" + module + "/file" + n, n, 2));
            }
        }
        link(9, null);
        // the service restores each received module and then the report opens
        Intent report = started(execute, MigrationReportActivity.class, 100);
        assertEquals(true, report != null);
        StringBuilder ends = new StringBuilder();
        for (ProgressModule row : execute.operation.getModuleList()) {
            ends.append(row.getLogicName()).append(' ').append(row.getState()).append(' ').append(row.isNormal()).append(';');
        }
        // the media modules restore what arrived in their folders (the new phone's ActionFlag 2); this phone has no
        // module for an Android phone's contacts, so that one fails
        assertEquals("contact 12 false;audio 12 true;doc 12 true;", ends.toString());
    }

    @Test
    public void aLostLinkReportsWhatDidNotArriveAsNotMoved() throws Exception {
        NewPhoneExecuteActivity execute = openTransferScreen();
        link(18, "audio");
        link(7, fileArrived("audio", "/audio/file1", 1, 2));
        // the old phone stopped retrying: the link's reconnect timeout ends it (28, then 14, as the agent tells them)
        link(28, null);
        link(14, null);
        Intent report = started(execute, MigrationReportActivity.class, 100);
        assertEquals(true, report != null);
        StringBuilder ends = new StringBuilder();
        for (ProgressModule row : execute.operation.getModuleList()) {
            ends.append(row.getLogicName()).append(' ').append(row.isNormal()).append(';');
        }
        // audio stopped halfway; contact and doc never started: none of them is reported as moved
        assertEquals("contact false;audio false;doc false;", ends.toString());
    }

    @Test
    public void cancelStopsTheTransferAndOpensTheReport() throws Exception {
        NewPhoneExecuteActivity execute = openTransferScreen();
        execute.findViewById(R.id.btn_cancel).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the old phone confirms the cancel: what was received (nothing) is restored and the report opens
        link(11, null);
        Intent report = started(execute, MigrationReportActivity.class, 50);
        assertEquals(true, report != null);
        assertEquals(true, execute.isFinishing());
        // the report learns that the person cancelled (clickCancel: modules not restored show as cancelled)
        assertEquals(true, app.capacity.DataCache.getInstance().isPrivacyAccepted());
        // its fail list: nothing came over before the person cancelled, so each module's row tells that it was canceled
        MigrationReportActivity reportScreen =
            Robolectric.buildActivity(MigrationReportActivity.class, report).setup().get();
        idle();
        reportScreen.findViewById(R.id.failed_layout).performClick();
        Intent failList = started(reportScreen, MigrationFailActivity.class, 1);
        MigrationFailActivity fail = Robolectric.buildActivity(MigrationFailActivity.class, failList).setup().get();
        View screen = fail.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 2340);
        ListView rows = fail.findViewById(R.id.list_lv);
        StringBuilder states = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            states.append(((TextView) rows.getChildAt(i).findViewById(R.id.module_restore_state)).getText()).append(';');
        }
        String canceled = fail.getString(StringIds.canceled_msg);
        assertEquals(canceled + ";" + canceled + ";" + canceled + ";", states.toString());
    }
}
