package app.query;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Asks an app's backup provider which of its uris are backed up, and at which data version.
 */
public abstract class UriQuery {
    public Uri uri;

    public UriQuery(Uri uri) {
        this.uri = uri;
    }

    public abstract Result queryResult(Context context, String packageName);

    /** The provider's answer: its data version, its uris, and those whose rows are counted. */
    public static class Result {
        public int version;
        public ArrayList<String> uriList;
        public ArrayList<String> uriListNeedCount;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public ArrayList<String> getUriList() {
            return uriList;
        }

        public void setUriList(ArrayList<String> uriList) {
            this.uriList = uriList;
        }

        public ArrayList<String> getUriListNeedCount() {
            return uriListNeedCount;
        }

        public void setUriListNeedCount(ArrayList<String> uriListNeedCount) {
            this.uriListNeedCount = uriListNeedCount;
        }
    }
}
