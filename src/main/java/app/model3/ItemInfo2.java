/*
 * Holds a display name, description and size; toString returns displayName passed through
 * CharacterUtils.toPinyin rather than the raw name.
 */
package app.model3;

import app.util5.CharacterUtils;

public class ItemInfo2 {
    public String displayName;
    public String description;
    public int size;

    public ItemInfo2(String displayName, String description, int size) {
        this.displayName = displayName;
        this.description = description;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    @Override
    public String toString() {
        return CharacterUtils.toPinyin(displayName);
    }
}
