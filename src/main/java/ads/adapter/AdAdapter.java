/*
 * Shared control surface for the RecyclerView and ListView ad adapters: ad position, inserted
 * flag, controller, attach state, refresh and teardown.
 */
package ads.adapter;

import app.ad.readtop.ListContainer;

/**
 * Base interface for the wrapping adapter.
 */
public interface AdAdapter {

    void setAdPosition(int position);

    void release();

    void refresh();

    void setAdInserted(boolean adInserted);

    boolean isAdAttached();

    void reset();

    void setAdController(ListContainer adController);

    int getItemCount();
}
