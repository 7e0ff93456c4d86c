package notes.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.hihonor.android.clone.icloudclone.protobuf.DocumentInfo;
import com.hihonor.android.clone.icloudclone.protobuf.TextInfo;
import com.hihonor.android.clone.veldetro.model.FileInfo;
import com.hihonor.android.clone.veldetro.notes.ContentInfo;
import com.hihonor.android.clone.veldetro.notes.FolderInfo;
import com.hihonor.android.clone.veldetro.notes.MaterialsWithRelInfo;
import com.hihonor.android.clone.veldetro.notes.NoteInfo;

import app.log.Logger;
import app.veldetro.ManifestUtils;
import app.veldetro.OtgUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Reads the notes and folders of the iPhone backup's NoteStore.sqlite. Notes and folders are rows of
 * ZICCLOUDSYNCINGOBJECT (entities ICNote and ICFolder of Z_PRIMARYKEY); a note's body is the
 * compressed protobuf document in ZICNOTEDATA.ZDATA. Locked notes and rows marked for deletion are
 * left out; notes of the trash folder come with deleted = 1.
 */
public class NotesDataReader {
    private static final String TAG = "NotesDataReader";

    private static final String TABLE_OBJECT = "ZICCLOUDSYNCINGOBJECT";

    private static final String PLACEHOLDER = "\ufffc";

    private static final int FOLDER_TYPE_TRASH = 1;

    public String dbPath;

    public NotesDataReader(Context context) {
        List<FileInfo> fileInfos = ManifestUtils.getFilesInfos(context, "note");
        if (fileInfos == null || fileInfos.isEmpty()) {
            Logger.info(TAG, "No file info found for note");
            return;
        }
        dbPath = fileInfos.get(0).getFilePath();
    }

    public int getNoteCount() {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return 0;
        }
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_OBJECT + " n WHERE "
                + noteWhere(columns(db)), new String[]{entity(db, "ICNote")})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            Logger.error(TAG, "getNoteCount error: " + e.getMessage());
            return 0;
        } finally {
            db.close();
        }
    }

    public long getTotalNotesSize() {
        return dbPath == null ? 0L : new File(dbPath).length();
    }

    public List<FolderInfo> getNoteFolders() {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return null;
        }
        List<FolderInfo> folders = new ArrayList<>();
        Set<String> cols = columns(db);
        String sql = "SELECT f.ZIDENTIFIER, " + pick(cols, "f.", "ZTITLE2", "ZTITLE") + ", p.ZIDENTIFIER, "
            + pick(cols, "f.", "ZCREATIONDATE", "ZCREATIONDATE1", "ZDATEFORLASTTITLEMODIFICATION") + ", "
            + pick(cols, "f.", "ZDATEFORLASTTITLEMODIFICATION", "ZMODIFICATIONDATE1") + " FROM " + TABLE_OBJECT
            + " f LEFT JOIN " + TABLE_OBJECT + " p ON f.ZPARENT = p.Z_PK WHERE f.Z_ENT = ?"
            + (cols.contains("ZMARKEDFORDELETION") ? " AND IFNULL(f.ZMARKEDFORDELETION, 0) = 0" : "")
            + (cols.contains("ZFOLDERTYPE") ? " AND IFNULL(f.ZFOLDERTYPE, 0) <> " + FOLDER_TYPE_TRASH : "");
        try (Cursor cursor = db.rawQuery(sql, new String[]{entity(db, "ICFolder")})) {
            while (cursor.moveToNext()) {
                FolderInfo folder = new FolderInfo();
                folder.setUuid(cursor.getString(0));
                folder.setDisplayName(cursor.getString(1));
                folder.setParentUuid(cursor.isNull(2) ? "" : cursor.getString(2));
                folder.setCreateTime(toMillis(cursor, 3));
                folder.setModifyTime(toMillis(cursor, 4));
                folders.add(folder);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getNoteFolders error: " + e.getMessage());
            return null;
        } finally {
            db.close();
        }
        return folders;
    }

    public List<NoteInfo> getNotes() {
        SQLiteDatabase db = openDatabase();
        if (db == null) {
            return null;
        }
        List<NoteInfo> notes = new ArrayList<>();
        Set<String> cols = columns(db);
        String sql = "SELECT n.ZIDENTIFIER, " + pick(cols, "n.", "ZTITLE1", "ZTITLE") + ", "
            + pick(cols, "n.", "ZCREATIONDATE3", "ZCREATIONDATE1", "ZCREATIONDATE") + ", "
            + pick(cols, "n.", "ZMODIFICATIONDATE1", "ZMODIFICATIONDATE") + ", f.ZIDENTIFIER, "
            + pick(cols, "f.", "ZFOLDERTYPE") + ", " + pick(cols, "n.", "ZISPINNED") + ", d.ZDATA FROM "
            + TABLE_OBJECT + " n LEFT JOIN " + TABLE_OBJECT + " f ON n.ZFOLDER = f.Z_PK"
            + " LEFT JOIN ZICNOTEDATA d ON n.ZNOTEDATA = d.Z_PK WHERE " + noteWhere(cols);
        try (Cursor cursor = db.rawQuery(sql, new String[]{entity(db, "ICNote")})) {
            while (cursor.moveToNext()) {
                NoteInfo note = new NoteInfo();
                note.setUuid(cursor.getString(0));
                note.setStartTime(toMillis(cursor, 2));
                note.setModifyTime(toMillis(cursor, 3));
                note.setFromPackage("com.hihonor.android.clone");
                note.setFolder(cursor.isNull(4) ? "" : cursor.getString(4));
                note.setDeleted(!cursor.isNull(5) && cursor.getInt(5) == FOLDER_TYPE_TRASH ? 1 : 0);
                note.setIsTop(cursor.isNull(6) ? 0 : cursor.getInt(6));
                List<MaterialsWithRelInfo> materials = parseMaterials(cursor.getBlob(7));
                note.setMaterialsWithRel(materials);
                // As for iCloud notes: the title is left to the body when the body starts with text.
                ContentInfo first = materials.get(0).getContents().isEmpty() ? null
                    : materials.get(0).getContents().get(0);
                boolean hasLeadingText = first != null && "text".equals(first.getMimeType())
                    && !TextUtils.isEmpty(first.getTextContent());
                note.setTitle(hasLeadingText ? null : cursor.getString(1));
                notes.add(note);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getNotes error: " + e.getMessage());
            return null;
        } finally {
            db.close();
        }
        return notes;
    }

    /**
     * The body's text, one text material per line (unitIds from 1); attachment placeholders are
     * dropped, as the backup's attachments are not restored. Never empty.
     */
    public final List<MaterialsWithRelInfo> parseMaterials(byte[] data) {
        List<MaterialsWithRelInfo> materials = new ArrayList<>();
        String text = null;
        try {
            byte[] bytes = data == null ? new byte[0] : gunzip(data);
            if (bytes.length > 0) {
                DocumentInfo.Document document = DocumentInfo.Document.parseFrom(bytes);
                if (document.getVersionCount() > 0) {
                    ByteString body = document.getVersion(0).getData();
                    text = TextInfo.TopTextString.parseFrom(body).getString();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "parse note body error: " + e.getMessage());
        }
        if (!TextUtils.isEmpty(text)) {
            String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            int unitId = 1;
            for (String line : escaped.split("\n")) {
                String lineText = line.replace(PLACEHOLDER, "");
                if (!line.isEmpty() && lineText.isEmpty()) {
                    continue;
                }
                materials.add(createMaterial(unitId++, lineText));
            }
        }
        if (materials.isEmpty()) {
            materials.add(createMaterial(1, null));
        }
        return materials;
    }

    /**
     * ZDATA is gzip-compressed.
     */
    public final byte[] gunzip(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }

    public final MaterialsWithRelInfo createMaterial(int unitId, String text) {
        ContentInfo content = new ContentInfo();
        content.setMimeType("text");
        content.setFileUri(null);
        content.setContentUuid(null);
        content.setTextContent(text);
        List<ContentInfo> contents = new ArrayList<>();
        contents.add(content);
        MaterialsWithRelInfo material = new MaterialsWithRelInfo();
        material.setUnitId(unitId);
        material.setUnitType("singleMaterial");
        material.setContents(contents);
        return material;
    }

    public final SQLiteDatabase openDatabase() {
        if (dbPath == null || !new File(dbPath).exists()) {
            Logger.error(TAG, "note db not found");
            return null;
        }
        try {
            return SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (Exception e) {
            Logger.error(TAG, "Error opening database: " + e.getMessage());
            return null;
        }
    }

    /**
     * Notes with a body, not locked and not marked for deletion; the entity number is the query's
     * one parameter.
     */
    public final String noteWhere(Set<String> cols) {
        return "n.Z_ENT = ? AND n.ZNOTEDATA IS NOT NULL"
            + (cols.contains("ZMARKEDFORDELETION") ? " AND IFNULL(n.ZMARKEDFORDELETION, 0) = 0" : "")
            + (cols.contains("ZISPASSWORDPROTECTED") ? " AND IFNULL(n.ZISPASSWORDPROTECTED, 0) = 0" : "");
    }

    /**
     * The entity number of ICNote or ICFolder; "-1" (no row) when the store has no such entity.
     */
    public final String entity(SQLiteDatabase db, String name) {
        try (Cursor cursor = db.rawQuery("SELECT Z_ENT FROM Z_PRIMARYKEY WHERE Z_NAME = ?", new String[]{name})) {
            return cursor.moveToFirst() ? cursor.getString(0) : "-1";
        }
    }

    /**
     * The columns of ZICCLOUDSYNCINGOBJECT; their names differ between iOS versions.
     */
    public final Set<String> columns(SQLiteDatabase db) {
        Set<String> cols = new HashSet<>();
        if (!OtgUtils.isTableExists(db, TABLE_OBJECT)) {
            return cols;
        }
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + TABLE_OBJECT + ")", null)) {
            while (cursor.moveToNext()) {
                cols.add(cursor.getString(1));
            }
        }
        return cols;
    }

    public final String pick(Set<String> cols, String alias, String... candidates) {
        for (String candidate : candidates) {
            if (cols.contains(candidate)) {
                return alias + candidate;
            }
        }
        return "NULL";
    }

    public final long toMillis(Cursor cursor, int index) {
        return cursor.isNull(index) ? 0L : OtgUtils.toUnixMillis(cursor.getDouble(index));
    }
}
