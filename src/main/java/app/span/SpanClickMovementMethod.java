/*
 * Handles touches in a TextView by finding the ClickableTextSpan under the finger. On press it
 * marks that span selected and highlights its text. If the finger moves off the span, the
 * highlight is dropped. Any other action clears the selection before the base LinkMovementMethod
 * handles the event. pressedSpan carries the span from press to release.
 */
package app.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanClickMovementMethod extends LinkMovementMethod {
    public ClickableTextSpan pressedSpan;

    /**
     * Converts the touch point into content coordinates by removing padding and adding scroll,
     * then maps it to a line and a character offset. Returns the first span covering that offset,
     * or null when none does.
     */
    public final ClickableTextSpan findClickableSpan(TextView textView, Spannable spannable, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        x += textView.getScrollX();
        y += textView.getScrollY();
        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableTextSpan[] spans = spannable.getSpans(off, off, ClickableTextSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable text, MotionEvent event) {
        if (textView == null || text == null || event == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = findClickableSpan(textView, text, event);
            if (pressedSpan != null) {
                pressedSpan.setSelected(true);
                Selection.setSelection(text, text.getSpanStart(pressedSpan),
                        text.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            ClickableTextSpan span = findClickableSpan(textView, text, event);
            // Moving onto other text, or onto none, cancels the press: the span loses its
            // highlight and the text selection is removed.
            if (pressedSpan != null && span != pressedSpan) {
                pressedSpan.setSelected(false);
                pressedSpan = null;
                Selection.removeSelection(text);
            }
        } else {
            Selection.removeSelection(text);
            // Up, cancel and other actions with no pressed span are consumed here and never reach
            // the base class.
            if (pressedSpan == null) {
                return true;
            }
            pressedSpan.setSelected(false);
            pressedSpan = null;
        }
        return super.onTouchEvent(textView, text, event);
    }
}
