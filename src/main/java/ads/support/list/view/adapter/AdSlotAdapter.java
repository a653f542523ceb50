package ads.support.list.view.adapter;

import ads.adapter.AdPositionObserver;

/**
 * A list adapter that holds an ad row among its content (the in-read container's wrapping adapter):
 * the host reports changes to its content through it, so the ad row keeps its place. An insert or
 * a change is reported as a change of the whole content.
 */
public interface AdSlotAdapter extends AdPositionObserver {

    /** The content item at this position was inserted. */
    default void bindAdAt(int position) {
        onDataSetChanged();
    }

    /** The content item at this position changed. */
    default void updateAdAt(int position) {
        onDataSetChanged();
    }

    /** The whole content changed. */
    default void recycleAd() {
        onDataSetChanged();
    }
}
