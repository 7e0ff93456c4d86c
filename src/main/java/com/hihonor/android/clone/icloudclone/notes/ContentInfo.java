/*
 * Holds one piece of note content: an id, a MIME type, a file URI, raw file bytes and text. The
 * strings start empty, but fileByte stays null until setFileByte is called, and the getter hands
 * back the same array it was given, not a copy.
 */
package com.hihonor.android.clone.icloudclone.notes;

public class ContentInfo {
    private String contentUuid;

    /**
     * No constructor default, so null until set.
     */
    private byte[] fileByte;

    private String fileUri;

    private String mimeType;

    private String textContent;

    public ContentInfo() {
        mimeType = "";
        fileUri = "";
        contentUuid = "";
        textContent = "";
    }

    public String getContentUuid() {
        return contentUuid;
    }

    public byte[] getFileByte() {
        return fileByte;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setContentUuid(String contentUuid) {
        this.contentUuid = contentUuid;
    }

    public void setFileByte(byte[] fileByte) {
        this.fileByte = fileByte;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
}
