/*
 * Makes a GridLayoutManager span lookup aware of one ad row. The ad position gets the span size
 * returned by layoutManager.M(). Every other position is passed to the delegate lookup, shifted
 * down by one when it comes after the ad.
 */
package ads.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Helper to insert an ad provider in a grid view.The SpanSizeLookup helps governs ad Position.
 */
public class GridAdSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private int adPosition;// position where the ad should be inserted
    private GridLayoutManager layoutManager;
    private GridLayoutManager.SpanSizeLookup delegateSpanLookup;

    public GridAdSpanSizeLookup(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup, int adPosition) {
        this.delegateSpanLookup = spanSizeLookup;
        this.adPosition = adPosition;
        this.layoutManager = layoutManager;
    }

    @Override
    public void a() {
        delegateSpanLookup.a();
    }

    @Override
    public int getSpanSize(int position) {
        // Example: with the ad at 4, position 7 asks the delegate for position 6, while positions
        // below 4 pass through unchanged.
        if (adPosition == position) {
            return layoutManager.M();
        } else if (adPosition < position)
            return delegateSpanLookup.getSpanSize(position - 1);
        else
            return delegateSpanLookup.getSpanSize(position);
    }

    @Override
    public int c(int position, int spanCount) {
        // The ad position uses the base class calculation, and other positions are shifted as in
        // getSpanSize.
        if (position == adPosition)
            return super.c(position, spanCount);
        else if (position > adPosition)
            return delegateSpanLookup.c(position - 1, spanCount);
        else
            return delegateSpanLookup.c(position, spanCount);
    }

    @Override
    public int b(int position, int spanCount) {
        if (position == adPosition)
            return super.c(position, spanCount);
        else if (position > adPosition)
            return delegateSpanLookup.c(position - 1, spanCount);
        else
            return delegateSpanLookup.c(position, spanCount);
    }

    /**
     * Must match the adapter's ad position, or the shifted span sizes land on the wrong rows.
     */
    public void setAdPosition(int position) {
        adPosition = position;
    }
}
