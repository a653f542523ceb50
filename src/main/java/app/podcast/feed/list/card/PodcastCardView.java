/*
 * Displays one FeedItem as a card. Construction loads the play and pause icons, sets margins,
 * inflates the layout, looks up the child views and styles them. After that, bind fills the texts,
 * loads the image through Glide and switches the media button between PLAY and PAUSE. A click on
 * the media button emits the currently bound item into the subject passed in, which FeedAdapter
 * shares across all cards.
 */
package app.podcast.feed.list.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.design.res.R;
import app.podcasts.PodcastsInitializer;
import app.player.control.FeedItem;
import app.glide.GlideApp;
import app.glide.GlideRequest;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import io.reactivex.subjects.Subject;

/**
 * A PodcastCardView implementation backed by some Podcast specific data.
 */
public class PodcastCardView extends CardView {
  /**
   * Supplied by the adapter and shared by all cards; this card only emits into it.
   */
  private final Subject<FeedItem> clickSubject;
  private ConstraintLayout constraintLayout;
  private TextView headline;
  private TextView leadText;
  private TextView tag;
  private ImageView image;
  private AppCompatImageView fab;
  private TextView flag;
  private TextView duration;
  private View separator;
  private TextView timestamp;
  private TextView mediaButton;
  private Drawable placeholderDrawable;
  private Drawable appLogoDrawable;
  private Drawable playIcon;
  private Drawable pauseIcon;

  /**
   * The click listener reads this field when a click happens, so a recycled card reports the item
   * it shows now.
   */
  private FeedItem item;

  public PodcastCardView(Context context, Subject<FeedItem> clickSubject) {
    super(context);
    this.clickSubject = clickSubject;
    init(context);
  }

  private void setupIcons(Context context) {
    playIcon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_play_arrow);
    pauseIcon = AppCompatResources.getDrawable(getContext(), R.drawable.ic_pause_small);
    // From API 21 the icons are used as they are. Only older versions tint them with the primary
    // color; SRC_IN keeps each icon's shape and replaces its color.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return;

    playIcon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.primary_color),
        PorterDuff.Mode.SRC_IN));
    pauseIcon.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.primary_color),
        PorterDuff.Mode.SRC_IN));
  }

  /**
   * Null or empty text removes the view with GONE, so the layout closes the gap.
   */
  private void setDurationText(String text) {
    if (TextUtils.isEmpty(text)) {
      hide(duration);
    } else {
      show(duration);
      duration.setText(text);
    }
  }

  private void setFlagText(String text) {
    if (TextUtils.isEmpty(text)) {
      hide(flag);
    } else {
      show(flag);
      flag.setText(text);
    }
  }

  /**
   * Always visible, even when the text is null or empty.
   */
  private void setLeadText(String s) {
    show(leadText);
    leadText.setText(s);
  }

  private Drawable getAppLogoDrawable() {
    // Fetched from the config on first use and reused for later binds of this card.
    if (appLogoDrawable == null) {
      appLogoDrawable = PodcastsInitializer.getConfig().getPlaceHolderWhiteAppLogo().getDrawable();
    }
    return appLogoDrawable;
  }

  private void setupTeaserSize(Context context) {
    headline.setTextAppearance(context, R.style.TeaserCardSmallHeadline);

    // Works only after inflation and bindViews, because image is changed in place through its
    // existing layout params.
    image.getLayoutParams().height =
        getResources().getDimensionPixelSize(R.dimen.vert_small_teaser_image_height);
    // loadImage shows this color while a URL loads and hands it to Glide as its placeholder.
    placeholderDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.placeholder_color));
  }

  private void setupTeaserType(Context context) {
    tag.setTextAppearance(context, R.style.TeaserCardTag);
    constraintLayout.setBackgroundColor(Color.TRANSPARENT);
    separator.setBackgroundColor(ContextCompat.getColor(context, R.color.teaser_separator_color));
  }

  private void setupUi(Context context) {
    setupTeaserSize(context);
    setupTeaserType(context);
    setupClicks();
  }

  /**
   * Order matters: bindViews must fill the view fields before setupUi styles them and attaches the
   * click listener, or those calls would hit null views.
   */
  protected void init(Context context) {
    setupIcons(context);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);

    int horizontalMargin =
        context.getResources().getDimensionPixelSize(R.dimen.trinity_mirror_gap_small);
    int verticalMargin =
        context.getResources().getDimensionPixelSize(R.dimen.trinity_mirror_gap_mini);

    layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
    setLayoutParams(layoutParams);
    setUseCompatPadding(true);

    LayoutInflater.from(getContext()).inflate(R.layout.podcast_card_constraint_layout, this);

    bindViews();
    setupUi(context);
  }

  protected void setTagText(String text) {
    if (TextUtils.isEmpty(text)) {
      // INVISIBLE, unlike GONE, keeps the tag's space, so cards without a tag keep the same
      // layout.
      makeInvisible(tag);
    } else {
      show(tag);
      tag.setText(text);
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  private static void show(View view) {
    view.setVisibility(View.VISIBLE);
  }

  private static void hide(View view) {
    view.setVisibility(View.GONE);
  }

  private void setupClicks() {
    mediaButton.setOnClickListener(v -> clickSubject.onNext(item));
  }

  void loadImage(String s) {
    Context context = getContext();
    // With no URL, any pending Glide load on this view is cleared first, so an image still loading
    // from a previous binding cannot replace the logo. The logo is then fitted on black.
    if (TextUtils.isEmpty(s)) {
      GlideApp.with(context).clear(image);
      image.setImageDrawable(getAppLogoDrawable());
      image.setBackgroundColor(Color.BLACK);
      image.setScaleType(ImageView.ScaleType.FIT_CENTER);
    } else {
      // The placeholder and center crop are set before the request, so the card does not show a
      // previous image while the new one loads.
      image.setImageDrawable(placeholderDrawable);
      image.setBackground(null);
      image.setScaleType(ImageView.ScaleType.CENTER_CROP);
      GlideRequest<Drawable> request = GlideApp.with(context).load(s);
      request.placeholder(placeholderDrawable);
      request.into(image);
    }
  }

  private void bindViews() {
    constraintLayout = findViewById(R.id.podcast_constraint_layout);
    headline = findViewById(R.id.podcast_headline);
    leadText = findViewById(R.id.podcast_lead_text);
    tag = findViewById(R.id.podcast_tag);
    image = findViewById(R.id.podcast_image);
    fab = findViewById(R.id.podcast_fab);
    flag = findViewById(R.id.podcast_flag);
    duration = findViewById(R.id.podcast_duration);
    separator = findViewById(R.id.podcast_separator);
    timestamp = findViewById(R.id.podcast_timestamp);
    mediaButton = findViewById(R.id.podcast_media_button);
  }

  private static void makeInvisible(View view) {
    view.setVisibility(View.INVISIBLE);
  }

  /**
   * Every field is set on each bind because cards are recycled; a skipped field would keep the
   * previous item's value.
   */
  public void bind(FeedItem item) {
    this.item = item;

    setHeadline(item.headline);
    setLeadText(item.leadText);
    setTagText(item.tag);
    loadImage(item.image);
    setFlagText(item.flag);
    setDurationText(item.duration);
    timestamp.setText(item.timestamp);
    updatePlayButton(item.playbackState);
  }

  private void updatePlayButton(int playbackState) {
    // Only STATE_NONE shows PLAY. Any other value, such as the 1 FeedLoader gives for active
    // playback, shows PAUSE with the pause icon.
    if (playbackState == PlaybackStateCompat.STATE_NONE) {
      mediaButton.setText("PLAY");
      mediaButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, playIcon, null);
    } else {
      mediaButton.setText("PAUSE");
      mediaButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, pauseIcon, null);
    }
  }

  protected void setHeadline(String text) {
    headline.setText(text);
  }
}
