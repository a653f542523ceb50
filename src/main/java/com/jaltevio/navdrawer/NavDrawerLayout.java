package com.jaltevio.navdrawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltevio.navdrawer.adapter.ButtonViewHolder;
import com.jaltevio.navdrawer.menu.MenuItem2;

import io.reactivex.Observable;

import java.util.List;

/**
 * The navigation drawer's content: the menu rows that NavDrawerPresenter builds, in a list, and a
 * loading indicator. The presenter is made from NavDrawerConfigHolder's config, which must be set
 * before this view is created; it runs while the view is attached to a window.
 */
public class NavDrawerLayout extends FrameLayout implements NavDrawerView {

    private final RecyclerView list;
    private final ProgressBar progress;
    private final NavDrawerAdapter adapter = new NavDrawerAdapter();
    private final NavDrawerPresenter presenter;
    private List<MenuItem2> items = java.util.Collections.emptyList();

    public NavDrawerLayout(Context context) {
        this(context, null);
    }

    public NavDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        presenter = new NavDrawerPresenter(context, this, NavDrawerConfigHolder.config);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.bind();
    }

    @Override
    protected void onDetachedFromWindow() {
        presenter.unbind();
        super.onDetachedFromWindow();
    }

    @Override
    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItems(@NonNull List<MenuItem2> models) {
        progress.setVisibility(View.GONE);
        items = models;
        adapter.setItems(models);
    }

    @Override
    public Observable<MenuItem2> getClicks() {
        return adapter.observeClicks();
    }

    /**
     * The notifications row is the menu's only switch row.
     */
    @Override
    public void setNotificationsToggleChecked(@NonNull Boolean checked) {
        // the row's data changes too, so that a row bound again later shows the new state
        for (MenuItem2 item : items) {
            if (item.type == -2) {
                item.setChecked(checked);
            }
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof ButtonViewHolder) {
                ((ButtonViewHolder) holder).setChecked(checked);
            }
        }
    }
}
