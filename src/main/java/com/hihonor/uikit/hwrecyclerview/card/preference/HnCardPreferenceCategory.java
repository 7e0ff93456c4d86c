package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.hihonor.android.clone.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * HnCardPreferenceCategory
 *
 */
public class HnCardPreferenceCategory extends PreferenceCategory implements HnPreferenceCardCallBack {
    /**
     * HnCardPreferenceCategory Log TAG
     */
    private static final String TAG = "HnCardPreferenceCategory";

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this category must be
     * created on a thread that has one, normally the main thread.
     */
    public Handler mHandler = new Handler();

    /**
     * Recomputes the first and last visible children later, through the handler, instead of during
     * the hierarchy change itself.
     */
    public Runnable mSyncRunnable = new Runnable() {
        @Override
        public void run() {
            syncVisiblePreferences(HnCardPreferenceCategory.this);
        }
    };

    /**
     * Null when no child is visible, and also before the first posted sync has run.
     */
    public Preference mFirstVisiblePreference;

    public Preference mLastVisiblePreference;

    /**
     * Holds the pair from before the latest sync. Both old fields stay null until a second sync
     * has run.
     */
    public Preference mOldFirstVisiblePreference;

    public Preference mOldLastVisiblePreference;

    private HnCardEffectPreferencePolicy cardPolicy;

    /**
     * this construction
     *
     * @param context context
     */
    public HnCardPreferenceCategory(Context context) {
        this(context, null);
    }

    /**
     * this construction
     *
     * @param context context
     * @param attrs attrs
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnCardPreferenceCategoryStyle);
    }

    /**
     * this construction
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * this construction
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public HnCardPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Super receives a context wrapped with this category's fallback theme style. The
        // attributes below are read through the caller's context with the same defStyleAttr and
        // defStyleRes.
        super(wrapThemeContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);
        TypedArray attributes = context.obtainStyledAttributes(attrs,
            R.styleable.HwCardPreference, defStyleAttr, defStyleRes);
        // Unset attributes default to card type 1 and spacer type 0. Both divider paddings default
        // to -1.
        int cardType = attributes.getInt(
            R.styleable.HwCardPreference_hnCardType,
            1);
        int groupSpacerType = attributes.getInt(
            R.styleable.HwCardPreference_hnCardGroupSpacerType,
            0);
        int dividerPaddingStart = attributes.getDimensionPixelSize(
            R.styleable.HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = attributes.getDimensionPixelSize(
            R.styleable.HwCardPreference_hnDividerPaddingEnd, -1);
        // All values are copied into locals first, so the TypedArray can be recycled before the
        // policy is built.
        attributes.recycle();
        cardPolicy = new HnCardEffectPreferencePolicy(this, cardType, groupSpacerType,
            dividerPaddingStart, dividerPaddingEnd);
    }

    /**
     * Static entry point used by the posted runnable.
     */
    public static void syncVisiblePreferences(HnCardPreferenceCategory category) {
        category.updateVisiblePreferences();
    }

    /**
     * return card type
     *
     * @return card type
     */
    @Override
    public final int getCardType() {
        return cardPolicy.getCardType();
    }

    /**
     * the padding end of pattern line
     *
     * @return the padding end of pattern line
     */
    @Override
    public final int getDividerPaddingEnd() {
        return cardPolicy.getDividerPaddingEnd();
    }

    /**
     * the padding start of pattern line
     *
     * @return the padding start of pattern line
     */
    @Override
    public final int getDividerPaddingStart() {
        return cardPolicy.getDividerPaddingStart();
    }

    /**
     * the group type, which follows the card type
     *
     * @return group type
     */
    @Override
    public int getGroupType() {
        // The group type mirrors the card type. When the stored type is -1, the policy resolves it
        // from this category's own parent.
        return cardPolicy.getCardType();
    }

    @Override
    public void notifyHierarchyChanged() {
        // Removing before posting keeps at most one sync pending, so a burst of hierarchy changes
        // leads to one recomputation. Until that sync runs, the first and last fields lag behind
        // the real children.
        mHandler.removeCallbacks(mSyncRunnable);
        mHandler.post(mSyncRunnable);
        super.notifyHierarchyChanged();
    }

    /**
     * set card type
     *
     * @param cardType cardType
     */
    public void setCardType(int cardType) {
        cardPolicy.setCardType(cardType);
        // notifyChanged runs even when the policy ignored an unchanged value.
        notifyChanged();
    }

    /**
     * the padding end of pattern line
     *
     * @param dividerPaddingEnd the padding end of pattern line
     */
    public void setDividerPaddingEnd(int dividerPaddingEnd) {
        cardPolicy.setDividerPaddingEnd(dividerPaddingEnd);
        notifyChanged();
    }

    /**
     * the padding start of pattern line
     *
     * @param dividerPaddingStart the padding start of pattern line
     */
    public void setDividerPaddingStart(int dividerPaddingStart) {
        cardPolicy.setDividerPaddingStart(dividerPaddingStart);
        notifyChanged();
    }

    private static Context wrapThemeContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context,
            defStyleAttr, R.style.Theme_Magic_HnCardPreferenceCategory);
    }

    private void updateVisiblePreferences() {
        // The current pair is saved before being overwritten, so the old and new pair describe two
        // consecutive syncs.
        mOldFirstVisiblePreference = mFirstVisiblePreference;
        mOldLastVisiblePreference = mLastVisiblePreference;
        mFirstVisiblePreference = cardPolicy.findFirstVisiblePreference(this);
        mLastVisiblePreference = cardPolicy.findLastVisiblePreference(this);
    }
}
