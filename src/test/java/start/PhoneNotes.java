package start;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The phone's notes app for runs under Robolectric: the package com.hihonor.notepad, which says it takes notes
 * from iCloud (meta-data honor.support_icloud_restore = 1), and its backup provider, which keeps each file the
 * migration writes to it (restore_icloud_note_folder, restore_icloud_note_content, attachments by fileName)
 * under files/notepad/ of the app; on restore_complete it takes them in and tells so through its result uri,
 * where the migration asks how many folders and notes it took.
 */
public class PhoneNotes extends CallOnlyProvider {
    public static void install() {
        PackageInfo notepad = new PackageInfo();
        notepad.packageName = "com.hihonor.notepad";
        notepad.applicationInfo = new ApplicationInfo();
        notepad.applicationInfo.packageName = notepad.packageName;
        notepad.applicationInfo.metaData = new Bundle();
        notepad.applicationInfo.metaData.putString("honor.support_icloud_restore", "1");
        PhoneSetup.install(notepad);
        // its launcher icon, a plain amber square, as the app's select lists show it
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .setApplicationIcon(notepad.packageName, new android.graphics.drawable.ColorDrawable(0xFFF9A825));
        deleteFiles(folder());
        Robolectric.setupContentProvider(PhoneNotes.class, "com.hihonor.provider.NotePad.backup");
    }

    /** Where the notes app keeps what it was given. */
    public static File folder() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "notepad");
    }

    private static void deleteFiles(File folder) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String name = uri.getQueryParameter("fileName");
        File file = new File(folder(), name != null ? name : uri.getLastPathSegment() + ".json");
        folder().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    private static int count(String name) {
        try {
            File file = new File(folder(), name + ".json");
            return file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).length() : 0;
        } catch (IOException | JSONException e) {
            return 0;
        }
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        switch (method) {
            case "restore_complete":
                getContext().getContentResolver().notifyChange(
                    Uri.parse("content://com.hihonor.provider.NotePad.backup/restore_icloud_note_result"), null);
                break;
            case "note_folder_restore_result":
            case "note_context_restore_result":
                result.putInt("current_index", count("note_folder_restore_result".equals(method)
                    ? "restore_icloud_note_folder" : "restore_icloud_note_content"));
                result.putBoolean("current_index_restore_result", true);
                result.putBoolean("notes_restore_done", true);
                break;
            default:
                break;
        }
        return result;
    }
}
