/*
 * Keeps one process-wide manager that holds a context and the config entry chosen for this device.
 * init must run first; it stores the first matching entry, which may be null. The other methods
 * derive the service intent, install state, names and link from that entry.
 */
package backup.support;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.Locale;

import app.backup.BackupEngine;

public class UniversalBackupManager {

    public Context context;
    public DeviceSupportInfo config;

    public BackupEngine session;

    private UniversalBackupManager() {
        session = null;
    }

    public static UniversalBackupManager getInstance() {
        return UniversalBackupManager.InstanceHolder.getInstance();
    }

    /**
     * The engine is built on the first call and then reused, so a later init does not change it;
     * synchronized prevents two threads from building two engines.
     */
    public synchronized BackupEngine getSession(Context context) {
        if (session == null) {
            session = new BackupEngine(createServiceIntent(),context);
        }
        return session;
    }


    public Intent createServiceIntent() {
        if (config != null) {
            Intent serviceIntent = new Intent("com.mov.action.backupmanager.impl");
            serviceIntent.setPackage(config.serverPackageName);
            return serviceIntent;
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when the service resolves and 1 when there is no config or no install link.
     * Returns 2 when the package is installed without a resolvable service, and 3 when it is not
     * installed; an installed package with no link still gets 1.
     */
    public int checkInstallState() {
        if (config != null) {
            Intent serviceIntent = createServiceIntent();
            if (PackageChecks.canResolveService(context, serviceIntent)) {
                return 0;
            } else {
                if (TextUtils.isEmpty(config.installLink)) {
                    return 1;//no install link configured
                } else {
                    if (PackageChecks.isPackageInstalled(context, config.serverPackageName)) {
                        return 2;//serverPackage EXIST BUT NO SERVICE
                    } else {
                        return 3;//JUST NOT INSTALL
                    }
                }
            }
        } else {
            return 1;
        }
    }

    public String getAppName() {
        if (config == null) {
            return null;
        }
        if ("CN".equals(Locale.getDefault().getCountry())) {
            return getAppNameCN();
        } else {
            return getAppNameEN();
        }
    }

    public String getAppNameCN() {
        return config == null ? null : config.installAppNameCN;
    }

    public String getAppNameEN() {
        return config == null ? null : config.installAppNameEN;
    }

    public String getInstallLink() {
        return config == null ? null : config.installLink;
    }

    public String getServerPackageName() {
        return config == null ? null : config.serverPackageName;
    }

    /**
     * Returns true for any non-empty text, even when no entry matched and config is null.
     */
    public boolean init(Context context, String configContent) {
        this.context = context;
        if (TextUtils.isEmpty(configContent)) {
            Log.e("UniversalBackupManager","invalid config");
            return false;
        } else {
            List<DeviceSupportInfo> configList = ConfigParser
                    .parseConfigs(configContent);
            config = ConfigParser.findMatchingConfig(configList);
            return true;
        }
    }

    /**
     * INSTANCE is created once, when the holder class is first initialized by getInstance.
     */
    public static class InstanceHolder  {

        public static final UniversalBackupManager INSTANCE = new UniversalBackupManager();

        public static UniversalBackupManager getInstance() {
            return INSTANCE;
        }
    }
}
