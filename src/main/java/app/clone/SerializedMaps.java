/*
 * Serializable container for two public maps, one with AppDetails values and one with string
 * values; the getters and setters read and replace the fields themselves.
 */
package app.clone;

import java.io.Serializable;
import java.util.HashMap;

import app.download.AppDetails;

/**
 * Serializable holder of a string map and an app details map.
 *
 */
public class SerializedMaps implements Serializable {

    /**
     * Java serialization checks this value, so changing it makes previously serialized instances
     * fail to load.
     */
    private static final long serialVersionUID = 1555197662388647260L;

    public HashMap<String, AppDetails> objects;

    public HashMap<String, String> strings;

    public HashMap<String, AppDetails> getObjects() {
        return objects;
    }

    public HashMap<String, String> getStrings() {
        return strings;
    }

    public void setObjects(HashMap<String, AppDetails> objects) {
        this.objects = objects;
    }

    public void setStrings(HashMap<String, String> strings) {
        this.strings = strings;
    }
}
