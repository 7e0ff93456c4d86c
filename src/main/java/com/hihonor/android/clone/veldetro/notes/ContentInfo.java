/*
 * Mutable holder for one piece of note content: its MIME type, file URI, content UUID, display
 * name, raw bytes and text. MaterialsWithRelInfo keeps a list of these per unit.
 */
package com.hihonor.android.clone.veldetro.notes;

public class ContentInfo {
    private String mimeType = "";
    private String fileUri = "";
    private String contentUuid = "";
    /**
     * Unlike the string fields above, which start as empty strings, this field and fileByte start
     * as null, so callers must check for null.
     */
    private String fileDisplayName;
    private byte[] fileByte;

    private String textContent = "";

    public String getContentUuid() {
        return contentUuid;
    }

    /**
     * Returns the stored array itself, not a copy, so any change to it is seen by every holder.
     */
    public byte[] getFileByte() {
        return fileByte;
    }

    public String getFileDisplayName() {
        return fileDisplayName;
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

    public void setFileDisplayName(String fileDisplayName) {
        this.fileDisplayName = fileDisplayName;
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
