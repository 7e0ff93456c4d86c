package vcard;

/**
 * Takes the contacts a vCard import parses, one entry at a time, and writes them.
 */
public interface EntryCommitter {
    void onStart();

    void onEntryCreated(VCardEntry entry);

    void finish();
}
