/*
 * Builds a list of ringtones to restore from backup property-list files, then copies each tone to
 * another device's ringtone provider and asks that provider to apply them to the two SIM slots.
 * parseRingtonesFile reads three plists at fixed relative paths and joins them, from account id to
 * ringtone id to ringtone entry, then to the backed-up media file. restoreRingtones later walks
 * the same ringtoneModels list, writes each file through writeRingtoneFile and reports counts and
 * sizes through restoreCallback. The shared counters totalSize and failNum are cleared only by
 * reset, so call reset, then parseRingtonesFile, setRestoreCallback and restoreRingtones in that
 * order.
 */
package app.otg.ringtone;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.clone.veldetro.model.FileInfo;

import app.log.Logger;

import app.transfer.callback.RestoreCallback;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListFormatException;
import com.dd.plist.PropertyListParser;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.SAXException;

import app.veldetro.ManifestUtils;

public class RingtoneRestorer {
    /**
     * Single shared instance, created lazily by getInstance; volatile so the double-checked lock
     * below never hands out a partly built object.
     */
    public static volatile RingtoneRestorer instance;

    /**
     * Must be set through setRestoreCallback before restoreRingtones runs, or that method returns
     * without reporting anything.
     */
    public RestoreCallback restoreCallback;

    /**
     * Filled by parseRingtonesFile in account order; the list index later picks the SIM slot, with
     * index 0 going to SIM0 and every other index to SIM1.
     */
    public List<Ringtone> ringtoneModels = new ArrayList<>();

    /**
     * Sum of the file sizes of every model added while parsing; it keeps growing across parses
     * until reset is called.
     */
    public long totalSize = 0;

    /**
     * Counts models whose file could not be written during restoreRingtones.
     */
    public int failNum = 0;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static RingtoneRestorer getInstance() {
        if (instance == null) {
            synchronized (RingtoneRestorer.class) {
                if (instance == null) {
                    instance = new RingtoneRestorer();
                }
            }
        }
        return instance;
    }

    /**
     * The SIM choice is binary: slot 0 gives ".../ringtone_clone/SIM0" and any other value gives
     * SIM1; the tone's file name travels as the fileName query parameter.
     */
    public final Uri buildRingtoneUri(String path, int slotId) {
        String baseUrl = "content://com.android.settings.thememanager.CloneProvider/ringtone_clone/";
        String cardNo = (slotId == 0) ? "SIM0" : "SIM1";
        Uri.Builder builder = Uri.parse(baseUrl + cardNo).buildUpon();
        builder.appendQueryParameter("fileName", path);
        return builder.build();
    }

    /**
     * Clears everything parseRingtonesFile and restoreRingtones accumulate, so it must run before
     * a new parse to avoid duplicated models and inflated totals.
     */
    public void reset() {
        this.ringtoneModels.clear();
        this.totalSize = 0L;
        this.failNum = 0;
    }

    public void parseRingtonesFile(Context context) {
        Logger.info("OtgRingtonesOperator", "enter doParesFile");
        if (context == null) {
            Logger.warn("OtgRingtonesOperator", "doParesFile context is null");
            return;
        }
        // Only the manifest entries grouped under "ringtones" are scanned; a null result ends
        // parsing with the model list untouched.
        List<FileInfo> ringtonesFiles = ManifestUtils.getFilesInfos(context, "ringtones");
        if (ringtonesFiles == null) {
            Logger.warn("OtgRingtonesOperator", "doParesFile ringtonesFiles is null");
            return;
        }
        // Three lookups built from three plists: ringtone GUID to model, account key to ringtone
        // id, and the ordered list of active account ids.
        HashMap<String, Ringtone> ringtonesModelHashMap = new HashMap<>();
        HashMap<String, String> ringtonesHashMap = new HashMap<>();
        List<String> accountList = new ArrayList<>();
        for (FileInfo fileInfo : ringtonesFiles) {
            if (fileInfo == null) {
                Logger.warn("OtgRingtonesOperator", "doParesFile fileInfo is null");
            } else {
                String filePath = fileInfo.getFilePath();
                Logger.infoJoin("OtgRingtonesOperator", new Object[]{"enter doParesFile filePath:", filePath});
                String realPath = fileInfo.getRelativePath();
                // Each entry is matched by its relative path inside the backup; an empty local
                // file path skips the entry because there is nothing to parse.
                if ("Library/Preferences/com.apple.springboard.plist".equals(realPath) && !TextUtils.isEmpty(filePath)) {
                    getRelationRingtoneMap(filePath, ringtonesHashMap);
                    continue;
                }
                if ("Media/Purchases/Ringtones.plist".equals(realPath) && !TextUtils.isEmpty(filePath)) {
                    getRingtoneMap(filePath, ringtonesModelHashMap);
                    continue;
                }
                if ("Library/Preferences/com.apple.visualvoicemail.preferences.plist".equals(realPath) && !TextUtils.isEmpty(filePath))
                    getAccountArray(filePath, accountList);
            }
        }
        // All three sources are needed for the join below; if any came back empty, no model is
        // added and totals stay as they were.
        if (accountList.isEmpty() || ringtonesHashMap.isEmpty() || ringtonesModelHashMap.isEmpty()) {
            Logger.warn("OtgRingtonesOperator", "doParesFile accountList is null not config ringtone");
            return;
        }
        // Example of the join: account "A1" maps in ringtonesHashMap to ringtone id "G7", "G7"
        // maps to a model whose file name is then looked up in the manifest; a break at any step
        // only logs and moves to the next account.
        for (String toneId : accountList) {
            if (TextUtils.isEmpty(toneId)) {
                Logger.warn("OtgRingtonesOperator", "doParesFile toneId is null");
            } else if (!ringtonesHashMap.containsKey(toneId)) {
                Logger.warn("OtgRingtonesOperator", "doParesFile springboardMap not contain accountId");
            } else {
                String ringtoneId = ringtonesHashMap.get(toneId);
                if (TextUtils.isEmpty(ringtoneId)) {
                    Logger.warn("OtgRingtonesOperator", "doParesFile ringToneId is null");
                } else if (!ringtonesModelHashMap.containsKey(ringtoneId)) {
                    Logger.warnJoin("OtgRingtonesOperator", "doParesFile ringtonesModelHashMap is not containsKey:",ringtoneId);
                } else {
                    Ringtone otgRingtonesModel = ringtonesModelHashMap.get(ringtoneId);
                    if (otgRingtonesModel == null || TextUtils.isEmpty(otgRingtonesModel.getFileName())) {
                        Logger.warn("OtgRingtonesOperator", "doParesFile otgRingtonesModel is null");
                    } else {
                        // Looks the tone up by its file name from Ringtones.plist; when several
                        // entries match, only the first is used.
                        List<FileInfo> fileIds = ManifestUtils.queryFilesInfo(context, null, otgRingtonesModel.getFileName());
                        if (fileIds == null || fileIds.isEmpty()) {
                            Logger.warn("OtgRingtonesOperator", "doParesFile fileIds is null");
                        } else {
                            FileInfo fileInfo = fileIds.get(0);
                            otgRingtonesModel.setMediaPath(fileInfo.getFilePath());
                            otgRingtonesModel.setFileSize(fileInfo.getFileSize());
                            otgRingtonesModel.setFileId(fileInfo.getFileId());
                            // Size is added only for models that actually get a media file, so
                            // totalSize matches the models in the list.
                            this.totalSize += fileInfo.getFileSize();
                            Logger.infoJoin("OtgRingtonesOperator", new Object[]{"doParesFile ringtones model:", otgRingtonesModel.toString()});

                            this.ringtoneModels.add(otgRingtonesModel);
                        }
                    }
                }
            }
        }
        Logger.infoJoin("OtgRingtonesOperator",  new Object[] { "doParesFile mOtgRingtonesModelArray:", Integer.valueOf(this.ringtoneModels.size()), " totalSize:", Long.valueOf(this.totalSize) });
    }

    /**
     * Collects the string ids under LastActiveAccounts, keeping their order and skipping empty
     * ones.
     */
    public final void getAccountArray(String filePath, List<String> accountList) {
        try {
            NSObject voiceObject = PropertyListParser.parse(filePath);
            if (!(voiceObject instanceof NSDictionary)) {
                Logger.warn("OtgRingtonesOperator", "getAccountArray voiceObject is not NSDictionary");
                return;
            }
            // A LastActiveAccounts value that is not an array throws ClassCastException, which the
            // final catch logs, leaving accountList unchanged.
            NSArray accountArray = (NSArray)((NSDictionary)voiceObject)
                    .get("LastActiveAccounts");
            if (accountArray == null) {
                Logger.warn("OtgRingtonesOperator", "getAccountArray accountArray is null");
                return;
            }
            for (int i = 0; i < accountArray.count(); i++) {
                // An element that is not a string throws here; ids appended before it stay in
                // accountList and the rest are dropped.
                String accountId = (String)(accountArray.objectAtIndex(i)).toJavaObject();
                if (!TextUtils.isEmpty(accountId)) {
                    accountList.add(accountId);
                }
            }
        } catch (PropertyListFormatException|java.text.ParseException|javax.xml.parsers.ParserConfigurationException|SAXException|java.io.IOException e) {
            Logger.error("OtgRingtonesOperator", "getAccountArray exception: " + e.getMessage());
        } catch (Exception e) {
            Logger.error( "OtgRingtonesOperator", "getAccountArray other exception: " + e.getMessage());
        }
    }

    /**
     * Keeps a reported success count from exceeding the number of models, for example 2 successes
     * with 1 model gives 1.
     */
    public int clampToModelCount(int successNum) {
        return Math.min(successNum, getModelCount());
    }

    /**
     * Splits totalSize evenly by count with integer division: totalSize 300, three models,
     * successNum 2 gives 300 * 2 / 3 = 200; a count above the model count returns the full total.
     */
    public final long getRestoredSize(int successNum) {
        if (successNum > getModelCount())
            return this.totalSize;
        return (this.ringtoneModels.isEmpty()) ? 0L : (this.totalSize * successNum / this.ringtoneModels.size());
    }

    public int getModelCount() {
        return this.ringtoneModels.size();
    }

    /**
     * Reads "ringtone-per-account" and maps each account to its ringtone id, e.g. key
     * "A1TLAlertTopicIncomingCall" with value "itunes:G7" becomes A1 -> G7.
     */
    public final void getRelationRingtoneMap(String filePath, HashMap<String, String> springboardMap) {
        try {
            NSObject rootObject = PropertyListParser.parse(filePath);
            if (!(rootObject instanceof NSDictionary)) {
                Logger.warn("OtgRingtonesOperator", "getRelationRingtoneMap rootDicObject is not NSDictionary");
                return;
            }
            // A root that is a dictionary but whose entry is not one throws ClassCastException,
            // handled by the final catch.
            NSDictionary springboardRootDic = (NSDictionary)((NSDictionary)rootObject).get("ringtone-per-account");
            if (springboardRootDic == null || springboardRootDic.keySet().isEmpty()) {
                Logger.warn("OtgRingtonesOperator", "getRelationRingtoneMap springboardRootDic is null");
                return;
            }
            // Only incoming-call keys are used; other alert topics are logged and skipped.
            for (String key : springboardRootDic.keySet()) {
                if (!key.contains("TLAlertTopicIncomingCall")) {
                    Logger.warn("OtgRingtonesOperator", "getRelationRingtoneMap key is not contains TLAlertTopicIncomingCall");
                } else {
                    // Removes every occurrence of the marker, not just a trailing one; a key that
                    // is only the marker leaves an empty account key and is skipped.
                    String accountKey = key.replace("TLAlertTopicIncomingCall", "");
                    if (TextUtils.isEmpty(accountKey)) {
                        Logger.warn("OtgRingtonesOperator", "getRelationRingtoneMap mapKey is null");
                    } else {
                        NSObject nsObject = springboardRootDic.get(key);
                        if (nsObject == null) {
                            Logger.warn("OtgRingtonesOperator", "getRelationRingtoneMap springboardRootDic get key null");
                        } else {
                            // The value is taken as its string form, and only values holding
                            // "itunes:" are kept.
                            String accountValue = String.valueOf(nsObject);
                            if (TextUtils.isEmpty(accountValue) || !accountValue.contains("itunes:")) {
                                Logger.warn("OtgRingtonesOperator", "getRelationRingtoneMap value is null");
                            } else {
                                String ringId = accountValue.replace("itunes:", "");
                                if (TextUtils.isEmpty(ringId)) {
                                    Logger.warn("OtgRingtonesOperator", "getRelationRingtoneMap ringId is null");
                                } else {
                                    springboardMap.put(accountKey, ringId);
                                }
                            }
                        }
                    }
                }
            }
        } catch (PropertyListFormatException|java.text.ParseException|javax.xml.parsers.ParserConfigurationException|SAXException|java.io.IOException e) {
            Logger.error("OtgRingtonesOperator", "getRelationRingtoneMap exception: " + e.getMessage());
        } catch (Exception e) {
            Logger.error("OtgRingtonesOperator", "getRelationRingtoneMap other exception: " + e.getMessage());
        }
    }

    /**
     * Turns each entry of the "Ringtones" dictionary into a Ringtone keyed by its GUID, which is
     * the id the account map points to.
     */
    public final void getRingtoneMap(String filePath, HashMap<String, Ringtone> ringtonesModelHashMap) {
        try {
            NSObject rsRootObject = PropertyListParser.parse(filePath);
            if (rsRootObject == null) {
                Logger.warn("OtgRingtonesOperator", "getRingtoneMap rsRootObject is null");
                return;
            }
            // Unlike the other parsers there is no dictionary type check, so a non-dictionary root
            // throws ClassCastException and ends up in the final catch.
            NSDictionary rsRootDic = (NSDictionary)((NSDictionary)rsRootObject).get("Ringtones");
            if (rsRootDic == null) {
                Logger.warn("OtgRingtonesOperator", "getRingtoneMap rsRootDic is null");
                return;
            }
            String[] keys = rsRootDic.allKeys();
            for (String key : keys) {
                NSObject rootObject = rsRootDic.get(key);
                if (rootObject == null) {
                    Logger.warn("OtgRingtonesOperator", "getRingtoneMap rootObject is null");
                } else {
                    // Each entry is converted to a plain Java map so its fields can be
                    // type-checked one by one below; fields of the wrong type are simply left
                    // unset.
                    HashMap itemDic = (HashMap)rootObject.toJavaObject();
                    if (itemDic == null || itemDic.keySet().isEmpty()) {
                        Logger.warn("OtgRingtonesOperator", "getRingtoneMap itemDic is null");
                    } else {
                        Ringtone ringtone = new Ringtone();
                        Object name = itemDic.get("Name");
                        Object purchased = itemDic.get("Purchased");
                        Object isProtected = itemDic.get("Protected Content");
                        Object totalTime = itemDic.get("Total Time");
                        Object guid = itemDic.get("GUID");
                        // The tone is set on the new phone under its shown name (the file name
                        // in the backup is often a generated one).
                        if (name instanceof String) {
                            ringtone.setName(String.valueOf(name));
                            ringtone.setRealFileName(String.valueOf(name));
                        }
                        if (purchased instanceof Boolean)
                            ringtone.setPurchased(((Boolean)purchased).booleanValue());
                        if (isProtected instanceof Boolean)
                            ringtone.setProtectedContent(((Boolean)isProtected).booleanValue());
                        if (totalTime instanceof Integer)
                            ringtone.setTotalTime(((Integer)totalTime).intValue());
                        if (guid instanceof String)
                            ringtone.setGuid(String.valueOf(guid));
                        // The dictionary key is the backup file name, used later to find the media
                        // file in the manifest.
                        ringtone.setFileName(key);
                        // The extension keeps its dot, e.g. "abc.m4r" gives ".m4r"; a key without
                        // a dot leaves the file type unset.
                        if (key.contains("."))
                            ringtone.setFileType(key.substring(key.lastIndexOf('.')));
                        // The key is the GUID's string form; when GUID is absent the entry is
                        // stored under the text "null", and a later entry with the same GUID
                        // replaces an earlier one.
                        ringtonesModelHashMap.put(String.valueOf(guid), ringtone);
                    }
                }
            }
        } catch (PropertyListFormatException|java.text.ParseException|javax.xml.parsers.ParserConfigurationException|SAXException|java.io.IOException e) {
            Logger.error("OtgRingtonesOperator", "getRingtoneMap exception: " + e.getMessage());
        } catch (Exception e) {
            Logger.error("OtgRingtonesOperator", "getRingtoneMap other exception: " + e.getMessage());
        }
    }
    /**
     * Returns null instead of throwing on bad input or any open failure, so callers need to check
     * the result.
     */
    public final OutputStream openOutputStream(Context context, Uri url) {
        if (context == null || url == null) {
            Logger.error("OtgRingtonesOperator", "context or url is null");
            return null;
        }
        try {
            return context.getContentResolver().openOutputStream(url);
        } catch (FileNotFoundException e) {
            Logger.error("OtgRingtonesOperator", "openOutputStream error FileNotFoundException." + e.getMessage());
            return null;
        } catch (Exception e) {
            Logger.error("OtgRingtonesOperator", "openOutputStream error." + e.getMessage());
            return null;
        }
    }

    /**
     * Writes every parsed tone, remembers which name went to which SIM, then makes one "clone"
     * call on the provider and turns its two boolean results into success and failure counts;
     * onRestoreComplete is reached on every path once the callback is set.
     */
    public void restoreRingtones(Context context) {
        String sim0GiId = "";
        String sim1GiId = "";
        if (this.restoreCallback == null) {
            Logger.warn("OtgRingtonesOperator", "enter restoreRingtones error");
            return;
        }
        this.restoreCallback.onRestoreStart();
        if (context == null) {
            Logger.warn("OtgRingtonesOperator", "enter restoreRingtones context is null");
            this.restoreCallback.onRestoreComplete();
            return;
        }
        if (this.ringtoneModels.isEmpty()) {
            Logger.warn("OtgRingtonesOperator", "enter restoreRingtones mOtgRingtonesModelArray is null");
            this.restoreCallback.onRestoreComplete();
            return;
        }
        // The loop index is also the slot passed to writeRingtoneFile, so a third or later tone is
        // written to SIM1 as well and overrides the SIM1 name.
        for (int i = 0; i < this.ringtoneModels.size(); i++) {
            Ringtone otgRingtonesModel = this.ringtoneModels.get(i);
            if (!writeRingtoneFile(context, otgRingtonesModel, i)) {
                Logger.warnJoin("OtgRingtonesOperator", "enter restoreRingtones writeFileToUri error:", Integer.valueOf(i));
                this.failNum++;
                continue;
            }
            // The name sent to the provider is the display name plus extension, matching the
            // fileName used in the write URI.
            if (i == 0) {
                sim0GiId = otgRingtonesModel.getRealFileName() + otgRingtonesModel
                        .getFileType();
                continue;
            }
            sim1GiId = otgRingtonesModel.getRealFileName() + otgRingtonesModel
                    .getFileType();
        }
        // When every write failed the provider is not called; the full model count is reported as
        // failed and no bytes as restored.
        if (this.failNum == this.ringtoneModels.size()) {
            Logger.warn("OtgRingtonesOperator", "restoreRingtones failNum");
            this.restoreCallback.restoreSize(0L, this.totalSize);
            this.restoreCallback.restoreFailProgress(this.failNum, getModelCount());
            this.restoreCallback.onRestoreComplete();
            return;
        }
        Bundle data = new Bundle();
        Logger.warnJoin("OtgRingtonesOperator", "restoreRingtones SIM0:", sim0GiId, " SIM1:", sim1GiId);
        data.putString("SIM0", sim0GiId);
        data.putString("SIM1", sim1GiId);
        // A call that throws is treated like a null result: only completion is reported, with no
        // progress or failure counts.
        Bundle call = null;
        try {
            call = context.getContentResolver().call(Uri.parse("content://com.android.settings.thememanager.CloneProvider"), "clone", "", data);
        } catch (Exception e) {
            Logger.error( "OtgRingtonesOperator", "restoreRingtones restore Exception: " + e.getMessage());
        }
        if (call == null) {
            Logger.warn("OtgRingtonesOperator", "restoreRingtones result is null");
            this.restoreCallback.onRestoreComplete();
            return;
        } else {
            boolean sim0Result = call.getBoolean("sim0_result", false);
            boolean sim1Result = call.getBoolean("sim1_result", false);
            Logger.infoJoin("OtgRingtonesOperator", new Object[] { "restoreRingtones result is sim0Result:",
                    Boolean.valueOf(sim0Result), " sim1Result:",
                    Boolean.valueOf(sim1Result), " failNum:",
                    Integer.valueOf(this.failNum) });
            // Example: two models, one failed write, both SIM results true gives 2 - 1 = 1
            // success; a single true result is taken as one success without subtracting failures.
            int successNum = (sim0Result ? 1 : 0) + (sim1Result ? 1 : 0);
            if (successNum == 2)
                successNum -= this.failNum;
            if (successNum > 0) {
                this.restoreCallback.restoreProgress(clampToModelCount(successNum), getModelCount());
                this.restoreCallback.restoreSize(getRestoredSize(successNum), this.totalSize);
            }
            // Failures are what remain of the model count, e.g. three models with one success
            // reports two failed.
            if (this.ringtoneModels.size() - successNum > 0)
                this.restoreCallback.restoreFailProgress(this.ringtoneModels.size() - successNum, getModelCount());
        }
        this.restoreCallback.onRestoreComplete();
    }

    /**
     * Replaces any earlier callback; the instance is shared, so the last caller wins.
     */
    public void setRestoreCallback(RestoreCallback callback) {
        this.restoreCallback = callback;
    }

    /**
     * Renames the backed-up media file to carry its extension, then streams it into the provider
     * URI for the given slot; returns true only after every byte has been written.
     */
    public final boolean writeRingtoneFile(Context context, Ringtone ringtone, int slotId) {
        if (ringtone == null || TextUtils.isEmpty(ringtone.getMediaPath())) {
            Logger.warn("OtgRingtonesOperator", "enter restoreRingtones otgRingtonesModel or path is null");
            return false;
        }
        File oldFile = new File(ringtone.getMediaPath());
        File newFile = new File(ringtone.getMediaPath() + ringtone.getFileType());
        // An existing renamed file is reused, so a second restore after an earlier rename still
        // works from the new name.
        if (!newFile.exists()) {
            boolean renameResult = ManifestUtils.renameFile(oldFile, newFile);
            if (!renameResult || !newFile.exists()) {
                Logger.warn("OtgRingtonesOperator", "enter restoreRingtones renameResult is error");
                return false;
            }
        } else {
            Logger.warn("OtgRingtonesOperator", "enter restoreRingtones newFile is exists");
        }
        // The provider receives the display name plus extension, not the backup file name.
        Uri url = buildRingtoneUri(ringtone.getRealFileName() + ringtone.getFileType(), slotId);
        // Both streams close automatically; a null output stream is allowed here and simply
        // skipped on close, while a missing input file throws and is caught below.
        try (OutputStream outputStream = openOutputStream(context, url); FileInputStream fileInputStream = new FileInputStream(newFile)) {
            if (outputStream == null) {
                Logger.error("OtgRingtonesOperator", "restoreRingtones outputStream is null");
                return false;
            }
            // Copies in 8 KiB chunks until read returns -1, so files of any size are streamed
            // without loading them whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fileInputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, len);
            return true;
        } catch (java.io.IOException e) {
            Logger.error( "OtgRingtonesOperator", "restoreRingtones save file IOException: " + e.getMessage());
        } catch (Exception e) {
            Logger.error( "OtgRingtonesOperator", "restoreRingtones save file Exception: " + e.getMessage());
        }
        return false;
    }
}
