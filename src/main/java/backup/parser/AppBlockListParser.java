/*
 * Collects package block entries from one section of a tag-event stream into a BlockList. begin
 * stores the target list and the section's closing tag name, and marks the parser active. Each
 * "package" start tag opens a new PackageEntry, its "name" attribute and "version-code" text fill
 * it, and the package end tag appends it. The entries and the current tag live in fields shared
 * across callbacks, so events must arrive in document order.
 */
package backup.parser;

import android.text.TextUtils;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * app config
 */
public class AppBlockListParser extends BaseConfigParser<AppBlockListParser.BlockList> {
    private static final String TAG = "HAppBlockListParserImpl";

    public String currentTag;
    public PackageEntry currentEntry;
    public BlockList blockList;

    @Override
    public void onText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Version-code text that is not a decimal integer makes parseInt throw
        // NumberFormatException.
        if ("version-code".equals(currentTag)) {
            currentEntry.versionCode = Integer.parseInt(text);
        }
    }

    @Override
    public void onStartTag(String qName) {
        currentTag = qName;
        if ("package".equals(currentTag)) {
            currentEntry = new PackageEntry();
        }
    }

    @Override
    public void onEndTag(String qName) {
        // An entry without a package name is dropped here and falls through to the checks below.
        if ("package".equals(qName) && !TextUtils.isEmpty(currentEntry.packageName)) {
            blockList.entries.add(currentEntry);
            currentEntry = null;
        } else if (tagName.equals(qName)) {
            active = false;
        } else {
            Logger.warn(TAG, "unKnow Element");
        }
    }

    @Override
    public void onAttributes(Map<String, String> attributs) {
        if (attributs == null) {
            return;
        }
        if ("package".equals(currentTag)) {
            currentEntry.packageName = attributs.get("name");
        } else {
            Logger.warn(TAG, "unknown condition");
        }
    }

    @Override
    public void begin(BlockList blockList, String propertyValue) {
        this.blockList = blockList;
        active = true;
        tagName = propertyValue;
    }

    public static class BlockList {
        public List<PackageEntry> entries = new ArrayList<>();
    }

    public static class PackageEntry {
        public String packageName;
        public int versionCode;
    }
}
