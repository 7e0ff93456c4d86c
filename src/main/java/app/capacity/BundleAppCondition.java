/*
 * Holds three capability flags and converts them to and from a JSON object whose keys match the
 * field names, so parseFromJson(toString()) restores the same flags. A new object starts with
 * every flag false.
 */
package app.capacity;

import app.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleAppCondition {

    private boolean isCpuEnable = false;

    private boolean isLanguageEnable = false;

    private boolean isDisplayMetricsEnable = false;

    public BundleAppCondition() {

    }

    public BundleAppCondition(boolean isCpuEnable, boolean isLanguageEnable,
                               boolean isDisplayMetricsEnable) {
        this.isCpuEnable = isCpuEnable;
        this.isLanguageEnable = isLanguageEnable;
        this.isDisplayMetricsEnable = isDisplayMetricsEnable;
    }

    /**
     * A missing key leaves its flag false. If the text is not valid JSON or a value is not a
     * boolean, the error is logged and the object comes back with only the flags read before the
     * failure set. A JSONException therefore never yields null.
     */
    public static BundleAppCondition parseFromJson(String jsonStr) {
        BundleAppCondition mBundleAppCondition = new BundleAppCondition();
        try {
            JSONObject mJsonObject = new JSONObject(jsonStr);
            if (mJsonObject.has("isCpuEnable")) {
                mBundleAppCondition.isCpuEnable = mJsonObject.getBoolean("isCpuEnable");
            }
            if (mJsonObject.has("isLanguageEnable")) {
                mBundleAppCondition.isLanguageEnable = mJsonObject.getBoolean("isLanguageEnable");
            }
            if (mJsonObject.has("isDisplayMetricsEnable")) {
                mBundleAppCondition.isDisplayMetricsEnable =
                    mJsonObject.getBoolean("isDisplayMetricsEnable");
            }
        } catch (JSONException ex) {
            Logger.e("BundleAppCondition", "BundleAppCondition parseFromJson error");
        }
        return mBundleAppCondition;
    }

    public boolean isCpuEnable() {
        return isCpuEnable;
    }

    public boolean isDisplayMetricsEnable() {
        return isDisplayMetricsEnable;
    }

    public boolean isLanguageEnable() {
        return isLanguageEnable;
    }

    /**
     * Always writes all three keys, e.g.
     * {"isCpuEnable":true,"isLanguageEnable":false,"isDisplayMetricsEnable":false}.
     */
    @Override
    public String toString() {
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("isCpuEnable", isCpuEnable);
            mJsonObject.put("isLanguageEnable", isLanguageEnable);
            mJsonObject.put("isDisplayMetricsEnable", isDisplayMetricsEnable);
        } catch (JSONException ex) {
            Logger.e("BundleAppCondition", "BundleAppCondition toString error");
        }
        return mJsonObject.toString();
    }
}
