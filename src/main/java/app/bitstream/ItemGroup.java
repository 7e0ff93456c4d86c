/*
 * Groups a list of EncodedBlock values with a count and an enabled flag. The constructor copies
 * the list it is given, so later changes to the caller's list do not show here. Equality covers
 * the blocks and the flag, but not the count.
 */
package app.bitstream;

import java.util.ArrayList;
import java.util.List;

public final class ItemGroup {
    public final List<EncodedBlock> items;
    public final int count;
    public final boolean enabled;

    public ItemGroup(List<EncodedBlock> list, int count, boolean enabled) {
        this.items = new ArrayList(list);
        this.count = count;
        this.enabled = enabled;
    }

    public List<EncodedBlock> getItems() {
        return this.items;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Compares only the blocks, ignoring enabled and count; List.equals also needs the same order.
     */
    public boolean matchesItems(List<EncodedBlock> list) {
        return this.items.equals(list);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ItemGroup)) {
            return false;
        }
        ItemGroup itemGroup = (ItemGroup) other;
        // Count is left out, so groups differing only in count are equal. hashCode uses the same
        // two fields.
        return this.items.equals(itemGroup.getItems()) && this.enabled == itemGroup.enabled;
    }

    @Override
    public int hashCode() {
        return this.items.hashCode() ^ Boolean.valueOf(this.enabled).hashCode();
    }

    public String toString() {
        return "{ " + this.items + " }";
    }
}
