/*
 * Shows a list of FeedItems as PodcastCardViews. Every card it creates pushes media-button clicks
 * into one shared subject, so a single subscription to getClicks sees clicks from all cards.
 */
package app.podcast.feed.list.card;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.player.control.FeedItem;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.Collections;
import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<CardViewHolder> {
  private final PublishSubject<FeedItem> clicks = PublishSubject.create();

  /**
   * Starts empty, so the count is 0 until setItems is called.
   */
  private List<FeedItem> items = Collections.emptyList();

  @Override public void onBindViewHolder(CardViewHolder holder, int position) {
    holder.bind(items.get(position));
  }

  public Observable<FeedItem> getClicks() {
    return clicks;
  }

  @Override public int getItemCount() {
    return items.size();
  }

  @Override public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Every card gets the same subject; each click emits the FeedItem that card shows at that
    // moment.
    return new CardViewHolder(new PodcastCardView(parent.getContext(), clicks));
  }

  public void setItems(List<FeedItem> items) {
    // The list reference is stored as given and read by later getItemCount and onBindViewHolder
    // calls.
    this.items = items;
  }
}
