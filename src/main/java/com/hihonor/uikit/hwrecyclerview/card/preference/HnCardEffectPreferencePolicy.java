/*
 * Holds the card appearance settings of one preference (card type, group spacer type and divider
 * paddings) and works out the card type the preference should draw with. A stored card type other
 * than -1 is returned as is. A stored -1 makes getCardType ask the owner's parent group, which
 * only gives an answer when that parent is an HnCardPreferenceCategory and the owner implements
 * HnPreferenceCardCallBack; otherwise the result is 0. The answer depends on the group's own card
 * type and on whether the owner is the first or last visible child, found by two scans of the
 * group's children. Setters only store values, and callers such as HnCardPreferenceCategory
 * trigger the redraw themselves.
 */
package com.hihonor.uikit.hwrecyclerview.card.preference;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

/**
 * The card effect policy of a preference.
 *
 */
final class HnCardEffectPreferencePolicy {
    private static final String TAG = "HnCardEffectPreferencePolicy";
    /**
     * -1 means the type is derived from the parent group on every read; any other value is
     * returned unchanged by getCardType.
     */
    private int cardType;
    private int dividerPaddingEnd;
    private int dividerPaddingStart;
    private int groupSpacerType;
    /**
     * The preference these settings belong to; its parent and its identity are used to place it
     * within a card group.
     */
    private Preference owner;

    public HnCardEffectPreferencePolicy(Preference preference, int cardType,
        int groupSpacerType, int dividerPaddingStart, int dividerPaddingEnd) {
        owner = preference;
        this.cardType = cardType;
        this.groupSpacerType = groupSpacerType;
        this.dividerPaddingStart = dividerPaddingStart;
        this.dividerPaddingEnd = dividerPaddingEnd;
        HnLogger.debug(TAG, "card type = " + this.cardType);
    }

    /**
     * set card type
     *
     * @param cardType cardType
     */
    public void setCardType(int cardType) {
        if (this.cardType == cardType) {
            return;
        }
        this.cardType = cardType;
    }

    /**
     * the padding end of pattern line
     *
     * @param dividerPaddingEnd the padding end of pattern line
     */
    public void setDividerPaddingEnd(int dividerPaddingEnd) {
        if (this.dividerPaddingEnd == dividerPaddingEnd) {
            return;
        }
        this.dividerPaddingEnd = dividerPaddingEnd;
    }

    /**
     * the padding end of pattern line
     *
     * @return the padding end of pattern line
     */
    public int getDividerPaddingEnd() {
        return dividerPaddingEnd;
    }

    /**
     * the padding start of pattern line
     *
     * @return the padding start of pattern line
     */
    public int getDividerPaddingStart() {
        return dividerPaddingStart;
    }

    /**
     * Yields 0 when the owner has no parent, when the parent is not an HnCardPreferenceCategory,
     * or when the owner does not implement HnPreferenceCardCallBack.
     */
    private int resolveCardTypeFromGroup() {
        PreferenceGroup group = owner.getParent();
        if (group instanceof HnCardPreferenceCategory && (owner instanceof HnPreferenceCardCallBack)) {
            return computeEffectPosition((HnCardPreferenceCategory) group);
        } else {
            return 0;
        }
    }

    /**
     * return card type
     *
     * @return card type
     */
    public int getCardType() {
        HnLogger.debug(TAG, "mCardType = " + cardType);
        // Nothing is cached, so a derived type follows visibility and order changes in the group
        // on each call.
        if (cardType == -1) {
            return resolveCardTypeFromGroup();
        } else {
            return cardType;
        }
    }

    /**
     * the padding start of pattern line
     *
     * @param dividerPaddingStart the padding start of pattern line
     */
    public void setDividerPaddingStart(int dividerPaddingStart) {
        if (this.dividerPaddingStart == dividerPaddingStart) {
            return;
        }
        this.dividerPaddingStart = dividerPaddingStart;
    }

    public void setGroupSpacerType(int groupSpacerType) {
        if (this.groupSpacerType == groupSpacerType) {
            return;
        }
        this.groupSpacerType = groupSpacerType;
    }

    /**
     * findLastVisiblePreference
     *
     * @param group group
     * @return Preference
     */
    public Preference findLastVisiblePreference(PreferenceGroup group) {
        // Scans from the end, so the first visible child met is the last one shown; returns null
        // when the group is empty or every child is hidden.
        for (int i = group.getPreferenceCount() - 1; i >= 0; i--) {
            Preference child = group.getPreference(i);
            if (child.isVisible()) {
                return child;
            }
        }
        return null;
    }

    private int computeEffectPosition(HnCardPreferenceCategory group) {

        // The branches below compare by identity against these two results. A hidden owner equals
        // neither, so it falls to the middle result 2, as it also does when no child is visible.
        Preference first = findFirstVisiblePreference(group);
        Preference last = findLastVisiblePreference(group);
        // For group type 4 a lone visible child gives 0, the first gives 1, the last gives 3 and
        // anything between gives 2. Example: visible children A, B, C give 1, 2, 3. The group's
        // type is read through its own policy, so a category stored as -1 is first resolved from
        // its own parent.
        if (group.getCardType() == 4) {
            if (owner == first && owner == last) {
                return 0;
            } else if (owner == first) {
                return 1;
            } else if (owner == last) {
                return 3;
            }
            return 2;
        } else if (group.getCardType() == 1) {
            if (owner == last) {
                return 3;
            } else {
                return 2;
            }
        } else {
            // Any other group type, including a category that itself resolved to 0, logs an error
            // and falls back to 0.
            HnLogger.error(TAG, "HnCardPreferenceCategory card type is wrong.");
            return 0;
        }
    }

    /**
     * findFirstVisiblePreference
     *
     * @param group group
     * @return Preference
     */
    public Preference findFirstVisiblePreference(PreferenceGroup group) {
        // Mirror of findLastVisiblePreference that scans from index 0; returns null when nothing
        // is visible.
        int count = group.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference child = group.getPreference(i);
            if (child.isVisible()) {
                return child;
            }
        }
        return null;
    }

    public int getGroupSpacerType() {
        return groupSpacerType;
    }
}
