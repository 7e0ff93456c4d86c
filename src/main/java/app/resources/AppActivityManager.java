/*
 * Tracks the app's activities in one shared list, oldest first, so the last element counts as the
 * top screen. Callers add and remove activities, and the bulk finish methods walk the list from
 * its end, clear it, kill the app's other processes and reset the bound-service client count. The
 * stored Application supplies the context for the methods that need one, so setApplication must
 * run before them. A reflective scan of the process's own activity records gives a second view,
 * apart from the tracked list, which is used to count two named activity classes.
 */
package app.resources;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.clone.activity.receiver.SelectOldPhoneActivity;
import com.hihonor.android.common.activity.BindServiceBaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.capacity.DataCache;
import app.log.Logger;
import app.thermal.TemperatureControl;
import app.util4.SysVersionUtil;
import app.util6.BuildVersionUtils;

/**
 * 管理的Activity界面list，当应用启动时添加进此List保存；针对一键退出功能，遍历退出。
 *
 */
public final class AppActivityManager {
    /**
     * 定义静态的对象
     */
    public static AppActivityManager instance = new AppActivityManager();

    /**
     * Set only through setApplication. createTemperatureControl and unregisterReceiverSafely
     * return early while it is null, but killServiceProcess uses it directly, so it must be set
     * before that call.
     */
    public Application application;

    /**
     * Order matters: getTopActivity and isTopActivity read the last element. Duplicates can occur
     * because addActivity does not check membership, and no method here synchronizes access.
     */
    public List<Activity> activities = new ArrayList<Activity>();

    /**
     * 获取单例对象
     *
     * @return activityManager对象
     */
    public static AppActivityManager getInstance() {
        return instance;
    }

    /**
     * 创建温控实例
     *
     * @return TemperatureControl 实例
     */
    public TemperatureControl createTemperatureControl() {
        // Returns null instead of throwing when no Application has been set, so callers must
        // handle a null result.
        if (application == null) {
            Logger.e("HwBackupBaseApplication", "context is null, do NOT createTemperatureControl");
            return null;
        }
        return new TemperatureControl(application);
    }

    /**
     * finish all activity，while to kill service process
     */
    public void finishAll() {
        Logger.info("HwBackupBaseApplication", "finishAll");
        if (activities == null) {
            return;
        }

        // Walks from the end so the most recently added activity is finished first.
        for (int i = activities.size() - 1; i >= 0; i--) {
            // When DataCache reports exactly one module, a SelectOldPhoneActivity stays open. The
            // clear below still drops it from the list, so it is no longer tracked afterwards.
            if (DataCache.getInstance().getModuleCount() == 1
                && activities.get(i) instanceof SelectOldPhoneActivity) {
                continue;
            }
            activities.get(i).finish();
        }
        activities.clear();
        killServiceProcess();
        BindServiceBaseActivity.resetClientCount();
    }

    /**
     * finish all activities
     */
    public void finishAllActivity() {
        Logger.info("HwBackupBaseApplication", "finishAllActivity");
        if (activities == null) {
            return;
        }

        // Unlike finishAll, no activity is exempt here; every tracked activity is finished.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }

        activities.clear();
        killServiceProcess();
        BindServiceBaseActivity.resetClientCount();
    }

    /**
     * finish sender、receiver、chooseSendReceive activity list
     */
    public void finishOtherActivity() {
        Logger.info("HwBackupBaseApplication", "finishOtherActivity");
        // The list comes from the static instance, not necessarily from this object.
        AppActivityManager baseApplication = getInstance();
        List<Activity> activityList = baseApplication.getActivities();
        if (activityList == null || activityList.isEmpty()) {
            return;
        }
        Logger.infoArgs("HwBackupBaseApplication", "finish Activity size = ", activityList.size());
        // Exempt activities are gathered first and removed after the loop, because removing from
        // the list during the for-each would throw ConcurrentModificationException.
        ArrayList<Activity> finishActivity = new ArrayList<>();
        for (Activity activity : activityList) {
            Logger.infoArgs("HwBackupBaseApplication", "activity = ", activity);
            // ChooseReceiveSendActivity is matched by exact class name, so its subclasses are not
            // exempt. SelectOldPhoneActivity is matched with instanceof, and only when DataCache
            // reports one module.
            if (("com.hihonor.android.clone.activity.sender.ChooseReceiveSendActivity"
                .equals(activity.getClass().getName()))
                || (DataCache.getInstance().getModuleCount() == 1
                    && activity instanceof SelectOldPhoneActivity)) {
                Logger.info("HwBackupBaseApplication", "not finish ChooseReceiveSendActivity");
                finishActivity.add(activity);
            }
        }
        if (!finishActivity.isEmpty()) {
            for (int i = 0, size = finishActivity.size(); i < size; i++) {
                baseApplication.removeActivity(finishActivity.get(i));
            }
        }
        // finishAll finishes only what is still in the list, so the exempt activities stay open
        // but are no longer tracked.
        baseApplication.finishAll();
    }

    /**
     * 获取当前的现存的Activity的集合
     *
     * @return Activity的集合
     */
    public List<Activity> getActivities() {
        return activities;
    }

    /**
     * 通过反射获取当前进程中所有的Activity
     *
     * @return ArrayList
     */
    public List<Activity> getAllActivities() {
        // This local list shadows the field, so the result does not depend on what was passed to
        // addActivity.
        List<Activity> activities = new ArrayList<Activity>();
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = method.invoke(null);
            Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            // Reads the ActivityThread's internal record map. Each value is a per-activity record
            // whose activity field is read below.
            Map<Object, Object> activitiesMap = (Map<Object, Object>)mActivitiesField.get(activityThread);
            for (Map.Entry<Object, Object> entry : activitiesMap.entrySet()) {
                Object value = entry.getValue();
                Field activityField = value.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                // The value is added exactly as read, including a null.
                Activity activityObj = (Activity) activityField.get(value);
                activities.add(activityObj);
            }
        } catch (Exception e) {
            // Any reflection failure ends the scan. Entries gathered before the failure are still
            // returned, so the list may be partial or empty, but it is never null.
            Logger.info("HwBackupBaseApplication", "getAllActivitys with exception");
        }
        return activities;
    }

    /**
     * 获取Application对象
     *
     * @return application对象
     */
    public Application getApplication() {
        return application;
    }

    /**
     * 获取最后添加的Activity
     *
     * @return Activity
     */
    public Activity getTopActivity() {
        Activity activity = null;
        // Returns null for an empty list.
        if (!activities.isEmpty()) {
            int size = activities.size();
            activity = activities.get(size - 1);
        }
        return activity;
    }

    /**
     * 判断activity是否为当前界面
     *
     * @param activity Activity
     * @return true or false
     */
    public boolean isTopActivity(Activity activity) {
        boolean isTopActivity = false;
        // The contains check guarantees the list is not empty before size() - 1 is used. For
        // example, with [A, B], B gives true, A gives false, and an untracked activity gives
        // false.
        if (activities != null && activities.contains(activity)) {
            isTopActivity = activities.get(activities.size() - 1).equals(activity);
        }
        return isTopActivity;
    }

    /**
     * 关闭后台服务进程
     *
     */
    public void killServiceProcess() {
        Logger.info("HwBackupBaseApplication", "killServiceProcess");
        // setApplication must have run first, because getSystemService is called on this context
        // without a null check.
        Context context = AppActivityManager.getInstance().getApplication();
        // release服务进程
        if (BuildVersionUtils.isSdkAbove24() && SysVersionUtil.isHonorPhone()) {
            ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (myManager == null) {
                return;
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = myManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return;
            }
            for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcesses.iterator(); iterator
                .hasNext(); ) {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator
                    .next();
                // Every listed process except the caller's own is killed, so the calling process
                // survives to finish its cleanup.
                if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                    Logger.infoArgs("HwBackupBaseApplication", "find service process, id ", runningAppProcessInfo.pid);
                    android.os.Process.killProcess(runningAppProcessInfo.pid);
                }
            }
        }
    }

    /**
     * 判断是否存在多个主界面Activity
     *
     * @return boolean
     */
    public boolean hasDuplicateMainActivity() {
        // Both class names share one counter. One instance of each already makes 2 and returns
        // true, and so do two instances of either one.
        int mainActivityCount = 0;
        // Uses the reflective scan, so activities never passed to addActivity are counted too.
        for (Activity activity : getAllActivities()) {
            if (TextUtils.equals(activity.getComponentName().getClassName(),
                "com.hihonor.android.clone.activity.sender.ChooseReceiveSendActivity")
                || TextUtils.equals(activity.getComponentName().getClassName(),
                "com.hihonor.clone.activity.settings.MainActivity")) {
                mainActivityCount++;
            }
        }
        return mainActivityCount > 1;
    }

    /**
     * 将新建的Activity对象添加进存储的集合中
     *
     * @param act 存储的Activity对象
     */
    public void addActivity(Activity act) {
        // Appends without checking membership, so the same activity can be added twice.
        if (activities != null) {
            activities.add(act);
        }
    }

    /**
     * 将指定的Activity对象从集合中删除
     *
     * @param activity 需要删除的Activity对象
     */
    public void removeActivity(Activity activity) {
        // List.remove(Object) drops only the first equal entry, so an activity added twice is
        // still tracked once afterwards.
        if (activities != null && activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * 设置Application对象
     *
     * @param mApplication 传入的Application对象
     */
    public void setApplication(Application mApplication) {
        application = mApplication;
    }

    /**
     * unregisterReceiver with try catch IllegalArgumentException
     *
     * @param receiver BroadcastReceiver
     */
    public void unregisterReceiverSafely(BroadcastReceiver receiver) {
        if (receiver == null) {
            Logger.e("HwBackupBaseApplication", "receiver is null, do not unregisterReceiver");
            return;
        }
        if (application == null) {
            Logger.e("HwBackupBaseApplication", "context is null, do not unregisterReceiver");
            return;
        }
        // Only IllegalArgumentException is caught, which unregisterReceiver throws for a receiver
        // that is not registered; any other exception still propagates.
        try {
            application.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ex) {
            Logger.e("HwBackupBaseApplication", "catch IllegalArgumentException when unregisterReceiver");
        }
    }
}
