/*
 * Holds the content URIs of the rcsim provider's file-transfer content and icon tables.
 */
package mms;

import android.net.Uri;

public class RcsTransferUris {
    public static final Uri fileTransContentUri = Uri.parse("content://rcsim/file_trans_content");
    public static final Uri fileTransIconUri = Uri.parse("content://rcsim/file_trans_icon");
}
