/*
 * Restores an iOS call blocklist into the system harassment-interception provider. doParse finds
 * the blocklist plist and the address book database in the manifest and converts the plist to
 * JSON. When contact restore is enabled, it also looks up a contact name for each blocked number
 * and adds the matches under "contactAndNumberJson". doRestore then writes the resulting JSON to
 * the provider and turns the provider's result code and counts into progress and size reports.
 * doParse must run before doRestore, because both share mBlackListJson and mTotalCount.
 */
package com.hihonor.android.clone.veldetro.blacklist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.log.CloneTypeUtil;
import app.log.Logger;
import app.veldetro.BlacklistBlobWriter;
import app.veldetro.FileUtils;
import app.veldetro.ManifestUtils;
import app.veldetro.MultiDatabaseManager;
import app.veldetro.OtgMessenger;
import app.veldetro.OtgUtils;
import app.veldetro.PlistUtils;

import com.google.gson.Gson;
import com.hihonor.android.clone.veldetro.model.FileInfo;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import otg.restore.OtgBaseRestore;

/**
 * blacklist restore
 *
 */
public class RestoreBlackList extends OtgBaseRestore {
    // multi db manager
    private MultiDatabaseManager mDbManager;

    /**
     * Set by doParse and written out by doRestore. It holds the raw plist JSON, unless
     * parseBlackList replaces it with the merged version.
     */
    private String mBlackListJson;

    /**
     * Counts every blocklist entry, including invalid and unmatched ones. It stays 0 when
     * parseBlackList is skipped or exits early.
     */
    private int mTotalCount;

    /**
     * Counts entries with no phone number; it is only logged.
     */
    private int mInvalidCount;

    /**
     * Estimated at 10 KB per entry rather than measured.
     */
    private long mTotalSize;

    /**
     * Opened in getBlackList and queried by getNameByNumber for each blocked number.
     */
    private SQLiteDatabase mAddressBookDb;

    public boolean ismIsContactRestore() {
        return mIsContactRestore;
    }

    public void setIsContactRestore(boolean contactRestore) {
        mIsContactRestore = contactRestore;
    }

    /**
     * Defaults to false, so name lookup runs only if setIsContactRestore(true) is called before
     * doParse.
     */
    private boolean mIsContactRestore;
    private String mAddressBookFileName;

    public RestoreBlackList(Context context, OtgModuleInfo otgModuleInfo) {
        super(context, otgModuleInfo);
        mDbManager = MultiDatabaseManager.getInstance(mContext);
    }

    /**
     * Paths are picked by relative path, and if several entries match, the last one wins. The
     * address book opened here is closed in parseBlackList, or in doParse when parsing is skipped.
     */
    private String getBlackList() {
        Logger.info(TAG, "getBlackList.");
        // Stays empty when the manifest has no matching plist, and is still passed on to the copy
        // and parse calls.
        String blackListFileName = "";
        List<FileInfo> infos = ManifestUtils.getFilesInfos(mContext, "blacklist");
        for (FileInfo info : infos) {
            String filePath = info.getFilePath();
            String relativePath = info.getRelativePath();
            long fileSize = info.getFileSize();
            if ("Library/Preferences/com.apple.cmfsyncagent.plist".equals(relativePath)) {
                blackListFileName = filePath;
            } else if ("Library/AddressBook/AddressBook.sqlitedb".equals(relativePath)) {
                mAddressBookFileName = filePath;
            }
        }
        OtgUtils.copyFileToTemp(blackListFileName, "blackList.plist");
        String blackListJson = PlistUtils.parseToJson(blackListFileName);
        // A failed open is only logged. In that case getNameByNumber's query throws inside its try
        // block, and every lookup returns null.
        mAddressBookDb = mDbManager.getDatabase(mAddressBookFileName, false,
                (context,path) -> new BlacklistBlobWriter(context, path));
        if (mAddressBookDb == null || !mAddressBookDb.isOpen()) {
            Logger.error(TAG, "getBlackList, mAddressBookDb null: " + (mAddressBookDb == null) + " or not open");
        }
        return blackListJson;
    }

    private String formatPhoneNumber(String phone) {
        return removeCountryCode(phone);
    }

    private static String removeCountryCode(String raw) {
        // The country code must be one or two digits. For example, "+1234567" gives "34567",
        // because the code takes "12". "+353 1234" does not match and is returned as it is, as is
        // any number without a leading "+".
        Pattern mobilePhonePattern = Pattern.compile("^\\+(\\d{1,2})\\s?(\\d{1,})$");
        Matcher matcher = mobilePhonePattern.matcher(raw);
        if (matcher.find()) {
            return matcher.group(2);
        } else {
            return raw;
        }
    }

    @SuppressLint("Range")
    private HarassmentInfo getNameByNumber(String number) {
        // Spaces and hyphens are removed from stored numbers before they are compared with both
        // forms of the number. When several contacts match, the most recently created one wins.
        String sql = "SELECT ABPerson.First, ABPerson.Middle, ABPerson.LAST FROM ABPerson " +
                "JOIN ABMultiValue ON ABPerson.ROWID = ABMultiValue.record_id " +
                "WHERE REPLACE(REPLACE(ABMultiValue.value, ' ', ''), '-', '') IN (?, ?) " +
                "ORDER BY ABPerson.CreationDate DESC LIMIT 1";

        // match both the raw number and the number without country code
        String formattedNumber = formatPhoneNumber(number);
        HarassmentInfo info = null;
        Cursor cursor = null;
        try {
            cursor = mAddressBookDb.rawQuery(sql, new String[]{number, formattedNumber});
            if (cursor == null || !cursor.moveToNext()) {
                return null;
            }
            // Missing name parts become empty strings, so the full name never contains "null".
            String firstName = cursor.getString(0) != null ? cursor.getString(0) : "";
            String middleName = cursor.getString(1) != null ? cursor.getString(1) : "";
            String lastName = cursor.getString(2) != null ? cursor.getString(2) : "";
            info = new HarassmentInfo();
            info.setNumber(number);
            info.setFirstName(firstName);
            info.setLastName(lastName);
            info.setMiddleName(middleName);
            // The full name joins last, first and middle with no separator.
            info.setFullName(lastName + firstName + middleName);
            return info;
        } catch (Exception e) {
            Logger.error(TAG, "getNameByNumber exception ," + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private void parseBlackList(String json) {
        Logger.info(TAG, "parseBlackList.");
        List<BlackListInfo.KCMFBlockListStoreTopLevelKeyBean.KCMFBlockListStoreArrayKeyBean.ArrayBean>
            blackListInfos = null;
        List<HarassmentInfo> harassmentInfos = new ArrayList<>();
        Gson gson = new Gson();
        // Gson returns null for null or empty input, which is handled below.
        BlackListInfo blackListInfo = gson.fromJson(json, BlackListInfo.class);
        if (blackListInfo == null) {
            Logger.error(TAG, "blackListInfo is null.");
            // Each early exit closes the address book, so it is not left open.
            mDbManager.closeDatabase(mAddressBookFileName);
            return;
        }
        if (null != blackListInfo.getKCMFBlockListStoreTopLevelKey() &&
            null != blackListInfo.getKCMFBlockListStoreTopLevelKey().getKCMFBlockListStoreArrayKey()) {
            blackListInfos =
                blackListInfo.getKCMFBlockListStoreTopLevelKey().getKCMFBlockListStoreArrayKey().getArray();
        }
        if (blackListInfos == null || blackListInfos.size() == 0) {
            Logger.error(TAG, "parseBlackList blackListInfos is null or size is 0");
            mDbManager.closeDatabase(mAddressBookFileName);
            return;
        }
        int blackListCounter = blackListInfos.size();
        mInvalidCount = 0;
        int harassmentInfoCounter = 0;
        for (int i = 0; i < blackListCounter; i++) {
            // An entry that is null or has no unformatted number is counted as invalid and
            // skipped.
            if (blackListInfos.get(i) == null || blackListInfos.get(i).getKCMFItemPhoneNumberUnformattedKey() == null) {
                mInvalidCount++;
                continue;
            }
            HarassmentInfo info =
                getNameByNumber(blackListInfos.get(i).getKCMFItemPhoneNumberUnformattedKey().getContent());
            // Numbers with no matching contact are left out of harassmentInfos but still counted
            // in mTotalCount.
            if (info != null) {
                harassmentInfos.add(info);
                harassmentInfoCounter++;
            }
        }
        mDbManager.closeDatabase(mAddressBookFileName);
        // For example, 5 entries with 1 invalid and 2 matched give mTotalCount 5 and mTotalSize
        // 51200.
        mTotalCount = blackListInfos.size();
        mTotalSize = (long) mTotalCount * TEN_KB;
        mBlackListJson = gson.toJson(harassmentInfos);
        Logger.debug(TAG, "parseBlackList, harassmentInfos str: " + mBlackListJson);
        try {
            Logger.info(TAG, "parseBlackList start add json.");
            // The lookup results are added to the original plist JSON. If that JSON fails to
            // parse, mBlackListJson stays as the bare array of matched contacts.
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("contactAndNumberJson", new JSONArray(mBlackListJson));
            mBlackListJson = String.valueOf(jsonObject);
        } catch (JSONException e) {
            Logger.info(TAG, "parseBlackList JSONException," + e.getMessage());
        }
        Logger.info(TAG, "parseBlackList finish, count: " + mTotalCount + ", size: " + mTotalSize
            + ", harassment size: " + harassmentInfoCounter + ", invalid: " + mInvalidCount);
    }

    @Override
    public void doParse(Handler handler) {
        Logger.info(TAG, "doParse.");
        long startTime = System.currentTimeMillis();
        mBlackListJson = getBlackList();
        // Without contact restore, the raw plist JSON is kept and the counts keep their earlier
        // values, which are 0 on a first run.
        if (ismIsContactRestore() && mBlackListJson != null) {
            parseBlackList(mBlackListJson);
        } else {
            mDbManager.closeDatabase(mAddressBookFileName);
        }
        OtgUtils.saveToTemp("blackListJson.txt", mBlackListJson);
        mOtgModuleInfo.setParseTotalNumber(mTotalCount);
        mOtgModuleInfo.setRestoreTotalNumber(mTotalCount);
        mOtgModuleInfo.setState(17);
        long time = System.currentTimeMillis() - startTime;
        mOtgModuleInfo.setParseTotalTime(time);
        OtgMessenger.sendMessage(handler, 2,
                mOtgModuleInfo);
    }

    @Override
    public void doRestore(Handler handler) {
        Logger.info(TAG, "doRestore.");
        mHandler = handler;
        onRestoreStart();
        // With no JSON, the restore completes without reporting any progress.
        if (TextUtils.isEmpty(mBlackListJson)) {
            Logger.error(TAG, "doRestore, mBlackListJson empty");
            onRestoreComplete();
            return;
        }
        boolean res = FileUtils.writeToUri(mContext, BASE_URI + URI_FILE_NAME, mBlackListJson);
        int successCount = 0;
        // This stays -1 when the provider returns no bundle, which sends the flow to the failure
        // branch.
        int resultTotal = -1;
        int restoreCount = 0;
        int receivedCount = 0;
        if (res) {
            Bundle extras = new Bundle();
            extras.putString("fileName", "blackListJson");
            BaseBundle result = CloneTypeUtil.callProvider(mContext, BASE_URI,
            METHOD_RESTORE_START, null, extras);
            if (result != null) {
                receivedCount = result.getInt(RECEIVE_COUNT);
                successCount = result.getInt(INSERT_COUNT);
                restoreCount = result.getInt(SHOULD_INSERT_COUNT);
                resultTotal = result.getInt(RESTORE_RESULT);
            }
            Logger.info(TAG, "doRestore, res: " + resultTotal + ", total: " + mTotalCount +
                ", receive: " + receivedCount + ", shouldInsert: " + restoreCount + ", insert: " + successCount);
            // Progress uses the provider's counts, not mTotalCount.
            if (resultTotal == SUCCESS_RESULT) {
                restoreProgress(successCount, restoreCount);
                restoreSize((long) successCount * TEN_KB, (long) restoreCount * TEN_KB);
            } else if (resultTotal == PARTIAL_SUCCESS_RESULT) {
                restoreProgress(successCount, restoreCount);
                // For example, 10 entries to insert with 7 inserted report 3 failed and a size of
                // 71680 out of 102400.
                restoreFailProgress(restoreCount - successCount, restoreCount);
                restoreSize((long) successCount * TEN_KB, (long) restoreCount * TEN_KB);
            } else {
                // Any other result code marks all mTotalCount entries as failed, with zero size.
                restoreFailProgress(mTotalCount, mTotalCount);
                restoreSize(0L, 0L);
            }
        } else {
            Logger.error(TAG, "doRestore, save file fail");
            restoreFailProgress(mTotalCount, mTotalCount);
            restoreSize(0L, 0L);
        }
        // This is reached on both the success path and the failure path, so each doRestore that
        // gets past the empty check ends with onRestoreComplete.
        onRestoreComplete();
    }

    // result:success
    private static final int SUCCESS_RESULT = 1;

    // result:parital success
    private static final int PARTIAL_SUCCESS_RESULT = 2;

    // provider:head of base uri
    private static final String BASE_URI =
            "content://com.hihonor.systemmanager.HarassmentInterceptionDBProvider/iOS_OTG_blacklist_restore";

    // provider:file name attach to base uri
    private static final String URI_FILE_NAME = "?fileName=blackListJson";

    // provider:method name
    private static final String METHOD_RESTORE_START = "blacklist_restore_start";

    // provider:result key
    private static final String RESTORE_RESULT = "restoreResult";

    // provider:receive count key
    private static final String RECEIVE_COUNT = "receiveCount";

    // provider:insert count key
    private static final String INSERT_COUNT = "insertCount";

    // provider:should insert key
    private static final String SHOULD_INSERT_COUNT = "shouldInsertedCount";

    // result:fail
    private static final int FAIL_RESULT = 0;

    // result:unknown
    private static final int UNKNOWN_RESULT = -1;

    // log tag
    private static final String TAG = "RestoreBlackList";

    // 10KB
    private static final int TEN_KB = 10240;
}
