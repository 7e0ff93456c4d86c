/*
 * Pairs a success flag with a text message; only the text has a getter.
 */
package app.util2;

public class ResultMessage {
    public boolean flag;
    public String text;

    public ResultMessage(boolean flag, String text) {
        this.flag = flag;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
