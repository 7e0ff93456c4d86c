/*
 * Times backup phases with static timestamps. Each start method stores System.currentTimeMillis in
 * shared static fields, and the matching report method subtracts it to get elapsed milliseconds,
 * logs the result and forwards it to BiTranUtil. Per-module transfer and restore reports also
 * check the limits in AbnormalTimeReporter and send an over-time event when one is exceeded.
 * Transfer and restore each track only one module at a time, so a start call must come before its
 * report. The HOS next path instead keeps a start time per module name in a map.
 */
package app.clone.report;

import android.content.Context;
import android.text.TextUtils;

import app.log.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PerformanceAnalyzer {
   /**
    * Must come from the same clock as the loadEndTime later passed to reportAllModulesLoadTime.
    */
   public static long allBackupStartTime;
   public static String currentRestoreModuleName;
   public static String currentTransModuleName;
   public static final List<String> FAST_MODULE = Arrays.asList("calllog", "sms", "contact", "calendar");
   /**
    * A later start for the same name overwrites the stored entry, and reportHosNextTransTime reads
    * it without removing it.
    */
   public static Map<String, Long> HOS_NEXT_MODULE_MAP = new HashMap<>();
   /**
    * Gate that lets only the first all-modules report after each startAllBackupTiming go out; it
    * starts true, so a report without any start measures from 0.
    */
   public static boolean isAllLoaded = true;
   public static long restoreStartTime;
   public static long systemAppLoadTime;
   public static long transStartTime;

   public static void reportAllModulesLoadTime(long loadEndTime, long moduleCount, Context context) {
      if (!isAllLoaded) {
         return;
      }

      // The parameter is reused as the duration; for example, a start of 1000 and an end of 4500
      // give 3500.
      loadEndTime -= allBackupStartTime;
      // This logs the elapsed time.
      Logger.info("BiRecord", "PerformanceAnalysis All Module Load Time is " + loadEndTime);
      BiTranUtil.reportAllModuleLoadTime(context, String.valueOf(moduleCount), loadEndTime);
      isAllLoaded = false;
   }

   public static void reportHosNextTransTime(Context context, String moduleName, String dataSize) {
      if (TextUtils.isEmpty(moduleName)) {
         Logger.warn("BiRecord", "printHosNextModuleEndTranTime moduleName is null");
      } else {
         // A name without a recorded start is logged alongside currentTransModuleName, and no
         // report is sent.
         Long startTime = HOS_NEXT_MODULE_MAP.get(moduleName);
         if (startTime != null) {
            long costTime = System.currentTimeMillis();
            costTime -= startTime;
            Logger.info("BiRecord", "printHosNextModuleEndTranTime moduleName : " + moduleName + " trans Time is " + costTime + "   dataSize  " + dataSize);
            // Unlike reportModuleTransTime, this path checks no time limit and sends no over-time
            // event.
            BiTranUtil.reportOneModuleTransTime(context, moduleName, costTime, dataSize);
         } else {
            Logger.warnValues("BiRecord", new Object[]{"hosNext not one module currentTransModuleName = ", currentTransModuleName, ";moduleName = ", moduleName});
         }
      }

   }

   /**
    * Measures from the last startSystemLoadTiming call and always tags the report with the WLAN
    * source code, 0.
    */
   public static void reportModuleLoadTime(Context context, int moduleType) {
      long costTime = System.currentTimeMillis();
      costTime -= systemAppLoadTime;
      Logger.info("BiRecord", "PerformanceAnalysis moduleType : " + moduleType + " Load Time is " + costTime);
      BiTranUtil.reportOneModuleLoadTime(context, moduleType, costTime, TransferSource.WLAN.getCode());
   }

   public static void reportModuleRestoreTime(Context context, String moduleName, String dataSize) {
      // Requires a restore to have been started but does not check that moduleName matches
      // currentRestoreModuleName, so the elapsed time runs from whichever start came last.
      if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(currentRestoreModuleName)) {
         long now = System.currentTimeMillis();
         long costTime = now - restoreStartTime;
         Logger.info("BiRecord", "PerformanceAnalysis moduleName : " + moduleName + "   restore Time is   " + costTime + "   dataSize  " + dataSize);
         BiTranUtil.reportOneModuleRestoreTime(context, moduleName, costTime, dataSize);
         HashMap<String, Long> limits = AbnormalTimeReporter.LIMIT_TIME;
         // The && terms bind before the ||, so a module with its own entry uses that entry and any
         // other module uses "other_app". For example, calendar at 2500 exceeds 2000, and an
         // unlisted app at 350000 exceeds 300000.
         if (limits.containsKey(moduleName) && costTime > limits.get(moduleName) || !limits.containsKey(moduleName) && costTime > limits.get("other_app")) {
            int moduleType = AbnormalTimeReporter.classifyModuleType(moduleName);
            Logger.info("BiRecord", "AbnormalRestore moduleName  : " + moduleName + "   type is  " + moduleType + "  restore Time is   " + costTime + "   dataSize  " + dataSize);
            AbnormalTimeReporter.reportRestoreOverTime(context, moduleType, moduleName, costTime, dataSize);
         }

      } else {
         Logger.warn("BiRecord", "printOneModuleEndTranTime module is null");
      }
   }

   public static void reportModuleTransTime(Context context, String moduleName, String dataSize) {
      if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(currentTransModuleName)) {
         // A mismatched name only logs a warning, so a report for one module cannot use another
         // module's start time.
         if (currentTransModuleName.equals(moduleName)) {
            long costTime = System.currentTimeMillis();
            long startTime = transStartTime;
            costTime -= startTime;
            Logger.info("BiRecord", "PerformanceAnalysis moduleName : " + moduleName + " trans Time is " + costTime + "   dataSize  " + dataSize);
            BiTranUtil.reportOneModuleTransTime(context, moduleName, costTime, dataSize);
            HashMap<String, Long> limits = AbnormalTimeReporter.DEFAULT_TIME_LIMIT;
            // For example, contact at 16000 exceeds its 15000 limit and triggers
            // reportTransOverTime.
            if (limits.containsKey(moduleName) && costTime > limits.get(moduleName) || !limits.containsKey(moduleName) && costTime > limits.get("other_app")) {
               int moduleType = AbnormalTimeReporter.classifyModuleType(moduleName);
               Logger.info("BiRecord", "AbnormalTrans moduleName : " + moduleName + "  type is  " + moduleType + " trans Time is " + costTime + "  dataSize  " + dataSize);
               AbnormalTimeReporter.reportTransOverTime(context, moduleType, moduleName, costTime, dataSize);
            }
         } else {
            Logger.warnValues("BiRecord", new Object[]{"not one module currentTransModuleName = ", currentTransModuleName, ";moduleName = ", moduleName});
         }

      } else {
         Logger.warn("BiRecord", "printOneModuleEndTranTime module is null");
      }
   }

   /**
    * Re-arms isAllLoaded so the next reportAllModulesLoadTime call is sent.
    */
   public static void startAllBackupTiming(long startTime) {
      allBackupStartTime = startTime;
      isAllLoaded = true;
      Logger.info("BiRecord", "start load all backup data time ");
   }

   public static void startHosNextModuleTiming(String moduleName) {
      HOS_NEXT_MODULE_MAP.put(moduleName, System.currentTimeMillis());
      Logger.infoValues("BiRecord", new Object[]{"hosNext printOneModuleStartTranTime moduleName = ", moduleName});
   }

   /**
    * Replaces any restore still being timed, since only one start time and one name are kept.
    */
   public static void startRestoreTiming(String moduleName) {
      restoreStartTime = System.currentTimeMillis();
      currentRestoreModuleName = moduleName;
      Logger.infoValues("BiRecord", new Object[]{"printOneModuleStartRestoreTime moduleName = ", moduleName});
   }

   public static void startSystemLoadTiming() {
      systemAppLoadTime = System.currentTimeMillis();
      Logger.info("BiRecord", "printStartLoadAppAndSystemTime start query system and app");
   }

   /**
    * Replaces any transfer still being timed; reportModuleTransTime accepts only this same name.
    */
   public static void startTransTiming(String moduleName) {
      transStartTime = System.currentTimeMillis();
      currentTransModuleName = moduleName;
      Logger.infoValues("BiRecord", new Object[]{"printOneModuleStartTranTime moduleName = ", moduleName});
   }
}
