/*
 * Bundles content provider query arguments: uri, projection, selection, selection arguments and
 * sort order are fixed at construction in final fields, while projectionMap stays settable
 * afterwards.
 */
package app.backup.provider;

import android.net.Uri;

import java.util.HashMap;

/**
 * Arguments of a content provider query.
 */
public class QueryArgs {
    public final Uri uri;
    public final String[] projection;
    public final String selection;
    public final String[] selectionArgs;
    public final String sortOrder;
    /**
     * Not final and not copied: it is null until setProjectionMap runs, and the getter and setter
     * share the caller's map instance.
     */
    public HashMap<String, Integer> projectionMap;

    /**
     * QueryArgs
     *
     * @param uri uri
     * @param projection projection
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @param sortOrder sortOrder
     */
    public QueryArgs(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        this.uri = uri;
        // Arrays are cloned on the way in and on the way out, so later edits to the caller's array
        // or to a returned array leave the stored arguments unchanged; null stays null.
        this.projection = projection == null ? null : projection.clone();
        this.selection = selection;
        this.selectionArgs = selectionArgs == null ? null : selectionArgs.clone();
        this.sortOrder = sortOrder;
    }

    public HashMap<String, Integer> getProjectionMap() {
        return projectionMap;
    }

    public String[] getProjection() {
        if (projection == null) {
            return null;
        } else {
            return projection.clone();
        }
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        if (selectionArgs == null) {
            return null;
        } else {
            return selectionArgs.clone();
        }
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public Uri getUri() {
        return uri;
    }

    public void setProjectionMap(HashMap<String, Integer> projectionMap) {
        this.projectionMap = projectionMap;
    }
}
