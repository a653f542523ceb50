/*
 * Makes a GridLayoutManager span lookup aware of one ad row. The ad position gets the span size
 * returned by layoutManager.getSpanCount(). Every other position is passed to the delegate lookup, shifted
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
    public void invalidateSpanIndexCache() {
        delegateSpanLookup.invalidateSpanIndexCache();
    }

    @Override
    public int getSpanSize(int position) {
        // Example: with the ad at 4, position 7 asks the delegate for position 6, while positions
        // below 4 pass through unchanged.
        if (adPosition == position) {
            return layoutManager.getSpanCount();
        } else if (adPosition < position)
            return delegateSpanLookup.getSpanSize(position - 1);
        else
            return delegateSpanLookup.getSpanSize(position);
    }

    @Override
    public int getSpanIndex(int position, int spanCount) {
        // The ad position uses the base class calculation, and other positions are shifted as in
        // getSpanSize.
        if (position == adPosition)
            return super.getSpanIndex(position, spanCount);
        else if (position > adPosition)
            return delegateSpanLookup.getSpanIndex(position - 1, spanCount);
        else
            return delegateSpanLookup.getSpanIndex(position, spanCount);
    }

    @Override
    public int getSpanGroupIndex(int position, int spanCount) {
        if (position == adPosition)
            return super.getSpanGroupIndex(position, spanCount);
        else if (position > adPosition)
            return delegateSpanLookup.getSpanGroupIndex(position - 1, spanCount);
        else
            return delegateSpanLookup.getSpanGroupIndex(position, spanCount);
    }

    /**
     * Must match the adapter's ad position, or the shifted span sizes land on the wrong rows.
     */
    public void setAdPosition(int position) {
        adPosition = position;
    }
}
