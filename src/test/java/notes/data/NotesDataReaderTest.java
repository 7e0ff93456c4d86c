package notes.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.hihonor.android.clone.icloudclone.protobuf.DocumentInfo;
import com.hihonor.android.clone.icloudclone.protobuf.TextInfo;
import com.hihonor.android.clone.veldetro.notes.FolderInfo;
import com.hihonor.android.clone.veldetro.notes.MaterialsWithRelInfo;
import com.hihonor.android.clone.veldetro.notes.NoteInfo;
import com.hihonor.android.clone.veldetro.model.OtgModuleInfo;
import com.hihonor.android.usbmuxd.IphoneBackupFixture;

import app.veldetro.ManifestDatabaseHelper;
import app.veldetro.OtgConstantUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.json.JSONArray;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import start.CallOnlyProvider;

@RunWith(RobolectricTestRunner.class)
public class NotesDataReaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SQLiteDatabase store;

    @After
    public void tearDown() {
        ManifestDatabaseHelper.closeDb();
        OtgConstantUtils.clearCache();
        System.clearProperty("usbmuxd.backup.dir");
    }

    @Test
    public void notesAndFoldersOfTheIphoneNoteStoreAreReadAndHandedToTheNotepad() throws Exception {
        File storeFile = tmp.newFile("NoteStore.sqlite");
        storeFile.delete();
        store = SQLiteDatabase.openOrCreateDatabase(storeFile, null);
        store.execSQL("CREATE TABLE Z_PRIMARYKEY (Z_ENT INTEGER PRIMARY KEY, Z_NAME VARCHAR, Z_SUPER INTEGER, Z_MAX INTEGER)");
        store.execSQL("CREATE TABLE ZICCLOUDSYNCINGOBJECT (Z_PK INTEGER PRIMARY KEY, Z_ENT INTEGER, ZIDENTIFIER VARCHAR, "
            + "ZTITLE1 VARCHAR, ZTITLE2 VARCHAR, ZCREATIONDATE3 TIMESTAMP, ZMODIFICATIONDATE1 TIMESTAMP, "
            + "ZDATEFORLASTTITLEMODIFICATION TIMESTAMP, ZFOLDER INTEGER, ZPARENT INTEGER, ZFOLDERTYPE INTEGER, "
            + "ZISPINNED INTEGER, ZNOTEDATA INTEGER, ZMARKEDFORDELETION INTEGER, ZISPASSWORDPROTECTED INTEGER)");
        store.execSQL("CREATE TABLE ZICNOTEDATA (Z_PK INTEGER PRIMARY KEY, ZNOTE INTEGER, ZDATA BLOB)");
        store.execSQL("INSERT INTO Z_PRIMARYKEY VALUES (5, 'ICAttachment', 0, 0), (12, 'ICNote', 0, 0), (14, 'ICFolder', 0, 0)");
        folder(1, "F-NOTES", "Notes", null, 0);
        folder(2, "F-WORK", "Work", 1L, 0);
        folder(3, "F-TRASH", "Recently Deleted", null, 1);
        note(10, "N-SHOP", "Shopping", 2, 1, "Shopping\nmilk & <eggs>\n\ufffc\nbread", 0, 0);
        note(11, "N-PHOTO", "Photo", 1, 0, "\ufffc", 0, 0);
        note(12, "N-OLD", "Old", 3, 0, "old text", 0, 0);
        note(13, "N-LOCKED", "Secret", 1, 0, "secret", 0, 1);
        note(14, "N-GONE", "Gone", 1, 0, "gone", 1, 0);
        store.close();

        IphoneBackupFixture backup = new IphoneBackupFixture(tmp.newFolder("iphone"));
        backup.addFile("AppDomainGroup-group.com.apple.notes", "NoteStore.sqlite", Files.readAllBytes(storeFile.toPath()));
        backup.finish();
        assertEquals(0, IphoneBackupFixture.backupThroughUsbmuxd(OtgConstantUtils.getBackupCacheDir()));

        Context context = RuntimeEnvironment.getApplication();
        NotesDataReader reader = new NotesDataReader(context);
        // The locked note and the one marked for deletion are left out.
        assertEquals(3, reader.getNoteCount());

        Map<String, FolderInfo> folders = new HashMap<>();
        for (FolderInfo folder : reader.getNoteFolders()) {
            folders.put(folder.getUuid(), folder);
        }
        assertEquals(2, folders.size());
        assertEquals("Work", folders.get("F-WORK").getDisplayName());
        assertEquals("F-NOTES", folders.get("F-WORK").getParentUuid());
        assertEquals("", folders.get("F-NOTES").getParentUuid());

        Map<String, NoteInfo> notes = new HashMap<>();
        for (NoteInfo note : reader.getNotes()) {
            notes.put(note.getUuid(), note);
        }
        assertEquals(3, notes.size());
        NoteInfo shop = notes.get("N-SHOP");
        assertEquals("F-WORK", shop.getFolder());
        assertEquals(1, shop.getIsTop());
        assertEquals(0, shop.getDeleted());
        // Apple time 100 s is 2001-01-01T00:01:40Z.
        assertEquals(978307300000L, shop.getStartTime());
        // The body starts with text, so the title is left to it; the attachment line is dropped.
        assertNull(shop.getTitle());
        List<MaterialsWithRelInfo> lines = shop.getMaterialsWithRel();
        assertEquals(3, lines.size());
        assertEquals("milk &amp; &lt;eggs&gt;", lines.get(1).getContents().get(0).getTextContent());
        assertEquals("bread", lines.get(2).getContents().get(0).getTextContent());
        assertEquals(3, lines.get(2).getUnitId());

        // An attachment-only body keeps the title and one empty text material.
        NoteInfo photo = notes.get("N-PHOTO");
        assertEquals("Photo", photo.getTitle());
        assertEquals(1, photo.getMaterialsWithRel().size());
        assertNull(photo.getMaterialsWithRel().get(0).getContents().get(0).getTextContent());

        // A note of the trash folder comes as deleted.
        assertEquals(1, notes.get("N-OLD").getDeleted());

        // The OTG restore hands the folders and notes to the notepad as two JSON files, then says so.
        Robolectric.setupContentProvider(Notepad.class, "notepad.backup.example");
        RestoreNotesTask task = new RestoreNotesTask(context, new OtgModuleInfo("notes"));
        task.doRestore(new Handler(Looper.getMainLooper()));
        JSONArray writtenFolders = new JSONArray(Notepad.read("otg_clone_folder.json"));
        assertEquals(2, writtenFolders.length());
        JSONArray writtenNotes = new JSONArray(Notepad.read("otg_clone_note_content.json"));
        assertEquals(3, writtenNotes.length());
        assertEquals(true, Notepad.finish.getBoolean("folder_restore_result"));
        assertEquals(true, Notepad.finish.getBoolean("content_restore_result"));
    }

    /** The notepad's restore provider: takes each file by its name and keeps the finish call's data. */
    public static class Notepad extends CallOnlyProvider {
        static final Map<String, File> files = new HashMap<>();
        static Bundle finish;

        @Override
        public boolean onCreate() {
            files.clear();
            finish = null;
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File file = new File(getContext().getCacheDir(), "notepad-" + uri.getQueryParameter("fileName"));
            files.put(uri.getQueryParameter("fileName"), file);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        }

        static String read(String name) throws java.io.IOException {
            return new String(Files.readAllBytes(files.get(name).toPath()), java.nio.charset.StandardCharsets.UTF_8);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("otg_write_finish".equals(method)) {
                finish = extras;
            }
            return new Bundle();
        }
    }

    private void folder(long pk, String id, String title, Long parent, int type) {
        ContentValues values = new ContentValues();
        values.put("Z_PK", pk);
        values.put("Z_ENT", 14);
        values.put("ZIDENTIFIER", id);
        values.put("ZTITLE2", title);
        values.put("ZPARENT", parent);
        values.put("ZFOLDERTYPE", type);
        store.insert("ZICCLOUDSYNCINGOBJECT", null, values);
    }

    private void note(long pk, String id, String title, long folder, int pinned, String text, int marked,
        int locked) throws Exception {
        ContentValues data = new ContentValues();
        data.put("Z_PK", pk);
        data.put("ZNOTE", pk);
        data.put("ZDATA", body(text));
        store.insert("ZICNOTEDATA", null, data);
        ContentValues values = new ContentValues();
        values.put("Z_PK", pk);
        values.put("Z_ENT", 12);
        values.put("ZIDENTIFIER", id);
        values.put("ZTITLE1", title);
        values.put("ZCREATIONDATE3", 100.0);
        values.put("ZMODIFICATIONDATE1", 200.0);
        values.put("ZFOLDER", folder);
        values.put("ZISPINNED", pinned);
        values.put("ZNOTEDATA", pk);
        values.put("ZMARKEDFORDELETION", marked);
        values.put("ZISPASSWORDPROTECTED", locked);
        store.insert("ZICCLOUDSYNCINGOBJECT", null, values);
    }

    /** A note body as the Notes app stores it: the gzip of the document whose version holds the text. */
    private static byte[] body(String text) throws Exception {
        DocumentInfo.Document document = DocumentInfo.Document.newBuilder()
            .addVersion(DocumentInfo.Version.newBuilder()
                .setData(TextInfo.TopTextString.newBuilder().setString(text).build().toByteString()))
            .build();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(document.toByteArray());
        }
        return out.toByteArray();
    }
}
