/*
 * Persists, in the unfinishInfo preference store, the items still to transfer and each item's
 * progress. saveUnfinishItems wipes the store, writes the data version, stores each item under its
 * own name, and stores the ordered list as a JSON array. saveItemProgress overwrites an item's
 * entry with name#done#total, and removeItem drops the entry. Reads return empty or null unless
 * the stored version code equals the running one. Because saving items clears the store,
 * saveCloneVersion and saveSelfSession must run after saveUnfinishItems.
 */
package app.quavalix;

import android.text.TextUtils;

import app.log.Logger;
import app.resources.AppActivityManager;
import app.storage.PreferenceStore;
import app.uiutil.UiUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.android.backup.service.utils.BackupConstant;

import java.util.ArrayList;
import java.util.List;

public final class UnfinishedTransManager {
    private static final String TAG = "NewPhoneBreakTransManager";

    private static final String KEY_CLONE_VERSION = "key_clone_version";

    private static final String KEY_DATA_VERSION = "key_data_version";

    /**
     * Holds the ordered item list; the reader accepts either a JSON array, as written by
     * saveUnfinishItems, or a string separated by SEQ_SEPARATOR.
     */
    private static final String KEY_SEQ_ITEM = "key_seq_item";

    private static final String DEVICE_INFO_STORE_FOR_BREAK = "unfinishInfo";

    private static final String KEY_SELF_SESSION = "key_self_session";

    /**
     * Name of a separate store that saveSelfSession opens on each call to read the
     * CLONE_SESSION_KEY value.
     */
    private static final String DEVICE_INFO_STORE = "deviceInfo";

    private static final String CLONE_SESSION_KEY = "cloneSession";

    private static final String SEQ_SEPARATOR = "#";

    /**
     * Written under KEY_DATA_VERSION by saveDataVersion; nothing in this class reads it back.
     */
    private static final int DATA_VERSION = 10;

    /**
     * Volatile for the same double-checked creation as in getInstance, which locks on the class
     * object.
     */
    public static volatile UnfinishedTransManager instance;

    public PreferenceStore store;

    public UnfinishedTransManager() {
        store = new PreferenceStore(
            AppActivityManager.getInstance().getApplication(), DEVICE_INFO_STORE_FOR_BREAK);
    }

    public static UnfinishedTransManager getInstance() {
        if (instance == null) {
            synchronized (UnfinishedTransManager.class) {
                if (instance == null) {
                    instance = new UnfinishedTransManager();
                }
            }
        }
        return instance;
    }

    /**
     * 清除断点记录
     */
    public void clear() {
        store.clear();
    }

    /**
     * The result keeps list order and contains, for each listed item that still has an entry, that
     * entry's value: either the bare name or its name#done#total progress. Items dropped by
     * removeItem are skipped. The result is empty on a version mismatch or a JSON parse failure.
     */
    public List<String> getLastUnfinishItems() {
        List<String> lastUnfinishItems = new ArrayList<String>();
        if (!isCloneVersionEqual()) {
            Logger.info(TAG, "getLastUnfinishItems isCloneVersionEqual false");
            return lastUnfinishItems;
        }
        String seqItemForSp = store.getString(KEY_SEQ_ITEM);
        String[] items = null;
        // A leading bracket marks the JSON form; any other text is split on the separator, so a#b
        // yields a and b.
        if (seqItemForSp.startsWith("[")) {
            try {
                items = new Gson().fromJson(seqItemForSp, String[].class);
            } catch (JsonSyntaxException e) {
                Logger.error(TAG, "getLastUnfinishItems JsonSyntaxException ");
            }
        } else {
            items = seqItemForSp.split(SEQ_SEPARATOR);
        }
        if (items == null) {
            return lastUnfinishItems;
        }

        boolean hasHwLauncher = false; // 是否包含HWlauncher
        boolean hasSystemAppOrSetting = false; // 是否在断点集合中包含系统应用或系统设置
        // Every listed item is checked against the fixed launcher key even after its entry was
        // removed. Only items still stored can set hasSystemAppOrSetting, which becomes true at
        // the first such item that is absent from the no-icon module list.
        for (String item : items) {
            if (store.contains(item)) {
                lastUnfinishItems.add(store.getString(item));
                if (!hasSystemAppOrSetting) {
                    if (!BackupConstant.getNoIconModuleList().containsKey(item)) {
                        hasSystemAppOrSetting = true;
                    }
                }
            }

            if (TextUtils.equals("HWlanucher",item)) {
                hasHwLauncher = true;
            }
        }

        // 当前断点集合中的数据不为空时，需要传HWlauncher的条件是原始断点集合含有HWlauncher，且包含系统类应用或系统设置
        if (!lastUnfinishItems.isEmpty() && hasHwLauncher && !store.contains(
            "HWlanucher") && hasSystemAppOrSetting) {
            lastUnfinishItems.add("HWlanucher");
        }
        return lastUnfinishItems;
    }

    /**
     * Returns null on a version mismatch; otherwise it returns the value copied by
     * saveSelfSession, with null as the fallback.
     */
    public String getSelfSession() {
        if (!isCloneVersionEqual()) {
            Logger.info(TAG, "getLastUnfinishItems isCloneVersionEqual false");
            return null;
        }
        return store.getString(KEY_SELF_SESSION, null);
    }

    /**
     * A missing stored code reads as 0. So after clear or saveUnfinishItems, this check fails
     * until saveCloneVersion runs again, unless the running code is itself 0.
     */
    public final boolean isCloneVersionEqual() {
        int oldCloneVersion = store.getInt(KEY_CLONE_VERSION, 0);
        int curCloneVersion = UiUtil.getVersionCode();
        Logger.debug(TAG, "oldCloneVersion = ", oldCloneVersion, ";curCloneVersion = ",
            curCloneVersion);
        return oldCloneVersion == curCloneVersion;
    }

    /**
     * 移除断点记录
     *
     * @param item item
     */
    public void removeItem(String item) {
        // Removing an unknown item does nothing. Once an item is removed, saveItemProgress ignores
        // it and getLastUnfinishItems leaves it out.
        if (store.contains(item)) {
            store.remove(item);
        }
    }

    public void saveCloneVersion() {
        int curCloneVersion = UiUtil.getVersionCode();
        Logger.debug(TAG, "saveCloneVersion = ", curCloneVersion);
        store.putInt(KEY_CLONE_VERSION, curCloneVersion);
    }

    /**
     * Copies the session value from the separate device-info store into this one, using null when
     * it is absent. Because saveUnfinishItems clears this store, call this after it.
     */
    public void saveSelfSession() {
        PreferenceStore deviceInfoStore = new PreferenceStore(
            AppActivityManager.getInstance().getApplication(), DEVICE_INFO_STORE);
        String cloneSession = deviceInfoStore.getString(CLONE_SESSION_KEY, null);
        store.putString(KEY_SELF_SESSION, cloneSession);
    }

    /**
     * 保存待传输的业务，新手机发起断点续传时要获取该数据
     *
     * @param itemList 业务列表
     */
    public void saveUnfinishItems(List<String> itemList) {
        if (itemList == null) {
            return;
        }
        // Clearing first wipes old items, progress, the clone version and the self session, so the
        // reads fail until saveCloneVersion is called again.
        store.clear();
        saveDataVersion();
        // Stored as a JSON array in list order, for example ["a","b"], which getLastUnfinishItems
        // recognizes by the leading bracket.
        String seqItems = new Gson().toJson(itemList.toArray(new String[0]));
        // 先保存所有业务记录，然后再依次保存每个业务的传输进度信息
        for (String item : itemList) {
            // Each item's first value is its own name, which is what lets saveItemProgress accept
            // it later.
            store.putString(item, item);
        }
        store.putString(KEY_SEQ_ITEM, seqItems);
    }

    public final void saveDataVersion() {
        store.putInt(KEY_DATA_VERSION, DATA_VERSION);
    }

    /**
     * 保存业务的传输进度
     *
     * @param item 业务名
     * @param delCount 已处理的条目数量
     * @param totalCount 该业务的总条目数量
     */
    public void saveItemProgress(String item, int delCount, int totalCount) {
        // 只有在业务列表中才记录进度
        if (store.contains(item)) {
            // Example: item a, delCount 40 and totalCount 100 are stored as a#40#100.
            String detail = item + SEQ_SEPARATOR + delCount + SEQ_SEPARATOR + totalCount;
            store.putString(item, detail);
        }
    }
}
