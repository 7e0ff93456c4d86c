package backup.parser;

import android.content.Context;

import java.io.File;
import java.util.Map;

/**
 * A handler of one part of the backup service's XML configuration: it is told each start tag,
 * its attributes, text and end tag in document order.
 */
public interface BackupParser {
    void onStartTag(String qName);

    void onAttributes(Map<String, String> attributes);

    void onText(String text);

    void onEndTag(String qName);

    int getVersion();

    boolean accepts(File file);

    Object getResult();

    boolean isAvailable(Context context, String functionType);
}
