/*
 * Lists phone kinds, each with a fixed integer code from 1 to 4 in declaration order; allValues
 * builds a new array on each call.
 */
package app.clone.report;

public enum PhoneType {
   HN(1),
   OLD_HN(2),
   OTHER(3),
   IPHONE(4);

   public int code;

   private PhoneType(int code) {
      this.code = code;
   }

   public static PhoneType[] allValues() {
      return new PhoneType[]{HN, OLD_HN, OTHER, IPHONE};
   }

   public int getCode() {
      return this.code;
   }
}
