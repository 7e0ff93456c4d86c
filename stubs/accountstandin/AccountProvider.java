// Stand-in for the phone maker's account app (com.hihonor.id, a system app of the maker's phone): its provider
// content://com.hihonor.id.api.provider, which tells other apps whether the person is signed in to the account.
// Sign-in is not rebuilt: has_login answers one row, hasLogin 1 when the phone is set up signed in (setSignedIn),
// else 0; other paths answer nothing. Nothing is written through it.
package accountstandin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class AccountProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.id.api.provider";

    private static volatile boolean signedIn;

    /** How the phone is set up: the person signed in to the maker's account, or not. */
    public static void setSignedIn(boolean isSignedIn) {
        signedIn = isSignedIn;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"has_login".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"hasLogin"});
        cursor.addRow(new Object[] {signedIn ? 1 : 0});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
