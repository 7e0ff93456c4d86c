/*
 * Sends a single-flag event carrying the app version code and device model: 131 for the cloud
 * confirmation and 132 for the cloud opening. A null context sends nothing.
 */
package app.clone.report;

import android.content.Context;
import android.os.Build;

public class HonorCloudReporter {
   public static void reportHonorCloudConfirm(Context context) {
      if (context != null) {
         ReportBuilder reportBuilder = new ReportBuilder();
         String versionCode = BiUtil.getAppVersionCode(context);
         reportBuilder.put("ver", versionCode).put("model", Build.MODEL).put("honorcloud_confirm", "true");
         reportBuilder.send(context, 131);
      }

   }

   public static void reportHonorCloudOpen(Context context) {
      if (context != null) {
         ReportBuilder reportBuilder = new ReportBuilder();
         String versionCode = BiUtil.getAppVersionCode(context);
         reportBuilder.put("ver", versionCode).put("model", Build.MODEL).put("honorcloud_open", "true");
         reportBuilder.send(context, 132);
      }

   }
}
