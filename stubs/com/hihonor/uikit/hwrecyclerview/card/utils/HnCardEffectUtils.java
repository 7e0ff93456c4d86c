// Stand-in for the phone maker's UI kit (hwrecyclerview card): gives an item view the card background
// of its card type, and the inner padding that type needs (more at the top of a card, and at its bottom).
package com.hihonor.uikit.hwrecyclerview.card.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;

public final class HnCardEffectUtils {
    private static final int EDGE_PADDING_DP = 4;

    private HnCardEffectUtils() {
    }

    public static void drawCardBackground(View view, HnCardTypeCallBack callBack, int position, int cardDrawableId) {
        if (view == null || callBack == null || position < 0) {
            return;
        }
        int cardType = callBack.getCardType(position);
        Drawable background = view.getBackground();
        if (background instanceof HnCardDrawable) {
            ((HnCardDrawable) background).setCardType(cardType);
        } else if (cardDrawableId != 0) {
            view.setBackgroundResource(cardDrawableId);
        } else {
            view.setBackground(new HnCardDrawable(view.getContext(), cardType));
        }
        adjustCardPadding(view, cardType);
    }

    public static void adjustCardPadding(View view, int cardType) {
        if (view == null) {
            return;
        }
        int edge = (int) (EDGE_PADDING_DP * view.getResources().getDisplayMetrics().density);
        Object base = view.getTag(com.hihonor.android.clone.R.id.card_effect_item_original_padding);
        int top = view.getPaddingTop();
        int bottom = view.getPaddingBottom();
        int[] original = base instanceof int[] ? (int[]) base : null;
        if (original == null) {
            original = new int[] {top, bottom};
            view.setTag(com.hihonor.android.clone.R.id.card_effect_item_original_padding, original);
        }
        boolean topEdge = cardType == 0 || cardType == 1;
        boolean bottomEdge = cardType == 0 || cardType == 3;
        view.setPadding(view.getPaddingLeft(), original[0] + (topEdge ? edge : 0), view.getPaddingRight(),
                original[1] + (bottomEdge ? edge : 0));
    }
}
