package ads.support.list.view.adapter;

import ads.adapter.AdPositionObserver;

/**
 * A list adapter that holds an ad row among its content (the in-read container's wrapping adapter):
 * the host reports changes to its content through it, so the ad row keeps its place.
 */
public interface AdSlotAdapter extends AdPositionObserver {

    /** The content item at this position was inserted. */
    default void bindAdAt(int position) {
        onItemInserted(position);
    }

    /** The content item at this position changed. */
    default void updateAdAt(int position) {
        onItemChanged(position);
    }

    /** The whole content changed. */
    default void recycleAd() {
        onDataSetChanged();
    }
}
