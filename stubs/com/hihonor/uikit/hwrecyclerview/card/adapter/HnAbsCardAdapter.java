// Stand-in for the phone maker's UI kit (hwrecyclerview card): an adapter whose items are grouped into
// cards; an item's card type follows from the group ids of its neighbours (-1: in no group).
package com.hihonor.uikit.hwrecyclerview.card.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;

public abstract class HnAbsCardAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements HnCardTypeCallBack {
    public abstract int getCardGroupId(int position);

    @Override
    public int getCardType(int position) {
        int group = getCardGroupId(position);
        if (group == -1) {
            return 0;
        }
        boolean samePrevious = position > 0 && getCardGroupId(position - 1) == group;
        boolean sameNext = position < getItemCount() - 1 && getCardGroupId(position + 1) == group;
        if (samePrevious && sameNext) {
            return 2;
        } else if (samePrevious) {
            return 3;
        } else if (sameNext) {
            return 1;
        }
        return 0;
    }
}
