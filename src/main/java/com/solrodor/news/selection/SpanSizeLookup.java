package com.solrodor.news.selection;

import androidx.recyclerview.widget.GridLayoutManager;

class SpanSizeLookup extends GridLayoutManager.c_2 {

    final TacoListFragment owner;

    SpanSizeLookup(TacoListFragment owner) {
        this.owner = owner;
    }

    /**
     * When the owner check on the activity passes, every item takes one span. Otherwise only items
     * with a custom span use the helper.
     */
    @Override
    public int b(int position) {
        if (TacoListFragment.access$7200(this.owner, this.owner.getActivity())) {
            return 1;
        }

        return (this.owner.adapter.hasCustomSpan(position)) ? this.owner.adapterHelper.getSpanSize(this.owner.adapter.getItem(position), position) :
                1;
    }
}
