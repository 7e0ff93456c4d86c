/*
 * Fills an OldBlockList with package entries from one section of a tag-event stream. begin binds
 * the list and the section's closing tag name. A "package" start tag creates an entry that is
 * hidden by default, the "name" attribute and "is-display" text fill it, and the package end tag
 * appends it when it has a name.
 */
package backup.parser;

import android.text.TextUtils;

import app.log.Logger;

import com.hihonor.android.backup.service.utils.BackupConstant;

import java.util.Map;

/**
 * oldConfig
 */
public class OldBlockListParser extends BaseConfigParser<OldBlockConfig.OldBlockList> {
    public String currentTag;
    public OldBlockConfig.OldBlockList oldList;
    public OldBlockConfig.OldBlockEntry currentEntry;

    @Override
    public void onText(String text) {
        // Only the exact text "true" shows the entry; "TRUE" or " true" leave it hidden.
        if ("is-display".equals(currentTag) && "true".equals(text)) {
            currentEntry.display = true;
        }
    }

    @Override
    public void onStartTag(String qName) {
        currentTag = qName;
        if ("package".equals(currentTag)) {
            currentEntry = new OldBlockConfig.OldBlockEntry();
            currentEntry.display = false; // 默认不显示UI
        }
    }

    @Override
    public void onEndTag(String qName) {
        if ("package".equals(qName) && !TextUtils.isEmpty(currentEntry.packageName)) {
            oldList.entries.add(currentEntry);
            currentEntry = null;
        } else if (tagName.equals(qName)) {
            active = false;
        } else {
            Logger.warn("OldBlockListParserImpl", "unKnow Element");
        }
    }

    @Override
    public void onAttributes(Map<String, String> attributs) {
        if ("package".equals(currentTag)) {
            if (attributs == null) {
                return;
            }

            String packageName = attributs.get("name");
            if (packageName == null) {
                return;
            }
            // Unlike the other list parsers, only the lowercase vendor token is replaced; an
            // uppercase one stays as written.
            currentEntry.packageName = packageName.replace("hihonor", BackupConstant.VENDOR_NAME);
        }
    }

    @Override
    public void begin(OldBlockConfig.OldBlockList oldConfigList, String propertyValue) {
        this.oldList = oldConfigList;
        active = true;
        tagName = propertyValue;
    }
}
