/*
 * Writes entries to the contacts provider in batches. onEntryCreated keeps each entry and collects
 * its operations, and it applies the batch once it holds 480 or more; finish applies whatever
 * remains. When a batch yields no result URI, retryIndividually rebuilds and applies the
 * operations one kept entry at a time. finish sets both lists to null, so no entry may be passed
 * in after it.
 */
package app.contact.vcard;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.database.SQLException;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

import app.log.Logger;
import app.util6.EmptyCheckUtils;
import vcard.EntryCommitter;
import vcard.VCardEntry;

public class RestoreVCardEntryCommitter implements EntryCommitter {
    /**
     * Null until the first buildOperations call returns a list; holds the operations of every
     * entry in the current batch.
     */
    public ArrayList<ContentProviderOperation> pendingOperations;
    /**
     * Entries whose operations sit in pendingOperations, kept so that a failed batch can be
     * retried entry by entry.
     */
    public ArrayList<VCardEntry> entries = new ArrayList<>();
    public final ContentResolver resolver;

    @Override
    public void finish() {
        // A null URI counts as failure: an exception, an empty results array or a null first
        // result.
        if (!EmptyCheckUtils.isCollectionEmpty(pendingOperations) && applyOperations(pendingOperations) == null) {
            retryIndividually();
        }
        pendingOperations = null;
        entries = null;
    }

    @Override
    public void onEntryCreated(VCardEntry context) {
        if (context == null) {
            Logger.e("RestoreVCardEntryCommitter", "onEntryCreated : vcardEntry is null");
            return;
        }
        entries.add(context);
        // The current list, possibly null, is passed in and the returned list replaces the field.
        pendingOperations = context.buildOperations(pendingOperations);
        if (pendingOperations != null) {
            int size = pendingOperations.size();
            // Flush the batch once it reaches 480 operations
            if (size >= 480) {
                if (applyOperations(pendingOperations) != null) {
                    pendingOperations.clear();
                } else {
                    // The retry reuses pendingOperations for each entry; clearing it afterwards
                    // leaves an empty list for the next batch.
                    retryIndividually();
                    pendingOperations.clear();
                }
                // Cleared in both branches, so the next failed batch retries only its own entries.
                entries.clear();
            }
        }
    }

    @Override
    public void onStart() {
    }

    public final Uri applyOperations(ArrayList<ContentProviderOperation> context) {
        try {
            // Only the first result's URI is returned; any further results are ignored.
            ContentProviderResult[] results = resolver.applyBatch("com.android.contacts", context);
            if (results == null || results.length == 0) {
                return null;
            } else {
                ContentProviderResult result = results[0];
                return result == null ? null : result.uri;
            }
        } catch (RemoteException e) {
            Logger.e("RestoreVCardEntryCommitter", "RemoteException happen");
        } catch (OperationApplicationException e) {
            Logger.e("RestoreVCardEntryCommitter", "OperationApplicationException happen");
        } catch (SQLException e) {
            Logger.e("RestoreVCardEntryCommitter", "sql execute err");
        } catch (Exception e) {
            Logger.e("RestoreVCardEntryCommitter", "execute err");
        }

        // Each caught exception is logged and turned into null, the same signal as an empty
        // result.
        return null;
    }

    // Applies each collected entry's operations on its own after a failed batch
    public final void retryIndividually() {
        Logger.info("RestoreVCardEntryCommitter", "start retry");
        if (EmptyCheckUtils.isCollectionEmpty(entries)) {
            Logger.info("RestoreVCardEntryCommitter", "mVcardEntryList is null or empty");
            return;
        }
        Iterator<VCardEntry> vcardEntries = entries.iterator();
        while (vcardEntries.hasNext()) {
            VCardEntry vcardEntry = vcardEntries.next();
            // Both callers get here only with a non-null list. Clearing it first makes each apply
            // carry the operations of a single entry.
            pendingOperations.clear();
            pendingOperations = vcardEntry.buildOperations(pendingOperations);
            Uri result = applyOperations(pendingOperations);
            if (result == null) {
                // A failed entry is only logged, and the loop goes on with the remaining entries.
                Logger.info("RestoreVCardEntryCommitter", "retry fail");
            }
        }
    }

    public RestoreVCardEntryCommitter(ContentResolver context) {
        resolver = context;
    }
}
