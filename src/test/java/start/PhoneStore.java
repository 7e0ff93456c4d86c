package start;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A phone's own data provider (contacts, calendar, tasks) for runs under Robolectric, which has none: it keeps
 * the rows inserted under each path and answers queries of that path with them (every row, no selection).
 */
public class PhoneStore extends CallOnlyProvider {
    /** Rows by authority and path, e.g. "com.android.calendar/events". */
    public static final Map<String, List<ContentValues>> ROWS = new ConcurrentHashMap<>();

    public static void register(String... authorities) {
        ROWS.clear();
        for (String authority : authorities) {
            Robolectric.setupContentProvider(PhoneStore.class, authority);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static List<ContentValues> rows(Uri uri) {
        return ROWS.computeIfAbsent(uri.getAuthority() + uri.getPath(), key -> new CopyOnWriteArrayList<>());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<ContentValues> rows = rows(uri);
        String[] columns = projection;
        if (columns == null) {
            Set<String> keys = new LinkedHashSet<>();
            keys.add("_id");
            for (ContentValues row : rows) {
                keys.addAll(row.keySet());
            }
            columns = keys.toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : rows) {
            List<Object> values = new ArrayList<>();
            for (String column : columns) {
                values.add(row.get(column));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = rows(uri);
        ContentValues row = new ContentValues(values);
        synchronized (rows) {
            row.put("_id", rows.size() + 1);
            rows.add(row);
        }
        return Uri.withAppendedPath(uri, String.valueOf(row.getAsInteger("_id")));
    }
}
