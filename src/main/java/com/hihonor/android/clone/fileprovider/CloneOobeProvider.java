/*
 * Answers one provider call, oobe_query, with a Bundle whose isShow flag is true, and returns null
 * for any other call method. The data operations (query, insert, update, delete, getType) return
 * only null or 0, so call is the one entry point that has any effect.
 */
package com.hihonor.android.clone.fileprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CloneOobeProvider extends ContentProvider {
    private static final int CODE = 1;

    public static final UriMatcher uriMatcher;

    static {
        // -1 is the code returned for URIs that match no pattern, so only this authority with the
        // path oobe maps to CODE (1).
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.hihonor.android.clone.fileprovider.CloneOobeProvider",
            "oobe", CODE);
    }

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded; there is no state to set up.
        return true;
    }

    /**
     * 响应OOBE查询，返回isShow为true
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = null;

        // Comparing from the constant side means a null method gives a null result rather than
        // throwing.
        if ("oobe_query".equals(method)) {
            result = new Bundle();
            result.putBoolean("isShow", true);
        }
        return result;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
        @Nullable String selection, @Nullable String[] selectionArgs,
        @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
        @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
        @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
