/*
 * Tracks selected row ids in a set and reports changes through a SelectionCallback. select,
 * deselect and setSelected change single ids; selectAll and deselectAll walk every row up to
 * getCount and then refresh the list and notify the count. isSelected and notifyCount are
 * overridable, and subclasses can change what the bulk methods add, remove and report.
 */
package app.migration.adapter;

import android.os.Bundle;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

import callback.SelectionCallback;

import listener.ItemClickListener;

public abstract class SelectionAdapter extends BaseAdapter {
    public ItemClickListener clickListener;
    public SelectionCallback countListener;
    public Set<Long> selectedIds = new HashSet<>();

    /**
     * The saved state is accepted but not read, so selection starts empty.
     */
    public SelectionAdapter(Bundle savedInstanceState) {
    }

    public void select(long id) {
        this.selectedIds.add(Long.valueOf(id));
    }

    public void deselect(long id) {
        this.selectedIds.remove(Long.valueOf(id));
    }

    public void clearSelection() {
        this.selectedIds.clear();
    }

    public int getSelectedCount() {
        return this.selectedIds.size();
    }

    public boolean isSelected(long id) {
        return this.selectedIds.contains(Long.valueOf(id));
    }

    public void notifyCount() {
        int count = getSelectedCount();
        if (this.countListener != null) {
            this.countListener.onItemSelectedChange(count);
        }
    }

    public void selectAll() {
        // isSelected is virtual, so an override decides which ids are added; ids are added as row
        // positions.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (!isSelected(i)) {
                this.selectedIds.add(Long.valueOf(i));
            }
        }
        notifyDataSetChanged();
        notifyCount();
    }

    public void deselectAll() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (isSelected(i)) {
                this.selectedIds.remove(Long.valueOf(i));
            }
        }
        notifyDataSetChanged();
        notifyCount();
    }

    public void setSelected(long id, boolean isSelect) {
        if (isSelect) {
            select(id);
        } else {
            deselect(id);
        }
    }

    public void setCountListener(SelectionCallback callback) {
        this.countListener = callback;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
}
