package backup.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that are not sent from the old phone: each package, whether it is shown in the
 * selection, and whether the entry is in force.
 */
public class OldBlockConfig {
    public static class OldBlockEntry {
        public String packageName;
        public boolean display;
        public boolean enabled = true;
    }

    public static class OldBlockList {
        public List<OldBlockEntry> entries = new ArrayList<>();

        /** True when an entry in force names the package. */
        public boolean contains(String packageName) {
            for (OldBlockEntry entry : entries) {
                if (entry.enabled && entry.packageName != null && entry.packageName.equals(packageName)) {
                    return true;
                }
            }
            return false;
        }
    }
}
