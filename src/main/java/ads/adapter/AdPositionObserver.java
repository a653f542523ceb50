/*
 * Content change and insert events, given as content indices, which ad adapters shift past the ad
 * row.
 */
package ads.adapter;

public interface AdPositionObserver {

    void onItemChanged(int position);

    void onItemInserted(int position);

    void onDataSetChanged();
}
