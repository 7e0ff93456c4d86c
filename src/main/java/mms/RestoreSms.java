package mms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import app.log.Logger;
import app.mms.columns.CanonicalAddressColumns;
import app.mms.columns.MessageColumns;
import app.mms.columns.PartColumns;
import columns.SmsColumns;
import app.veldetro.BlacklistBlobWriter;
import app.veldetro.ManifestUtils;
import app.veldetro.OtgMessenger;
import app.veldetro.OtgUtils;
import app.transfer.callback.CloneTaskCallback;
import app.util6.IoUtils;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.utils.BackupUtils;
import com.hihonor.android.clone.veldetro.model.FileInfo;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import otg.backup.OtgBasePresenter;
import otg.restore.OtgBaseRestore;

/**
 * 恢复短信
 */
public class RestoreSms extends OtgBaseRestore implements CloneTaskCallback {

    /**
     * Tag for every log line from this class.
     */
    private static final String TAG = "RestoreSms";

    /**
     * Bodies made up only of these characters are dropped, and any of them inside a longer body
     * are removed. They hold no regex metacharacters, so replaceAll treats them as literal text.
     */
    public static final ArrayList<String> junkBodies = new ArrayList<>();

    static {
        junkBodies.add("\uFFFC");
        junkBodies.add("\uFFFC\uFFFD");
        junkBodies.add("\uFFFD");
    }

    public final OtgBasePresenter queryHelper = new OtgBasePresenter();

    // 已经恢复短信和彩信的个数
    public int insertedCount = 0;

    /**
     * Keys of SMS rows already taken from the source database. The left joins in queryMessages can
     * return one message several times, so repeats are skipped here.
     */
    public final HashSet<Integer> seenSmsHashes = new HashSet<>();
    /**
     * Keys of attachment rows already taken, keyed on address, body, date and type, so only the
     * first attachment row of a message is kept.
     */
    public final HashSet<Integer> seenAttachmentHashes = new HashSet<>();
    public final List<ContentValues> smsValues = new ArrayList<>();
    public final List<ContentValues> attachmentValues = new ArrayList<>();
    /**
     * Path of the source message database, set in doParse only when the manifest lists one.
     */
    public String mDbPath;
    /**
     * Size in bytes of the source database, used as the total for size progress.
     */
    public long dbFileSize;
    public int failedCount = 0;
    public int duplicateCount;
    public int restoreTotal;

    public RestoreSms(Context context, OtgModuleInfo otgModuleInfo) {
        super(context, otgModuleInfo);
    }

    @Override
    public List<String> getModuleList() {
        return new ArrayList<>();
    }

    @Override
    public String getDeviceName() {
        // Query text over the Files table that selects entries under the SMS attachments path with
        // flags = 1.
        return "SELECT * FROM Files WHERE relativePath like '%Library/SMS/Attachments%' and flags = 1";
    }

    @Override
    public String getLocalizedName(String fileName) {
        // The attachment directory is created on demand. getLocalizedName("") yields the directory
        // path with a trailing separator.
        String localPath = mContext.getFilesDir() + File.separator + "sms_attachment";
        File localFile = new File(localPath);
        if (!localFile.exists()) {
            localFile.mkdir();
        }
        return localFile.getAbsolutePath() + File.separator + fileName;
    }

    @Override
    public void onModuleProgress(int currentSize, int totalSize) {
    }

    @Override
    public void doParse(Handler handler) {
        // Clears attachments left over from an earlier run before the manifest is parsed and files
        // are copied in.
        queryHelper.deleteFile(getLocalizedName(""));
        queryHelper.parseManifestDatabaseInfo(mContext, this);
        queryHelper.copyFileToSpecialDir(mContext, this, true);

        // 查找短信数据库文件
        List<FileInfo> infos = ManifestUtils.getFilesInfos(mContext, "msg");
        // Nothing is parsed or reported unless the manifest lists a message database with a
        // non-empty path.
        if (!infos.isEmpty() && !TextUtils.isEmpty(infos.get(0).getFilePath())) {
            mDbPath = infos.get(0).getFilePath();
            OtgUtils.copyFileToTemp(mDbPath, "sms.db");
            parseSmsDatabase();
            // The total counts the text rows and the attachment rows collected by
            // parseSmsDatabase.
            restoreTotal = smsValues.size() + attachmentValues.size();
            mOtgModuleInfo.setParseTotalNumber(restoreTotal);
            mOtgModuleInfo.setRestoreTotalNumber(restoreTotal);
            mOtgModuleInfo.setState(17);
            OtgMessenger.sendMessage(handler, 2, mOtgModuleInfo);
        }
    }

    @Override
    public void doRestore(Handler handler) {
        mHandler = handler;
        restoreSize(0L, dbFileSize);
        onRestoreStart();
        try {
            writeSmsIntoDatabase(smsValues);
            writeMmsIntoDatabase(attachmentValues);
        } finally {
            long size;
            if (insertedCount > 0) {
                // Average source bytes per inserted item, e.g. 1,000,000 bytes over 400 inserts
                // gives 2500. Zero inserts report 0 to avoid dividing by zero.
                size = Math.round(dbFileSize * 1.0f / insertedCount);
            } else {
                size = 0L;
            }
            restoreSize(size, dbFileSize);
            onRestoreComplete();
            queryHelper.deleteFile(getLocalizedName(""));
        }
    }

    @Override
    public String getSourcePath() {
        return getLocalizedName("") + "plist_sms_temp_file";
    }

    /**
     * Pulls plain text out of the attributedBody blob. It returns "" when the blob is empty, the
     * marker is missing, or the length points past the end.
     */
    public final String readAttributedBody(Cursor cursor) {
        try {
            byte[] attributedBody = cursor.getBlob(getColumnIndexSafe(cursor, "attributedBody"));
            if (attributedBody == null || attributedBody.length == 0) {
                Logger.info(TAG, "getAttributedBodyData blob is null or length is 0.");
                return "";
            }
            // Marker bytes to search for. The text length byte sits 14 bytes after the marker's
            // start.
            byte[] buffer = new byte[]{8, 78, 83, 83, 116, 114, 105, 110, 103};
            int idx = indexOfBytes(attributedBody, buffer);
            if (idx < 0) {
                Logger.info(TAG, "getAttributedBodyData idx(" + idx + ") < 0");
                return "";
            }
            if (idx + 14 < attributedBody.length) {
                int idx2 = idx + 14;
                int idx1;
                short stringLength;
                // 129 表示长度以两个字节（小端）存放在其后
                if ((attributedBody[idx2] & 255) == 129) {
                    idx1 = idx + 17;
                    stringLength = readShort(false, idx + 15, attributedBody);
                } else {
                    idx1 = idx + 15;
                    stringLength = (short) attributedBody[idx2];
                }
                idx = idx1;
                // Decodes only when the whole run of stringLength bytes lies inside the blob.
                if (idx < attributedBody.length && idx >= 0 && idx + stringLength <= attributedBody.length) {
                    try {
                        return new String(attributedBody, idx, stringLength, StandardCharsets.UTF_8);
                    } catch (Exception e) {
                        Logger.info(TAG, "getAttributedBodyData Exception: " + e.getMessage());
                        return "";
                    }
                }
                Logger.info(TAG, "getAttributedBodyData idx(" + idx + ") is greater than or equals to attributedBody.length(" + attributedBody.length + ")");
                return "";
            }
            Logger.info(TAG, "getAttributedBodyData idx(" + (idx + 14) + ") >= attributedBody.length(" + attributedBody.length + ")");
            return "";
        } catch (RuntimeException e) {
            Logger.info(TAG, "getAttributedBodyData RuntimeException: " + e.getMessage());
            return "";
        }
    }

    /**
     * Returns the path the plist parser gives for this row's payload, or "" when the result is not
     * a String.
     */
    public final String readAttachmentData(Cursor cursor) {
        String guid = cursor.getString(getColumnIndexSafe(cursor, "attachment_guid"));
        byte[] payloadData = cursor.getBlob(getColumnIndexSafe(cursor, "payload_data"));
        String localPath = "";
        Object data = queryHelper.parsePlistModifiedTime(mContext, guid, payloadData, this);
        if (data instanceof String) {
            localPath = (String) data;
        }
        return localPath;
    }

    /**
     * Returns 0 when the column is absent, so callers read the first column instead of passing -1
     * to the cursor.
     */
    public final int getColumnIndexSafe(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex < 0) {
            Logger.e(TAG, "getSaveColumnIndex: columnIndex not found: " + columnName);
            return 0;
        }
        return columnIndex;
    }

    /**
     * Prefix-table (KMP-style) search. It returns the start index of the first match of
     * targetBytes, or -1 when there is no match, targetBytes is null, or either array is empty.
     */
    public final int indexOfBytes(byte[] bytes, byte[] targetBytes) {
        if (targetBytes == null) {
            return -1;
        }
        if (bytes.length == 0 || targetBytes.length == 0) {
            return -1;
        }
        int sourceLength = bytes.length;
        int targetLength = targetBytes.length;
        int[] next = new int[targetLength];
        int sourceIndex = 0;
        next[0] = 0;
        int targetIndex = 0;

        for (int i = 1; i < next.length; ++i) {
            if (targetBytes[targetIndex] == targetBytes[i]) {
                ++targetIndex;
                next[i] = targetIndex;
            } else if (targetIndex != 0) {
                targetIndex = next[targetIndex - 1];
            } else {
                next[i] = 0;
            }
        }

        while (sourceIndex < sourceLength) {
            if (bytes[sourceIndex] == targetBytes[targetIndex]) {
                ++sourceIndex;
                ++targetIndex;
                if (targetIndex == next.length) {
                    return sourceIndex - targetIndex;
                }
            } else if (targetIndex != 0) {
                targetIndex = next[targetIndex - 1];
            } else {
                ++sourceIndex;
            }
        }

        return -1;
    }

    /**
     * Queues a media attachment from a copy of the message values. Rows with no path separator, no
     * extension, no mime type or a plugin payload file name are ignored.
     */
    public final void addAttachment(Cursor cursor, ContentValues values, String filename) {
        String mime_type = cursor.getString(getColumnIndexSafe(cursor, "mime_type"));
        Long total_bytes = cursor.getLong(getColumnIndexSafe(cursor, "total_bytes"));
        if (TextUtils.isEmpty(filename)
                || !filename.contains("/")
                || !filename.contains(".")
                || filename.endsWith("pluginPayloadAttachment")
                || TextUtils.isEmpty(mime_type)) {
            return;
        }
        String tmpName = filename.substring(filename.lastIndexOf("/") + 1);
        StringBuilder builder = new StringBuilder();
        builder.append(values.getAsString("address"));
        builder.append(values.getAsString("body"));
        builder.append(values.getAsString("date"));
        builder.append(values.getAsString("type"));
        int attachHash = BackupUtils.computeHash(builder.toString());
        if (seenAttachmentHashes.contains(attachHash)) {
            return;
        }
        seenAttachmentHashes.add(attachHash);

        // Stores the file name under the local attachment directory, keeping only the last path
        // segment of the source name.
        values.put("filename", getLocalizedName(tmpName));
        values.put("mime_type", mime_type);
        values.put("total_bytes", total_bytes);
        attachmentValues.add(values);
    }

    /**
     * Fills smsValues and attachmentValues from the source database. Any exception is logged, and
     * the lists keep what was collected before it.
     */
    public final void parseSmsDatabase() {
        Logger.info(TAG, "parseSmsDatabaseInfo start mDbPath: " + mDbPath);
        SQLiteOpenHelper msgHelper = new BlacklistBlobWriter(mContext, mDbPath);
        SQLiteDatabase db = msgHelper.getReadableDatabase();
        if (db != null) {
            try {
                dbFileSize = new File(mDbPath).length();
                queryMessages(db);
                mTotalCount = smsValues.size() + attachmentValues.size();
                Logger.info(TAG, "parseSmsDatabaseInfo end");
            } catch (Exception e) {
                Logger.e(TAG, "doRestore sms error: " + e.getMessage());
            } finally {
                IoUtils.closeQuietly(db);
                msgHelper.close();
            }
        } else {
            IoUtils.closeQuietly(db);
            msgHelper.close();
        }
    }

    /**
     * Returns true when the row is fully handled: no address, a repeated text message, or no body
     * and no file. Returns false when the caller should try it as an attachment, which includes
     * text rows just queued.
     */
    public final boolean addMessage(Cursor cursor, ContentValues values, String filename) {
        String address = cursor.getString(getColumnIndexSafe(cursor, "address"));
        if (TextUtils.isEmpty(address)) {
            return true;
        }
        values.put("address", address);
        String date = cursor.getString(getColumnIndexSafe(cursor, "date"));
        // A null or non-numeric date throws here, which ends the whole row loop in queryMessages.
        values.put("date", OtgUtils.toUnixMillis(Long.parseLong(date)));
        int messageTypes = 1;
        int messageTypeInt = cursor.getInt(getColumnIndexSafe(cursor, "type"));
        // Source type 1 becomes Android sent (2). Everything else becomes inbox (1).
        if (messageTypeInt == 1) {
            messageTypes = 2;
        }
        values.put("type", messageTypes);
        int isRead = cursor.getInt(getColumnIndexSafe(cursor, "read"));
        values.put("read", isRead);
        String body = cursor.getString(getColumnIndexSafe(cursor, "body"));
        // The body comes from the text column, then attributedBody. A non-empty attachment path
        // then replaces either.
        if (TextUtils.isEmpty(body)) {
            body = readAttributedBody(cursor);
        }
        String attachmentData = readAttachmentData(cursor);
        if (!TextUtils.isEmpty(attachmentData)) {
            body = attachmentData;
        }
        if (junkBodies.contains(body)) {
            body = null;
        }
        if (!TextUtils.isEmpty(body)) {
            for (int i = 0; i < junkBodies.size(); ++i) {
                if (body.contains(junkBodies.get(i))) {
                    body = body.replaceAll(junkBodies.get(i), "");
                }
            }
        }
        String mime_type = cursor.getString(getColumnIndexSafe(cursor, "mime_type"));
        // A voice file with no body and no mime type keeps its file name as the body. The mime
        // type "unknown" then sends it down the text path below.
        if (TextUtils.isEmpty(body) && TextUtils.isEmpty(mime_type) && !TextUtils.isEmpty(filename)
                && filename.endsWith(".caf") && filename.contains("/")) {
            body = filename.substring(filename.lastIndexOf("/") + 1);
            mime_type = "unknown";
        }
        values.put("body", body);
        // The key uses the raw source date string, not the converted millis stored in values.
        StringBuilder builder = new StringBuilder();
        builder.append(address);
        builder.append(body);
        builder.append(date);
        builder.append(messageTypes);
        int hash = BackupUtils.computeHash(builder.toString());
        // Rows with no file, a plugin payload, or a mime type that is not audio, video or image
        // are stored as text.
        if (TextUtils.isEmpty(filename)
                || filename.endsWith("pluginPayloadAttachment")
                || (!TextUtils.isEmpty(mime_type) && !mime_type.contains("audio") && !mime_type.contains("video") && !mime_type.contains("image"))
        ) {
            if (TextUtils.isEmpty(body)) {
                if (TextUtils.isEmpty(filename)) {
                    return true;
                }
                return false;
            }
            if (seenSmsHashes.contains(hash)) {
                return true;
            }
            seenSmsHashes.add(hash);
            smsValues.add(values);
            return false;
        }
        return false;
    }

    /**
     * Builds keys for MMS already on the device as "date;msg_box;addresses...;parts...;". These
     * are compared with the keys writeMmsIntoDatabase builds.
     */
    public final HashSet<Integer> queryMmsHashes() {
        Logger.info(TAG, "queryMms start");
        HashSet<Integer> mmsHashes = new HashSet<>();
        String[] projection = {"_id", "date", "msg_box"};
        Uri mmsUri = MessageColumns.contentUri;
        List<ContentValues> mmsInfos = queryHelper.buildCurrHashSet(mContext, mmsUri,
                MessageColumns.getColumnTypes(), null, projection);
        for (ContentValues values : mmsInfos) {
            StringBuilder builder = new StringBuilder();
            String id = values.getAsString("_id");
            String date = values.getAsString("date");
            String msgBox = values.getAsString("msg_box");
            builder.append(date).append(";").append(msgBox).append(";");

            String[] addressProjection = {"address"};
            Uri mmsAddressUri = Uri.parse("content://mms/" + id + "/addr");
            List<ContentValues> addressInfos = queryHelper.buildCurrHashSet(mContext,
                    mmsAddressUri, CanonicalAddressColumns.getColumnTypes(), null, addressProjection);
            if (!addressInfos.isEmpty()) {
                for (ContentValues addrValues : addressInfos) {
                    String address = addrValues.getAsString("address");
                    builder.append(address).append(";");
                }
            }
            String[] partProjection = {"fn", "text"};
            Uri mmsPartUri = Uri.parse("content://mms/" + id + "/part");
            List<ContentValues> partInfos = queryHelper.buildCurrHashSet(mContext,
                    mmsPartUri, PartColumns.getColumnTypes(), null, partProjection);
            if (!partInfos.isEmpty()) {
                for (ContentValues poaiValues : partInfos) {
                    String fn = poaiValues.getAsString("fn");
                    // Text parts contribute their text. Named parts contribute the name from the
                    // third underscore segment on, e.g. "12_34_IMG.jpg" gives "IMG.jpg".
                    if (TextUtils.isEmpty(fn) || !fn.contains("_") || fn.startsWith("text_")) {
                        String text = poaiValues.getAsString("text");
                        builder.append(text).append(";");
                    } else {
                        String[] nameParts = fn.split("_");
                        if (nameParts.length >= 3) {
                            int idx = fn.indexOf(nameParts[2]);
                            String partName = fn.substring(idx);
                            builder.append(partName).append(";");
                        }
                    }
                }
            }
            int value = BackupUtils.computeHash(builder.toString());
            mmsHashes.add(value);
        }
        Logger.info(TAG, "queryMms end");
        return mmsHashes;
    }

    /**
     * Builds keys for RCS chat rows as "seconds;type;address;file name;". Only the part of body
     * after the last "/" is kept.
     */
    public final HashSet<Integer> queryRcsHashes() {
        Logger.info(TAG, "queryRcs start");
        HashSet<Integer> rcsHashes = new HashSet<>();
        String[] projection = {"address", "date", "type", "body"};
        Uri rcsChatUri = RcsChatContract.CHAT_URI;
        HashMap<String, Integer> typeMap = new HashMap<>();
        typeMap.put("address", 1);
        typeMap.put("date", 1);
        typeMap.put("type", 2);
        typeMap.put("body", 1);
        List<ContentValues> chatInfos = queryHelper.buildCurrHashSet(mContext,
                rcsChatUri, typeMap, null, projection);

        for (ContentValues values : chatInfos) {
            StringBuilder builder = new StringBuilder();
            String address = values.getAsString("address");
            Long date = values.getAsLong("date");
            int type = values.getAsInteger("type");
            String body = values.getAsString("body");
            if (!TextUtils.isEmpty(body) && body.contains("/")) {
                body = body.substring(body.lastIndexOf("/") + 1);
            }

            // 将RCS消息类型映射为短信类型
            int msgTypes = type == 4 ? 2 : 1;
            builder.append(date / 1000)
                    .append(";")
                    .append(msgTypes)
                    .append(";")
                    .append(address)
                    .append(";")
                    .append(body)
                    .append(";");
            int hash = BackupUtils.computeHash(builder.toString());
            rcsHashes.add(hash);
        }
        Logger.info(TAG, "queryRcs end");
        return rcsHashes;
    }

    /**
     * The left joins give one row per message, attachment and chat combination. Messages without
     * attachments still appear, with null attachment columns.
     */
    public final void queryMessages(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select message.ROWID, message.text as body, message.handle_id, message.service, "
                            + "message.date, message.is_from_me as type, message.is_read as read, message.payload_data, "
                            + "message.attributedBody, attachment.ROWID as attchment_id, "
                            + "attachment.guid as attachment_guid, attachment.filename, "
                            + "attachment.mime_type, attachment.is_outgoing, attachment.total_bytes, "
                            + "chat.chat_identifier as address "
                            + "from message left join message_attachment_join on message.ROWID = message_attachment_join.message_id "
                            + "left join attachment on message_attachment_join.attachment_id = attachment.ROWID "
                            + "left join chat_message_join on message.ROWID = chat_message_join.message_id "
                            + "left join chat on chat_message_join.chat_id = chat.ROWID ",
                    null);
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    String filename = cursor.getString(getColumnIndexSafe(cursor, "filename"));
                    if (!addMessage(cursor, values, filename)) {
                        // The attachment gets its own copy, so adding file columns does not alter
                        // values already queued in smsValues.
                        ContentValues attachValues = new ContentValues(values);
                        addAttachment(cursor, attachValues, filename);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.e(TAG, "queryOtgMsgInfo error: " + e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Reads two bytes at offset, e.g. 0x2C 0x01 little-endian is 300. Throws if fewer than two
     * bytes remain.
     */
    public final short readShort(boolean asciiBigEndian, int offset, byte[] bytes) {
        ByteOrder byteOrder = asciiBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
        return ByteBuffer.wrap(bytes, offset, 2).order(byteOrder).getShort();
    }

    /**
     * Skips attachments that match an RCS chat row or an existing MMS, and inserts the rest one at
     * a time.
     */
    public final void writeMmsIntoDatabase(final List<ContentValues> mmsList) {
        Logger.info(TAG, "writeMmsIntoDatabase start");
        HashSet<Integer> mmsHashes = queryMmsHashes();
        HashSet<Integer> rcsHashes = queryRcsHashes();
        for (int i = 0; i < mmsList.size(); i++) {
            ContentValues values = mmsList.get(i);
            String localPath = values.getAsString("filename");
            String localFile;
            if (TextUtils.isEmpty(localPath)) {
                localFile = "";
            } else {
                localFile = localPath.substring(localPath.lastIndexOf("/") + 1);
            }
            String address = values.getAsString("address");
            String body = values.getAsString("body");
            Long date = values.getAsLong("date");
            String messageTypes = values.getAsString("type");
            StringBuilder builder = new StringBuilder();
            // Millis are divided to whole seconds to match the device MMS and RCS keys.
            builder.append(date / 1000)
                    .append(";")
                    .append(messageTypes)
                    .append(";")
                    .append(address)
                    .append(";");

            // The RCS key leaves out the body, matching queryRcsHashes where body holds only the
            // file name.
            int rcsHash = BackupUtils.computeHash(builder + localFile + ";");
            if (rcsHashes.contains(rcsHash)) {
                duplicateCount++;
                continue;
            }

            if (TextUtils.isEmpty(body)) {
                builder.append(MmsUtils.bytesToIsoString(localFile.getBytes())).append(";");
            } else {
                builder.append(body).append(";");
                builder.append(MmsUtils.bytesToIsoString(localFile.getBytes())).append(";");
            }
            int hash = BackupUtils.computeHash(builder.toString());
            if (mmsHashes.contains(hash)) {
                duplicateCount++;
                continue;
            }

            Uri insertMms = queryHelper.insertMmsFromValues(mContext, values);
            // A null URI or row id "0" counts as a failed insert.
            if (insertMms == null || TextUtils.equals(insertMms.getLastPathSegment(), "0")) {
                restoreFailProgress(++failedCount, mTotalCount);
                Logger.e(TAG, "insert error, index: " + i);
            } else {
                insertedCount++;
            }
            restoreProgress(insertedCount, mTotalCount);
        }

        Logger.info(TAG, "writeMmsIntoDatabase end");
        if (duplicateCount > 0) {
            Logger.info(TAG, "writeMmsIntoDatabase: duplicate: " + duplicateCount);
        }
    }

    /**
     * Inserts text messages not already on the device, in batches through bulkInsert.
     */
    public final void writeSmsIntoDatabase(final List<ContentValues> smsList) {
        Logger.info(TAG, "writeSmsIntoDatabase start");
        String[] args = {"address", "body", "date", "type"};
        Uri smsUri = SmsColumns.contentUri;
        HashSet<Integer> oldSmsHash = BackupObject.buildCurrHashSet(mContext, smsUri, SmsColumns.getColumnTypes(), null, args);
        Map<Integer, List<ContentValues>> insertSmsMap = new HashMap<>();

        Logger.info(TAG, "writeSmsIntoDatabase: list size: " + smsList.size());
        // 每50条分为一组批量插入
        List<ContentValues> tempList = new ArrayList<>(50);
        int count = 0;
        for (int i = 0; i < smsList.size(); ++i) {
            ContentValues values = smsList.get(i);
            // Rows that containsKeys reports as already present on address, body, date and type
            // are counted as duplicates.
            if (BackupObject.containsKeys(values, args, oldSmsHash)) {
                duplicateCount++;
                continue;
            }
            count++;
            // count starts at 1, so key 0 holds rows 1–49, key 1 holds rows 50–99, and so on. The
            // first batch has 49 rows and later ones have 50.
            int listIndex = count / 50;
            if (count % 50 == 0) {
                tempList = new ArrayList<>(50);
            }

            tempList.add(values);
            insertSmsMap.put(listIndex, tempList);
        }

        int insertSize = 0;
        Set<Map.Entry<Integer, List<ContentValues>>> entries = insertSmsMap.entrySet();
        for (Map.Entry<Integer, List<ContentValues>> entry : entries) {
            List<ContentValues> insertList = entry.getValue();
            if (!insertList.isEmpty()) {
                insertSize = mContext.getContentResolver().bulkInsert(smsUri, insertList.toArray(new ContentValues[0]));
            }
            // When bulkInsert reports fewer rows than the batch holds, every row of that batch is
            // inserted again one by one and counted individually.
            if (insertList.size() - insertSize > 0) {
                Logger.e(TAG, "writeSmsIntoDatabase: bulkInsert not full, then single insert");
                for (ContentValues values : insertList) {
                    Uri insertedUri = mContext.getContentResolver().insert(smsUri, values);
                    if (insertedUri == null || TextUtils.equals(insertedUri.getLastPathSegment(), "0")) {
                        restoreFailProgress(++failedCount, mTotalCount);
                        Logger.e(TAG, "insert error, rowId: " + values.getAsString("ROWID"));
                    } else {
                        insertedCount++;
                    }
                }
            } else {
                insertedCount += insertList.size();
            }
            restoreProgress(insertedCount, mTotalCount);
        }

        Logger.info(TAG, "writeSmsIntoDatabase end" + " + mCurrentSize: " + insertedCount);
        if (duplicateCount > 0) {
            Logger.info(TAG, "writeSmsIntoDatabase: duplicate: " + duplicateCount);
        }
    }

    /**
     * Annotation type used only to hold the RCS chat URI constant.
     */
    public @interface RcsChatContract {
        Uri CHAT_URI = Uri.parse("content://rcsim/chat");
    }
}
