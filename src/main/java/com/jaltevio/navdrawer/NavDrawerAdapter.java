/*
 * Shows a list of MenuItem2 rows in a RecyclerView and merges user taps and switch toggles from
 * those rows into one stream exposed by observeClicks. getItemViewType passes each item's type to
 * onCreateViewHolder, which builds the matching row view and, for the click-emitting kinds,
 * subscribes to its interaction events. Those subscriptions read the row's tag as the MenuItem2,
 * so the tag must hold the bound item before the user touches the row. The subscriptions live in
 * one CompositeDisposable until release is called.
 */
package com.jaltevio.navdrawer;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.navdrawer.menu.MenuItem2;
import com.jaltevio.navdrawer.adapter.BaseViewHolder;
import com.jaltevio.navdrawer.adapter.ButtonViewHolder;
import com.jaltevio.navdrawer.adapter.FooterViewHolder;
import com.jaltevio.navdrawer.adapter.HeaderViewHolder;
import com.jaltevio.navdrawer.adapter.ItemViewHolder;
import com.jaltevio.navdrawer.adapter.SwitchViewHolder;
import com.jaltevio.navdrawer.adapter.ToggleViewHolder;
import com.jaltevio.navdrawer.view.ItemView;
import com.jaltevio.navdrawer.view.SwitchRowView;
import com.jaltevio.navdrawer.view.SwitchView;
import com.jaltevio.navdrawer.view.ToggleRowView;
import com.jaltevio.navdrawer.view.ViewFactory;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxCompoundButton;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NavDrawerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setItems is first called.
     */
    private List<MenuItem2> mItems = Collections.emptyList();

    /**
     * One subject is shared by every row, and a PublishSubject delivers only events sent after a
     * subscriber joins. A subscriber added after a tap never sees that tap.
     */
    private PublishSubject<MenuItem2> clicksSubject = PublishSubject.create();
    /**
     * Holds one subscription for each click-emitting view holder created so far.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public void setItems(@NonNull List<MenuItem2> items) {
        // The caller's list is stored as given. Changing it later without calling setItems again
        // leaves the RecyclerView unaware of the change.
        mItems = items;
        notifyDataSetChanged();
    }

    public void release() {
        // clear disposes the row subscriptions but leaves the container usable. View holders
        // created after this subscribe again and emit as before.
        disposables.clear();
    }

    public Observable<MenuItem2> observeClicks() {
        // hide stops callers from casting the stream back to a subject and pushing their own items
        // into it.
        return clicksSubject.hide();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's type field is used directly as the view type. It must be one of -6 to -1, or
        // onCreateViewHolder throws.
        return mItems.get(position).type;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        BaseViewHolder vh;
        // Account header (-6) and separator (-5) rows get no click stream.
        if (viewType == -6) {
            vh = new HeaderViewHolder(ViewFactory.inflateAccountHeader(context, parent));
        } else if (viewType == -2) {
            SwitchView v = new SwitchView(context);

            // skipInitialValue drops the state the switch reports on subscribe, so only user
            // changes pass. throttleFirst keeps the first change and drops the rest within the
            // next 1000 ms. A dropped toggle neither updates the item nor reaches observeClicks.
            // doOnNext writes the new value into the item before it is emitted, so a subscriber
            // reading isChecked sees the new state.
            disposables.add(RxCompoundButton.checkedChanges(v.getSwitchBtn())
                    .skipInitialValue()
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .doOnNext(value -> ((MenuItem2) v.getTag()).setChecked(value))
                    .map(value -> v.getTag())
                    .cast(MenuItem2.class)
                    .subscribe(clicksSubject::onNext)
                    );
            vh = new ButtonViewHolder(v);
        } else if (viewType == -3) {
            ItemView v = new ItemView(context);
            // A double tap within one second emits a single click.
            disposables.add(RxView.clicks(v)
                    .throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .map(Unit -> v.getTag())
                    .cast(MenuItem2.class)
                    .subscribe(clicksSubject::onNext)
                    );
            vh = new ItemViewHolder(v);
        } else if (viewType == -5) {
            vh = new FooterViewHolder(ViewFactory.createSeparator(context));
        } else if (viewType == -1) {
            ToggleRowView v = new ToggleRowView(context);
            // No throttle here, so every tap on this row is emitted.
            disposables.add(RxView.clicks(v)
                    .map(Unit -> v.getTag())
                    .cast(MenuItem2.class)
                    .subscribe(clicksSubject::onNext));
            vh = new ToggleViewHolder(v);
        } else if (viewType == -4) {
            SwitchRowView v = new SwitchRowView(context);
            // No subscription is made, so rows of type -4 never emit on observeClicks.
            vh =new SwitchViewHolder(v);
        } else {
            // Reached for any type outside -6 to -1, such as 0 from an item left at the int
            // default.
            throw new IllegalArgumentException("Unknown view type");
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder receives the same item whose type picked it in getItemViewType.
        holder.bind(mItems.get(position));
    }
}
