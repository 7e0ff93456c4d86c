/*
 * Holds the content URI used to reach the media tar provider.
 */
package app.transfer.model;

import android.net.Uri;

public class MediaTarContract {
    public static final Uri MEDIA_TAR_URI = Uri.parse("content://com.hihonor.android.clone.provider.MediaTarProvider/mediaTar");
}
