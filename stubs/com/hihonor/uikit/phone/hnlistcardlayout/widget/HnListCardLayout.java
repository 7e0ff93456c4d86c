// Stand-in for the phone maker's UI kit (hnlistcardlayout): a list row drawn as part of a card, a
// plain Android LinearLayout that remembers its place in the card (1 top, 2 middle, 3 bottom).
package com.hihonor.uikit.phone.hnlistcardlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HnListCardLayout extends LinearLayout {
    private int cardType;

    public HnListCardLayout(Context context) {
        super(context);
    }

    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCardType(int type) {
        cardType = type;
    }

    public int getCardType() {
        return cardType;
    }
}
