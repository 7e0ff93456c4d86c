package app.contact.vcard;

import android.content.Context;
import android.os.Handler;

import com.hihonor.android.backup.service.logic.BackupObject;

import d5.BackupSession;

import app.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import vcard.VCardEntry;
import vcard.VCardParser;

/**
 * The contacts of an iPhone, which come as one vCard file: restore adds each card as a contact of
 * the phone's local account (in batches, through RestoreVCardEntryCommitter) and reports each
 * one (what 2: done, total). Nothing is backed up this way.
 */
public class BackupContactVCardCloneImp extends BackupObject {
    public static final String TAG = "BackupContactVCardCloneImp";

    @Override
    public int onBackup(Context context, BackupSession session, Handler.Callback callback, Object callbackData,
            String moduleName) {
        return 1;
    }

    @Override
    public int onRestore(Context context, BackupSession session, Handler.Callback callback, Object callbackData,
            String moduleName) {
        if (context == null || session == null || session.getPath() == null) {
            return 2;
        }
        File file = new File(session.getPath());
        if (!file.isFile()) {
            return 2;
        }
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.error(TAG, "vcf read failed");
            return 2;
        }
        final int total = text.split("BEGIN:VCARD", -1).length - 1;
        RestoreVCardEntryCommitter committer = new RestoreVCardEntryCommitter(context.getContentResolver()) {
            int done;

            @Override
            public void onEntryCreated(VCardEntry entry) {
                super.onEntryCreated(entry);
                done++;
                sendMsg(2, done, total, callback, callbackData);
            }
        };
        VCardParser.parse(text, committer);
        return 0;
    }
}
