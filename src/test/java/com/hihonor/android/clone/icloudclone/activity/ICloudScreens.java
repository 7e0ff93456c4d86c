package com.hihonor.android.clone.icloudclone.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.clone.sync.ICloudHttpManager;
import app.util4.OpenTransferUtil;
import app.util4.SysVersionUtil;
import app.util5.ValueTracker;
import cloudstandin.ICloudStandIn;
import com.hihonor.android.clone.icloudclone.gallery.GalleryRestorer;
import start.CloudLink;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The phone as the iCloud screens find it in a run that came through the launcher (an Honor phone, the app
 * running, iCloud migration switched on, Wi-Fi up), with the cloud stand-in serving
 * src/test/resources/cloudstandin/account.json.
 */
final class ICloudScreens {
    static final String CONFIG = "{\"version\":\"1\",\"featureConfig\":[{\"is_support_icloud_clone\":true}]}";

    private ICloudScreens() {
    }

    static ICloudStandIn open() throws Exception {
        SysVersionUtil.isHonorPhone = true;
        ValueTracker.getInstance().setCurrentValue(2);
        OpenTransferUtil.configJson = CONFIG;
        OpenTransferUtil.getInstance().parseIcloudCloneSwitch(CONFIG);
        return CloudLink.start();
    }

    static void close(ICloudStandIn cloud) {
        cloud.stop();
        SysVersionUtil.isHonorPhone = false;
        OpenTransferUtil.configJson = "";
        OpenTransferUtil.getInstance().parseIcloudCloneSwitch("");
    }

    /**
     * The folder the gallery's restorer puts photos in, emptied: fixed at its class's first use, it lies in the storage
     * of the first test in this JVM that used the class (each test has a storage of its own) and holds what was restored.
     */
    static File emptyCameraFolder() {
        File camera = new File(ReflectionHelpers.<String>getStaticField(GalleryRestorer.class, "CAMERA_PATH"));
        File[] earlier = camera.listFiles();
        for (int i = 0; earlier != null && i < earlier.length; i++) {
            earlier[i].delete();
        }
        return camera;
    }

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id",
            RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Lets the app's worker threads and the cloud answer until the condition holds (at most 20 s). */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static Intent started(Activity from) {
        return shadowOf(from).peekNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
            .setup().get();
    }

    /** From a signed-in session: the data screen with every module the cloud has, and its transfer started. */
    static ICloudCloneDownloadAndRestoreActivity transferAll() throws Exception {
        ICloudCloneSelectDataActivity select = Robolectric.buildActivity(ICloudCloneSelectDataActivity.class).setup().get();
        until(select::isAllModuleLoaded);
        select.findViewById(id("ios_icloud_transfer_button")).performClick();
        return follow(select);
    }

    /**
     * Signs in with the stand-in's account (and, with the code, past two-step) through ICloudHttpManager, as the
     * two sign-in screens do.
     */
    static void signIn(boolean withCode) throws Exception {
        List<Integer> events = new CopyOnWriteArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what);
            }
        };
        ICloudHttpManager manager = ICloudHttpManager.getInstance();
        manager.registerUIHandler(handler);
        HashMap<String, Object> account = new HashMap<>();
        account.put("accountName", "ann@example.com");
        account.put("password", "Secret-1");
        manager.handleEvent(1001, account);
        until(() -> events.contains(2001));
        if (!withCode) {
            manager.unregisterUIHandler(handler);
            return;
        }
        HashMap<String, Object> code = new HashMap<>();
        code.put("code", "246810");
        HashMap<String, Object> message = new HashMap<>();
        message.put("securityCode", code);
        manager.handleEvent(1002, message);
        until(() -> events.contains(2002));
        manager.unregisterUIHandler(handler);
    }
}
