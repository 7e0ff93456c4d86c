// Stand-in for ZXing's Android ViewfinderView (outside code): the view over the camera preview
// that marks the framing rectangle. Here it only keeps the orientation it is told.
package com.google.zxing.client.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {
    public boolean isLandscape;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
        invalidate();
    }
}
