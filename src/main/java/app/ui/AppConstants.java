/*
 * Holds package names, configured web URLs and a file path that the app uses everywhere, each
 * computed once by the static initializer when the class first loads. The package names replace a
 * fixed segment of a template package name with BackupConstant.BRAND, so they follow the build's
 * brand. The URLs are read from UrlConfigUtils, and the host URL is first rewritten by the adapter
 * call.
 */
package app.ui;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.dorbebex.flavor.adapter.MagicSDKApiAdapter;

import java.io.File;

import app.resources.AppActivityManager;
import app.util5.UrlConfigUtils;

public class AppConstants {
    public static final String smartHomePackage;

    public static final String hiDiskPackage;

    public static final String firstConfigValue;

    public static final String secondConfigValue;

    public static final String thirdConfigValue;

    public static final String fourthConfigValue;

    public static final String hwidAboutValue;

    public static final String fifthConfigValue;

    public static final String appMarketPackage;

    public static final String hotAppXmlPath;

    static {
        smartHomePackage = "com.hihonor.smarthome".replace("hihonor", BackupConstant.BRAND);

        hiDiskPackage = "com.hihonor.hidisk".replace("hihonor", BackupConstant.BRAND);

        firstConfigValue = UrlConfigUtils.getWapUrl();

        secondConfigValue = UrlConfigUtils.getWapOvsUrl();

        thirdConfigValue = UrlConfigUtils.getWapOvsOldUrl();

        fourthConfigValue = UrlConfigUtils.getWapIosUrl();

        hwidAboutValue = MagicSDKApiAdapter.replaceHiHonorAboutHwid(UrlConfigUtils.getWapHosUrl());

        fifthConfigValue = UrlConfigUtils.getWapOtgUrl();

        appMarketPackage = "com.hihonor.appmarket".replace("hihonor", BackupConstant.BRAND);

        // This needs AppActivityManager to already hold an Application when the class first loads,
        // because the path is built from its files directory, giving <filesDir>/HotApp.xml.
        hotAppXmlPath = AppActivityManager.getInstance().getApplication().getFilesDir() + File.separator + "HotApp.xml";
    }
}
