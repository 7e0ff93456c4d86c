/*
 * Lists transfer channels with integer codes 0 to 4 in declaration order. PerformanceAnalyzer
 * reports module load times with the WLAN code, and allValues builds a new array on each call.
 */
package app.clone.report;

public enum TransferSource {
   WLAN(0),
   WLAN_LEAGUE(1),
   ICLOUD(2),
   OTG(3),
   HM_NEXT(4);

   public int code;

   private TransferSource(int code) {
      this.code = code;
   }

   public static TransferSource[] allValues() {
      return new TransferSource[]{WLAN, WLAN_LEAGUE, ICLOUD, OTG, HM_NEXT};
   }

   public int getCode() {
      return this.code;
   }
}
