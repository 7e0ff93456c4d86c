/*
 * Builds and sends analytics events through ReportBuilder. buildSummaryReport turns completed and
 * success counts into SUC, CPLD, FAIL and ERR fields. Callers then stamp their own TYPE on it and
 * send it under a fixed event id. The remaining methods either send small key/value failure or
 * state reports, or pass a raw string straight to BdReportConstant under a fixed event id.
 */
package app.clone.report;

import android.content.Context;

import com.hihonor.android.common.model.ProgressModule;
import com.dorbebex.flavor.BdReportConstant;

import app.log.Logger;

public class BiTraceReporter {
   /**
    * SUC is capped at completed, and FAIL is completed minus success with a floor of zero. For
    * example, completed 10 and success 7 give SUC 7, CPLD 10, FAIL 3. Completed 10 and success 12
    * give SUC 10 and FAIL 0. ERR is always "0", and TYPE 507 is a default that callers may
    * overwrite.
    */
   public static ReportBuilder buildSummaryReport(int completed, int success) {
      ReportBuilder reportBuilder = new ReportBuilder();
      reportBuilder.put("TYPE", String.valueOf(507)).put("SUC", String.valueOf(success > completed ? completed : success)).put("CPLD", String.valueOf(completed));
      // The parameter is reused to hold the failure count; CPLD has already been written with the
      // original value.
      completed -= success;
      if (0 >= completed) {
         completed = 0;
      }

      reportBuilder.put("FAIL", String.valueOf(completed)).put("ERR", "0");
      return reportBuilder;
   }

   public static void reportAppNum(Context context, int completed, int success) {
      // Sets the same TYPE 507 again and sends it as event 121.
      ReportBuilder reportBuilder = buildSummaryReport(completed, success).put("TYPE", String.valueOf(507));
      reportBuilder.send(context, 121);
      Logger.d("BITraceDataUtil", new Object[]{"report app num : ", reportBuilder.toJson()});
   }

   /**
    * Each reportEvent method forwards the raw value under the event id in its name, with no null
    * checks of its own.
    */
   public static void reportEvent117(Context context, String value) {
      BdReportConstant.report(context, 117, value);
   }

   public static void reportEvent118(Context context, String value) {
      BdReportConstant.report(context, 118, value);
   }

   public static void reportEvent119(Context context, String value) {
      BdReportConstant.report(context, 119, value);
   }

   public static void reportEvent120(Context context, String value) {
      BdReportConstant.report(context, 120, value);
   }

   public static void reportEvent123(Context context, String value) {
      BdReportConstant.report(context, 123, value);
   }

   public static void reportEvent124(Context context, String value) {
      BdReportConstant.report(context, 124, value);
   }

   public static void reportEvent125(Context context, String value) {
      BdReportConstant.report(context, 125, value);
   }

   /**
    * A photo module sends TYPE 503 as event 123, and a video module sends TYPE 505 as event 125.
    * Any other logic name, or a null context or module, sends nothing.
    */
   public static void reportMediaSubmit(Context context, ProgressModule module) {
      if (context != null && module != null) {
         ReportBuilder reportBuilder = buildSummaryReport(module.getCompleted(), module.getSuccess());
         byte moduleIndex = -1;
         // The hashCode switch narrows the candidate and equals confirms it, so a colliding name
         // leaves moduleIndex at -1.
         switch(module.getLogicName().hashCode()) {
         case 106642994:
            if (module.getLogicName().equals("photo")) {
               moduleIndex = 0;
            }
            break;
         case 112202875:
            if (module.getLogicName().equals("video")) {
               moduleIndex = 1;
            }
         }

         // Index 0 (photo) takes the else branch, index 1 takes the video branch, and -1 falls
         // through with nothing sent.
         if (moduleIndex != 0) {
            if (moduleIndex == 1) {
               reportBuilder.put("TYPE", String.valueOf(505));
               reportBuilder.send(context, 125);
               Logger.d("BITraceDataUtil", new Object[]{"report submit media info : ", reportBuilder.toJson()});
            }
         } else {
            reportBuilder.put("TYPE", String.valueOf(503));
            reportBuilder.send(context, 123);
            Logger.d("BITraceDataUtil", new Object[]{"report submit media info : ", reportBuilder.toJson()});
         }
      }

   }

   /**
    * Sent as event 294 with the module name, failure reason and failure type.
    */
   public static void reportModuleFailure(Context context, String moduleName, String failReason, String failType) {
      ReportBuilder reportBuilder = new ReportBuilder();
      reportBuilder.put("module_name", moduleName).put("transfer_fail_reason", failReason).put("fail_type", failType);
      reportBuilder.send(context, 294);
   }

   /**
    * Each boolean goes out as the string "true" or "false" in event 292.
    */
   public static void reportModuleRunState(Context context, String moduleName, boolean isClientRunning, boolean isSocketBlock, boolean hasRunningException, boolean isReconnectSuccess) {
      ReportBuilder reportBuilder = new ReportBuilder();
      reportBuilder.put("module_name", moduleName).put("dftp_client_is_running", String.valueOf(isClientRunning)).put("socket_is_block", String.valueOf(isSocketBlock)).put("dftp_running_exception", String.valueOf(hasRunningException)).put("dftp_is_success_reconnect", String.valueOf(isReconnectSuccess));
      reportBuilder.send(context, 292);
   }

   /**
    * Uses the same summary counts, stamped TYPE 508 and sent as event 130.
    */
   public static void reportMoreNum(Context context, int completed, int success) {
      ReportBuilder reportBuilder = buildSummaryReport(completed, success).put("TYPE", String.valueOf(508));
      reportBuilder.send(context, 130);
      Logger.d("BITraceDataUtil", new Object[]{"report more num : ", reportBuilder.toJson()});
   }

   /**
    * Delegates to reportTransferFail, so both produce an identical event 291.
    */
   public static void reportError(Context context, String failReason, String failType) {
      reportTransferFail(context, failReason, failType);
   }

   public static void reportTransferFail(Context context, String failReason, String failType) {
      ReportBuilder reportBuilder = new ReportBuilder();
      reportBuilder.put("transfer_fail_reason", failReason).put("fail_type", failType);
      reportBuilder.send(context, 291);
   }
}
