package start;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.hihonor.android.usbmuxd.SampleIphoneBackup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cable to an iPhone for the start command and the tests: attach puts an Apple device (vendor 0x05ac) on the
 * phone's USB bus and sends the attach broadcast (the permission dialog that the app asks for is allowed); detach takes it off and sends the detach
 * broadcast. The iPhone's data is the backup folder that the usbmuxd stand-in serves (usbmuxd.backup.dir); when the
 * run names none, attach builds the sample backup.
 */
public final class UsbCable {
    private static UsbDevice device;

    private UsbCable() {
    }

    public static UsbDevice attachIphone() throws Exception {
        return attachIphone(false);
    }

    /** allowed: the app may already use the iPhone (the person chose it for this device before), so no dialog follows. */
    public static UsbDevice attachIphone(boolean allowed) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (System.getProperty("usbmuxd.backup.dir") == null) {
            SampleIphoneBackup.build(new File(app.getCacheDir(), "iphone-backup"));
        }
        UsbConfiguration configuration = new UsbConfiguration(1, "iPhone", 0xc0, 250);
        configuration.setInterfaces(new Parcelable[] {new UsbInterface(0, 0, "PTP", 6, 1, 1)});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x05ac, 0x12a8, 0, 0, 0, "Apple Inc.", "iPhone",
            "17.5", new UsbConfiguration[] {configuration}, "00008030TESTIPHONE", false, false, false, false, false)
            .build(new IUsbSerialReader.Stub() {
                @Override
                public String getSerial(String packageName) {
                    return "00008030TESTIPHONE";
                }
            });
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, allowed);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        return device;
    }

    public static void detach() {
        Context app = RuntimeEnvironment.getApplication();
        if (device == null) {
            return;
        }
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        device = null;
    }

    /** The system's USB permission dialog: the person allows the app to use the device. */
    @Implements(UsbManager.class)
    public static class ShadowPermissionDialog extends ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice usbDevice, PendingIntent pendingIntent) throws Exception {
            grantPermission(usbDevice);
            pendingIntent.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, usbDevice).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        }
    }

    /** The device's usbfs descriptor: any open connection answers a valid one. */
    @Implements(UsbDeviceConnection.class)
    public static class ShadowOpenConnection {
        @Implementation
        protected int getFileDescriptor() {
            return 42;
        }
    }
}
