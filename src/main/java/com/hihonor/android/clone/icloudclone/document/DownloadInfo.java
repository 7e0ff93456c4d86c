/*
 * Holds the identifiers of one document download record (document_id, item_id, owner_dsid and
 * double_etag) together with a nested DataTokenInfo. All of them are replaced through plain
 * setters.
 */
package com.hihonor.android.clone.icloudclone.document;

/*
 * document download info
 */
public class DownloadInfo {
    private String document_id = "";

    private String item_id = "";

    /**
     * A long defaulting to 0, unlike the other identifiers, which are strings defaulting to "".
     */
    private long owner_dsid = 0;

    private String double_etag = "";

    /**
     * Created eagerly, so getDataToken returns an empty token rather than null until setDataToken
     * replaces it.
     */
    private DataTokenInfo data_token = new DataTokenInfo();

    public DownloadInfo() {
    }

    public DataTokenInfo getDataToken() {
        return data_token;
    }

    public String getDocumentId() {
        return document_id;
    }

    public String getDoubleEtag() {
        return double_etag;
    }

    public String getItemId() {
        return item_id;
    }

    public long getOwnerDsid() {
        return owner_dsid;
    }

    public void setDataToken(DataTokenInfo data_token) {
        this.data_token = data_token;
    }

    public void setDocumentId(String document_id) {
        this.document_id = document_id;
    }

    public void setDoubleEtag(String double_etag) {
        this.double_etag = double_etag;
    }

    public void setItemId(String item_id) {
        this.item_id = item_id;
    }

    public void setOwnerDsid(long owner_dsid) {
        this.owner_dsid = owner_dsid;
    }

}
