/*
 * Converts text to pinyin by encoding each character in GB2312, reading the bytes as a signed
 * integer code, and looking that code up in two maps. The static block fills spellTable from a
 * properties resource and then fills spellOverrides. getSpellByAscii checks the overrides first,
 * then finds the nearest table entry at or below the code. Characters that cannot be encoded or
 * found are copied through unchanged.
 */
package app.util5;

import android.text.TextUtils;

import app.log.Logger;
import app.util6.IoUtils;
import app.util6.NumberParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * cn character to spell; <br>
 * return if not cn <br>
 */
public class CharacterUtils {
    private static final String TAG = "CharacterUtils";

    /**
     * Codes from 1 to 159 are single-byte characters and are returned as the character itself.
     */
    private static final int MAX_SIZE = 160;

    /**
     * Kept sorted by code so that floorKey can map any code inside a range to the spelling stored
     * at the start of that range.
     */
    public static TreeMap<Integer, String> spellTable = new TreeMap<Integer, String>();

    /**
     * Exact-code spellings that are checked before the range table, so they win over its floor
     * lookup.
     */
    public static HashMap<Integer, String> spellOverrides = new HashMap<Integer, String>(5);

    static {
        loadSpellTable();
        initSpellOverrides();
    }

    public static int getGbkCode(char character) {
        try {
            byte[] bytes = String.valueOf(character).getBytes("gb2312");
            // GB2312 encodes a char in one or two bytes; any other length yields 0, which toPinyin
            // treats as "copy unchanged".
            if ((bytes.length > 2) || (bytes.length <= 0)) {
                Logger.error(TAG, " getCnAscii length is error", character);
                return 0;
            }
            if (bytes.length == 1) {
                // An unmappable char is encoded as '?', so a '?' byte for any other character
                // means there is no GB2312 code, and the method returns 0.
                return ((bytes[0] == '?') && (character != '?')) ? 0 : bytes[0];
            } else {
                // Two bytes are read big-endian as a signed short, so a high byte of 0x80 or more
                // gives a negative code, e.g. 0xC1 0xA2 gives 0xC1A2 − 65536 = −15966.
                return ByteBuffer.wrap(bytes).getShort();
            }
        } catch (InvalidParameterException e) {
            Logger.error(TAG, " getCnAscii InvalidParameterException:", "which char is:", character);
        } catch (Exception e) {
            Logger.error(TAG, " getCnAscii Exception:", "which char is:", character);
        }

        return 0;
    }

    /**
     * Null, empty and whitespace-only input all return an empty string.
     */
    public static String toPinyin(String data) {
        // 防止空指针
        if (!TextUtils.isEmpty(data)) {
            // trim空格，防止去不掉空格，导致传入的数据有空格；获取不到去读ascii的值；
            if (!"".equals(data.trim())) {
                char[] srcArrays = data.toCharArray();
                StringBuilder strBuilder = new StringBuilder();

                for (char pyChar : srcArrays) {
                    // 获取char的ASCII的值
                    int ascii = getGbkCode(pyChar);

                    // Code 0 means the character could not be encoded, so it is kept as is.
                    if (ascii == 0) {
                        strBuilder.append(pyChar);
                        continue;
                    }

                    // 查找拼音
                    String spell = getSpellByAscii(ascii, pyChar);

                    // 为空，字符不是中文;
                    if (spell == null) {
                        strBuilder.append(pyChar);
                    } else {
                        strBuilder.append(spell);
                    }
                }
                return strBuilder.toString();
            }
            return "";
        }

        return "";
    }

    public static String getSpellByAscii(int ascii, char pyChar) {
        // ASCII 小于160，返回字母，采用byte不合适，因为字符有些是扩展ASCII,和当前采用的gb2312范围不等
        if ((ascii > 0) && (ascii < MAX_SIZE)) {
            return String.valueOf((char) ascii);
        }

        // Overrides take priority over both the range check and the table.
        if (spellOverrides.containsKey(ascii)) {
            return spellOverrides.get(ascii);
        }

        // 注意用库的lowerBound("数"字);
        if ((ascii >= -20319) && (ascii <= -10247)) {
            Integer floorKey = spellTable.floorKey(ascii);
            // A code below the smallest loaded key has no floor and yields null, so the original
            // character is kept.
            return (floorKey != null) ? spellTable.get(floorKey) : null;
        }

        Logger.warnArgs(TAG, " getSpellByAscii fail. ascii:", ascii, " char:", pyChar);
        return null;
    }

    public static void initSpellOverrides() {
        // 初始化覆盖范围
        spellOverrides.put(-8231, "bi");
        spellOverrides.put(-6993, "liu");
        spellOverrides.put(-2104, "mei");
        spellOverrides.put(-8245, "dong");
        spellOverrides.put(-9254, "zhen");
    }

    public static void loadSpellTable() {
        // 获取表格值
        Properties prop = new Properties();
        InputStream inputStream = null;
        try {
            // The properties resource is read from the class path; its keys are codes and its
            // values are spellings.
            inputStream = CharacterUtils.class.getResourceAsStream(
                    File.separator + "assets" + File.separator + "config" + File.separator + "chineseAscii.properties");
            prop.load(inputStream);
        } catch (IOException e) {
            Logger.e(TAG, "IOException: get url.properties failed");
        } finally {
            // The stream is closed whether or not loading succeeded; after an IOException the
            // table stays empty and every range lookup returns null.
            IoUtils.closeQuietly(inputStream);
        }

        for (Map.Entry<Object, Object> entry : prop.entrySet()) {
            // Each key goes through NumberParser.toInt before it is used as the map key.
            int ascii = NumberParser.toInt(String.valueOf(entry.getKey()));
            String spell = String.valueOf(entry.getValue());
            // 增加拼音
            spellTable.put(ascii, spell);
        }
    }
}
