/*
 * Reads property-list files from disk and returns either one value, the whole root dictionary, or
 * a JSON string of the root. Each public reader follows the same sequence: validate the file name,
 * check that the file exists, open it through openFile, parse it with PropertyListParser, cast the
 * root to the expected type, then close the stream in a finally block. Errors are logged and
 * turned into return values, not thrown. Callers must treat null and, depending on the method, an
 * empty dictionary or empty string as failure.
 */
package app.veldetro;

import com.google.gson.Gson;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import app.log.Logger;

public class PlistUtils {
    /**
     * Returns null instead of throwing when the file cannot be opened, so callers must handle a
     * null stream. The caller owns the returned stream and must close it.
     */
    public static InputStream openFile(String fileName) {
        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            Logger.e("PlistUtils", "openFile FileNotFoundException , " + e.getMessage());
        }

        return inputStream;
    }

    // Parse value from plist by a "/"-separated key path
    public static Object readValueAtKeyPath(String fileName, String keyPath) {
        // Bad arguments are reported as a null result, which looks the same as a path that does
        // not resolve.
        if (fileName == null || keyPath == null) {
            Logger.e("PlistUtils", "parsePlistFromKey: Invalid parameters.");
            return null;
        }

        File file = new File(fileName);
        if (!file.exists()) {
            Logger.e("PlistUtils", "parsePlistToJson: File does not exist - " + fileName);
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = openFile(fileName);

            // For a path such as "a/b/c", keys a and b must each name a nested dictionary, and c
            // is looked up in the innermost one.
            String[] keys = keyPath.split("/");
            // If the root is not a dictionary, this cast throws ClassCastException, which the
            // generic catch logs before the method returns null.
            NSDictionary dictionary = (NSDictionary) PropertyListParser.parse(inputStream);

            NSObject result = null;
            for (int i = 0; i < keys.length; i++) {
                // Only the first iteration can see null here, which happens when the parser
                // returns null. Later assignments come from a successful instanceof check.
                if (dictionary == null) {
                    Logger.e("PlistUtils", "parsePlistFromKey: Dictionary is null at key index " + i);
                    return null;
                }

                // The last key may name any plist type. The raw NSObject is returned unconverted,
                // and it is null when the key is absent.
                if (i == keys.length - 1) {
                    result = dictionary.objectForKey(keys[i]);
                } else {
                    NSObject obj = dictionary.get(keys[i]);
                    // A missing intermediate key, or one holding a non-dictionary value, ends the
                    // walk with null rather than throwing.
                    if (obj instanceof NSDictionary) {
                        dictionary = (NSDictionary) obj;
                    } else {
                        Logger.e("PlistUtils", "parsePlistFromKey: Expected NSDictionary at key " + keys[i]);
                        return null;
                    }
                }
            }
            return result;
        } catch (IOException e) {
            Logger.e("PlistUtils", "parsePlistFromKey: IOException occurred - " + e.getMessage());
        } catch (Exception e) {
            Logger.e("PlistUtils", "parsePlistFromKey: Exception occurred - " + e.getMessage());
        } finally {
            // The stream is closed on every exit path, including the early returns inside the
            // loop. A failure to close is logged and does not change the result.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.e("PlistUtils", "parsePlistFromKey: Failed to close InputStream - " + e.getMessage());
                }
            }
        }

        return null;
    }

    public static NSDictionary parseDictionary(String fileName) {
        if (fileName == null) {
            Logger.e("PlistUtils", "parsePlistToJson: Invalid parameter - fileName is null.");
            return null;
        }

        File file = new File(fileName);
        if (!file.exists()) {
            Logger.e("PlistUtils", "parsePlistToJson: File does not exist - " + fileName);
            return null;
        }

        // This placeholder is returned when parsing throws, because the assignment below never
        // runs. A corrupt file or a non-dictionary root therefore gives an empty dictionary, while
        // a null name or a missing file gives null.
        NSDictionary dictionary = new NSDictionary();
        InputStream inputStream = null;
        try {
            inputStream = openFile(fileName);

            dictionary = (NSDictionary) PropertyListParser.parse(inputStream);
            // This check applies only when the parser returns null without throwing.
            if (dictionary == null) {
                Logger.e("PlistUtils", "parsePlistToJson: Parsed dictionary is null.");
                return null;
            }
        } catch (IOException e) {
            Logger.e("PlistUtils", "parsePlistToJson: IOException occurred - " + e.getMessage());
        } catch (Exception e) {
            Logger.e("PlistUtils", "parsePlistToJson: Exception occurred - " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.e("PlistUtils", "parsePlistToJson: Failed to close InputStream - " + e.getMessage());
                }
            }
        }

        return dictionary;
    }

    // Parse plist to json format
    public static String parseToJson(String fileName) {
        if (fileName == null) {
            Logger.e("PlistUtils", "parsePlistToJson: Invalid parameter - fileName is null.");
            return null;
        }

        File file = new File(fileName);
        if (!file.exists()) {
            Logger.e("PlistUtils", "parsePlistToJson: File does not exist - " + fileName);
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = openFile(fileName);

            NSDictionary dictionary = (NSDictionary) PropertyListParser.parse(inputStream);
            if (dictionary == null) {
                Logger.e("PlistUtils", "parsePlistToJson: Parsed dictionary is null.");
                return null;
            }

            // A new Gson instance with default settings is built on each call, so repeated calls
            // share no serializer state.
            Gson gson = new Gson();
            return gson.toJson(dictionary);
        } catch (IOException e) {
            Logger.e("PlistUtils", "parsePlistToJson: IOException occurred - " + e.getMessage());
        } catch (Exception e) {
            Logger.e("PlistUtils", "parsePlistToJson: Exception occurred - " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.e("PlistUtils", "parsePlistToJson: Failed to close InputStream - " + e.getMessage());
                }
            }
        }

        // This point is reached only after an exception, so an empty string means a parse or cast
        // failure and null means a bad or missing file.
        return "";
    }

    public static String parseArrayToJson(String fileName) {
        if (fileName == null) {
            Logger.e("PlistUtils", "parsePlistToJson: Invalid parameter - fileName is null.");
            return null;
        }

        File file = new File(fileName);
        if (!file.exists()) {
            Logger.e("PlistUtils", "parsePlistToJson: File does not exist - " + fileName);
            return null;
        }

        InputStream inputStream = null;
        try {
            inputStream = openFile(fileName);

            // The root must be an array. A dictionary root fails this cast and produces an empty
            // string.
            NSArray array = (NSArray) PropertyListParser.parse(inputStream);
            if (array == null) {
                Logger.e("PlistUtils", "parsePlistToJson: Parsed dictionary is null.");
                return null;
            }

            Gson gson = new Gson();
            return gson.toJson(array);
        } catch (IOException e) {
            Logger.e("PlistUtils", "parsePlistToJson: IOException occurred - " + e.getMessage());
        } catch (Exception e) {
            Logger.e("PlistUtils", "parsePlistToJson: Exception occurred - " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.e("PlistUtils", "parsePlistToJson: Failed to close InputStream - " + e.getMessage());
                }
            }
        }

        return "";
    }
}
