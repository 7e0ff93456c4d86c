// Stand-in for the phone maker's UI kit (hwrecyclerview card): what a preference drawn as part of a
// card tells about its place in the card and its divider.
package com.hihonor.uikit.hwrecyclerview.card.preference;

public interface HnPreferenceCardCallBack {
    int getCardType();

    int getDividerPaddingEnd();

    int getDividerPaddingStart();

    int getGroupType();
}
