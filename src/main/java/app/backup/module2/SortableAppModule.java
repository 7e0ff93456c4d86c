/*
 * A module that can carry account details in a nested NetContactInfo and is compared and hashed by
 * them when present. compareTo orders only by the info's type field, while equals and hashCode use
 * type plus account name. When either side has no info, equality falls back to the BaseModule
 * module type. The size helpers turn expansion into pending or remaining totals using the real
 * size and the transfer size.
 */
package app.backup.module2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class SortableAppModule extends BaseModule implements Comparable<SortableAppModule> {
   public boolean checked;
   public SortableAppModule.NetContactInfo appInfo;
   public boolean preferred;

   @Override
   public int compareTo(SortableAppModule another) {
      // A null argument, or a missing info on either side, gives 0; otherwise the lower info type
      // sorts first. Account name is not used here, so compareTo returns 0 for two modules with
      // the same type but different names, which equals treats as different.
      if (another == null) {
         return 0;
      } else {
         SortableAppModule.NetContactInfo ownInfo = this.appInfo;
         SortableAppModule.NetContactInfo anotherInfo = another.appInfo;
         if (ownInfo != null && anotherInfo != null) {
            if (SortableAppModule.NetContactInfo.typeOf(ownInfo) > SortableAppModule.NetContactInfo.typeOf(anotherInfo)) {
               return 1;
            } else {
               return SortableAppModule.NetContactInfo.typeOf(ownInfo) == SortableAppModule.NetContactInfo.typeOf(anotherInfo) ? 0 : -1;
            }
         } else {
            return 0;
         }
      }
   }

   public SortableAppModule(int type) {
      super(type);
   }

   public SortableAppModule(String logicName, int source, int group, int type) {
      super(logicName, source, group, type);
   }

   /**
    * Fold this across modules: it returns the larger of maxSize and the real size minus transfer
    * size, counting only expanded modules. Example: real 500, transfer 200 and maxSize 250 give
    * 300.
    */
   public long getMaxRemainingSize(long maxSize) {
      if (this.isExpanded()) {
         long remainingSize = this.getRealSize() - this.getTransferSize();
         if (remainingSize > maxSize) {
            maxSize = remainingSize;
         }
      }

      return maxSize;
   }

   /**
    * Running sum across modules: an expanded module adds what is left to send of it, a collapsed
    * one adds nothing.
    */
   public long accumulateSize(long sum) {
      if (this.isExpanded()) {
         sum += this.getRealSize() - this.getTransferSize();
      }

      return sum;
   }

   public SortableAppModule.NetContactInfo getAppInfo() {
      return this.appInfo;
   }

   public boolean isPreferred() {
      return this.preferred;
   }

   public void setChecked(boolean checked) {
      this.checked = checked;
   }

   public void setAppInfo(SortableAppModule.NetContactInfo appInfo) {
      this.appInfo = appInfo;
   }

   public void setPreferred(boolean preferred) {
      this.preferred = preferred;
   }

   /**
    * Expanding sets pending to the full real size and collapsing zeroes it. Unlike
    * updateExpansion, this leaves the selected count and file map untouched.
    */
   public void applySelection(boolean checked) {
      if (checked) {
         this.setExpanded(true);
         long pendingSize = this.getRealSize();
         this.setPendingSize(pendingSize);
      } else {
         this.setExpanded(false);
         this.setPendingSize(0L);
      }
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (!(obj instanceof SortableAppModule)) {
         return false;
      } else {
         SortableAppModule another = (SortableAppModule)obj;
         // Both sides need info for the account comparison; a null account name equals only
         // another null under TextUtils.equals.
         if (this.appInfo != null && another.appInfo != null) {
            return SortableAppModule.NetContactInfo.typeOf(this.appInfo) == SortableAppModule.NetContactInfo.typeOf(another.appInfo)
               && TextUtils.equals(SortableAppModule.NetContactInfo.accountNameOf(this.appInfo), SortableAppModule.NetContactInfo.accountNameOf(another.appInfo));
         } else {
            return super.equals(obj);
         }
      }
   }

   @Override
   public int hashCode() {
      // The module type is used only when appInfo is not set; otherwise only the account fields
      // are used.
      int result = super.hashCode();
      if (this.appInfo != null) {
         result = SortableAppModule.NetContactInfo.typeOf(this.appInfo);
         // Hash is 31 times the info type plus the account name's hash, using 0 for a null name.
         return 31
            * result
            + (SortableAppModule.NetContactInfo.accountNameOf(this.appInfo) != null
               ? SortableAppModule.NetContactInfo.accountNameOf(this.appInfo).hashCode()
               : 0);
      } else {
         return result;
      }
   }

   /**
    * Account details for one module: name, account type, type code, login flag, label and icon
    * data.
    */
   public static class NetContactInfo {
      public String accountName;
      public boolean accountLogin;
      public String accountType;
      public int type;
      public String accountAppLabel;
      public Drawable accountDrawable;
      public String iconFilePath;
      public int localDisplayStrId;

      /**
       * These static accessors read the fields directly, so callers check that info is non-null
       * first, as compareTo, equals and hashCode do.
       */
      public static int typeOf(SortableAppModule.NetContactInfo info) {
         return info.type;
      }

      public static String accountNameOf(SortableAppModule.NetContactInfo info) {
         return info.accountName;
      }

      public String getAccountName() {
         return this.accountName;
      }

      public String getAccountType() {
         return this.accountType;
      }

      /**
       * Appends name#accountType#type to the builder and returns it; for example name a, account
       * type t and code 2 append a#t#2. A null builder gets a new empty builder back with nothing
       * written.
       */
      public StringBuilder appendInfo(StringBuilder builder) {
         if (builder == null) {
            return new StringBuilder();
         } else {
            builder.append(this.accountName);
            builder.append("#");
            builder.append(this.accountType);
            builder.append("#");
            builder.append(this.type);
            return builder;
         }
      }

      public int getType() {
         return this.type;
      }

      public void setAccountName(String accountName) {
         this.accountName = accountName;
      }

      public void setAccountType(String accountType) {
         this.accountType = accountType;
      }

      public void setLocalDisplayStrId(int localDisplayStrId) {
         this.localDisplayStrId = localDisplayStrId;
      }

      public void setAccountDrawable(Drawable d) {
         this.accountDrawable = d;
      }

      public void setType(int type) {
         this.type = type;
      }

      @Override
      public String toString() {
         return "NetContactInfo{accountName='"
            + this.accountName
            + '\''
            + ", isAccountLogin="
            + this.accountLogin
            + ", accountType='"
            + this.accountType
            + '\''
            + ", type="
            + this.type
            + ", accountAppLabel='"
            + this.accountAppLabel
            + '\''
            + ", netAccountDrawable="
            + this.accountDrawable
            + ", iconFilePath='"
            + this.iconFilePath
            + '\''
            + ", localDisplayStrID="
            + this.localDisplayStrId
            + '}';
      }
   }

   public long systemMediaSize;

   public void setSystemMediaSize(long systemMediaSize) {
      this.systemMediaSize = systemMediaSize;
   }
}
