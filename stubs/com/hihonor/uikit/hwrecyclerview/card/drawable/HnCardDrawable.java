// Stand-in for the phone maker's UI kit (hwrecyclerview card): the background of a list item drawn as
// part of a card — a filled rounded rectangle whose rounded corners follow the card type (0 all, 1 top,
// 2 none, 3 bottom), which can be cut to a height from its top while a card group collapses.
package com.hihonor.uikit.hwrecyclerview.card.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;

public class HnCardDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float defaultRadius;
    private final float[] radii = new float[8];
    private int cardType;
    private int clipHeight;
    private boolean clipRoundTop;
    private boolean clipRoundBottom;
    private HnBlurSwitch blurSwitch;

    public HnCardDrawable(Context context, int cardType) {
        this(context, cardType, Color.WHITE);
    }

    public HnCardDrawable(Context context, int cardType, int color) {
        defaultRadius = 16 * context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        setCardType(cardType);
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int type) {
        cardType = type;
        float top = type == 0 || type == 1 ? defaultRadius : 0f;
        float bottom = type == 0 || type == 3 ? defaultRadius : 0f;
        setCornerRadii(top, top, bottom, bottom);
    }

    /** Corner radii: top left, top right, bottom right, bottom left. */
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = topLeft;
        radii[1] = topLeft;
        radii[2] = topRight;
        radii[3] = topRight;
        radii[4] = bottomRight;
        radii[5] = bottomRight;
        radii[6] = bottomLeft;
        radii[7] = bottomLeft;
        invalidateSelf();
    }

    /** Draws only the top clipHeight pixels (0: all), rounding the cut edge's corners as asked. */
    public void clipRoundRect(int height, boolean roundTop, boolean roundBottom) {
        clipHeight = Math.max(0, height);
        clipRoundTop = roundTop;
        clipRoundBottom = roundBottom;
        invalidateSelf();
    }

    public void initBlurSwitch(HnBlurSwitch blur) {
        blurSwitch = blur;
    }

    public HnBlurSwitch getBlurSwitch() {
        return blurSwitch;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        RectF rect = new RectF(bounds);
        float[] drawRadii = radii.clone();
        if (clipHeight > 0 && clipHeight < bounds.height()) {
            rect.bottom = rect.top + clipHeight;
            float r = Math.min(defaultRadius, clipHeight / 2f);
            if (clipRoundTop) {
                drawRadii[0] = drawRadii[1] = drawRadii[2] = drawRadii[3] = r;
            }
            drawRadii[4] = drawRadii[5] = drawRadii[6] = drawRadii[7] = clipRoundBottom || !clipRoundTop ? r : 0f;
        }
        Path path = new Path();
        path.addRoundRect(rect, drawRadii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
