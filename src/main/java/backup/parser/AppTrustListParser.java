/*
 * Builds a TrustList of package names from one section of a tag-event stream. begin binds the list
 * and the section's closing tag name. A "package" start tag opens a TrustEntry, its "name"
 * attribute supplies the rewritten package name, and the matching end tag adds the entry if that
 * name is non-empty. Text events are ignored, and reaching the section's closing tag clears
 * active.
 */
package backup.parser;

import android.text.TextUtils;

import app.log.Logger;

import com.hihonor.android.backup.service.utils.BackupConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * app config
 */
public class AppTrustListParser extends BaseConfigParser<AppTrustListParser.TrustList> {
    private static final String TAG = "HAppTrustListParserImpl";

    public String currentTag;
    public TrustEntry currentEntry;
    public TrustList trustList;

    @Override
    public void onText(String text) {
    }

    @Override
    public void onStartTag(String qName) {
        currentTag = qName;
        if ("package".equals(currentTag)) {
            currentEntry = new TrustEntry();
        }
    }

    @Override
    public void onEndTag(String qName) {
        if ("package".equals(qName) && !TextUtils.isEmpty(currentEntry.packageName)) {
            trustList.entries.add(currentEntry);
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
            String packageName = attributs.get("name");
            // A package tag without a name attribute leaves the entry's name null, so the entry is
            // not added at its end tag.
            if (packageName == null) {
                return;
            }
            // swap the vendor part of the package name for the configured one, matching its case
            if (packageName.contains("hihonor")) {
                currentEntry.packageName = packageName.replace("hihonor", BackupConstant.VENDOR_NAME);
            } else {
                // Only reached when the lowercase token is absent, so a name holding both cases
                // has only its lowercase form replaced.
                currentEntry.packageName = packageName.replace("HIHONOR", BackupConstant.VENDOR_NAME.toUpperCase());
            }
        }
    }

    @Override
    public void begin(TrustList trustList, String propertyValue) {
        this.trustList = trustList;
        active = true;
        tagName = propertyValue;
    }

    public static class TrustList {
        public List<TrustEntry> entries = new ArrayList<>();
    }

    public static class TrustEntry {
        public String packageName;
    }
}
