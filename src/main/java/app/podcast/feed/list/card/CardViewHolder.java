/*
 * Holds one PodcastCardView and forwards a FeedItem to it, casting itemView back to the card.
 */
package app.podcast.feed.list.card;

import androidx.recyclerview.widget.RecyclerView;

import app.player.control.FeedItem;

class CardViewHolder extends RecyclerView.ViewHolder {
  public CardViewHolder(PodcastCardView view) {
    super(view);
  }

  public void bind(FeedItem item) {
    ((PodcastCardView) itemView).bind(item);
  }
}
