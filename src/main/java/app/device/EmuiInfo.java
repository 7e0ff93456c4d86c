/*
 * Reads two build system properties through a lazily created shared instance: an integer API level
 * that defaults to 0, and a version string whose part after a single underscore is kept as the
 * version code.
 */
package app.device;

import android.os.SystemProperties;
import android.text.TextUtils;

/**
 * EMUI系统信息
 */
public class EmuiInfo {

    public static EmuiInfo instance;

    public int emuiApiLevel = 0;
    public String emuiVersionCode = "";

    public EmuiInfo() {
        this.emuiApiLevel = SystemProperties.getInt("ro.build.hw_emui_api_level", 0);
        this.emuiVersionCode = parseVersionCode(readEmuiVersion());
    }

    /**
     * 获取Emui相关信息实例
     *
     * @return 该实例
     */
    public static synchronized EmuiInfo getInstance() {
        if (instance == null) {
            instance = new EmuiInfo();
        }
        return instance;
    }

    /**
     * Emui版本在API中的对应值
     *
     * @return Level值
     */
    public int getEmuiApiLevel() {
        return this.emuiApiLevel;
    }

    /**
     * 获取EmuiVersionCode的值，即emui版本字符串中下划线之后的部分
     *
     * @return 返回EmuiVersionCode
     */
    public String getEmuiVersionCode() {
        return this.emuiVersionCode;
    }

    /**
     * Only a value with exactly one underscore yields a code, so A_B returns B. An empty value, a
     * value without an underscore, A_ (which split reduces to one element) or A_B_C all return the
     * empty string.
     */
    public final String parseVersionCode(String version) {
        if (!TextUtils.isEmpty(version)) {
            String[] strings = version.split("_");
            if (strings.length == 2) {
                return strings[1];
            }
        }
        return "";
    }

    public final String readEmuiVersion() {
        return SystemProperties.get("ro.build.version.emui", "");
    }
}
