package com.hihonor.android.backup.service.openservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.util4.OpenTransferUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeagueBackupServiceTest {
    private static final int PARTNER_UID = 10234;
    private static final String PARTNER = "com.example.partner";

    private final List<Message> replies = new ArrayList<>();

    @After
    public void tearDown() {
        OpenTransferUtil.signatureMap = null;
    }

    private Message ask(Messenger service, int what, Bundle data) throws Exception {
        replies.clear();
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                Message copy = Message.obtain(reply);
                replies.add(copy);
            }
        });
        service.send(msg);
        for (int i = 0; i < 200 && replies.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    private static String fingerprint(byte[] cert) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(cert);
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return builder.toString();
    }

    /** The partner app on the phone, signed with its certificate (returned), with its uid. */
    private static byte[] installPartner() throws Exception {
        byte[] cert = "partner certificate".getBytes("UTF-8");
        PackageInfo partner = new PackageInfo();
        partner.packageName = PARTNER;
        partner.signatures = new Signature[] {new Signature(cert)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(PARTNER_UID, PARTNER);
        return cert;
    }

    @Test
    public void partnerAppBindsTheOpenServiceAndOnlyAListedSignatureIsAnswered() throws Exception {
        byte[] cert = installPartner();

        ServiceInfo declared = RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), LeagueBackupService.class), 0);
        assertEquals(true, declared.exported);

        ServiceController<LeagueBackupService> controller = Robolectric.buildService(LeagueBackupService.class,
                new Intent().setClassName(RuntimeEnvironment.getApplication(), LeagueBackupService.class.getName()));
        IBinder binder = controller.create().get().onBind(controller.getIntent());
        Messenger service = new Messenger(binder);
        // The partner's calls come in with its uid.
        ShadowBinder.setCallingUid(PARTNER_UID);

        Bundle args = new Bundle();
        args.putString("param_pkg", "com.example.notes");
        Bundle data = new Bundle();
        data.putInt("user_id", 0);
        data.putBundle("args", args);

        // The league config lists no such caller: the request is refused.
        OpenTransferUtil.signatureMap = new HashMap<>();
        assertEquals(100, ask(service, 1, data).what);

        // Listed with its certificate's fingerprint: the size request is answered; this phone has no
        // league backup manager, so no app data is offered (size 0).
        OpenTransferUtil.signatureMap.put(PARTNER, Collections.singletonList(fingerprint(cert)));
        Message reply = ask(service, 1, data);
        assertEquals(1, reply.what);
        assertEquals(0L, ((Bundle) reply.obj).getLong("size", -1L));

        // A listed certificate of another app does not pass for this one.
        OpenTransferUtil.signatureMap.put(PARTNER, Collections.singletonList(fingerprint(new byte[] {1, 2})));
        assertEquals(100, ask(service, 1, data).what);
    }

    @Test
    public void onTheMakersPhoneAListedPartnerIsToldTheSizeOfAnAppsData() throws Exception {
        org.robolectric.shadows.ShadowBuild.setBrand("HONOR");
        org.robolectric.shadows.ShadowBuild.setManufacturer("HONOR");
        java.io.File data = java.nio.file.Files.createTempDirectory("notes-data").toFile();
        java.nio.file.Files.write(new java.io.File(data, "notes.db").toPath(), new byte[300]);
        java.nio.file.Files.write(new java.io.File(data, "prefs.xml").toPath(), new byte[45]);
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new android.content.pm.ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.dataDir = data.getPath();
        notes.applicationInfo.storageUuid = android.os.storage.StorageManager.UUID_DEFAULT;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(notes);
        byte[] cert = installPartner();
        OpenTransferUtil.configJson = "{\"clientConfig\":[{\"manufacturer\":\"HONOR\"}]}";
        OpenTransferUtil.supportChecked = false;
        OpenTransferUtil.signatureMap = new HashMap<>();
        OpenTransferUtil.signatureMap.put(PARTNER, Collections.singletonList(fingerprint(cert)));
        app.util4.SysVersionUtil.isInitialized = false; // the service looks at this phone when it starts
        try {
            ServiceController<LeagueBackupService> controller = Robolectric.buildService(LeagueBackupService.class,
                    new Intent().setClassName(RuntimeEnvironment.getApplication(), LeagueBackupService.class.getName()));
            Messenger service = new Messenger(controller.create().get().onBind(controller.getIntent()));
            ShadowBinder.setCallingUid(PARTNER_UID);
            Bundle args = new Bundle();
            args.putString("param_pkg", "com.example.notes");
            Bundle request = new Bundle();
            request.putBundle("args", args);

            // The maker's phone takes part in the league: its backup manager offers the app's data.
            assertEquals(345L, ((Bundle) ask(service, 1, request).obj).getLong("size", -1L));
        } finally {
            OpenTransferUtil.configJson = "";
            OpenTransferUtil.supportChecked = false;
            org.robolectric.shadows.ShadowBuild.reset();
            app.util4.SysVersionUtil.isInitialized = false;
            app.util4.SysVersionUtil.initialize(RuntimeEnvironment.getApplication());
        }
    }
}
