/*
 * Wraps a ListView BaseAdapter and inserts one reused ad view at adPosition, shifting the content
 * after it down by one. Count, item, id and view lookups translate list positions into content
 * indices. Enable state, view type and section positions are shifted the same way, while section
 * lookup by position is forwarded unshifted. The ad view is inflated
 * in the constructor and rebound on every getView for the ad row, and stays collapsed to one pixel
 * until setAdInserted(true) is called. Attachment is worked out from the ListView's visible range,
 * and observer calls go straight to the content adapter.
 */
package ads.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import app.ad.readtop.ListContainer;
import adserver.log.Logger;

import tv.melsadex.sdk.adContent.views.AdapterAdContentView;
import tv.melsadex.utils.ResourceUtils;

/**
 * List Ad Adapter ListAdAdapter is a drop-in wrapper around any children adapter implementation in order to handle ad provider proper insertion in lists.
 */
public class ListAdAdapter extends BaseAdapter implements SectionIndexer, AdAdapter {

    private Context context;
    private final BaseAdapter contentAdapter;
    //this view is reused for each ad insertion
    private AdapterAdContentView adView;
    private int adPosition;// position where the ad should be inserted
    private boolean adInserted;// whether the ad was inserted in this list
    /**
     * Null until setAdController is called. It is passed to the ad view on each bind and told when
     * the ad is off screen.
     */
    private ListContainer adController;
    private LayoutInflater inflater;
    /**
     * Used only to read the visible range in isAdAttached.
     */
    private ListView listView;

    public ListAdAdapter(Context context, BaseAdapter baseAdapter, ListView listView) {
        this.context = context;
        this.contentAdapter = baseAdapter;
        this.listView = listView;
        this.inflater = LayoutInflater.from(context);
        adInserted = false;
        // Inflated with no parent, so the params set in bindAdView are the only ones the view has.
        this.adView = (AdapterAdContentView) inflater.inflate(ResourceUtils.getResourceId(this.context, "layout", "melsadex_ad_view_adapter"), null);
        if (this.adView != null)
            this.adView.setId(ResourceUtils.getResourceId(this.context, "id", "melsadex_NativeVideoLayout"));
        // Bound while adInserted is false and before any controller is set, so the view starts
        // collapsed and first receives a null controller.
        bindAdView(adView);
    }

    @Override
    public void setAdPosition(int position) {
        this.adPosition = position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return contentAdapter.areAllItemsEnabled();
    }

    @Override
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public boolean isAdAttached() {
        // Compares list positions directly. With the first visible row at 5 and the last at 12, an
        // ad at 8 counts as attached and one at 13 does not.
        int firstPos = this.listView.getFirstVisiblePosition();
        int lastPos = this.listView.getLastVisiblePosition();
        return this.adPosition >= firstPos && this.adPosition <= lastPos;
    }

    @Override
    public int getCount() {
        // adPosition defaults to 0, so without setAdPosition the ad is the first row. An ad past
        // the end, such as 6 with 5 items, is dropped from the count.
        if (adPosition > contentAdapter.getCount())
            return contentAdapter.getCount();
        return contentAdapter.getCount() + 1;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return contentAdapter.getDropDownView(position, convertView, parent);
    }

    @Override
    public Object getItem(int position) {
        // The ad row's item is the boxed Integer -1.
        if (position == adPosition) return -1;
        else if (position > adPosition) return contentAdapter.getItem(position - 1);
        else return contentAdapter.getItem(position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    @Override
    public long getItemId(int position) {
        // Same mapping as the RecyclerView base: the ad row's id is its position, and later rows
        // use the previous content id.
        if (position > adPosition) return contentAdapter.getItemId(position - 1);
        else if (position == adPosition) return position;
        else return contentAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == adPosition) return contentAdapter.getViewTypeCount();
        return contentAdapter.getItemViewType(position > adPosition ? position - 1 : position);
    }

    @Override
    public int getPositionForSection(int section) {
        // Content adapters that are not SectionIndexers report section 0 and position 0.
        if (contentAdapter instanceof SectionIndexer) {
            int pos = ((SectionIndexer) contentAdapter).getPositionForSection(section);
            return pos >= adPosition ? pos + 1 : pos;
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        if (contentAdapter instanceof SectionIndexer)
            return ((SectionIndexer) contentAdapter).getSectionForPosition(position);
        return 0;
    }

    @Override
    public Object[] getSections() {
        // Returns an empty array rather than null when the content adapter has no sections.
        Object[] sectionIndexer = new Object[0];
        if (contentAdapter instanceof SectionIndexer)
            sectionIndexer = ((SectionIndexer) contentAdapter).getSections();
        return sectionIndexer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = null;
        View localConvertView = null;
        // The same ad view instance is returned for every ad request, and convertView is ignored
        // for that row. It is re-inflated only if the field is null.
        if (position == adPosition) {
            if (adView == null) {
                adView = (AdapterAdContentView) inflater.inflate(ResourceUtils.getResourceId(this.context, "layout", "melsadex_ad_view_adapter"), null);
                adView.setId(ResourceUtils.getResourceId(this.context, "id", "melsadex_NativeVideoLayout"));
            }
            vi = adView;
            bindAdView(adView);
        } else {

            // Converts to a content index. For example, with the ad at 2, list row 5 becomes
            // content item 4.
            if (position > adPosition)
                position -= 1;
            // Runs for every content row drawn while an inserted ad lies outside the visible
            // range, so the controller can hear this many times during a scroll.
            if (adController != null && !isAdAttached() && adInserted)
                adController.onViewDetached(null);
            // An AdapterAdContentView convertView is withheld, so the content adapter receives null and builds a
            // fresh view for that row.
            if (convertView instanceof AdapterAdContentView) {
                localConvertView = null;
            } else {
                localConvertView = convertView;
            }
            vi = contentAdapter.getView(position, localConvertView, parent);
        }

        return vi;
    }

    @Override
    public int getViewTypeCount() {
        // The extra slot reserves a view type for the ad row.
        return contentAdapter.getViewTypeCount() + 1;
    }

    @Override
    public boolean hasStableIds() {
        return contentAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return contentAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        if (position == adPosition) return true;
        return contentAdapter.isEnabled(position > adPosition ? position - 1 : position);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Observers registered through this adapter live on the content adapter, so this forwarded
        // call is what reaches them.
        contentAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        contentAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        contentAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        contentAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void setAdController(ListContainer adController) {
        this.adController = adController;
    }

    @Override
    public void setAdInserted(boolean adInserted) {
        this.adInserted = adInserted;
    }

    public void bindAdView(AdapterAdContentView adView) {

        if (!adInserted) {// until inserted, hide the ad item
            Logger.debug("MelsadexInReadAdapter", "Ad Not inserted, setting default height");
            // Replaces any existing params with new AbsListView ones, because the view was
            // inflated without a parent.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            lp.height = 1;
            adView.setLayoutParams(lp);
            adView.requestLayout();
        } else
            Logger.debug("MelsadexInReadAdapter", "Ad inserted");
        adView.setLayoutListener(adController, true);
    }

    @Override
    public void release() {
        // Forwarded to the content adapter, because notifyDataSetInvalidated is overridden to
        // delegate there.
        notifyDataSetInvalidated();
    }

    @Override
    public void reset() {

    }
}
