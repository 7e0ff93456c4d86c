/*
 * Holds one asset's download URL and size, which FieldInfo.getAssetIdInfo builds from a field's
 * map value; the defaults are an empty string and 0.
 */
package com.hihonor.android.clone.veldetro.notes;

public class AssetIdInfo {
    private String downloadURL = "";
    private long size = 0;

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
