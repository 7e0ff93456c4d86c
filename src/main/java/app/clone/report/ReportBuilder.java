/*
 * Collects report fields in insertion order and sends them as one JSON object. Gson serializes the
 * map in toJson, and send or report passes the result to BdReportConstant.report.
 */
package app.clone.report;

import android.content.Context;

import com.google.gson.Gson;
import com.dorbebex.flavor.BdReportConstant;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReportBuilder {
    /**
     * Putting an existing key replaces its value but keeps its original position.
     */
    public Map<String, String> params = new LinkedHashMap<>(16);
    public Gson gson = new Gson();

    public ReportBuilder() {}

    public String toJson() {
        return gson.toJson(params);
    }

    public ReportBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public ReportBuilder add(String key, String value) {
        return put(key, value);
    }

    public ReportBuilder putAll(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public void send(Context context, int reportId) {
        BdReportConstant.report(context, reportId, toJson());
    }

    public void report(Context context, int reportId) {
        send(context, reportId);
    }
}
