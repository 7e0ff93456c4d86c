/*
 * Carries the position of one walk over a map from Long ids to sets of ContentValues. reset sets
 * the current int key, Long id and iterator, and isSkipped, removeCurrent and releaseEntry then
 * act on that position. The collections passed to the constructor are stored by reference.
 * Removals from pending and puts into resolvedIds are therefore seen by whoever passed them in.
 */
package app.contact.vcard;

import android.content.ContentValues;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * Tracks the current raw entry while iterating pending contact values.
 */
public class RawEntryTracker
{
    public Iterator<Map.Entry<Long, LinkedHashSet<ContentValues>>> iterator;
    public int key;
    public Long id;
    public HashSet<Integer> skipIds;
    public HashMap<Long, ContentValues> pending;
    public Handler.Callback callback;
    public Object tag;
    public HashMap<Integer, Long> idMap;
    public HashMap<Long, Long> resolvedIds;

    public RawEntryTracker(HashSet<Integer> skipIds,
            HashMap<Long, ContentValues> pending, Handler.Callback callback, Object tag,
            HashMap<Integer, Long> idMap, HashMap<Long, Long> resolvedIds)
    {
        this.skipIds = skipIds;
        this.pending = pending;
        this.callback = callback;
        this.tag = tag;
        this.idMap = idMap;
        this.resolvedIds = resolvedIds;
    }

    public boolean isSkipped()
    {
        // Returns false when skipIds is null; key is autoboxed to Integer for the lookup.
        return skipIds != null && skipIds.contains(key);
    }

    public Handler.Callback getCallback()
    {
        return callback;
    }

    public Object getTag()
    {
        return tag;
    }

    public void removeCurrent()
    {
        if (iterator != null)
        {
            // Removes the entry the iterator last returned from its backing collection; with a
            // null iterator nothing happens.
            iterator.remove();
        }
    }

    public void releaseEntry()
    {
        if (pending != null && pending.containsKey(id))
        {
            pending.remove(id);
        }
        // Copies the value idMap holds for key into resolvedIds under id, so key 7 mapped to 42
        // with id 3 stores 3 to 42. resolvedIds must be non-null whenever idMap contains key.
        if (idMap != null && idMap.containsKey(key))
        {
            resolvedIds.put(id, idMap.get(key));
        }
    }

    /**
     * Call this before the other methods for each entry, since they read key, id and iterator.
     */
    public void reset(int key, Long id, Iterator<Map.Entry<Long, LinkedHashSet<ContentValues>>> iterator)
    {
        this.iterator = iterator;
        this.key = key;
        this.id = id;
    }
}
