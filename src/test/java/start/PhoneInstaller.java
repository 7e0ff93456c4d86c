package start;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The phone's package installer (a session of android.content.pm.PackageInstaller): what is written to a
 * session is its package file; on commit the file is read as the system reads an APK (getPackageArchiveInfo);
 * a package file becomes an installed app (its file kept as the app's source) and the session answers
 * STATUS_SUCCESS with the package name, anything else STATUS_FAILURE_INVALID. (Robolectric's own session drops
 * the bytes and answers without a status.)
 */
@Implements(PackageInstaller.Session.class)
public class PhoneInstaller extends ShadowPackageInstaller.ShadowSession {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    @Implementation
    protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) {
        return written;
    }

    @Implementation
    protected void fsync(OutputStream out) {
    }

    @Implementation
    protected void commit(IntentSender statusReceiver) {
        Application app = RuntimeEnvironment.getApplication();
        int status = PackageInstaller.STATUS_FAILURE_INVALID;
        String packageName = null;
        try {
            File apk = new File(Files.createTempDirectory("phone-app").toFile(), "base.apk");
            Files.write(apk.toPath(), written.toByteArray());
            PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
            if (info != null && info.applicationInfo != null) {
                info.applicationInfo.sourceDir = apk.getPath();
                info.applicationInfo.publicSourceDir = apk.getPath();
                PhoneSetup.install(info);
                packageName = info.packageName;
                status = PackageInstaller.STATUS_SUCCESS;
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("phone: package file not read: " + e);
        }
        System.out.println("phone: installed " + (packageName == null ? "nothing (not a package file)" : packageName));
        try {
            statusReceiver.sendIntent(app, 0, new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status)
                .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, packageName), null, null);
        } catch (IntentSender.SendIntentException e) {
            System.out.println("phone: install status not delivered: " + e);
        }
    }
}
