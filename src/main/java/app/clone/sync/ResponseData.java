/*
 * Mutable holder for a server reply: status, message, label and raw JSON, plus a payload, token,
 * server value, key and session id. Setters store exactly what they are given and getters return
 * the same references, with no checks or copies. json, message, label and sessionId have setters
 * only and are reachable for reading just through their public fields.
 */
package app.clone.sync;

import java.math.BigInteger;

import org.json.JSONObject;

public class ResponseData {
    public JSONObject json;

    public int status;

    public String message;

    public String label;

    public byte[] payload;

    public String token;

    public BigInteger serverValue;

    public byte[] key;

    public String sessionId;

    public byte[] getKey() {
        return key;
    }

    public BigInteger getServerValue() {
        return serverValue;
    }

    public String getToken() {
        return token;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public void setServerValue(BigInteger serverValue) {
        this.serverValue = serverValue;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }
}
