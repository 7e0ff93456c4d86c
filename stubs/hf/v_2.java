// Stand-in for OkHttp's Headers (shortened name hf.v_2): response headers, names matched
// without regard to case.
package hf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class v_2 {
    private final Map<String, List<String>> fields;

    v_2(Map<String, List<String>> fields) {
        this.fields = fields;
    }

    /** The last value of the named header, or null. */
    public String b(String name) {
        List<String> values = l(name);
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /** Every value of the named header. */
    public List<String> l(String name) {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)) {
                result.addAll(entry.getValue());
            }
        }
        return Collections.unmodifiableList(result);
    }
}
