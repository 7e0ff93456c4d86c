/*
 * Gson-mapped message frame with a body, a declared length and a numeric type.
 */
package message.frame;

import com.google.gson.annotations.SerializedName;

public class MessageFrame {
    @SerializedName("body")
    public String body;
    @SerializedName("length")
    public int length;
    @SerializedName("type")
    public int type;

    public String getBody() {
        return body;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // length is printed as stored and is never checked against body.
        return "{type=" + this.type + ", len=" + this.length + ", body=" + this.body + "}";
    }
}
