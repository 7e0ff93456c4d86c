/*
 * Holds one app's backup entry: its package, user, size parts and several state codes, layered on
 * the expansion and pending-size bookkeeping of BaseModule. The size setters clamp negatives to
 * zero and rebuild the real size as data plus code plus extra plus media, while applySizeBean
 * loads all parts at once. setupBackupState and updateBackupState pick a backup state through
 * computeBackupState and then set the pending size from getExpectedSize. For that reason
 * checkState, the forced flag and the sizes must be set before either is called. Equality and
 * hashing add the package name and user ID to the module type.
 */
package app.backup.module2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.hihonor.android.backup.filelogic.appdata.model.AppSizeBean;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

import app.log.Logger;
import app.util4.BundleUtils;
import app.util4.SysVersionUtil;
import app.icon.AppIconLoader;
import app.util6.EmptyCheckUtils;

public class AppLeafModule extends BaseModule {
   public String packageName;
   public String displayName;
   public int userId;
   public boolean forced;
   public String label;
   public long appDataSize;
   public long codeSize;
   public long mediaSize;
   public long extraSize;
   /**
    * Starts at -2. computeBackupState only treats -1 differently, so this default behaves like any
    * other result that is not -1.
    */
   public int lastResult = -2;
   public boolean enabled = true;
   public Drawable icon;
   public int dataStatus;
   public int extraCount;
   /**
    * Set by setupBackupState and updateBackupState: -1 when collapsed, otherwise 0 to 3 from
    * computeBackupState. getExpectedSize maps each value to a size.
    */
   public int backupState;
   public int riskState;
   /**
    * updateRiskState sets this to 1 for a listed package, and a value of 1 makes
    * computeBackupState return 0 before any other check.
    */
   public int checkState;
   public int pendingState;
   public boolean sizeKnown;

   /**
    * forced is read through isForced. A forced entry makes computeBackupState return 2, or the
    * fallback state, where an unforced one would get 3.
    */
   public AppLeafModule(int type, String pkgName, boolean forced) {
      super(type);
      this.packageName = pkgName;
      this.forced = forced;
   }

   /**
    * Leaves forced false, so computeBackupState can give this entry state 3.
    */
   public AppLeafModule(int type, String packageName) {
      super(type);
      this.packageName = packageName;
   }

   public void setDataStatus(int dataStatus) {
      this.dataStatus = dataStatus;
   }

   public void setPendingState(int pendingState) {
      this.pendingState = pendingState;
   }

   public void setDisplayName(String name) {
      this.displayName = name;
   }

   /**
    * Acts only on type 507 modules and only when the list is not empty, so an empty list leaves
    * riskState as it was. This method writes riskState, while updateRiskState writes checkState;
    * the info log line is the only effect of the isWechatApp check.
    */
   public void applyRiskCheck(List<String> riskList) {
      if (!EmptyCheckUtils.isCollectionEmpty(riskList)) {
         if (this.getType() == 507) {
            if (riskList.contains(this.getPackageName())) {
               this.setRiskState(1);
               if (this.isWechatApp()) {
                  Logger.info("AppLeafModule", "setRiskApp wechat");
               }
            } else {
               this.setRiskState(0);
            }
         }
      }
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setExtraCount(int extraCount) {
      this.extraCount = extraCount;
   }

   public void setUserId(int userId) {
      this.userId = userId;
   }

   public void setLastResult(int result) {
      this.lastResult = result;
   }

   public void setLabel(String name) {
      this.label = name;
   }

   /**
    * The state is computed before the pending size because getExpectedSize reads backupState.
    * Expanded is set last here, whereas updateBackupState sets it first. Collapsing stores -1 and
    * zero pending.
    */
   public void setupBackupState(boolean expand, boolean vmdl, Context context) {
      if (expand) {
         int state = this.computeBackupState(vmdl, context);
         this.setBackupState(state);
         long expectedSize = this.getExpectedSize();
         this.setPendingSize(expectedSize);
         this.setExpanded(true);
      } else {
         this.setBackupState(-1);
         this.setExpanded(false);
         this.setPendingSize(0L);
      }
   }

   public void applySizeBean(AppSizeBean bean, Context context) {
      if (bean != null) {
         this.appDataSize = bean.getAppDataSize();
         this.codeSize = bean.getCodeSize();
         this.extraSize = bean.getExtraSize();
         // Media combines the bean's internal and external media sizes.
         this.mediaSize = bean.getMediaSize() + bean.getExternalMediaSize();
         this.sizeKnown = bean.isSizeKnown();
         // The same exclusion test is used in computeBackupState, where an excluded app gets state
         // 0.
         boolean dataExcluded = AppIconLoader.isDataExcluded(this.packageName, SysVersionUtil.isHonorPhone(), context);
         // When data is excluded, appDataSize is zeroed but setRealSize is not called, so realSize
         // keeps the value it had before this call.
         if (dataExcluded) {
            this.appDataSize = 0L;
         } else {
            // Example: data 100, code 40, extra 10 and media 50 give realSize 200.
            this.setRealSize(this.appDataSize + this.codeSize + this.extraSize + this.mediaSize);
         }
      }
   }

   /**
    * Expanded is set before the state is computed. With expand false the state becomes -1 and
    * nothing is pending.
    */
   public void updateBackupState(boolean expand, boolean vmdl, Context context) {
      this.setExpanded(expand);
      if (expand) {
         int state = this.computeBackupState(vmdl, context);
         this.setBackupState(state);
         long expectedSize = this.getExpectedSize();
         this.setPendingSize(expectedSize);
      } else {
         this.setBackupState(-1);
         this.setPendingSize(0L);
      }
   }

   public void setCodeSize(long codeSize) {
      if (codeSize >= 0L) {
         this.codeSize = codeSize;
      } else {
         this.codeSize = 0L;
      }

      // Recomputes realSize from all four parts on every call, so setting the parts in any order
      // yields the same total.
      this.setRealSize(this.appDataSize + this.codeSize + this.extraSize + this.mediaSize);
   }

   public void setMediaSize(long mediaSize) {
      if (mediaSize >= 0L) {
         this.mediaSize = mediaSize;
      } else {
         this.mediaSize = 0L;
      }

      this.setRealSize(this.appDataSize + this.codeSize + this.extraSize + this.mediaSize);
   }

   public void setExtraSize(long extraSize) {
      if (extraSize >= 0L) {
         this.extraSize = extraSize;
      } else {
         this.extraSize = 0L;
      }

      this.setRealSize(this.appDataSize + this.codeSize + this.extraSize + this.mediaSize);
   }

   public long getAppDataSize() {
      return this.appDataSize;
   }

   /**
    * Non-zero only for an expanded module in state 2 or 3. For example, realSize 200 with
    * appDataSize 150 gives 50.
    */
   public long getSizeWithoutAppData() {
      if (this.isExpanded()) {
         int state = this.getBackupState();
         if (state != 3 && state != 2) {
            return 0L;
         } else {
            return this.getRealSize() - this.getAppDataSize();
         }
      } else {
         return 0L;
      }
   }

   public int getRiskState() {
      return this.riskState;
   }

   public int getCheckState() {
      return this.checkState;
   }

   /**
    * State 3 gives the whole real size, 1 the data only, 2 the real size minus the data, and 0
    * gives 0. Any other value, including -1, falls back to the whole real size. Example: real 200,
    * data 150, state 2 gives 50.
    */
   public long getExpectedSize() {
      if (this.backupState == 3) {
         return this.getRealSize();
      } else if (this.backupState == 1) {
         return this.appDataSize;
      } else if (this.backupState == 2) {
         return this.getRealSize() - this.appDataSize;
      } else {
         return this.backupState == 0 ? 0L : this.getRealSize();
      }
   }

   /**
    * Clears expansion and pending size, but not the selected count that BaseModule.reset clears.
    */
   @Override
   public void reset() {
      this.setExpanded(false);
      this.setPendingSize(0L);
   }

   /**
    * Checks run in order and the first match wins. checkState 1 gives 0, and so does a restricted
    * app or a restricted user app when the matching SysVersionUtil flag is set. With vmdl set, an
    * app that is not data-only and has more than its data gets 0 if its data is excluded, 3 if not
    * forced, and 2 if forced, or getFallbackState when lastResult is -1. Everything else gives 1.
    */
   public int computeBackupState(boolean vmdl, Context context) {
      if (this.checkState == 1) {
         return 0;
      } else if (BackupUtils.isRestrictedApp(this.packageName) && SysVersionUtil.isExtraFlagO()) {
         return 0;
      } else if (BackupUtils.isRestrictedUserApp(this.packageName, this.userId) && SysVersionUtil.isExtraFlagN()) {
         return 0;
      } else if (vmdl && !BackupUtils.isDataOnlyApp(this.packageName) && this.getRealSize() != this.getAppDataSize()) {
         boolean dataExcluded = AppIconLoader.isDataExcluded(this.packageName, SysVersionUtil.isHonorPhone(), context);
         if (dataExcluded) {
            return 0;
         } else if (this.isForced()) {
            if (this.getLastResult() == -1) {
               return this.getFallbackState();
            } else {
               return 2;
            }
         } else {
            return 3;
         }
      } else {
         return 1;
      }
   }

   /**
    * Returns 2 when the package is in the CPU-arch app set, otherwise 3.
    */
   public final int getFallbackState() {
      boolean isCpuArchTypeSame = this.isCpuArchSupported();
      return isCpuArchTypeSame ? 2 : 3;
   }

   /**
    * Writes ten values as strings in a fixed order. Position is each value's only label, so
    * reordering changes the output format.
    */
   @Override
   public String toJson() {
      List<String> list = new ArrayList<>(10);
      list.add(this.getType() + "");
      list.add(this.displayName);
      list.add(this.packageName);
      list.add(this.appDataSize + "");
      list.add(this.getRealSize() + "");
      list.add(this.backupState + "");
      list.add(this.codeSize + "");
      list.add(this.extraSize + "");
      list.add(this.getExtraCount() + "");
      list.add(this.getDataStatus() + "");
      JSONArray jsonArray = new JSONArray(list);
      return jsonArray.toString();
   }

   public long getCodeSize() {
      return this.codeSize;
   }

   public Drawable getIcon() {
      return this.icon;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      } else if (!(obj instanceof AppLeafModule)) {
         return false;
      } else if (!super.equals(obj)) {
         return false;
      } else {
         // The BaseModule check runs first, so two entries match only when type, user ID and
         // package name are all equal. hashCode mixes the same three fields.
         return this.userId != ((AppLeafModule) obj).userId
            ? false
            : TextUtils.equals(this.packageName, ((AppLeafModule) obj).packageName);
      }
   }

   public int getBackupState() {
      return this.backupState;
   }

   public int getDataStatus() {
      return this.dataStatus;
   }

   public String getDisplayName() {
      return this.displayName;
   }

   @Override
   public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + (this.packageName != null ? this.packageName.hashCode() : 0);
      return 31 * result + this.userId;
   }

   public String getPackageName() {
      return this.packageName;
   }

   public int getExtraCount() {
      return this.extraCount;
   }

   public long getExtraSize() {
      return this.extraSize;
   }

   public int getUserId() {
      return this.userId;
   }

   public int getLastResult() {
      return this.lastResult;
   }

   public String getLabel() {
      return this.label;
   }

   public boolean isSizeKnown() {
      return this.sizeKnown;
   }

   public boolean isWechatReady() {
      return this.isWechatApp() && this.isExpanded();
   }

   /**
    * Reads the isCpuArchTypeSame int from the execute parameters, defaulting to 0. A value of 0
    * gives false; otherwise the package must be in the set BackupUtils returns for that value, and
    * a null set gives false.
    */
   public final boolean isCpuArchSupported() {
      int cpuArchType = BundleUtils.getInt(BackupObject.getExecuteParameter(), "isCpuArchTypeSame", 0);
      Set<String> backupApps = BackupUtils.getCpuArchApps(cpuArchType);
      return cpuArchType != 0 && backupApps != null && backupApps.contains(this.getPackageName());
   }

   public boolean isForced() {
      return this.forced;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public boolean isWechatApp() {
      return "com.tencent.mm".equals(this.getPackageName());
   }

   /**
    * Clamps negatives to 0, but unlike the code, media and extra setters it leaves realSize
    * unchanged.
    */
   public void setAppDataSize(long appDataSize) {
      if (appDataSize < 0L) {
         this.appDataSize = 0L;
      } else {
         this.appDataSize = appDataSize;
      }
   }

   public void setRiskState(int riskState) {
      this.riskState = riskState;
   }

   /**
    * Uses the same list test as applyRiskCheck but writes checkState, which computeBackupState
    * reads, so it has to run before the state is computed.
    */
   public void updateRiskState(List<String> riskList) {
      if (!EmptyCheckUtils.isCollectionEmpty(riskList)) {
         if (this.getType() == 507) {
            if (riskList.contains(this.getPackageName())) {
               this.setCheckState(1);
            } else {
               this.setCheckState(0);
            }
         }
      }
   }

   public void setCheckState(int checkState) {
      this.checkState = checkState;
   }

   public void setIcon(Drawable icon) {
      this.icon = icon;
   }

   public void setBackupState(int state) {
      this.backupState = state;
   }

   /**
    * Version code of the package installed on this phone; 0 when it is not installed.
    */
   public int getVersionCode() {
      // A stored non-zero versionCode wins. Otherwise the package manager is queried on every
      // call, and the long version code is cast to int, keeping only its low 32 bits.
      if (this.versionCode != 0) {
         return this.versionCode;
      }
      try {
         return (int) app.resources.AppActivityManager.getInstance().getApplication().getPackageManager()
            .getPackageInfo(this.packageName, 0).getLongVersionCode();
      } catch (android.content.pm.PackageManager.NameNotFoundException e) {
         return 0;
      }
   }

   public String appName;
   public String versionName;
   public int versionCode;
   public boolean nameVisible = true;

   public String getAppName() {
      // Falls back to label only when appName is null; an empty appName is returned as it is.
      return this.appName != null ? this.appName : this.label;
   }

   public void setAppName(String appName) {
      this.appName = appName;
   }

   public String getVersionName() {
      return this.versionName;
   }

   public void setVersionName(String versionName) {
      this.versionName = versionName;
   }

   public void setVersionCode(int versionCode) {
      this.versionCode = versionCode;
   }

   public boolean isNameVisible() {
      return this.nameVisible;
   }

   public void setNameVisible(boolean nameVisible) {
      this.nameVisible = nameVisible;
   }

   public void setSizeKnown(boolean sizeKnown) {
      this.sizeKnown = sizeKnown;
   }

   /**
    * The size of the app besides its data (package and media).
    */
   public long getSizeBesidesAppData() {
      return this.getRealSize() - this.getAppDataSize();
   }

   /**
    * True for an app of the system image on this phone.
    */
   public boolean isSystemApp() {
      try {
         // Tests the FLAG_SYSTEM bit of the installed app's flags; a package that is not installed
         // gives false.
         return (app.resources.AppActivityManager.getInstance().getApplication().getPackageManager()
            .getApplicationInfo(this.packageName, 0).flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0;
      } catch (android.content.pm.PackageManager.NameNotFoundException e) {
         return false;
      }
   }
}
