package vcard;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import app.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import vcalendar.QuotedPrintableDecoder;

/**
 * Reads vCard text (2.1 and 3.0, as phones write it) into entries handed to a committer. Folded
 * lines are joined; a line without a ':' is refused and skipped, and the rest of the card goes on.
 */
public class VCardParser {
    public static final String TAG = "VCardParser";

    /** Returns the number of contacts handed over. */
    public static int parse(String text, EntryCommitter committer) {
        committer.onStart();
        int count = 0;
        VCardEntry entry = null;
        String unfolded = text.replace("\r\n", "\n").replace("=\n", "").replace("\n ", "").replace("\n\t", "");
        for (String line : unfolded.split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            int colon = line.indexOf(':');
            if (colon < 0) {
                Logger.warn(TAG, "line without value skipped");
                continue;
            }
            String[] head = line.substring(0, colon).split(";");
            String name = head[0].toUpperCase(Locale.ENGLISH);
            int dot = name.indexOf('.');
            if (dot >= 0) {
                name = name.substring(dot + 1);
            }
            String params = line.substring(0, colon).toUpperCase(Locale.ENGLISH);
            String value = decode(line.substring(colon + 1), params);
            if ("BEGIN".equals(name) && "VCARD".equalsIgnoreCase(value.trim())) {
                entry = new VCardEntry();
            } else if ("END".equals(name) && "VCARD".equalsIgnoreCase(value.trim())) {
                if (entry != null && !entry.isEmpty()) {
                    committer.onEntryCreated(entry);
                    count++;
                }
                entry = null;
            } else if (entry != null) {
                addProperty(entry, name, params, value);
            }
        }
        committer.finish();
        return count;
    }

    public static String decode(String value, String params) {
        if (!params.contains("QUOTED-PRINTABLE")) {
            return value;
        }
        int index = params.indexOf("CHARSET=");
        String charset = index < 0 ? "UTF-8" : params.substring(index + 8).split("[;:]")[0];
        try {
            return QuotedPrintableDecoder.decode(value.getBytes("ISO-8859-1"), charset);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static void addProperty(VCardEntry entry, String name, String params, String value) {
        switch (name) {
            case "FN":
                entry.formattedName = unescape(value);
                break;
            case "N":
                String[] parts = value.split(";", -1);
                entry.familyName = parts.length > 0 ? unescape(parts[0]) : null;
                entry.givenName = parts.length > 1 ? unescape(parts[1]) : null;
                break;
            case "TEL":
                entry.addPhone(value.trim(), params.contains("CELL") ? Phone.TYPE_MOBILE
                        : params.contains("WORK") ? Phone.TYPE_WORK : params.contains("HOME") ? Phone.TYPE_HOME
                        : Phone.TYPE_OTHER);
                break;
            case "EMAIL":
                entry.addEmail(value.trim(), params.contains("WORK") ? Email.TYPE_WORK
                        : params.contains("HOME") ? Email.TYPE_HOME : Email.TYPE_OTHER);
                break;
            case "ORG":
                entry.organization = unescape(value.split(";")[0]);
                break;
            case "NOTE":
                entry.note = unescape(value);
                break;
            default:
                break;
        }
    }

    public static String unescape(String value) {
        return value.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",").replace("\\;", ";")
                .replace("\\\\", "\\");
    }
}
