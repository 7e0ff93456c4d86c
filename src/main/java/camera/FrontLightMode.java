package camera;

import android.content.SharedPreferences;

/** Light mode: on, off, or auto. Can also read the preference value. */
public enum FrontLightMode {

    /** Always on. */
    ON,
    /** Automatic. */
    AUTO,
    /** Always off. */
    OFF;

    /**
     * all mode.
     *
     * @return all mode.
     */
    public static FrontLightMode[] allModes() {
        // A fresh array on each call, so a caller that changes it does not affect later calls.
        return new FrontLightMode[] {
            ON, AUTO, OFF
        };
    }

    /**
     * get mode from a string.
     *
     * @param name string text
     * @return FrontLightMode
     */
    public static FrontLightMode fromName(String name) {
        // A null name maps to OFF. Any other name must match a constant exactly, or valueOf throws
        // IllegalArgumentException.
        if (name == null) {
            return OFF;
        }
        return FrontLightMode.valueOf(name);
    }

    /**
     * load a mode from a config.
     *
     * @param preferences SharedPreferences
     * @return FrontLightMode
     */
    public static FrontLightMode load(SharedPreferences preferences) {
        // An unset preference falls back to "OFF", so it loads as OFF.
        return fromName(
                preferences.getString(
                        "preferences_front_light_mode",
                        OFF.toString()));
    }

}
