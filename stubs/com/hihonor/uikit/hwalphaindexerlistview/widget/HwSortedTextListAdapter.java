// Stand-in for the phone maker's UI kit (hwalphaindexerlistview): a list adapter over maps, sorted by
// the text under one key, with a section per first letter for an alphabet index bar.
package com.hihonor.uikit.hwalphaindexerlistview.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HwSortedTextListAdapter extends BaseAdapter implements SectionIndexer {
    protected final Context mContext;
    protected final int mResource;
    protected final int mFieldId;
    protected final String mSortKey;
    protected List<Map<String, ?>> mDataList;
    private String[] sections = new String[0];
    private int[] sectionStarts = new int[0];

    public HwSortedTextListAdapter(Context context, int resource, int textViewResourceId,
            List<? extends Map<String, ?>> data, String sortKey, boolean isDigitLast) {
        mContext = context;
        mResource = resource;
        mFieldId = textViewResourceId;
        mSortKey = sortKey;
        mDataList = data == null ? new ArrayList<>() : new ArrayList<>(data);
        sortAndIndex();
    }

    private String textOf(Map<String, ?> item) {
        Object value = item == null ? null : item.get(mSortKey);
        return value == null ? "" : value.toString();
    }

    private static String sectionOf(String text) {
        if (text.isEmpty() || !Character.isLetter(text.charAt(0))) {
            return "#";
        }
        return text.substring(0, 1).toUpperCase(Locale.ROOT);
    }

    private void sortAndIndex() {
        Collections.sort(mDataList, (a, b) -> textOf(a).compareToIgnoreCase(textOf(b)));
        List<String> names = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i < mDataList.size(); i++) {
            String section = sectionOf(textOf(mDataList.get(i)));
            if (names.isEmpty() || !names.get(names.size() - 1).equals(section)) {
                names.add(section);
                starts.add(i);
            }
        }
        sections = names.toArray(new String[0]);
        sectionStarts = new int[starts.size()];
        for (int i = 0; i < sectionStarts.length; i++) {
            sectionStarts[i] = starts.get(i);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        sortAndIndex();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mResource, parent, false);
        View text = view.findViewById(mFieldId);
        if (text instanceof TextView) {
            ((TextView) text).setText(textOf(mDataList.get(position)));
        }
        return view;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionStarts.length == 0) {
            return 0;
        }
        return sectionStarts[Math.max(0, Math.min(sectionIndex, sectionStarts.length - 1))];
    }

    @Override
    public int getSectionForPosition(int position) {
        for (int i = sectionStarts.length - 1; i >= 0; i--) {
            if (position >= sectionStarts[i]) {
                return i;
            }
        }
        return 0;
    }
}
