// Stand-in for the phone maker's UI kit (hwalphaindexerlistview): the letter bar beside a list; a
// touch on a letter tells its listener, which scrolls the list to that letter's section.
package com.hihonor.uikit.hwalphaindexerlistview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class HwAlphaIndexerListView extends View {
    private static final String[] ALPHABET = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnItemClickListener {
        void onItemClick(String section, int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] letters = ALPHABET;
    private ListView listView;
    private OnItemClickListener listener;
    private boolean showPopup;
    private Drawable popupBackground;
    private int selected = -1;

    public HwAlphaIndexerListView(Context context) {
        this(context, null);
    }

    public HwAlphaIndexerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwAlphaIndexerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListViewAttachTo(ListView list) {
        listView = list;
    }

    public ListView getListViewAttachTo() {
        return listView;
    }

    public void buildIndexer(boolean isDigitLast, boolean isNeedRefresh) {
        letters = ALPHABET;
        invalidate();
    }

    public void setShowPopup(boolean show) {
        showPopup = show;
    }

    public void setPopupWindowBgDrawable(Drawable drawable) {
        popupBackground = drawable;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    public String[] getLetters() {
        return letters.clone();
    }

    /** The list position of the first item in the letter's section, or -1 when no section has it. */
    public int getListPosition(String letter) {
        ListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return -1;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        for (int i = 0; sections != null && i < sections.length; i++) {
            if (letter.equals(String.valueOf(sections[i]))) {
                return indexer.getPositionForSection(i);
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getHeight() == 0 || letters.length == 0) {
            return false;
        }
        int index = (int) (event.getY() / getHeight() * letters.length);
        index = Math.max(0, Math.min(index, letters.length - 1));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            selected = -1;
        } else if (index != selected) {
            selected = index;
            if (listener != null) {
                listener.onItemClick(letters[index], index);
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) {
            return;
        }
        float cell = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setFakeBoldText(i == selected);
            canvas.drawText(letters[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
