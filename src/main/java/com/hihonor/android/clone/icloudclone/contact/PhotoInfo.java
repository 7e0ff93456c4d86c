package com.hihonor.android.clone.icloudclone.contact;

/**
 * Where the cloud keeps a contact's photo.
 */
public class PhotoInfo {
    private String url = "";

    public String getUrl() {
        return url;
    }
}
