/*
 * A ConstraintLayout that inflates the article lead media layout and implements LeadMediaDisplay,
 * so LeadMediaPresenter and its AuthorNamesPresenter drive every widget through it. Callers build
 * it with create or createForOpinion, then must call bindPresenter before setArticle or attaching,
 * since both paths use the presenter. Attaching and detaching forward to the presenter's resume
 * and pause. Taps on the image, icon, author widgets and tag become ArticleDetailEvents on the
 * bound PublishSubject. Layout changes clone the current constraints into a ConstraintSet, edit
 * them and reapply them, so each change builds on earlier ones for the life of the view.
 */
package com.solrodor.news.ui.article.fragment.leadmedia;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import app.glide.GlideApp;
import app.glide.GlideRequest;
import app.util.PlaceholderLogo;
import app.teaser.TeaserDrawables;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.article.presenter.ArticleDetailScope.ArticleDetailEvent;
import com.solrodor.news.utils.CircleTransform;
import com.walesonline.R;

import io.reactivex.subjects.PublishSubject;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class LeadMediaView extends ConstraintLayout implements LeadMediaDisplay, View.OnClickListener{

  private ImageView mainImageView;
  private ImageView iconView;
  private TextView flagView;
  private TextView tagView;
  private TextView headingView;
  private TextView leadTextView;
  private ImageView authorImageView;
  private TextView authorNameView;
  private TextView timestampView;

  /**
   * Receives click events; supplied by bindPresenter, so it is null until then.
   */
  private PublishSubject<ArticleDetailEvent> eventSubject;
  private LeadMediaPresenter presenter;
  /**
   * Oval drawable shown beside the live flag text and faded by flagAnimator.
   */
  private Drawable flagIcon;

  /**
   * Built in initView with the corner radius from resources and shared by every main image load.
   */
  private RoundedCornersTransformation imageTransform;
  /**
   * Filled on first use by getAppLogoDrawable and reused for later placeholders.
   */
  private Drawable appLogo;
  private ObjectAnimator flagAnimator;

  /**
   * Only sets up the layout base; the factory methods run initView, so a view built through this
   * constructor alone has no children bound.
   */
  public LeadMediaView(Context context) {
    super(context);
  }

  private void constrainAuthorName() {
    /*
     * Move the author's name so that it takes the place of the author's image.
     */
    ConstraintSet constraints = new ConstraintSet();
    // Cloning first keeps every other constraint as it is, so only the name's start link changes.
    constraints.clone(this);
    constraints.connect(R.id.article_lead_media_author_name, ConstraintSet.START, R.id.article_lead_media_left_guideline, ConstraintSet.END, 0);
    constraints.applyTo(this);
  }

  /**
   * Used when there are no authors. Clears the timestamp's END side and pins its START to the
   * left guideline, so it slides into the author's space.
   */
  private void constrainTimestamp() {
    /*
     * Move the time stamp so that it moves horizontally towards the start (and takes the place of the author).
     */
    ConstraintSet constraints = new ConstraintSet();
    constraints.clone(this);
    // Clearing END first removes the opposite pull, so the start link alone positions the
    // timestamp.
    constraints.clear(R.id.article_lead_media_timestamp, ConstraintSet.END);
    constraints.connect(R.id.article_lead_media_timestamp, ConstraintSet.START, R.id.article_lead_media_left_guideline, ConstraintSet.START, 0);
    constraints.applyTo(this);
  }

  /**
   * Must run after inflation in initView; every later method reads these fields.
   */
  private void bindViews() {
    mainImageView = findViewById(R.id.article_lead_media_image_view);
    iconView = findViewById(R.id.article_lead_media_image_icon);
    flagView = findViewById(R.id.article_lead_media_flag);
    tagView = findViewById(R.id.article_lead_media_tag);
    headingView = findViewById(R.id.article_lead_media_heading);
    leadTextView = findViewById(R.id.article_lead_media_lead_text);
    authorImageView = findViewById(R.id.article_lead_media_author_image);
    authorNameView = findViewById(R.id.article_lead_media_author_name);
    timestampView = findViewById(R.id.article_lead_media_timestamp);
  }

  private void bindClickListeners() {
    // setOnClickListener also makes each view clickable; hideCoverIcon and the gallery and video
    // icon methods later change this for the main image.
    mainImageView.setOnClickListener(this);
    iconView.setOnClickListener(this);
    authorNameView.setOnClickListener(this);
    authorImageView.setOnClickListener(this);
  }

  private void initFlagAnimation() {
    // The animator is tied to this drawable; showLiveFlag starts it, and hideFlag and setFlagText
    // end it.
    flagIcon = TeaserDrawables.createOvalDrawable(getContext());
    flagAnimator = TeaserDrawables.createFadeAnimator(flagIcon);
  }

  /**
   * Text appearances set here can be replaced later, because setupNonClickableTag sets the tag
   * style again.
   */
  private void applyOpinionStyle() {
    flagView.setBackgroundResource(R.drawable.article_lead_media_flag_opinion);
    flagView.setTextColor(Color.BLACK);
    TextViewCompat.setTextAppearance(tagView, R.style.LeadMediaTag_Opinion);
    TextViewCompat.setTextAppearance(headingView, R.style.LeadMediaHeading_Opinion);
    findViewById(R.id.article_lead_media_opinion_background).setVisibility(View.VISIBLE);
    // we want the image to be full-width
    ConstraintSet constraints = new ConstraintSet();
    constraints.clone(this);
    // With the 0 width later set by setMainImageSize, a ConstraintLayout child fills the span
    // between these two parent edges.
    constraints.connect(R.id.article_lead_media_image_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
    constraints.connect(R.id.article_lead_media_image_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
    constraints.applyTo(this);
    TextViewCompat.setTextAppearance(leadTextView, R.style.LeadMediaLeadText_Opinion);
  }

  public static LeadMediaView create(Context context) {
    return createAndInit(context);
  }

  public static LeadMediaView createForOpinion(Context context) {
    LeadMediaView leadMediaView = createAndInit(context);

    leadMediaView.applyOpinionStyle();

    return leadMediaView;
  }

  /**
   * initView inflates and binds the children, so it must come before anything that touches them,
   * such as applyOpinionStyle.
   */
  private static LeadMediaView createAndInit(Context context) {
    LeadMediaView leadMediaView = new LeadMediaView(context);
    leadMediaView.initView();
    return leadMediaView;
  }

  private void setMainImageSize(int width, int height) {
    // Passing the edited params back through setLayoutParams makes the view request a new layout.
    ViewGroup.LayoutParams imageLayoutParams = mainImageView.getLayoutParams();
    imageLayoutParams.width = width;
    imageLayoutParams.height = height;
    mainImageView.setLayoutParams(imageLayoutParams);
  }

  private Drawable getAppLogoDrawable() {
    // Looked up on first use only; later calls return the cached drawable.
    if (appLogo == null) {
      appLogo = new ObjectGraph().get(PlaceholderLogo.class).getDrawable();
    }
    return appLogo;
  }

  private void setTagMarginStart(int marginInPixels) {
    ConstraintSet set = new ConstraintSet();
    set.clone(this);
    // Reconnects the tag's start to the left guideline's start with the given margin;
    // setupNonClickableTag passes 0.
    set.connect(R.id.article_lead_media_tag,
        ConstraintSet.START, R
            .id.
            article_lead_media_left_guideline,
        ConstraintSet.START, marginInPixels);
    set.applyTo(this);
  }

  private void setTagPaddingStart(int paddingInPixels) {
    // Only the left padding changes; top, right and bottom keep their current values.
    tagView.setPadding(paddingInPixels, tagView.getPaddingTop(), tagView.getPaddingRight(), tagView.getPaddingBottom());
  }

  private void setupClickableTag(boolean isOpinionArticle) {
    // The listener and focusable state let taps and keyboard focus reach onClick as a LeadMediaTag
    // event; the background depends on the opinion style.
    tagView.setOnClickListener(this);
    tagView.setClickable(true);
    tagView.setFocusable(true);
    if (isOpinionArticle) {
      tagView.setBackground(ContextCompat.getDrawable(getContext(),
          R.drawable.article_detail_lead_media_tag_opinion_bg));
    } else {
      tagView.setBackground(ContextCompat.getDrawable(getContext(),
          R.drawable.article_detail_lead_media_tag_bg));
    }
    TooltipCompat.setTooltipText(tagView, getResources().getString(R.string.article_lead_media_tag_tooltip));
  }

  private void setupNonClickableTag(boolean isOpinionArticle) {
    // With no listener and no clickable state, tag taps no longer reach onClick.
    tagView.setOnClickListener(null);
    tagView.setClickable(false);
    tagView.setFocusable(false);
    tagView.setBackgroundColor(Color.TRANSPARENT);
    // Margin and left padding go to 0, so the plain tag text lines up with the left guideline.
    setTagMarginStart(0);

    if (isOpinionArticle) {
      TextViewCompat.setTextAppearance(tagView, R.style.LeadMediaTag_Opinion);
      setTagPaddingStart(0);
    } else {
      TextViewCompat.setTextAppearance(tagView, R.style.LeadMediaTag_Disabled);
      setTagPaddingStart(0);

    }
  }

  void initView() {
    // With attachToRoot true, the layout's children go straight into this ConstraintLayout, which
    // the ConstraintSet calls rely on since they address those children by id.
    LayoutInflater.from(getContext()).inflate(R.layout.article_detail_lead_media, this, true);

    setLayoutParams(
        new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT));

    bindViews();
    bindClickListeners();
    initFlagAnimation();

    Resources res = getResources();
    int corner = res.getDimensionPixelSize(R.dimen.lead_image_rounded_corners);
    // Rounds all four corners by the dimension radius with no margin; showMainImage applies it.
    imageTransform = new RoundedCornersTransformation(
        corner,
        0,
        RoundedCornersTransformation.CornerType.ALL);
  }

  @Override
  public void hideCoverIcon() {
    // Clearing clickable after the listener was set stops taps on the main image from producing a
    // LeadMedia event when there is no gallery or video.
    mainImageView.setClickable(false);
    iconView.setVisibility(View.GONE);
  }

  @Override
  public void showNoAuthors() {
    // INVISIBLE keeps both widgets' bounds, so views constrained to them still resolve while
    // constrainTimestamp moves the timestamp.
    authorImageView.setVisibility(View.INVISIBLE);
    authorNameView.setVisibility(View.INVISIBLE);
    constrainTimestamp();
  }

  @Override
  public void showLiveFlag() {
    // The padding separates the animated oval from the live text.
    flagView.setCompoundDrawablePadding(
        getResources().getDimensionPixelSize(R.dimen.teaser_live_flag_compound_drawable_padding));
    flagView.setCompoundDrawablesRelativeWithIntrinsicBounds(flagIcon, null, null, null);
    // The animation runs until hideFlag or setFlagText ends it.
    flagAnimator.start();
    flagView.setVisibility(View.VISIBLE);
    flagView.setText(getContext().getString(R.string.live));
  }

  @Override
  public void hideFlag() {
    // Ending the animator and clearing the drawable undo showLiveFlag, so a reused view stops
    // fading the oval.
    flagAnimator.end();
    flagView.setCompoundDrawablePadding(0);
    flagView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    flagView.setVisibility(View.GONE);
  }

  @Override
  public void showMultipleAuthors() {
    // Only the image is hidden; the name stays visible and moves under the timestamp.
    authorImageView.setVisibility(View.INVISIBLE);
    {
      /* Stack the timestamp, the author names and the separator vertically below the image. */
      ConstraintSet constraints = new ConstraintSet();
      constraints.clone(this);
      constraints.constrainWidth(R.id.article_lead_media_author_name, ConstraintSet.WRAP_CONTENT);
      constraints.constrainWidth(R.id.article_lead_media_timestamp, ConstraintSet.WRAP_CONTENT);
      // The bottom and end links are cleared first, so the new start and top links alone put the
      // timestamp at the left, one normal gap below the main image.
      constraints.clear(R.id.article_lead_media_timestamp, ConstraintSet.BOTTOM);
      constraints.clear(R.id.article_lead_media_timestamp, ConstraintSet.END);
      constraints
          .connect(R.id.article_lead_media_timestamp, ConstraintSet.START, R
              .id.article_lead_media_left_guideline, ConstraintSet.START, 0);
      constraints
          .connect(R.id.article_lead_media_timestamp, ConstraintSet.TOP, R.id.article_lead_media_image_view, ConstraintSet.BOTTOM,
              getResources().getDimensionPixelSize(R.dimen.trinity_mirror_gap_normal));

      constraints.clear(R.id.article_lead_media_author_name, ConstraintSet.BOTTOM);
      constraints
          .connect(R.id.article_lead_media_author_name, ConstraintSet.START, R.id.article_lead_media_left_guideline, ConstraintSet.START, 0);
      constraints
          .connect(R.id.article_lead_media_author_name, ConstraintSet.END, R.id.article_lead_media_right_guideline, ConstraintSet.START, 0);
      // The names then sit one small gap below the timestamp, stretched between the two
      // guidelines, and the separator follows one normal gap lower.
      constraints
          .connect(R.id.article_lead_media_author_name, ConstraintSet.TOP, R.id.article_lead_media_timestamp,
              ConstraintSet.BOTTOM,
              getResources().getDimensionPixelSize(R.dimen.trinity_mirror_gap_small));

      constraints
          .connect(R.id.article_lead_media_separator, ConstraintSet.TOP, R.id.article_lead_media_author_name, ConstraintSet.BOTTOM,
              getResources().getDimensionPixelSize(R.dimen.trinity_mirror_gap_normal));
      constraints.applyTo(this);
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Re-renders the stored timestamp and authors; the presenter must already be bound, or this
    // throws a NullPointerException.
    presenter.resume();
  }

  @Override
  public void onClick(View view) {
    // Both author widgets send the current author list, and the image and its icon share one
    // event. The tag sends its own event only while the listener from setupClickableTag is set.
    switch (view.getId()) {
      case R.id.article_lead_media_author_image:
      case R.id.article_lead_media_author_name:
        eventSubject.onNext(new ArticleDetailEvent.AuthorsBlock(view, presenter.getAuthors()));
        break;
      case R.id.article_lead_media_image_icon:
      case R.id.article_lead_media_image_view:
        eventSubject.onNext(new ArticleDetailEvent.LeadMedia(view));
        break;
      case R.id.article_lead_media_tag:
        eventSubject.onNext(new ArticleDetailEvent.LeadMediaTag(view));
        break;
      default:
        // Do nothing
    }
  }

  @Override
  public void onDetachedFromWindow() {
    // pause runs before the base detach, so the byline subscription is disposed while the view is
    // still attached.
    presenter.pause();
    super.onDetachedFromWindow();
  }

  @Override
  public void setAuthorText(CharSequence formattedAuthorsList) {
    authorNameView.setText(formattedAuthorsList);
  }

  @Override
  public void setFlagText(CharSequence flagContent) {
    // A plain text flag drops the live oval and its animation before showing the new text.
    flagAnimator.end();
    flagView.setCompoundDrawablePadding(0);
    flagView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    flagView.setVisibility(View.VISIBLE);
    flagView.setText(flagContent);
  }

  @Override
  public void setHeadingText(CharSequence heading) {
    headingView.setText(heading);
  }

  @Override
  public void setTimestamp(CharSequence timestamp) {
    timestampView.setText(timestamp);
  }

  /**
   * Must be called after create and before setArticle or attaching to a window.
   */
  public void bindPresenter(LeadMediaPresenter presenter, PublishSubject<ArticleDetailEvent> eventSubject) {
    this.presenter = presenter;
    this.eventSubject = eventSubject;
  }

  @Override
  public void showGalleryIcon() {
    // Making the image clickable lets taps on it send LeadMedia events as the icon does.
    mainImageView.setClickable(true);
    iconView.setImageResource(R.drawable.ic_fab_gallery);
    iconView.setVisibility(View.VISIBLE);
    TooltipCompat
        .setTooltipText(iconView, getResources().getString(R.string.article_content_cover_gallery_tooltip));
  }

  @Override
  public void showVideoIcon() {
    mainImageView.setClickable(true);
    iconView.setImageResource(R.drawable.ic_fab_video);
    iconView.setVisibility(View.VISIBLE);
    TooltipCompat.setTooltipText(iconView, getResources().getString(R.string.article_content_cover_video_tooltip));
  }

  public void setArticle(ArticleUi article) {
    presenter.bind(article);
  }

  @Override
  public void showMainImage(String url, boolean transition) {
    // Clears the black background a previous placeholder call may have set.
    mainImageView.setBackground(null);
    // adjustViewBounds with a wrap-content height lets the loaded image's aspect ratio decide the
    // height.
    mainImageView.setAdjustViewBounds(true);
    setMainImageSize(getMainImageWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

    GlideRequest<Drawable> request = GlideApp.with(getContext())
        .load(url);
    // The solid gray drawable shows while loading, and the rounded-corner transform applies to the
    // loaded image.
    request.transform(imageTransform);
    request.placeholderRes(R.drawable.placeholder_solid_gray_article_detail);
    request.into(mainImageView);
  }

  @Override
  public void showAuthorWithoutImage() {
    // The name moves into the image's space through constrainAuthorName.
    authorImageView.setVisibility(View.INVISIBLE);
    constrainAuthorName();
  }

  @Override
  public void showPlaceholderImage(String url) {
    // Clearing the drawable and turning off adjustViewBounds keep a previous main image from
    // affecting this fixed-height logo box.
    mainImageView.setImageDrawable(null);
    mainImageView.setBackgroundColor(Color.BLACK);
    mainImageView.setAdjustViewBounds(false);
    mainImageView.setScaleType(ImageView.ScaleType.CENTER);
    setMainImageSize(getMainImageWidth(), getResources().getDimensionPixelSize(R.dimen.placeholder_logo_large_height));

    // The logo drawable is both the loaded content and the placeholder, so it shows while Glide's
    // request runs.
    Drawable placeholder = getAppLogoDrawable();
    GlideRequest<Drawable> request = GlideApp.with(getContext())
        .load(placeholder);
    request.placeholder(placeholder);
    request.into(mainImageView);
  }

  @Override
  public void setTagText(CharSequence content, boolean isOpinionArticle, boolean clickable) {
    tagView.setText(content);
    if (clickable) {
      setupClickableTag(isOpinionArticle);
    } else {
      setupNonClickableTag(isOpinionArticle);
    }
  }

  @Override
  public void setLeadText(CharSequence leadText, float textSizeSp) {
    // The size is set in sp, so the system font scale still applies on top of the setting.
    leadTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    leadTextView.setText(leadText);
  }

  @Override
  public void setAuthorImage(String url, Drawable defaultImage) {
    Context context = getContext();
    GlideRequest<Drawable> request = GlideApp.with(context)
        .load(url);
    // The circle transform crops the author photo round, and defaultImage shows until the load
    // finishes.
    request.transform(new CircleTransform(context));
    request.placeholder(defaultImage);
    request.into(authorImageView);
  }

  @Override
  public void hideTimestamp() {
    // INVISIBLE keeps the timestamp's space, so views constrained to it keep their positions.
    timestampView.setVisibility(View.INVISIBLE);
  }

  private int getMainImageWidth() {
    // A 0 width in a ConstraintLayout means match constraint, so the image takes the width its
    // start and end links give it.
    return 0;
  }
}
