/*
 * Skips one config section without collecting anything: begin marks the parser active and stores
 * the closing tag name, the list argument is not kept, and only that closing tag clears active.
 */
package backup.parser;

import java.util.Map;

/**
 * default config
 */
public class DefaultConfigParser extends BaseConfigParser<OldBlockConfig.OldBlockList> {
    @Override
    public void onText(String text) {
    }

    @Override
    public void onStartTag(String qName) {
    }

    @Override
    public void onEndTag(String qName) {
        if (tagName.equals(qName)) {
            active = false;
        }
    }

    @Override
    public void begin(OldBlockConfig.OldBlockList oldConfigList, String propertyValue) {
        active = true;
        tagName = propertyValue;
    }

    @Override
    public void onAttributes(Map<String, String> attributs) {

    }
}
