/*
 * Holds the five string parts that a DownloadInfo keeps as its data token: url, token, signature,
 * wrapping_key and reference_signature. Each part is read and replaced through a plain getter and
 * setter pair.
 */
package com.hihonor.android.clone.icloudclone.document;

/*
 * data token info
 */
public class DataTokenInfo {
    private String url = "";

    private String token = "";

    private String signature = "";

    private String wrapping_key = "";

    private String reference_signature = "";

    /**
     * Every field starts as an empty string, so a getter returns null only after a setter has
     * stored null.
     */
    public DataTokenInfo() {
    }

    public String getReferenceSignature() {
        return reference_signature;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public String getWrappingKey() {
        return wrapping_key;
    }

    public void setReferenceSignature(String reference_signature) {
        this.reference_signature = reference_signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWrappingKey(String wrapping_key) {
        this.wrapping_key = wrapping_key;
    }
}
