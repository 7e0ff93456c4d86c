/*
 * Bundles the inputs of one request: a context, a cursor, a BackupSession owner, a callback with
 * its tag, and a set and a map of raw contact ids. Three constructors fill different subsets of
 * these fields and leave the rest null. Callers should read only the fields their constructor set.
 * Only the cursor can be replaced later, through setCursor.
 */
package app.contact.vcard;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;

import d5.BackupSession;

public class ImportRequest {
    public Context context;
    public Cursor cursor;
    public BackupSession owner;
    public Handler.Callback callback;
    public Object tag;
    public HashSet<Integer> rawContactIds;
    public HashMap<Integer, Long> rawContactIdMap;

    public ImportRequest(Context context, Cursor cursor, BackupSession owner, Handler.Callback callback, Object obj) {
        this.context = context;
        this.cursor = cursor;
        this.owner = owner;
        this.callback = callback;
        this.tag = obj;
    }

    public Handler.Callback getCallback() {
        return callback;
    }

    public Object getTag() {
        return tag;
    }

    public Context getContext() {
        return context;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public HashMap<Integer, Long> getRawContactIdMap() {
        return rawContactIdMap;
    }

    public HashSet<Integer> getRawContactIds() {
        return rawContactIds;
    }

    public BackupSession getOwner() {
        return owner;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Leaves context, cursor and owner null; the id set and map are stored as given, without
     * copying.
     */
    public ImportRequest(Handler.Callback callback, Object obj, HashSet<Integer> hashSet, HashMap<Integer, Long> hashMap) {
        this.callback = callback;
        this.tag = obj;
        this.rawContactIds = hashSet;
        this.rawContactIdMap = hashMap;
    }

    /**
     * Leaves cursor, owner and both raw contact id collections null.
     */
    public ImportRequest(Context context, Handler.Callback callback, Object obj) {
        this.context = context;
        this.callback = callback;
        this.tag = obj;
    }
}
