/*
 * Shared state and neutral defaults for section parsers: each subclass's begin sets active and
 * tagName, and the section's closing tag clears active, while the BackupParser queries here return
 * -1, false or null.
 */
package backup.parser;

import android.content.Context;

import java.io.File;

public abstract class BaseConfigParser<T> implements BackupParser {
    public boolean active;
    public String tagName;

    public abstract void begin(T t, String attributeName);

    @Override
    public int getVersion() {
        return -1;
    }

    @Override
    public boolean accepts(File file) {
        return false;
    }

    @Override
    public Object getResult() {
        return null;
    }

    public boolean isActive() {
        return this.active;
    }

    @Override
    public boolean isAvailable(Context context, String functionType) {
        return false;
    }
}
