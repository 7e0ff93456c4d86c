/*
 * Turns a Command into the text frame that decodeFrame reads back, and parses received bytes or
 * text into a new Command. Encoding ends with an empty line. The split in decodeFrame drops that
 * line as a trailing empty string.
 */
package com.hihonor.dftpsdk.command;

import com.hihonor.dftpsdk.DftpSdkLog;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

public class CommandFactory {
    private static final String TAG = "CommandFactory";
    private static final String CR = "\r";
    private static final String NL = "\n";

    public static Command decodeFrame(ByteBuffer byteBuffer) {
        // Copies the source's remaining bytes into a new heap buffer sized to the source's limit.
        // This advances the source to its limit.
        ByteBuffer byteTime = ByteBuffer.allocate(byteBuffer.limit());
        byteTime.put(byteBuffer);
        byteTime.flip();
        // The whole backing array is decoded with the platform default charset, the same charset
        // that encodeFrame uses.
        return decodeFrame(new String(byteTime.array()));

    }

    public static byte[] encodeFrame(Command command) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(command.getmMethod()).append(CR).append(NL);
        Iterator<Map.Entry<String, String>> iter = command.getmHashMap().entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            // Entries come from a HashMap, so the order of the attribute lines is not fixed from
            // one frame to the next.
            stringBuilder.append(entry.getKey()).append(":").append(entry.getValue()).append(CR).append(NL);
        }

        stringBuilder.append(CR).append(NL);

        return stringBuilder.toString().getBytes();
    }


    public static Command decodeFrame(String sCommand) {
        /*
         * Frame layout: the method line first, then "key:value" lines,
         * every line ended by "\r\n"; the first line without ":" ends parsing.
         */
        String[] slipStrings = sCommand.split(CR + NL);
        Command retCommand;

        // Length is zero only when the text is nothing but "\r\n" pairs, as in "\r\n\r\n". Empty
        // text gives one empty element, so it yields a Command with an empty method.
        if (slipStrings.length == 0) {
            DftpSdkLog.e(TAG, "invalid command buffer");
            return null;
        } else {
            String sMethod;

            sMethod = slipStrings[0];
            retCommand = new Command(sMethod);

            for (int i = 1; i < slipStrings.length; i++) {
                // A limit of 2 splits at the first colon only. For example, "path:/a:b" gives key
                // "path" and value "/a:b".
                String[] slipAttr = slipStrings[i].split(":", 2);
                // A line with an empty value, like "key:", also ends parsing.
                if (slipAttr.length > 1 && !slipAttr[1].isEmpty()) {
                    retCommand.putAttr(slipAttr[0], slipAttr[1]);
                } else {
                    //解析结束
                    break;
                }
            }
        }

        return retCommand;
    }


}
