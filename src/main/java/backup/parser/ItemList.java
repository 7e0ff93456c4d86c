package backup.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * config list
 */
public class ItemList {

    /**
     * getItems returns this same list, so callers that change it change this list.
     */
    public List<ConfigItem> items = new ArrayList<>();

    /**
     * get item list
     *
     * @return item list
     */
    public List<ConfigItem> getItems() {
        return items;
    }
}
