package com.hihonor.android.clone.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.util4.OpenTransferUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class CloudOtaUpdateReceiverTest {
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aPushedDeviceCloneConfigIsReadByTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OpenTransferUtil.getInstance().initIosCloneConfig(app, true);
        boolean icloudBefore = OpenTransferUtil.isSupportIcloudClone();
        boolean otgBefore = OpenTransferUtil.isSupportVeldeTro();

        // The over-the-air config service puts a newer DeviceClone config where the framework finds it.
        File dir = Files.createTempDirectory("cota").toFile();
        write(new File(dir, "deviceclone/version.txt"), "version=2.0.0\ntype=DeviceClone\n");
        write(new File(dir, "deviceclone/league_config.json"),
            "{\"version\":\"2\",\"featureConfig\":[{\"is_support_icloud_clone\":false,\"is_support_otg_clone\":true}]}");
        ShadowSystemProperties.override("hw.cfg.download.dir", dir.getPath());

        Intent other = new Intent("hihonor.android.hnouc.intent.action.CFG_UPDATED").putExtra("type", "Launcher");
        app.sendBroadcast(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(icloudBefore, OpenTransferUtil.isSupportIcloudClone());
        assertEquals(otgBefore, OpenTransferUtil.isSupportVeldeTro());

        app.sendBroadcast(new Intent("hihonor.android.hnouc.intent.action.CFG_UPDATED").putExtra("type", "DeviceClone"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(OpenTransferUtil.isSupportIcloudClone());
        assertTrue(OpenTransferUtil.isSupportVeldeTro());
    }
}
