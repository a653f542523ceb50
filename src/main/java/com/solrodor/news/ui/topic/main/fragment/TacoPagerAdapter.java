/*
 * Keeps its own list of Taco objects and serves pages from it by position. setTacos replaces the
 * contents only when the incoming list differs, then calls notifyDataSetChanged(). Podcast tacos give a podcast list
 * page and all others give an articles page, both keyed by getKey().
 */
package com.solrodor.news.ui.topic.main.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.player.control.PodcastsListFragment;

import com.solrodor.library.data.data.Taco;
import com.solrodor.news.base.teaser.selection.TopicArticlesFragment;
import com.solrodor.news.ui.view.BasePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that takes a list of {@link Taco}'s
 * and displays a {@link TopicArticlesFragment} or {@link PodcastsListFragment}
 * for each Taco in the List.
 */
public class TacoPagerAdapter extends BasePagerAdapter {
    private List<Taco> tacos;

    public TacoPagerAdapter(FragmentManager fm) {
        super(fm);
        tacos = new ArrayList<>();
    }

    public void setTacos(List<Taco> tacos) {
        // An equal list returns early; for example, passing the same three tacos again changes
        // nothing and skips notifyDataSetChanged().
        if(!isDifferent(tacos)) {
            return;
        }

        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the adapter.
        this.tacos.clear();
        this.tacos.addAll(tacos);
        notifyDataSetChanged();
    }

    // page count
    @Override
    public int getCount() {
        return tacos.size();
    }

    // page fragment for the given index
    @Override
    public Fragment getItem(int index) {
        // The index must lie within the current list, because List.get throws outside 0..size-1.
        Taco taco = tacos.get(index);
        if (taco.isPodcast()) {
            return PodcastsListFragment.newInstance(taco.getKey());
        } else {
            return TopicArticlesFragment.newInstance(taco.getKey());
        }
    }

    public Taco getTaco(int position) {
        return tacos.get(position);
    }

    /**
     * Uses List.equals, so order counts and Taco.equals decides whether elements match.
     */
    public boolean isDifferent(List<Taco> tacos) {
        return !this.tacos.equals(tacos);
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        return tacos.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
