package com.jaltevio.navdrawer;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.navdrawer.menu.MenuItem2;
import com.jaltevio.navdrawer.viewholders.BaseViewHolder;
import com.jaltevio.navdrawer.viewholders.ButtonViewHolder;
import com.jaltevio.navdrawer.viewholders.FooterViewHolder;
import com.jaltevio.navdrawer.viewholders.HeaderViewHolder;
import com.jaltevio.navdrawer.viewholders.ItemViewHolder;
import com.jaltevio.navdrawer.viewholders.SwitchViewHolder;
import com.jaltevio.navdrawer.viewholders.ToggleViewHolder;
import com.jaltevio.navdrawer.views.ItemView;
import com.jaltevio.navdrawer.views.SwitchRowView;
import com.jaltevio.navdrawer.views.SwitchView;
import com.jaltevio.navdrawer.views.ToggleRowView;
import com.jaltevio.navdrawer.views.ViewFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Each view type builds its own row view; clickable rows feed one shared subject, so callers see
 * every click through observeClicks.
 */
public class NavDrawerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Starts empty so getItemCount is zero before the first setItems.
     */
    private List<MenuItem2> mItems = Collections.emptyList();

    private PublishSubject<MenuItem2> clicksSubject = PublishSubject.create();
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The list is kept by reference, not copied, and every row is redrawn; changing the list
     * afterwards without calling this again leaves the adapter out of step.
     */
    public void setItems(@NonNull List<MenuItem2> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    /**
     * Cuts the click streams set up in onCreateViewHolder; rows that already exist stop reporting
     * clicks.
     */
    public void release() {
        disposables.c();
    }

    public Observable<MenuItem2> observeClicks() {
        return clicksSubject.k();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // View types are negative codes handled in onCreateViewHolder; any other value makes it
        // throw.
        return mItems.get(position).viewType;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        BaseViewHolder vh;
        // Header (-6) and footer (-5) rows get no click stream.
        if (viewType == -6) {
            vh = new HeaderViewHolder(ViewFactory.create(context, parent));
        } else if (viewType == -2) {
            SwitchView v = new SwitchView(context);

            // Throttled to one event per second. The item's value is written before the item is
            // emitted, so subscribers read the new state. The tag is cast to MenuItem2, so binding
            // must set it before the switch is used.
            disposables.b(c.b.a.c.b_2.a(v.getSwitchBtn())
                    .v()
                    .c(1000, TimeUnit.MILLISECONDS)
                    .d(value -> ((MenuItem2) v.getTag()).setValue(value))
                    .i(value -> v.getTag())
                    .a(MenuItem2.class)
                    .f(clicksSubject::onNext)
                    );
            vh = new ButtonViewHolder(v);
        } else if (viewType == -3) {
            ItemView v = new ItemView(context);
            // Same one-second throttle as the switch, but the item itself is emitted unchanged.
            disposables.b(c.b.a.b.a_2.a(v)
                    .c(1000, TimeUnit.MILLISECONDS)
                    .i(Unit -> v.getTag())
                    .a(MenuItem2.class)
                    .f(clicksSubject::onNext)
                    );
            vh = new ItemViewHolder(v);
        } else if (viewType == -5) {
            vh = new FooterViewHolder(ViewFactory.create(context));
        } else if (viewType == -1) {
            ToggleRowView v = new ToggleRowView(context);
            // Toggle rows emit every click, with no throttle.
            disposables.b(c.b.a.b.a_2.a(v)
                    .i(Unit -> v.getTag())
                    .a(MenuItem2.class)
                    .f(clicksSubject::onNext));
            vh = new ToggleViewHolder(v);
        } else if (viewType == -4) {
            // Switch rows (-4) get no click stream, so they never reach observeClicks.
            SwitchRowView v = new SwitchRowView(context);
            vh =new SwitchViewHolder(v);
        } else {
            throw new IllegalArgumentException("Unknown view type");
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }
}
