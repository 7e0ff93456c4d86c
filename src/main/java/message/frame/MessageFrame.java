package message.frame;

import json.JsonKey;

public class MessageFrame {
    @JsonKey("body")
    public String body;
    @JsonKey("length")
    public int length;
    @JsonKey("type")
    public int type;

    public String getBody() {
        return body;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "{type=" + this.type + ", len=" + this.length + ", body=" + this.body + "}";
    }
}
