/*
 * Models one process's stat row for a day: package and process names, a day string, and a list of
 * per-app entries, each holding an app id, a tag and an init-times string. The first constructor
 * rebuilds a stored row with its id, state and creation time. The second starts a new record with
 * a single app entry. equals compares by id when both records have one, and otherwise by six
 * content fields; hashCode is built from those same six fields. toContentValues and toJson both
 * write the app list as a JSON string through appInfosToJson.
 */
package com.hihonor.hianalytics.core;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessStatRecord extends BaseStatRecord {
    /**
     * May be null when passed to the first constructor; appInfosToJson then yields an empty array.
     */
    public List<AppInfo2> appInfos;
    public String packageName;
    public String processName;
    public String sTimeDay;

    public static final class AppInfo2 {
        public String appId;
        public String tag;
        public String initTimes;

        public AppInfo2() {
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return this.appId;
        }

        public String getInitTimes() {
            return this.initTimes;
        }

        public void setInitTimes(String initTimes) {
            this.initTimes = initTimes;
        }

        public String getTag() {
            return this.tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * Null-tolerant match on both fields, so an entry with null appId and null tag matches a
         * query for null and null.
         */
        public boolean matches(String appId, String tag) {
            return Objects.equals(this.appId, appId) && Objects.equals(this.tag, tag);
        }
    }

    public ProcessStatRecord(long id, String processName, long sTime, String packageName, List<AppInfo2> appInfos, String sTimeDay, String timeZone, String sdkVersion, String appVersion, long createTime, String reqId, int state) {
        super(id, 0, sTime, timeZone, "", sdkVersion, appVersion, reqId);
        this.processName = processName;
        this.packageName = packageName;
        this.sTimeDay = sTimeDay;
        // The base constructor call takes neither creation time nor state, so both are restored
        // here after it.
        this.createTime = createTime;
        this.state = state;
        this.appInfos = appInfos;
    }

    /**
     * The id, creation time and state are not set here, so they keep whatever the base constructor
     * gives them.
     */
    public ProcessStatRecord(String processName, String packageName, String sTimeDay, String timeZone, String sdkVersion, String appVersion, long time, String appId, String tag, int count) {
        super(timeZone, sdkVersion, appVersion, time);
        this.processName = processName;
        this.packageName = packageName;
        this.sTimeDay = sTimeDay;
        this.appInfos = new ArrayList();
        AppInfo2 appInfo2 = new AppInfo2();
        appInfo2.setAppId(appId);
        appInfo2.setTag(tag);
        // Encodes time and count joined by a dash; for example, time 1700 and count 3 give
        // "1700-3".
        appInfo2.setInitTimes(time+"-"+count);
        this.appInfos.add(appInfo2);
    }

    public List<AppInfo2> getAppInfos() {
        return this.appInfos;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ProcessStatRecord)) {
            return false;
        }
        ProcessStatRecord processStatRecord = (ProcessStatRecord) obj;
        // Records that both have a stored id are compared by id only
        if (this.id > 0 && processStatRecord.id > 0) {
            return this.id == processStatRecord.id;
        }
        // Reached when either id is not positive: the content key is day, package, process, time
        // zone, SDK version and app version, while appInfos, state and timestamps are ignored.
        if (!Objects.equals(this.sTimeDay, processStatRecord.sTimeDay)) {
            return false;
        }
        if (!Objects.equals(this.packageName, processStatRecord.packageName)) {
            return false;
        }
        if (!Objects.equals(this.processName, processStatRecord.processName)) {
            return false;
        }
        if (!Objects.equals(this.timeZone, processStatRecord.timeZone)) {
            return false;
        }
        if (!Objects.equals(this.sdkVersion, processStatRecord.sdkVersion)) {
            return false;
        }
        return Objects.equals(this.appVersion, processStatRecord.appVersion);
    }

    @Override
    public int hashCode() {
        String packageName = this.packageName;
        int appVersionHash = 0;
        // A 31-multiplier chain over package, process, time zone, day, SDK version and app version
        // in that order, with each null field adding 0; if all six are null the result is 0.
        int packageHash = (packageName != null ? packageName.hashCode() : 0) * 31;
        String processName = this.processName;
        int processHash = packageHash + (processName != null ? processName.hashCode() : 0);
        int shifted = processHash * 31;
        String timeZone = this.timeZone;
        int zoneHash = (shifted + (timeZone != null ? timeZone.hashCode() : 0)) * 31;
        String sTimeDay = this.sTimeDay;
        int dayHash = zoneHash + (sTimeDay != null ? sTimeDay.hashCode() : 0);
        String sdkVersion = this.sdkVersion;
        int sdkHash = (dayHash * 31 + (sdkVersion != null ? sdkVersion.hashCode() : 0)) * 31;
        String appVersion = this.appVersion;
        if (appVersion != null) {
            appVersionHash = appVersion.hashCode();
        }
        return sdkHash + appVersionHash;
    }

    @Override
    public ContentValues toContentValues(ContentValues contentValues) {
        // Clears the passed-in ContentValues so that columns from a previous row don't carry over
        // when the object is reused; the id is never written here.
        contentValues.clear();
        contentValues.put("_sTimeDay", this.sTimeDay);
        contentValues.put("_cTime", Long.valueOf(this.createTime));
        contentValues.put("_sTime", Long.valueOf(this.sTime));
        contentValues.put("_sTimeZone", this.timeZone);
        contentValues.put("_sdkVersion", this.sdkVersion);
        contentValues.put("_appVersion", this.appVersion);
        contentValues.put("_packageName", this.packageName);
        contentValues.put("_state", Integer.valueOf(this.state));
        contentValues.put("_reqId", this.reqId);
        contentValues.put("_processName", this.processName);
        // The whole app list goes into one column as a JSON array string.
        contentValues.put("_processInfo", appInfosToJson().toString());
        return contentValues;
    }

    @Override
    public void toJson(JSONObject jSONObject) throws JSONException {
        // Id and creation time are sent as strings. Unlike toContentValues, this output carries no
        // state, sTime or reqId.
        jSONObject.put("haStatDataId", String.valueOf(this.id));
        jSONObject.put("haStatCreateTime", String.valueOf(this.createTime));
        jSONObject.put("haStatTimeZone", this.timeZone);
        jSONObject.put("_lib_ver", this.sdkVersion);
        jSONObject.put("_app_ver", this.appVersion);
        jSONObject.put("_packageName", this.packageName);
        jSONObject.put("_processName", this.processName);
        jSONObject.put("_sTimeDay", this.sTimeDay);
        jSONObject.put("_processInfo", appInfosToJson().toString());
    }

    public String getSTimeDay() {
        return this.sTimeDay;
    }

    /**
     * Builds a new array on each call. A null list gives an empty array. Any exception stops the
     * loop and returns the entries added so far. JSONObject.put with a null value leaves that key
     * out of the entry.
     */
    public final JSONArray appInfosToJson() {
        JSONArray jSONArray = new JSONArray();
        try {
            List<AppInfo2> list = this.appInfos;
            if (list != null) {
                for (AppInfo2 appInfo2 : list) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("appid", appInfo2.getAppId());
                    jSONObject.put("tag", appInfo2.getTag());
                    jSONObject.put("initTimes", appInfo2.getInitTimes());
                    jSONArray.put(jSONObject);
                }
            }
        } catch (Exception ignored) {
        }
        return jSONArray;
    }
}
