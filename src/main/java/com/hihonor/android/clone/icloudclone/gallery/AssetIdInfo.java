/*
 * Holds a gallery asset's download URL and size. FieldInfo.getAssetIdInfo builds one from an
 * ASSETID field value by letting Gson map matching keys onto these fields.
 */
package com.hihonor.android.clone.icloudclone.gallery;

/*
 * gallery asset id info
 */
public class AssetIdInfo {
    private String downloadURL = "";

    private long size = 0;

    public AssetIdInfo() {
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public long getSize() {
        return size;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
