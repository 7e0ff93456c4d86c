/*
 * Wraps a hotspot configuration that is either a SoftApConfiguration or a legacy
 * WifiConfiguration, and picks between them by the useSoftApConfig flag fixed for each instance.
 * Getters and setters route to the object the flag selects; band, channel and soft-AP passphrase
 * and SSID are read or written by reflection on private fields, which changes the held object in
 * place. Reflection failures are logged and swallowed: getApBand then yields 0 and getApChannel
 * -1. The selected object has to be set before other calls, and isEmpty reports when neither is
 * held.
 */
package app.backup.module2;

import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiSsid;

import app.log.Logger;
import app.util6.BuildVersionUtils;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

public class WifiApConfig {
    public SoftApConfiguration softApConfig;
    public WifiConfiguration legacyConfig;
    /**
     * Computed once per instance from the build version and never changed afterwards, so setting
     * the other kind of config later has no effect on routing.
     */
    public final Boolean useSoftApConfig = BuildVersionUtils.isAndroid11OrLater();

    public int getApBand() {
        int i = 0;
        try {
            if (this.useSoftApConfig.booleanValue()) {
                // getBand is looked up by name and invoked. A null softApConfig or a missing
                // method lands in the generic catch, leaving the result at 0.
                i = (Integer) this.softApConfig.getClass().getMethod("getBand").invoke(this.softApConfig);
            } else {
                // The legacy band is a private field, so access is forced before reading.
                Field configField = this.legacyConfig.getClass().getDeclaredField("apBand");
                configField.setAccessible(true);
                i = ((Integer) configField.get(this.legacyConfig)).intValue();
            }
        } catch (NoSuchFieldException e) {
            Logger.e("WifiConfigModule", "getApBand: NoSuchFieldException.");
        } catch (IllegalAccessException e) {
            Logger.e("WifiConfigModule", "getApBand: IllegalAccessException.");
        } catch (Exception e) {
            Logger.e("WifiConfigModule", "getApBand: Exception.");
        }

        return i;
    }

    /**
     * -1 is returned on any failure, so it can be told apart from a real channel value such as 0.
     */
    public int getApChannel() {
        try {
            if (this.useSoftApConfig.booleanValue()) {
                Field configField = this.softApConfig.getClass().getDeclaredField("mChannel");
                configField.setAccessible(true);
                return ((Integer) configField.get(this.softApConfig)).intValue();
            }
            Field configField = this.legacyConfig.getClass().getDeclaredField("apChannel");
            configField.setAccessible(true);
            return ((Integer) configField.get(this.legacyConfig)).intValue();
        } catch (NoSuchFieldException e) {
            Logger.e("WifiConfigModule", "getApChannel: NoSuchFieldException.");
        } catch (IllegalAccessException e) {
            Logger.e("WifiConfigModule", "getApChannel: IllegalAccessException.");
        } catch (Exception e) {
            Logger.e("WifiConfigModule", "getApChannel: Exception.");
        }

        return -1;
    }

    public String getPassphrase() {
        // There is no null guard, so a missing config for the selected branch throws to the
        // caller.
        return this.useSoftApConfig.booleanValue() ? this.softApConfig.getPassphrase() : this.legacyConfig.preSharedKey;
    }

    public SoftApConfiguration getSoftApConfig() {
        return this.softApConfig;
    }

    public String getSsid() {
        return this.useSoftApConfig.booleanValue() ? this.softApConfig.getSsid() : this.legacyConfig.SSID;
    }

    public WifiConfiguration getLegacyConfig() {
        return this.legacyConfig;
    }

    public boolean isEmpty() {
        return this.softApConfig == null && this.legacyConfig == null;
    }

    /**
     * Only 0 and 1 are written to the legacy config, and only BAND_2GHZ and BAND_5GHZ to the
     * SoftApConfiguration; any other value is logged and dropped. Writing the private field
     * changes the held instance in place, so every holder of that object sees the new band.
     */
    public void setApBand(int band) {
        // The accepted values differ by branch. With the soft AP type, 0 and 1 are rejected unless
        // they match the BAND_ constants, and the reverse holds for the legacy type.
        if (this.useSoftApConfig.booleanValue()
                ? (band == SoftApConfiguration.BAND_2GHZ || band == SoftApConfiguration.BAND_5GHZ)
                : (band == 0 || band == 1)) {
            try {
                if (this.useSoftApConfig.booleanValue()) {
                    Field configField = this.softApConfig.getClass().getDeclaredField("mBand");
                    configField.setAccessible(true);
                    configField.set(this.softApConfig, Integer.valueOf(band));
                } else {
                    Field configField = this.legacyConfig.getClass().getDeclaredField("apBand");
                    configField.setAccessible(true);
                    configField.set(this.legacyConfig, Integer.valueOf(band));
                }
            } catch (NoSuchFieldException e) {
                Logger.e("WifiConfigModule", "setApBand: NoSuchFieldException.");
            } catch (IllegalAccessException e) {
                Logger.e("WifiConfigModule", "setApBand: IllegalAccessException.");
            } catch (Exception e) {
                Logger.e("WifiConfigModule", "setApBand: Exception.");
            }
        } else {
            Logger.e("WifiConfigModule", "apBand is invalid.");
        }
    }

    /**
     * No range check is made, so any int, including negatives, is written into the field.
     */
    public void setApChannel(int channel) {
        try {
            if (this.useSoftApConfig.booleanValue()) {
                Field configField = this.softApConfig.getClass().getDeclaredField("mChannel");
                configField.setAccessible(true);
                configField.set(this.softApConfig, Integer.valueOf(channel));
            } else {
                Field configField = this.legacyConfig.getClass().getDeclaredField("apChannel");
                configField.setAccessible(true);
                configField.set(this.legacyConfig, Integer.valueOf(channel));
            }
        } catch (NoSuchFieldException e) {
            Logger.e("WifiConfigModule", "setApChannel: NoSuchFieldException.");
        } catch (IllegalAccessException e) {
            Logger.e("WifiConfigModule", "setApChannel: IllegalAccessException.");
        } catch (Exception e) {
            Logger.e("WifiConfigModule", "setApChannel: Exception.");
        }
    }

    public void setSoftApConfig(SoftApConfiguration softApConfiguration) {
        this.softApConfig = softApConfiguration;
    }

    public void setLegacyConfig(WifiConfiguration configuration) {
        this.legacyConfig = configuration;
    }

    public void setPassphrase(String passphrase) {
        // Only the soft AP path uses reflection. The legacy path assigns the public field directly
        // and cannot fail that way.
        if (this.useSoftApConfig.booleanValue()) {
            try {
                Field configField = this.softApConfig.getClass().getDeclaredField("mPassphrase");
                configField.setAccessible(true);
                configField.set(this.softApConfig, passphrase);
            } catch (NoSuchFieldException e) {
                Logger.e("WifiConfigModule", "updateSsid: NoSuchFieldException.");
            } catch (IllegalAccessException e) {
                Logger.e("WifiConfigModule", "updateSsid: IllegalAccessException.");
            } catch (Exception e) {
                Logger.e("WifiConfigModule", "updateSsid: Exception.");
            }
        } else {
            this.legacyConfig.preSharedKey = passphrase;
        }
    }

    public void setSsid(String ssid) {
        // The Android 13 check comes first and wins over useSoftApConfig, and this path always
        // writes softApConfig. The SSID is encoded as UTF-8 bytes into a WifiSsid. Only the two
        // reflection exceptions are caught here, so a null ssid or a null softApConfig throws to
        // the caller.
        if (BuildVersionUtils.isAndroid13OrLater()) {
            try {
                WifiSsid fromBytes = WifiSsid.fromBytes(ssid.getBytes(StandardCharsets.UTF_8));
                Field configField = this.softApConfig.getClass().getDeclaredField("mWifiSsid");
                configField.setAccessible(true);
                configField.set(this.softApConfig, fromBytes);
            } catch (NoSuchFieldException e) {
                Logger.e("WifiConfigModule", "updateSsid: NoSuchFieldException isVersionT!");
            } catch (IllegalAccessException e) {
                Logger.e("WifiConfigModule", "updateSsid: IllegalAccessException isVersionT!");
            }
        } else if (this.useSoftApConfig.booleanValue()) {
            try {
                Field configField = this.softApConfig.getClass().getDeclaredField("mSsid");
                configField.setAccessible(true);
                configField.set(this.softApConfig, ssid);
            } catch (NoSuchFieldException e) {
                Logger.e("WifiConfigModule", "updateSsid: NoSuchFieldException.");
            } catch (IllegalAccessException e) {
                Logger.e("WifiConfigModule", "updateSsid: IllegalAccessException.");
            } catch (Exception e) {
                Logger.e("WifiConfigModule", "updateSsid: Exception.");
            }
        } else {
            // The string is stored exactly as given; no quoting or encoding is added on the legacy
            // path.
            this.legacyConfig.SSID = ssid;
        }
    }
}
