/*
 * Answers an "oobe_query" call with a bundle whose "isShow" flag is always true, and ignores every
 * other provider operation: query, getType and insert return null, while delete and update report
 * zero rows. onCreate reports success without setting anything up, so the provider holds no state.
 */
package com.huawei.android.clone.fileprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class CloneOobeProvider extends ContentProvider {
    /**
     * Maps the "oobe" path under this authority to code 1; any other URI matches as -1,
     * UriMatcher's no-match value.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        uriMatcher.addURI("com.hihonor.android.clone.fileprovider.CloneOobeProvider", "oobe", 1);
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        return true;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        return null;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String str, String[] strArr) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public Bundle call(String str, String str2, Bundle bundle) {
        if (!"oobe_query".equals(str)) {
            return null;
        }
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("isShow", true);
        return bundle2;
    }
}
