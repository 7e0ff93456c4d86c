package importer;

import android.os.Handler;

/**
 * Told how an import of calendar events goes: parsed (how many events, how many restored),
 * finished, failed, some events failed, or the storage full.
 */
public interface ImportListener {
    void onImportParsed(Handler.Callback handler, Object jobId, int count, int restored);

    void onImportFinished(Handler.Callback handler, Object jobId);

    void onImportFailed(Handler.Callback handler, Object jobId);

    void onSomeEventsImportFailed(Handler.Callback handler, Object jobId);

    void onMemoryFullException(Handler.Callback handler, Object jobId);
}
