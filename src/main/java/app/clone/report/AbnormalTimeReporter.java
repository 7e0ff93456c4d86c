/*
 * Holds the per-module time limits for transfer and restore, sorts module names into numeric
 * types, and sends over-time reports. PerformanceAnalyzer measures a module's elapsed time and
 * compares it against DEFAULT_TIME_LIMIT for transfers or LIMIT_TIME for restores, using the
 * "other_app" entry when the name has no entry of its own. When the limit is exceeded, it calls
 * classifyModuleType and then one of the two report methods here. Every non-null classification is
 * also written to the shared static currentModuleType.
 */
package app.clone.report;

import android.content.Context;

import app.log.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AbnormalTimeReporter extends PerformanceAnalyzer {
   /**
    * Overwritten by each classifyModuleType call with a non-null name; a null name leaves the
    * previous value in place.
    */
   public static int currentModuleType;
   // Transfer time limits per module, in milliseconds
   public static final HashMap<String, Long> DEFAULT_TIME_LIMIT = new HashMap<String, Long>() {
      {
         this.put("audio", 1000000L);
         this.put("calllog", 20000L);
         this.put("callRecorder", 1500000L);
         this.put("calendar", 2000L);
         this.put("contact", 15000L);
         // The same limit serves "doc" and "other_app", and "other_app" is the fallback for any
         // module name missing from this map.
         Long docLimit = 500000L;
         this.put("doc", docLimit);
         this.put("Memo", 100000L);
         this.put("photo", 3500000L);
         this.put("sms", 18000L);
         // The "com.tencent.mm" entry reuses this video limit.
         Long videoLimit = 3600000L;
         this.put("video", videoLimit);
         this.put("com.tencent.mm", videoLimit);
         this.put("wechat_record", 80000L);
         this.put("other_app", docLimit);
      }
   };
   /**
    * Only these names count as type 1; "com.tencent.mm", "wechat_record" and "other_app" have
    * limits but are not in this list.
    */
   public static final List<String> KNOW_MODULE_NAME = Arrays.asList("calllog", "sms", "contact", "video", "photo", "doc", "audio", "Memo", "callRecorder", "calendar");
   // Restore time limits per module, in milliseconds
   public static final HashMap<String, Long> LIMIT_TIME = new HashMap<String, Long>() {
      {
         this.put("audio", 150000L);
         // The single local is reassigned as it goes: 600000 covers calllog and callRecorder,
         // 500000 covers contact and doc, and 1000000 covers photo and sms.
         Long limit = 600000L;
         this.put("calllog", limit);
         this.put("callRecorder", limit);
         this.put("calendar", 2000L);
         limit = 500000L;
         this.put("contact", limit);
         this.put("doc", limit);
         this.put("Memo", 250000L);
         limit = 1000000L;
         this.put("photo", limit);
         this.put("sms", limit);
         this.put("video", 800000L);
         this.put("com.tencent.mm", 1500000L);
         this.put("wechat_record", 200000L);
         this.put("other_app", 300000L);
      }
   };

   // 1 for known system modules, 3 for WeChat data, 2 for any other app
   public static int classifyModuleType(String moduleName) {
      // A null name returns -1 without updating currentModuleType.
      if (moduleName == null) {
         return -1;
      } else {
         if (KNOW_MODULE_NAME.contains(moduleName)) {
            currentModuleType = 1;
         } else if (!"com.tencent.mm".equals(moduleName) && !"wechat_record".equals(moduleName)) {
            currentModuleType = 2;
         } else {
            currentModuleType = 3;
         }

         return currentModuleType;
      }
   }

   /**
    * Sends device params, elapsed time, type, name and size as event 285; a null context sends
    * nothing.
    */
   public static void reportRestoreOverTime(Context context, int moduleType, String moduleName, long costTime, String dataSize) {
      if (context != null) {
         ReportBuilder reportBuilder = new ReportBuilder();
         reportBuilder.putAll(BiTranUtil.buildDeviceParams(context)).put("TIME", String.valueOf(costTime)).put("moduleType", String.valueOf(moduleType)).put("moduleName", moduleName).put("modulesize", dataSize);
         Logger.d("BiAbnormalRecord", new Object[]{"reportOneModuleTransTime report = ", reportBuilder.toJson()});
         reportBuilder.send(context, 285);
      }

   }

   /**
    * Builds the same payload as the restore report but sends it as event 284.
    */
   public static void reportTransOverTime(Context context, int moduleType, String moduleName, long costTime, String dataSize) {
      if (context != null) {
         ReportBuilder reportBuilder = new ReportBuilder();
         reportBuilder.putAll(BiTranUtil.buildDeviceParams(context)).put("TIME", String.valueOf(costTime)).put("moduleType", String.valueOf(moduleType)).put("moduleName", moduleName).put("modulesize", dataSize);
         Logger.d("BiAbnormalRecord", new Object[]{"reportOneModuleTransTime report = ", reportBuilder.toJson()});
         reportBuilder.send(context, 284);
      }

   }
}
