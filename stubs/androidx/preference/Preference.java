// Stand-in for AndroidX's Preference (androidx.preference), served only as an AAR: one setting with a
// key, title, summary and visibility, inside a PreferenceGroup; changes are passed to the adapter that
// shows it.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

public class Preference {
    interface OnPreferenceChangeInternalListener {
        void onPreferenceChange(Preference preference);

        void onPreferenceHierarchyChange(Preference preference);
    }

    private final Context context;
    private String key;
    private CharSequence title;
    private CharSequence summary;
    private boolean visible = true;
    private PreferenceGroup parent;
    private OnPreferenceChangeInternalListener listener;

    public Preference(Context context) {
        this(context, null);
    }

    public Preference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        if (attrs != null) {
            key = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "key");
        }
    }

    public Context getContext() {
        return context;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String newKey) {
        key = newKey;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence newTitle) {
        title = newTitle;
        notifyChanged();
    }

    public CharSequence getSummary() {
        return summary;
    }

    public void setSummary(CharSequence newSummary) {
        summary = newSummary;
        notifyChanged();
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean isVisible) {
        if (visible != isVisible) {
            visible = isVisible;
            notifyHierarchyChanged();
        }
    }

    public PreferenceGroup getParent() {
        return parent;
    }

    void assignParent(PreferenceGroup group) {
        parent = group;
    }

    void setOnPreferenceChangeInternalListener(OnPreferenceChangeInternalListener changeListener) {
        listener = changeListener;
    }

    protected void notifyChanged() {
        if (listener != null) {
            listener.onPreferenceChange(this);
        }
    }

    protected void notifyHierarchyChanged() {
        if (listener != null) {
            listener.onPreferenceHierarchyChange(this);
        } else if (parent != null) {
            parent.notifyHierarchyChanged();
        }
    }
}
