// Stand-in for the phone maker's UI kit (hwrecyclerview card): tells the card type of the item at a
// position (0 a card alone, 1 the top of a card group, 2 a middle item, 3 the bottom).
package com.hihonor.uikit.hwrecyclerview.card;

public interface HnCardTypeCallBack {
    int getCardType(int position);
}
