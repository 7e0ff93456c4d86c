/*
 * Moves an XmlPullParser forward to element boundaries. Both methods call next() in a loop until a
 * START_TAG or END_DOCUMENT event, so the event the parser is on when called is never itself
 * examined. assertStartTag then requires a start tag with the expected name, while
 * advanceToNextStartTag leaves the caller to check which event stopped it.
 */
package app.util6;

import android.text.TextUtils;

import app.log.Logger;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParserUtils {

    /**
     * 遍历 XML 文档，直到找到并开始解析一个特定的节点
     * 这个方法主要用于跳过 XML 文档中的文档声明、注释和其他非元素节点，直到找到第一个开始标签。
     * 然后，它检查第一个开始标签的名称是否与期望的标签名称匹配。如果匹配，方法返回，准备进一步处理这个节点的内容。
     * 如果不匹配或找不到开始标签，方法会抛出一个 XmlPullParserException 异常。
     * @param parser XmlPullParser
     * @param tagName tagName
     * @throws XmlPullParserException XmlPullParserException
     * @throws IOException IOException
     */
    public static void assertStartTag(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        // A null parser only logs and returns, so no exception reaches the caller.
        if (parser == null) {
            Logger.info("XMLAnalyser", "beginDocument parser is null");
            return;
        }
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }
        // A start tag whose name is null or empty passes without comparison; otherwise the names
        // must match exactly, including case.
        if (!TextUtils.isEmpty(parser.getName()) && !parser.getName().equals(tagName)) {
            throw new XmlPullParserException("Unexpected start tag" + ", found: " + parser.getName()
                + ", expected: " + tagName);
        }
    }

    /**
     * advanceToNextStartTag() 方法的主要作用是在 XML 解析过程中向前移动解析器的位置，直到找到下一个开始标签或文档结束为止。
     * @param parser XmlPullParser
     * @throws XmlPullParserException XmlPullParserException
     * @throws IOException IOException
     */
    public static void advanceToNextStartTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser == null) {
            Logger.info("XMLAnalyser", "nextElement parser is null");
            return;
        }
        int type;
        // Reaching END_DOCUMENT returns silently, so the caller must check getEventType() to tell
        // it apart from a found start tag.
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
        }
    }
}
