package vcalendar;

import app.log.Logger;

import vcalendar.VCalendarModel.VComponent;
import vcalendar.VCalendarModel.VParameter;
import vcalendar.VCalendarModel.VProperty;

/**
 * Reads iCalendar text into components. Folded lines (a line break followed by a space or tab)
 * are joined first. A content line without a ':' is refused and skipped; a BEGIN without its END,
 * or an END that closes nothing open, makes the whole text fail.
 */
public class ICalendarParser {
    public static final String TAG = "ICalendarParser";

    public static class ParseException extends Exception {
        public ParseException(String message) {
            super(message);
        }
    }

    public static VComponent parse(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("no text");
        }
        String unfolded = text.replace("\r\n ", "").replace("\r\n\t", "").replace("\n ", "").replace("\n\t", "");
        VComponent root = null;
        VComponent current = null;
        for (String line : unfolded.split("\r?\n")) {
            if (line.isEmpty()) {
                continue;
            }
            int colon = indexOfValueColon(line);
            if (colon < 0) {
                Logger.warn(TAG, "line without value skipped");
                continue;
            }
            String head = line.substring(0, colon);
            String value = line.substring(colon + 1);
            if ("BEGIN".equalsIgnoreCase(head)) {
                VComponent component = new VComponent(value.trim().toUpperCase(java.util.Locale.ENGLISH), current);
                if (current == null) {
                    if (root != null) {
                        throw new ParseException("second root component");
                    }
                    root = component;
                } else {
                    current.components.add(component);
                }
                current = component;
            } else if ("END".equalsIgnoreCase(head)) {
                if (current == null || !current.name.equalsIgnoreCase(value.trim())) {
                    throw new ParseException("END:" + value + " closes nothing open");
                }
                current = current.parent;
            } else if (current != null) {
                current.addProperty(parseProperty(head, value));
            }
        }
        if (root == null || current != null) {
            throw new ParseException("component not closed");
        }
        return root;
    }

    /** The ':' that ends the name and parameters; one inside a quoted parameter does not count. */
    public static int indexOfValueColon(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ':' && !quoted) {
                return i;
            }
        }
        return -1;
    }

    public static VProperty parseProperty(String head, String value) {
        String[] parts = head.split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        VProperty property = new VProperty(parts[0].trim().toUpperCase(java.util.Locale.ENGLISH), value);
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) {
                String paramValue = parts[i].substring(eq + 1);
                if (paramValue.length() > 1 && paramValue.startsWith("\"") && paramValue.endsWith("\"")) {
                    paramValue = paramValue.substring(1, paramValue.length() - 1);
                }
                property.addParameter(new VParameter(parts[i].substring(0, eq).toUpperCase(java.util.Locale.ENGLISH),
                        paramValue));
            } else {
                // vCalendar 1.0 writes bare parameters such as QUOTED-PRINTABLE
                property.addParameter(new VParameter("ENCODING", parts[i]));
            }
        }
        return property;
    }
}
