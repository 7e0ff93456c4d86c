/*
 * Gathers service block entries from one section of a tag-event stream into a ServiceBlockList.
 * begin binds the list and the section's closing tag name and sets active. Each "package" start
 * tag creates an entry that is not restored by default, its "name" attribute and "is-need-restore"
 * text fill it, and the package end tag appends it only when it carries a name. End tags that
 * match neither branch are logged as unknown.
 */
package backup.parser;

import android.text.TextUtils;

import app.log.Logger;

import com.hihonor.android.backup.service.utils.BackupConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * service config
 */
public class ServiceBlockListParser extends BaseConfigParser<ServiceBlockListParser.ServiceBlockList> {
    private static final String TAG = "HServiceBlockListParserImpl";

    public String currentTag;
    public ServiceBlockEntry currentEntry;
    public ServiceBlockList serviceList;

    @Override
    public void onText(String text) {
        // Only an exact match on "true" counts; any other text leaves needRestore false.
        if ("is-need-restore".equals(currentTag) && "true".equals(text)) {
            currentEntry.needRestore = true;
        }
    }

    @Override
    public void onStartTag(String qName) {
        currentTag = qName;
        if ("package".equals(currentTag)) {
            currentEntry = new ServiceBlockEntry();
            currentEntry.needRestore = false; // 默认不需要恢复
        }
    }

    @Override
    public void onEndTag(String qName) {
        // A package with no usable name is skipped here and reaches the branches below.
        if ("package".equals(qName) && !TextUtils.isEmpty(currentEntry.packageName)) {
            serviceList.entries.add(currentEntry);
            currentEntry = null;
        } else if (tagName.equals(qName)) {
            active = false;
        } else {
            Logger.warn(TAG, "unKnow Element");
        }
    }

    @Override
    public void onAttributes(Map<String, String> attributs) {
        if ("package".equals(currentTag)) {
            if (attributs == null || attributs.get("name") == null) {
                return;
            }

            String packageName = attributs.get("name");
            // swap the vendor part of the package name for the configured one, matching its case
            if (packageName.contains("hihonor")) {
                currentEntry.packageName = packageName.replace("hihonor", BackupConstant.VENDOR_NAME);
            } else {
                // Reached when no lowercase token exists; names with neither form pass through
                // unchanged.
                currentEntry.packageName = packageName.replace("HIHONOR", BackupConstant.VENDOR_NAME.toUpperCase());
            }
        }
    }

    @Override
    public void begin(ServiceBlockList serviceList, String propertyValue) {
        this.serviceList = serviceList;
        active = true;
        tagName = propertyValue;
    }

    public static class ServiceBlockList {
        public List<ServiceBlockEntry> entries = new ArrayList<>();
    }

    public static class ServiceBlockEntry {
        public String packageName;
        public boolean needRestore;
    }
}
