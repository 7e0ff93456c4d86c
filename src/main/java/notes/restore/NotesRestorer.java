/*
 * Restores cloud notes into the device notepad. restore() queries the notes data, then reads each
 * downloaded JSON file and turns its Folder and Note records into FolderInfo and NoteInfo objects.
 * It writes them as JSON to the notepad backup provider and then deletes the file. Each note body
 * is decompressed, parsed from protobuf and split into one numbered material per line; attachment
 * placeholder characters are later filled from attachment records, whose images are downloaded and
 * written to the provider. Counters and running totals are instance fields shared across files,
 * and restore() must run first because it sets the context that every provider write uses.
 */
package notes.restore;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.hihonor.android.clone.icloudclone.notes.ContentInfo;
import com.hihonor.android.clone.icloudclone.notes.FolderInfo;
import com.hihonor.android.clone.icloudclone.notes.MaterialsWithRelInfo;
import com.hihonor.android.clone.icloudclone.notes.NoteInfo;
import com.hihonor.android.clone.icloudclone.notes.NotesParseInfo;
import com.hihonor.android.clone.icloudclone.notes.NotesRecordInfo;
import com.hihonor.android.clone.icloudclone.notes.NotesRecordsInfo;
import com.hihonor.android.clone.icloudclone.protobuf.DocumentInfo;
import com.hihonor.android.clone.icloudclone.protobuf.TextInfo;

import app.log.Logger;
import app.clone.sync.DownloadAndRestoreManager;
import app.clone.sync.ICloudHttpManager;
import app.restore.RestoreModuleInfo;
import app.util6.UriUtils;
import app.clone.report.BiUtil;
import app.icloud.ICloudCloneUtils;
import app.icloud.FileTypeFilters;
import app.icloud.ModuleDataCache;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 笔记数据拉起恢复
 *
 */
public class NotesRestorer {
    private static final String TAG = "RestoreNote";

    /**
     * 通知指令
     */
    private static final String NOTES_COMPLETE_CALL_METHOD = "restore_complete";

    /**
     * Set by restore() and passed to every provider write and call; it stays null if restore()
     * returned early on a null context.
     */
    public Context context;

    /**
     * Shared singleton that receives every progress message; the integer codes passed to it are
     * opaque here and only their order matters.
     */
    public final DownloadAndRestoreManager progressReporter = DownloadAndRestoreManager.getInstance();

    /**
     * Notes from the file being parsed; restore() replaces this list before each file, so each
     * JSON write carries only that file's notes.
     */
    public List<NoteInfo> notes = new ArrayList<>();

    /**
     * Folders from the file being parsed; restore() resets it per file just like the notes list.
     */
    public List<FolderInfo> folders = new ArrayList<>();

    /**
     * Running count of notes over all files handled by this object; it is never reset inside
     * restore().
     */
    public int notesTotalNum = 0;

    /**
     * Running count of folders over all files, added to after each file is parsed.
     */
    public int foldersTotalNum = 0;

    /**
     * Becomes true once curParseIndex reaches parseTotalNum, and is then sent with every later
     * report as the transfer-done flag.
     */
    public boolean hasParsed = false;

    /**
     * Expected record count taken from the cached parse info; it is the target that curParseIndex
     * is compared against.
     */
    public int parseTotalNum = 0;

    /**
     * Counts every record seen across all files, including record types that are neither Folder
     * nor Note.
     */
    public int curParseIndex = 0;

    /**
     * 拉起恢复
     *
     * @param context context
     */
    public void restore(Context context) {
        Logger.info(TAG, "onRestore");
        // A null context cannot reach any provider, so the code sends the start message and the
        // end message with the current totals and stops.
        if (context == null) {
            Logger.error(TAG, "context is null");
            progressReporter.sendMsgToUi(0,
                    new RestoreModuleInfo(this.curParseIndex, this.parseTotalNum, "notes"));
            progressReporter.sendMsgToUi(5,
                    new RestoreModuleInfo(this.notesTotalNum, this.notesTotalNum, "notes", 0L));
            return;
        }
        this.context = context;

        // The cache gets a fresh empty parse info before the query, and the object read back after
        // the query drives the rest of the run.
        ModuleDataCache.getInstance().setNotesParseInfo(new NotesParseInfo());
        int errorType = ICloudHttpManager.getInstance().queryNotesData();
        if (errorType == 0) {
            BiUtil.reportModuleResult(this.context, "notes", "0", "");
        } else {
            BiUtil.reportModuleResult(this.context, "notes", "-1",
                    String.valueOf(errorType));
            // Only error type 4 sends the extra code-6 message; for every error type the run still
            // goes on to read whatever parse info is cached.
            if (errorType == 4) {
                progressReporter.sendMsgToUi(6,
                        new RestoreModuleInfo(0, 0, "notes", 0L));
            }
        }
        NotesParseInfo notesParseInfo = ModuleDataCache.getInstance().getNotesParseInfo();
        // Same early exit as for a null context: the start and end messages are sent so the UI is
        // not left waiting.
        if (notesParseInfo == null) {
            Logger.error(TAG, "notesParseInfo is null");
            progressReporter.sendMsgToUi(0,
                    new RestoreModuleInfo(this.curParseIndex, this.parseTotalNum, "notes"));
            progressReporter.sendMsgToUi(5,
                    new RestoreModuleInfo(this.notesTotalNum, this.notesTotalNum, "notes", 0L));
            return;
        }
        this.parseTotalNum = notesParseInfo.getParseTotalNum();
        progressReporter.sendMsgToUi(0,
                new RestoreModuleInfo(this.curParseIndex, this.parseTotalNum, "notes"));
        List<String> fileList = notesParseInfo.getFileList();
        // A missing or empty file list sends only the end message, because the start message was
        // already sent just above.
        if (fileList == null || fileList.isEmpty()) {
            Logger.error(TAG, "fileList is empty");
            progressReporter.sendMsgToUi(5,
                    new RestoreModuleInfo(this.notesTotalNum, this.notesTotalNum, "notes", 0L));
            return;
        }
        for (String curFile : fileList) {
            // Cancellation is checked only between files, so a file that has begun is fully
            // parsed, reported and deleted, and the final code-4 message is still sent after the
            // loop.
            if (DownloadAndRestoreManager.isCancelled()) {
                break;
            }
            // Fresh lists per file keep reportRestoreResult from sending records of earlier files
            // a second time.
            this.notes = new ArrayList<>();
            this.folders = new ArrayList<>();
            parseNotesFile(curFile);
            reportRestoreResult();
            // The JSON file is deleted after its report, whether the provider writes succeeded or
            // not.
            ICloudCloneUtils.deleteJsonFile(curFile);
        }
        progressReporter.sendMsgToUi(4,
                new RestoreModuleInfo(0, this.notesTotalNum, "notes", 0L));
    }

    /**
     * Parses one JSON file of records into the notes and folders lists, advancing the shared
     * progress counters one step per record.
     */
    public final void parseNotesFile(String curFile) {
        if (TextUtils.isEmpty(curFile)) {
            Logger.error(TAG, "parseAndRestoreNotes fileName is null");
            return;
        }
        String jsonFile = ICloudCloneUtils.readJsonFile(curFile);
        if (TextUtils.isEmpty(jsonFile)) {
            Logger.error(TAG, "parseAndRestoreNotes jsonFile is null");
            return;
        }
        // Gson maps the whole file onto NotesRecordsInfo; a file with no records adds nothing and
        // leaves the counters unchanged.
        NotesRecordsInfo recordsInfo = new Gson().fromJson(jsonFile, NotesRecordsInfo.class);
        if (recordsInfo == null || recordsInfo.getRecords() == null || recordsInfo.getRecords().isEmpty()) {
            Logger.error(TAG, "recordsInfo or recordsInfoRecords is null");
            return;
        }
        List<NotesRecordInfo> recordsInfoRecords = recordsInfo.getRecords();
        for (NotesRecordInfo record : recordsInfoRecords) {
            String recordType = record.getRecordType();
            if ("Folder".equals(recordType)) {
                FolderInfo folderInfo = new FolderInfo();
                folderInfo.setUuid(record.getRecordName());
                folderInfo.setDisplayName(record.getTitle());
                // The parent record name becomes the folder's parent uuid; notes use the same
                // field as their folder reference, which links the two lists.
                folderInfo.setParentUuid(record.getParent().getRecordName());
                folderInfo.setCreateTime(record.getRecordCreatedTime());
                folderInfo.setModifyTime(record.getRecordModifiedTime());
                this.folders.add(folderInfo);
            } else if ("Note".equals(recordType)) {
                NoteInfo noteInfo = new NoteInfo();
                noteInfo.setStartTime(record.getRecordCreatedTime());
                noteInfo.setModifyTime(record.getRecordModifiedTime());
                // Every note is marked with the same fixed source package string.
                noteInfo.setFromPackage("com.hihonor.android.clone");
                noteInfo.setTitle(record.getTitle());
                noteInfo.setFolder(record.getParent().getRecordName());
                noteInfo.setDeleted(record.getDeleted());
                noteInfo.setUuid(record.getRecordName());
                // Parsing the body can trigger network queries for attachments, so each note may
                // cost several requests.
                List<MaterialsWithRelInfo> materialsWithRelInfos = parseMaterials(record.getTextDataEncrypted());
                noteInfo.setMaterialsWithRel(materialsWithRelInfos);
                // When the body's first unit is non-empty text, the title is dropped; it is kept
                // when the body opens with an attachment or an empty unit.
                if (hasLeadingText(materialsWithRelInfos)) {
                    Logger.info(TAG, "needClearTitle");
                    noteInfo.setTitle(null);
                }
                this.notes.add(noteInfo);
            }
            // Advanced for every record, including types that are skipped, so the count matches
            // parseTotalNum, which covers all records.
            this.curParseIndex++;
            progressReporter.sendMsgToUi(1,
                    new RestoreModuleInfo(this.curParseIndex, this.parseTotalNum, "notes"));
        }
        this.notesTotalNum += this.notes.size();
        this.foldersTotalNum += this.folders.size();
        // For example, with parseTotalNum 5 and two files of 3 and 2 records, the index reaches 5
        // only after the second file; only then are code 2 and the saved state sent, and hasParsed
        // becomes true.
        if (this.curParseIndex >= this.parseTotalNum) {
            progressReporter.sendMsgToUi(2,
                    new RestoreModuleInfo(0, this.notesTotalNum, "notes", 0L));
            this.hasParsed = true;
            ModuleDataCache.getInstance().saveNotesState(this.notesTotalNum, this.foldersTotalNum, this.hasParsed);
        }
        Logger.info(TAG, "parseAndRestoreNotes mNotesTotalNum " + this.notesTotalNum
                + " mFoldersTotalNum " + this.foldersTotalNum
                + " mCurParseIndex " + this.curParseIndex
                + " mParseTotalNum " + this.parseTotalNum + " mHasParsed " + this.hasParsed);
    }

    /**
     * Turns a note's compressed protobuf body into ordered materials, one per text line or per
     * placeholder character, with attachment content filled in. Every exit goes through
     * ensureMaterials, so the result always holds at least one material.
     */
    public final List<MaterialsWithRelInfo> parseMaterials(byte[] textDataEncrypted) {
        byte[] decodeBytes = ICloudCloneUtils.decompressBytes(textDataEncrypted);
        List<MaterialsWithRelInfo> materialsWithRelList = new ArrayList<>();
        if (decodeBytes == null || decodeBytes.length <= 0) {
            Logger.error(TAG, "decodeBytes is null");
            return ensureMaterials(materialsWithRelList);
        }
        DocumentInfo.Document notesData;
        try {
            // Both parse failures return the fallback single empty material rather than throwing
            // to the caller.
            notesData = DocumentInfo.Document.parseFrom(decodeBytes);
        } catch (InvalidProtocolBufferException e) {
            Logger.error(TAG, "Notes parseFrom textDataEncrypted InvalidProtocolBufferException error");
            return ensureMaterials(materialsWithRelList);
        } catch (Exception e) {
            Logger.error(TAG, "Notes parseFrom textDataEncrypted Exception error");
            return ensureMaterials(materialsWithRelList);
        }
        if (notesData == null || notesData.getVersionList() == null || notesData.getVersionList().isEmpty()) {
            Logger.error(TAG, "notesData is null");
            return ensureMaterials(materialsWithRelList);
        }
        // Only the first version of the document is read; later versions are ignored.
        ByteString data = notesData.getVersion(0).getData();
        if (data == null || data.isEmpty()) {
            Logger.error(TAG, "data is null");
            return ensureMaterials(materialsWithRelList);
        }
        try {
            TextInfo.TopTextString topTextString = TextInfo.TopTextString.parseFrom(data);
            if (topTextString == null || TextUtils.isEmpty(topTextString.getString())) {
                Logger.error(TAG, "parseFrom or textData is null");
                return ensureMaterials(materialsWithRelList);
            }
            // & is escaped first, because replacing it after < or > would turn the new entities
            // into "&amp;lt;". For example "a<b & c" becomes "a&lt;b &amp; c".
            String textData =
                    topTextString.getString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            if (TextUtils.isEmpty(textData)) {
                Logger.error(TAG, "textData is null");
                return ensureMaterials(materialsWithRelList);
            }
            // split drops trailing empty strings but keeps inner ones, so "a\n\nb" gives three
            // lines and the middle empty line becomes a text material with empty text.
            String[] textDataList = textData.split("\n");
            if (textDataList.length == 0) {
                Logger.error(TAG, "textDataListSize is 0");
                return ensureMaterials(materialsWithRelList);
            }
            // Unit ids start at 1 and rise by one per material. For example "Hi", a line of two
            // placeholders and "Bye" give ids 1 "Hi", 2 and 3 placeholders, and 4 "Bye".
            int startTextIndex = 1;
            for (String text : textDataList) {
                // Only lines made purely of placeholder characters are split per character; a line
                // mixing text and placeholders stays one text material, so its placeholders are
                // never filled or removed.
                if (isPlaceholderText(text)) {
                    // 每个附件占位符单独生成一个素材，稍后替换为附件内容
                    int length = text.length();
                    for (int i = 0; i < length; i++) {
                        MaterialsWithRelInfo material = createMaterial(startTextIndex, "\ufffc");
                        materialsWithRelList.add(material);
                        startTextIndex++;
                    }
                } else {
                    MaterialsWithRelInfo material = createMaterial(startTextIndex, text);
                    materialsWithRelList.add(material);
                    startTextIndex++;
                }
            }
            // With no attribute runs no attachment can be found, so leftover placeholders are
            // stripped before returning.
            if (topTextString.getAttributeRunList() == null || topTextString.getAttributeRunList().isEmpty()) {
                Logger.error(TAG, "attributeRunList is null");
                removePlaceholders(materialsWithRelList);
                return ensureMaterials(materialsWithRelList);
            }
            List<TextInfo.AttributeRun> attributeRunList = topTextString.getAttributeRunList();
            ArrayList<String> attachmentIdList = new ArrayList<>();
            for (TextInfo.AttributeRun attributeRun : attributeRunList) {
                // Runs without an attachment identifier are skipped; protobuf returns an empty
                // value for an unset field, which TextUtils treats as empty.
                String attachmentIdentifier = attributeRun.getAttachmentInfo().getAttachmentIdentifier();
                if (!TextUtils.isEmpty(attachmentIdentifier)) {
                    attachmentIdList.add(attachmentIdentifier);
                }
            }
            if (attachmentIdList.isEmpty()) {
                Logger.error(TAG, "attachmentIdList is null");
                removePlaceholders(materialsWithRelList);
                return ensureMaterials(materialsWithRelList);
            }
            // One batch query fetches all attachment records named by the runs.
            NotesRecordsInfo attachmentRecordsInfo =
                    ICloudHttpManager.getInstance().queryNotesAttachmentData(attachmentIdList);
            if (attachmentRecordsInfo == null || attachmentRecordsInfo.getRecords() == null
                    || attachmentRecordsInfo.getRecords().isEmpty()) {
                Logger.error(TAG, "attachmentRecordsInfo is null");
                removePlaceholders(materialsWithRelList);
                return ensureMaterials(materialsWithRelList);
            }
            // Attachment records fill placeholders in the order they are returned: the first fills
            // the first placeholder, the next the next, and so on. Records of other types are
            // skipped and do not use up a placeholder.
            for (NotesRecordInfo attachmentRecord : attachmentRecordsInfo.getRecords()) {
                if (!"Attachment".equals(attachmentRecord.getRecordType())) {
                    continue;
                }
                List<ContentInfo> attachmentInfo = parseAttachment(attachmentRecord);
                replaceAttachmentPlaceholder(materialsWithRelList, attachmentInfo);
            }
            // Placeholders left over, for example three placeholders but two attachment records,
            // are removed here.
            removePlaceholders(materialsWithRelList);
            return ensureMaterials(materialsWithRelList);
        } catch (IOException e) {
            Logger.error(TAG, "Notes parse IOException");
        } catch (Exception e) {
            Logger.error(TAG, "Notes parse Exception");
        }
        return ensureMaterials(materialsWithRelList);
    }

    /**
     * Guarantees a non-empty result: an empty or null list is replaced by one material with unit
     * id 1 and null text.
     */
    public final List<MaterialsWithRelInfo> ensureMaterials(List<MaterialsWithRelInfo> materialsWithRelList) {
        if (materialsWithRelList == null || materialsWithRelList.isEmpty()) {
            Logger.error(TAG, "materialsWithRelList is null");
            materialsWithRelList = new ArrayList<>();
            MaterialsWithRelInfo material = createMaterial(1, null);
            materialsWithRelList.add(material);
        }
        return materialsWithRelList;
    }

    /**
     * Builds a single-content material of unit type "singleMaterial" holding the given text, which
     * may be null or the placeholder character.
     */
    public final MaterialsWithRelInfo createMaterial(int textIndex, String textData) {
        MaterialsWithRelInfo material = new MaterialsWithRelInfo();
        material.setUnitId(textIndex);
        material.setUnitType("singleMaterial");
        List<ContentInfo> contentsList = createTextContents(textData);
        material.setContents(contentsList);
        return material;
    }

    /**
     * Returns a one-element list with a text content and no file; used both for real text and as
     * the empty result when an attachment cannot be fetched.
     */
    public final List<ContentInfo> createTextContents(String textData) {
        List<ContentInfo> contents = new ArrayList<>();
        ContentInfo content = new ContentInfo();
        content.setMimeType("text");
        content.setFileUri(null);
        content.setFileByte(null);
        content.setContentUuid(null);
        content.setTextContent(textData);
        contents.add(content);
        return contents;
    }

    /**
     * Resolves one attachment record to content. A table attachment uses its summary text; a
     * listed file type uses the linked media record's asset URL; otherwise the fallback or preview
     * image URLs are tried in a fixed order.
     */
    public final List<ContentInfo> parseAttachment(NotesRecordInfo attachmentRecord) {
        if (attachmentRecord == null) {
            Logger.error(TAG, "record is null");
            return createTextContents(null);
        }
        String attachmentType = attachmentRecord.getAttachmentType();
        Logger.info(TAG, "attachmentType " + attachmentType);
        if ("com.apple.notes.table".equals(attachmentType)) {
            return createTextContents(attachmentRecord.getSummary());
        }
        String downloadUrl = null;
        if (FileTypeFilters.noteAttachmentTypes.contains(attachmentType)) {
            Logger.info(TAG, "attachmentType " + attachmentType + " is in NOTE_ATTACHMENT_TYPE_SET");
            downloadUrl = getAttachmentDownloadUrl(attachmentRecord);
        }
        // Runs when the type is not in the filter set or when the media lookup gave no URL;
        // FallbackImage wins over PreviewImage, which wins over PreviewImages.
        if (TextUtils.isEmpty(downloadUrl)) {
            if (attachmentRecord.isContainKey("FallbackImage")) {
                downloadUrl = attachmentRecord.getDownloadUrl("FallbackImage");
            } else if (attachmentRecord.isContainKey("PreviewImage")) {
                downloadUrl = attachmentRecord.getDownloadUrl("PreviewImage");
            } else if (attachmentRecord.isContainKey("PreviewImages")) {
                downloadUrl = attachmentRecord.getDownloadUrl("PreviewImages");
            }
        }
        return saveImageContents(downloadUrl, attachmentRecord.getRecordName());
    }

    /**
     * A second query fetches the media record named by the attachment; the URL comes from the
     * "Asset" key of the first record returned, and any other records are ignored.
     */
    public final String getAttachmentDownloadUrl(NotesRecordInfo attachmentRecord) {
        if (attachmentRecord == null) {
            Logger.error(TAG, "attachmentRecord is null");
            return null;
        }
        String mediaRecordName = attachmentRecord.getMediaRecordName();
        if (TextUtils.isEmpty(mediaRecordName)) {
            Logger.error(TAG, "mediaRecordName is null");
            return null;
        }
        ArrayList<String> mediaGuidList = new ArrayList<>();
        mediaGuidList.add(mediaRecordName);
        NotesRecordsInfo mediaRecordsInfo = ICloudHttpManager.getInstance().queryNotesAttachmentData(mediaGuidList);
        if (mediaRecordsInfo == null || mediaRecordsInfo.getRecords() == null || mediaRecordsInfo.getRecords()
                .isEmpty()) {
            Logger.error(TAG, "mediaRecordsInfo is null");
            return null;
        }
        return mediaRecordsInfo.getRecords().get(0).getDownloadUrl("Asset");
    }

    /**
     * Downloads the image bytes, writes them to the backup provider under "<recordName>.jpg", and
     * returns an image content that points to the matching file in the notepad cache URI. Any
     * failure returns a null-text content instead.
     */
    public final List<ContentInfo> saveImageContents(String downloadUrl, String recordName) {
        List<ContentInfo> contents = new ArrayList<>();
        if (TextUtils.isEmpty(downloadUrl)) {
            Logger.error(TAG, "downloadUrl is null");
            return createTextContents(null);
        }
        Logger.info(TAG, "downloadUrl received");
        byte[] bytes = ICloudHttpManager.getInstance().queryImageBytes(downloadUrl);
        if (bytes == null || bytes.length <= 0) {
            Logger.error(TAG, "bytes is null");
            return createTextContents(null);
        }

        // The name always ends in .jpg and the MIME type below is always image/jpeg, whatever the
        // downloaded bytes are.
        String fileName = recordName + ".jpg";
        String toUri = Uri.parse("content://com.hihonor.provider.NotePad.backup/restore_icloud_note_content")
                .buildUpon()
                .appendQueryParameter("fileName", fileName)
                .build()
                .toString();
        // The file name goes to the provider as a query parameter, while the returned content URI
        // appends the same name as a path segment; both must use the same fileName.
        if (!restoreAttachment(this.context, bytes, toUri)) {
            Logger.error(TAG, "restoreAttachment failed");
            return createTextContents(null);
        }

        ContentInfo content = new ContentInfo();
        content.setMimeType("image/jpeg");
        String fileUri = Uri.parse("content://com.hihonor.notepad/my_cache/icloud_clone/")
                .buildUpon()
                .appendPath(fileName)
                .build()
                .toString();
        content.setFileUri(fileUri);
        content.setFileByte(null);
        content.setContentUuid(recordName);
        content.setTextContent(null);
        contents.add(content);
        return contents;
    }

    /**
     * Writes raw bytes to a provider URI and reports success as a boolean; try-with-resources
     * closes the stream on every path, and a null stream is skipped at close.
     */
    public final boolean restoreAttachment(Context mContext, byte[] attachmentInfo, String insertUri) {
        Logger.info(TAG, "restoreNotesAttachment begin");
        if (attachmentInfo == null || mContext == null || TextUtils.isEmpty(insertUri)) {
            Logger.error(TAG, "attachmentInfo or context or url is null");
            return false;
        }
        try (OutputStream outputStream = openOutputStream(mContext, insertUri)) {
            if (outputStream == null) {
                Logger.error(TAG, "outputStream is null");
                return false;
            }
            outputStream.write(attachmentInfo);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "restoreNotesInfo IOException");
        } catch (Exception e) {
            Logger.error(TAG, "restoreNotesInfo Exception");
        }
        return false;
    }

    /**
     * Same write path as restoreAttachment but for a JSON string; getBytes uses the platform
     * default charset, which on Android is UTF-8.
     */
    public final boolean writeJsonToUri(Context mContext, String notesInfo, String insertUri) {
        Logger.info(TAG, "restoreNotesInfo begin");
        if (TextUtils.isEmpty(notesInfo) || mContext == null || TextUtils.isEmpty(insertUri)) {
            Logger.error(TAG, "notesInfo or context or url is null");
            return false;
        }
        try (OutputStream outputStream = openOutputStream(mContext, insertUri)) {
            if (outputStream == null) {
                Logger.error(TAG, "outputStream is null");
                return false;
            }
            outputStream.write(notesInfo.getBytes());
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "restoreNotesInfo IOException");
        } catch (Exception e) {
            Logger.error(TAG, "restoreNotesInfo Exception");
        }
        return false;
    }

    /**
     * Returns null on a bad argument or any open failure, so both callers test for null instead of
     * catching the error.
     */
    public final OutputStream openOutputStream(Context mContext, String uri) {
        if (mContext == null || TextUtils.isEmpty(uri)) {
            Logger.error(TAG, "context or url is null");
            return null;
        }
        try {
            return mContext.getContentResolver().openOutputStream(UriUtils.toUri(uri));
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "openICloudOutputStream error FileNotFoundException.");
        } catch (Exception e) {
            Logger.error(TAG, "openICloudOutputStream error.");
        }
        return null;
    }

    /**
     * Removes each content whose text is exactly the placeholder character. The material itself
     * stays in the list with an empty contents list, and its unit id is unchanged.
     */
    public final void removePlaceholders(List<MaterialsWithRelInfo> materialsWithRelList) {
        if (materialsWithRelList == null || materialsWithRelList.isEmpty()) {
            Logger.error(TAG, "attachmentIdList is null");
            return;
        }
        for (MaterialsWithRelInfo material : materialsWithRelList) {
            List<ContentInfo> contents = material.getContents();
            if (contents == null || contents.isEmpty()) {
                Logger.info(TAG, "contents is null");
                continue;
            }
            Iterator<ContentInfo> iterator = contents.iterator();
            while (iterator.hasNext()) {
                ContentInfo content = iterator.next();
                String textContent = content.getTextContent();
                // 移除未被附件替换的占位符
                if ("\ufffc".equals(textContent)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * True only when the first content of the first material is non-empty text. parseMaterials
     * always returns at least one material, so the first entry exists for that caller.
     */
    public final boolean hasLeadingText(List<MaterialsWithRelInfo> materialsWithRelList) {
        if (materialsWithRelList == null) {
            return false;
        }
        MaterialsWithRelInfo firstMaterial = materialsWithRelList.get(0);
        if (firstMaterial == null) {
            return false;
        }
        List<ContentInfo> contents = firstMaterial.getContents();
        if (contents == null || contents.isEmpty()) {
            return false;
        }
        ContentInfo content = contents.get(0);
        if (content == null) {
            return false;
        }
        String mimeType = content.getMimeType();
        String textContent = content.getTextContent();
        return "text".equals(mimeType) && !TextUtils.isEmpty(textContent);
    }

    /**
     * Copies the first content of one attachment into the first placeholder found in list order,
     * changing that content object in place, then returns; each call fills at most one
     * placeholder.
     */
    public final void replaceAttachmentPlaceholder(List<MaterialsWithRelInfo> materialsWithRelList,
        List<ContentInfo> attachmentInfo) {
        if (materialsWithRelList == null || materialsWithRelList.isEmpty() || attachmentInfo == null
                || attachmentInfo.isEmpty()) {
            Logger.error(TAG, "replaceAttachmentFilledSymbol param is null");
            return;
        }
        boolean hasOutput = false;
        for (MaterialsWithRelInfo material : materialsWithRelList) {
            List<ContentInfo> contents = material.getContents();
            if (contents == null || contents.isEmpty()) {
                Logger.error(TAG, "replaceAttachmentFilledSymbol contents is null");
                continue;
            }
            for (ContentInfo content : contents) {
                String textContent = content.getTextContent();
                if (!"\ufffc".equals(textContent)) {
                    continue;
                }
                // Only the first content of an attachment is used; each attachment path here
                // builds a one-element list.
                ContentInfo attachmentContent = attachmentInfo.get(0);
                content.setMimeType(attachmentContent.getMimeType());
                content.setTextContent(attachmentContent.getTextContent());
                content.setFileUri(attachmentContent.getFileUri());
                content.setContentUuid(attachmentContent.getContentUuid());
                content.setFileByte(attachmentContent.getFileByte());
                // A failed attachment still fills a slot with null text, so the attachments after
                // it keep their place in order.
                hasOutput = true;
                break;
            }
            if (hasOutput) {
                return;
            }
        }
    }

    /**
     * 判断文本是否只由附件占位符组成
     */
    public final boolean isPlaceholderText(String text) {
        if (TextUtils.isEmpty(text)) {
            Logger.error(TAG, "textContent is null");
            return false;
        }
        String result = text.replace("\ufffc", "");
        return result.isEmpty();
    }

    /**
     * Sends the current file's folders and notes to the backup provider as JSON, folders first,
     * then calls the provider's completion method with both write results and the done flag.
     */
    public final void reportRestoreResult() {
        Bundle extras = new Bundle();
        String noteFolder = new Gson().toJson(folders);
        // Empty lists still serialize to "[]", which is not empty, so the write is attempted for
        // files with no records of that type.
        boolean folderSuccess = writeJsonToUri(this.context, noteFolder,
                "content://com.hihonor.provider.NotePad.backup/restore_icloud_note_folder");
        String notesContent = new Gson().toJson(notes);
        boolean contentSuccess = writeJsonToUri(this.context, notesContent,
                "content://com.hihonor.provider.NotePad.backup/restore_icloud_note_content");
        extras.putBoolean("folder_restore_result", folderSuccess);
        extras.putBoolean("content_restore_result", contentSuccess);
        // False for every file until the shared index reaches the expected total, so only the
        // final report marks the transfer as done.
        extras.putBoolean("notes_transfer_done", hasParsed);
        ICloudCloneUtils.callContentResolver(this.context,
                "content://com.hihonor.provider.NotePad.backup/restore_icloud_note_content",
                NOTES_COMPLETE_CALL_METHOD, null, extras);
    }
}
