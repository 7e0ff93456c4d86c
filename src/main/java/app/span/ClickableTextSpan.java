/*
 * A clickable text span that forwards clicks to a supplied listener and draws its text in a chosen
 * color without underline. While it is marked selected, it also draws a highlighted background.
 * The selected flag is set from outside, as SpanClickMovementMethod does while a finger is down.
 */
package app.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.resources.ColorRes;

public class ClickableTextSpan extends ClickableSpan {
    public View.OnClickListener listener;
    public Context context;
    public boolean selected;
    /**
     * Color resource id used by updateDrawState; it defaults to the functional blue, and the
     * three-argument constructor switches it to the scan blue.
     */
    public int color = ColorRes.magic_functional_blue;

    /**
     * set callback while clicked
     * @param context App context
     * @param listener click response listener
     */
    public ClickableTextSpan(Context context, View.OnClickListener listener) {
        this.listener = listener;
        this.context = context;
    }

    public ClickableTextSpan(Context context, View.OnClickListener listener, boolean isScan) {
        this.listener = listener;
        this.context = context;
        if (isScan) {
            color = ColorRes.scan_blue;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Without a context no resources can be resolved, so the paint keeps only what super set.
        if (this.context != null) {
            ds.setColor(context.getResources().getColor(color));
            ds.setUnderlineText(false);
            // A selected span gets the control-normal background; otherwise a transparent one
            // clears any earlier highlight.
            ds.bgColor = this.selected ? this.context.getResources()
                    .getColor(ColorRes.magic_control_normal) :
                    this.context.getResources().getColor(android.R.color.transparent);
        }
    }
}
