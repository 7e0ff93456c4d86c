// Stand-in for AndroidX's PreferenceGroupAdapter (androidx.preference), served only as an AAR: a
// RecyclerView adapter that lists the visible preferences of a group (groups flattened), each as its
// title over its summary, and follows their changes.
package androidx.preference;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PreferenceGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements Preference.OnPreferenceChangeInternalListener {
    private final PreferenceGroup group;
    private final List<Preference> visible = new ArrayList<>();

    private static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView summary;

        Holder(LinearLayout view) {
            super(view);
            title = new TextView(view.getContext());
            summary = new TextView(view.getContext());
            view.addView(title);
            view.addView(summary);
        }
    }

    public PreferenceGroupAdapter(PreferenceGroup preferenceGroup) {
        group = preferenceGroup;
        group.setOnPreferenceChangeInternalListener(this);
        rebuild();
    }

    private void rebuild() {
        visible.clear();
        collect(group);
    }

    private void collect(PreferenceGroup from) {
        for (int i = 0; i < from.getPreferenceCount(); i++) {
            Preference preference = from.getPreference(i);
            preference.setOnPreferenceChangeInternalListener(this);
            if (!preference.isVisible()) {
                continue;
            }
            visible.add(preference);
            if (preference instanceof PreferenceGroup) {
                collect((PreferenceGroup) preference);
            }
        }
    }

    public Preference getItem(int position) {
        return visible.get(position);
    }

    @Override
    public int getItemCount() {
        return visible.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        return new Holder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Preference preference = visible.get(position);
        ((Holder) holder).title.setText(preference.getTitle());
        ((Holder) holder).summary.setText(preference.getSummary());
    }

    @Override
    public void onPreferenceChange(Preference preference) {
        int index = visible.indexOf(preference);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public void onPreferenceHierarchyChange(Preference preference) {
        rebuild();
        notifyDataSetChanged();
    }
}
