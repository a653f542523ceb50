/*
 * Splices a single ad row into a RecyclerView adapter whose real content comes from subclass
 * hooks. adInsertPosition holds the ad's adapter position. When it is null, or larger than the
 * content count, the list shows only content. Otherwise every adapter position after it maps to
 * content index position - 1. Item count, ids, view types, binding and change or insert
 * notifications all apply that same shift before calling the abstract content methods. The ad row
 * gets its own view type and an AdViewHolder, and stays one pixel tall on each bind until
 * setAdInserted(true) has been called.
 */
package ads.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ad.readtop.ListContainer;
import app.ad.readtop.SizeListener;
import adserver.log.Logger;

import tv.melsadex.sdk.adContent.views.AdapterAdContentView;
import tv.melsadex.utils.ResourceUtils;

/**
 * Subclasses supply content through the abstract content methods and only ever see content
 * indices. The RecyclerView overrides are final, so the position shift cannot be bypassed.
 */
public abstract class RecyclerAdapterBase<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements AdAdapter, AdPositionObserver, ads.support.list.view.adapter.AdSlotAdapter {

    /**
     * Passed to the ad view on every bind. It is set through setAdController and cleared by reset.
     */
    private ListContainer adController;
    /**
     * Null means there is no ad row.
     */
    private Integer adInsertPosition;
    /**
     * Flipped only by the ad holder's attach and detach callbacks, and read through isAdAttached.
     */
    private boolean adAttached;
    /**
     * While false, bindAdView collapses the ad row to one pixel.
     */
    private boolean adInserted;

    /**
     * The constructor casts its view, so it must receive an AdapterAdContentView or a
     * ClassCastException follows.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        AdapterAdContentView adView;

        public AdViewHolder(View adView) {
            super(adView);
            this.adView = (AdapterAdContentView) adView;
        }
    }

    @Override
    public final void setAdPosition(int position) {
        this.adInsertPosition = position;
    }

    public abstract int getContentCount();

    public abstract long getContentItemId(int position);

    @Override
    public final int getItemCount() {
        // Example: with 10 content items and the ad at 3 there are 11 rows. The ad at 10 still
        // counts and sits last, while the ad at 11 is left out and gives 10 rows.
        if (adInsertPosition == null || adInsertPosition > getContentCount())
            return getContentCount();
        return getContentCount() + 1;
    }

    @Override
    public final long getItemId(int position) {
        // The ad row's id is its own position. With the ad at 3, position 5 returns content id 4.
        if (adInsertPosition == null)
            return getContentItemId(position);
        else if (position > adInsertPosition)
            return getContentItemId(position - 1);
        else if (position == adInsertPosition)
            return position;
        else
            return getContentItemId(position);
    }


    public abstract int getContentItemViewType(int position);

    @Override
    public final int getItemViewType(int position) {
        // Mirrors the shift in getItemId, so a row's type and id always refer to the same content
        // item.
        if (adInsertPosition == null)
            return getContentItemViewType(position);
        else if (position > adInsertPosition)
            return getContentItemViewType(position - 1);
        else if (position == adInsertPosition)
            return 19101991;// view type of the ad item
        else
            return getContentItemViewType(position);
    }

    public abstract void bindContentViewHolder(VH holder, int position);

    @Override
    public final void onBindViewHolder(VH viewHolder, int position) {
        if (adInsertPosition == null)
            bindContentViewHolder(viewHolder, position);
        else if (position == adInsertPosition) {
            // The instanceof guard leaves a non-ad holder at the ad position unbound instead of
            // failing on the cast.
            if (viewHolder instanceof RecyclerAdapterBase.AdViewHolder)
                bindAdView(((AdViewHolder) viewHolder).adView);
        } else if (position < adInsertPosition)
            bindContentViewHolder(viewHolder, position);
        else
            bindContentViewHolder(viewHolder, position - 1);
    }

    public abstract VH createContentViewHolder(ViewGroup viewGroup, int position);

    @Override
    public final VH onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        VH viewHolder;
        if (viewType == 19101991) {
            // Inflated against the parent without attaching, which gives the view layout params
            // that bindAdView can later shrink.
            View layoutAdView = LayoutInflater.from(viewGroup.getContext()).inflate(ResourceUtils.getResourceId(viewGroup.getContext(), "layout", "melsadex_ad_view_adapter"), viewGroup, false);
            // The cast is unchecked. Later code recognises the ad holder only through instanceof
            // checks, never through VH.
            viewHolder = (VH) new AdViewHolder(layoutAdView);
        } else {
            viewHolder = createContentViewHolder(viewGroup, viewType);
        }
        return viewHolder;
    }

    public abstract void onContentAttached(VH viewHolder);

    @Override
    public final void onViewAttachedToWindow(VH viewHolder) {

        // Ad holders only set adAttached and skip the default handling. The subclass hook below
        // still runs for them, so implementations must accept an AdViewHolder.
        if (viewHolder instanceof RecyclerAdapterBase.AdViewHolder) {
            adAttached = true;
        } else {
            super.onViewAttachedToWindow(viewHolder);
        }
        onContentAttached(viewHolder);
    }

    public abstract void onContentDetached(VH viewHolder);

    @Override
    public final void onViewDetachedFromWindow(VH viewHolder) {

        if (viewHolder instanceof RecyclerAdapterBase.AdViewHolder) {
            ((AdViewHolder) viewHolder).adView.clearAnimation();
            Logger.debug("BaseRecyclerViewAdapter", "onViewDetachedFromWindow");
            adAttached = false;
        } else {
            super.onViewDetachedFromWindow(viewHolder);
        }
        onContentDetached(viewHolder);
    }

    @Override
    public final void setAdController(ListContainer listAdController) {
        this.adController = listAdController;
    }

    @Override
    public final void setAdInserted(boolean adInserted) {
        this.adInserted = adInserted;
    }

    /**
     * Only the collapsed case changes the layout. When adInserted is true, the existing height is
     * left exactly as it was.
     */
    public final void bindAdView(AdapterAdContentView adView) {

        if (!adInserted) {// until inserted, hide the ad item
            Logger.debug("BaseRecyclerViewAdapter", "Ad Not inserted, setting default height");
            ViewGroup.LayoutParams lp = adView.getLayoutParams();
            lp.height = 1;
            adView.requestLayout();
        } else
            Logger.debug("BaseRecyclerViewAdapter", "Ad inserted");
        adView.setLayoutListener(adController, true);
    }

    @Override
    public final boolean isAdAttached() {
        return adAttached;
    }

    @Override
    public void reset() {
        // After reset the field is 0, not null, so an ad row still occupies position 0. It stays
        // collapsed because adInserted becomes false.
        this.adInsertPosition = 0;
        this.adController = null;
        this.positionListener = null;
        setAdInserted(false);
    }

    public abstract void notifyContentItemChanged(int position);

    @Override
    public final void onItemChanged(int position) {
        if (adInsertPosition == null)
            notifyContentItemChanged(position);
        else {
            // A content index at or after the ad maps to the next adapter row. For example, with
            // the ad at 2, a change to content item 2 refreshes adapter row 3. The content hook
            // always gets the unshifted index.
            if (adInsertPosition <= position)
                notifyItemChanged(position+1);
            else
                notifyItemChanged(position);

            notifyContentItemChanged(position);
        }
    }

    public abstract void notifyContentItemInserted(int position);

    private SizeListener positionListener;

    /**
     * Optional. While it is null, position changes caused by inserts are simply not reported.
     */
    public final void setPositionListener(SizeListener positionListener) {
        this.positionListener = positionListener;
    }

    private void notifyInsertPosition(int position) {
        if (positionListener != null)
            positionListener.onAdPositionChanged(position);
    }

    @Override
    public final void onItemInserted(int position) {
        if (adInsertPosition == null)
            notifyContentItemInserted(position);
        else {
            // An insert at or before the ad pushes the ad down one row. For example, with the ad
            // at 4, an insert at 2 moves the ad to 5. Inserts after the ad are reported one row
            // later.
            if (adInsertPosition >= position) {
                notifyItemInserted(position);
                // increment index of current ad insertion position
                adInsertPosition += 1;

            } else
                notifyItemInserted(position + 1);
            // The listener is told the ad position after every insert, whether or not it moved.
            notifyInsertPosition(adInsertPosition);
            notifyContentItemInserted(position);
        }
    }
}
