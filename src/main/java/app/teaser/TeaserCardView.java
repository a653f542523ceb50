/*
 * Builds a teaser card: the constructor picks a portrait or landscape layout from the
 * TeaserConfig, inflates it into the card, looks up its child views and styles them once from the
 * config. Each bound item then arrives through onDataLoaded, which fills headline, lead text, tag,
 * image, flag, fab, timestamp, comment count, bookmark and read colors in turn. Each setter
 * handles both the present and the absent case, so values from an earlier item are replaced or
 * hidden. Clicks on the bookmark, the comment views and the tag are exposed as Rx streams that
 * emit a plain signal. When the config disables comments, the bottom views stay hidden and every
 * comment-related setter returns early.
 */
package app.teaser;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TooltipCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import app.glide.GlideApp;
import app.glide.GlideRequest;
import app.util.CommonUtils;
import app.util.ContextUtils;
import app.util.RxUtils;

import com.jakewharton.rxbinding2.view.RxView;
import com.rbelchior.tmbutton.TMButton;

import io.reactivex.Observable;

import java.util.Arrays;
import java.util.List;

/**
 * A CardView for both horizontal and vertical teasers.
 * The view hierarchy is inflated on creation from the layout chosen by {@link #getLayoutResId}.
 */
public class TeaserCardView extends CardView implements TeaserListener {
    /**
     * Created once when the class loads and shared by every card; it is only read, as the inset
     * passed to createTouchDelegate.
     */
    private static final Rect bookmarkFocusRect = getBookmarksExpandedFocusRect();

    // Views looked up in bindViews().
    ConstraintLayout rootLayout;
    TextView headline;
    /**
     * May be null when the inflated layout has no lead text view; setLeadText and applyTextColors
     * check for that before touching it.
     */
    TextView leadText;
    TextView tag;
    ImageView image;
    AppCompatImageView fab;
    TextView flag;
    View separator;
    TextView timestamp;
    TextView commentText;
    ImageView commentImage;
    ImageView commentFire;
    TMButton bookmarkIcon;

    // Drawable caches.
    private Drawable placeholderDrawable;
    private Drawable appLogoDrawable;

    // Live flag specific properties.
    private Drawable liveDrawable;
    /**
     * Created in initLiveAnimation during construction; setFlag starts or ends it on every bind,
     * so it must exist before the first onDataLoaded.
     */
    private ObjectAnimator liveAnimator;

    // Colors states.
    private int readColor;

    private final TeaserConfig config;

    public TeaserCardView(Context context, TeaserConfig config) {
        super(context);
        // Stored before initLayout runs, because getLayoutResId and every setup step read the
        // config during construction.
        this.config = config;
        initLayout(context);
    }

    /**
     * Applies the normal gap as bottom margin of the root layout.
     */
    private void setRootBottomMargin() {
        final int bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.teaser_gap_normal);
        // The root constraint layout is a direct child of this card, and CardView is a
        // FrameLayout, so its params are FrameLayout params. Only the bottom margin changes; the
        // other three margins are kept.
        final FrameLayout.LayoutParams rootLayoutParams = ((FrameLayout.LayoutParams) getRootConstraintLayout().getLayoutParams());
        rootLayoutParams.setMargins(rootLayoutParams.leftMargin, rootLayoutParams.topMargin,
                rootLayoutParams.rightMargin, bottomMargin);
    }

    private void setLeadText(String text){
        if (leadText == null) {
            return;
        }
        // The two empty cases differ. A config that turns lead text off removes the view (GONE),
        // so it takes no space. An item without text keeps the view's space (INVISIBLE), so the
        // surrounding layout does not shift.
        if (!config.shouldShowLeadText(getContext())) {
            hide(leadText);
        } else if (TextUtils.isEmpty(text)) {
            makeInvisible(leadText);
        } else {
            show(leadText);
            leadText.setText(text);
        }
    }

    private void bindViews() {
        rootLayout = findViewById(IdResources.vertical_teaser_constraint_layout);
        headline = findViewById(IdResources.vertical_teaser_headline);
        leadText = findViewById(IdResources.vertical_teaser_lead_text);
        tag = findViewById(IdResources.vertical_teaser_tag);
        image = findViewById(IdResources.vertical_teaser_image);
        fab = findViewById(IdResources.vertical_teaser_fab);
        flag = findViewById(IdResources.vertical_teaser_flag);
        separator = findViewById(IdResources.vertical_teaser_separator);
        timestamp = findViewById(IdResources.vertical_teaser_timestamp);
        commentText = findViewById(IdResources.vertical_teaser_comment_text);
        commentImage = findViewById(IdResources.vertical_teaser_comment_image);
        commentFire = findViewById(IdResources.vertical_teaser_comment_fire);
        bookmarkIcon = findViewById(IdResources.vertical_teaser_bookmark_icon);
        // The read color is resolved once here, so applyTextColors does not look it up on every
        // bind.
        readColor = ContextCompat.getColor(getContext(), R.color.teaser_is_read_color);
    }

    /**
     * Hides the bottom views when comments are not enabled.
     */
    private void hideBottomViews() {
        for (View view : getBottomViews()) {
            hide(view);
        }
    }

    private boolean isActivityFinishing() {
        Activity activity = ContextUtils.getActivity(this);
        // A missing activity counts as finishing, so onDataLoaded also skips binding when the
        // card's context has no activity.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private boolean hasOutlinedImage() {
        return config.getTeaserType().equals(Orientation.Landscape.INSTANCE);
    }

    private Drawable getAppLogoDrawable() {
        if (appLogoDrawable == null) {
            // Built on first use and reused afterwards, so each card asks the teaser config for the
            // logo at most once.
            appLogoDrawable = TeaserConfig2.INSTANCE.getConfig().getPlaceholderLogo().getDrawable();
        }
        return appLogoDrawable;
    }

    /**
     * Inset by which the touch area of the bookmark button is expanded on each side.
     */
    private static Rect getBookmarksExpandedFocusRect() {
        // The cast truncates toward zero, so a converted value of 36.75 px becomes an inset of 36
        // px.
        int bookmarksExpandedFocusInset = (int) CommonUtils.dpToPx(14);
        return new Rect(bookmarksExpandedFocusInset, bookmarksExpandedFocusInset, bookmarksExpandedFocusInset, bookmarksExpandedFocusInset);
    }

    private List<View> getBottomViews() {
        if (isVerticalLayout()) {
            // The separator counts as a bottom view only in the vertical layout. In the horizontal
            // layout it is left as inflated when comments are shown or hidden.
            return Arrays.asList(bookmarkIcon, commentText, commentImage, commentFire, timestamp, separator);
        }
        return Arrays.asList(bookmarkIcon, commentText, commentImage, commentFire, timestamp);
    }

    private int getLayoutResId() {
        // Any orientation other than Portrait gets the horizontal layout, while only Landscape
        // gets the outlined image.
        return isVerticalLayout() ? R.layout.vertical_teaser_constraint_layout : R.layout.horizontal_teaser_constraint_layout;
    }

    private boolean isVerticalLayout() {
        return config.getTeaserType().equals(Orientation.Portrait.INSTANCE);
    }

    private void applyImageOutline() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setClipToOutline exists only from API 21, so older devices skip both the clipping
            // and the outline background.
            image.setClipToOutline(true);
            image.setBackgroundResource(R.drawable.teaser_image_outline);
        }
    }

    private void updateHeadlineLines() {
        headline.setLines(config.getHeadlineLines(getContext()));
    }

    private void initLiveAnimation(){
        liveDrawable = TeaserDrawables.createOvalDrawable(getContext());
        liveAnimator = TeaserDrawables.createFadeAnimator(liveDrawable);
    }

    private void updateFabSize() {
        // Width and height both come from getFabSize, so the fab is square, with the same gap
        // padding on all four sides.
        fab.getLayoutParams().width = config.getFabSize(getContext());
        fab.getLayoutParams().height = config.getFabSize(getContext());
        int gapPadding = config.getGapPadding(getContext());
        fab.setPadding(gapPadding, gapPadding, gapPadding, gapPadding);
    }

    private void updateTagClickable() {
        // Clickable and focusable are set together, so a tag that can't be tapped also can't take
        // keyboard focus.
        if (config.isTagClickable()) {
            tag.setClickable(true);
            tag.setFocusable(true);
        } else {
            tag.setClickable(false);
            tag.setFocusable(false);
        }
    }

    private void showBottomViews() {
        for (View view : getBottomViews()) {
            show(view);
        }
    }

    private void setupBottomIcons(Context context) {
        // Visibility is decided once here from the config. Later binds never re-show hidden bottom
        // views, because setTimestamp, setBookmarkState and showCommentsCount return early when
        // comments are off. Instead, the root layout gets the normal gap as its bottom margin.
        if (config.isCommentsEnabled()) {
            showBottomViews();
        } else {
            hideBottomViews();
            setRootBottomMargin();
        }
        // Tints are applied even when the views are hidden. updateComments later overrides the
        // comment color for on-fire items.
        int lightOrDarkColorTint = config.getCommentsTint(context);
        commentText.setTextColor(lightOrDarkColorTint);
        commentImage.setColorFilter(lightOrDarkColorTint);
        bookmarkIcon.setColorChecked(lightOrDarkColorTint);
        bookmarkIcon.setColorUnchecked(lightOrDarkColorTint);
        bookmarkIcon.a(false, false, true);
    }

    private void setupTeaserSize(Context context) {
        final Resources res = context.getResources();
        TextViewCompat.setTextAppearance(headline, config.getHeadlineTextAppearance());
        image.getLayoutParams().height = config.getImageHeight(res);
        // placeholderDrawable is created here and then used by loadImage, so this step must run
        // before any image is loaded.
        placeholderDrawable = new ColorDrawable(ContextCompat.getColor(context, R.color.placeholder_color));
        if (hasOutlinedImage()) {
            applyImageOutline();
        }
    }

    private void setupTeaserType(Context context) {
        TextViewCompat.setTextAppearance(tag, config.getTagTextAppearance());
        TextViewCompat.setTextAppearance(timestamp, config.getTimestampTextAppearance());
        rootLayout.setBackgroundColor(config.getBackgroundColor(context));
        separator.setBackgroundColor(config.getSeparatorColor(context));
    }

    private void setupTooltips(Context context) {
        TooltipCompat.setTooltipText(bookmarkIcon, context.getString(StringResources.teaser_bookmarks_tooltip));
        TooltipCompat.setTooltipText(commentText, context.getString(StringResources.teaser_comments_tooltip));
        TooltipCompat.setTooltipText(commentImage, context.getString(StringResources.teaser_comments_tooltip));
        TooltipCompat.setTooltipText(commentFire, context.getString(StringResources.teaser_comments_tooltip));

        // The tag gets a tooltip only when it is clickable, matching updateTagClickable.
        if (config.isTagClickable()) {
            TooltipCompat.setTooltipText(tag, context.getString(StringResources.teaser_tag_tooltip));
        }
    }

    /**
     * Runs after bindViews, since every step uses the bound views. initLiveAnimation must come
     * before the first setFlag. setupTouchDelegate defers its work to a posted runnable.
     */
    private void setupUi(Context context) {
        updateHeadlineLines();
        setupTeaserSize(context);
        setupTeaserType(context);
        setupBottomIcons(context);
        initLiveAnimation();
        updateFabSize();
        updateTagClickable();
        setupTouchDelegate();
        setupTooltips(context);
    }

    protected void initLayout(final Context context) {
        // The card fills the parent's width and wraps its content height, with small gaps left and
        // right and mini gaps above and below. Compat padding makes CardView reserve room for its
        // shadow on every API level.
        LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int HorizontalGap = context.getResources().getDimensionPixelSize(R.dimen.teaser_gap_small);
        int VerticalGap = context.getResources().getDimensionPixelSize(R.dimen.teaser_gap_mini);
        lp.setMargins(HorizontalGap, VerticalGap, HorizontalGap, VerticalGap);
        setLayoutParams(lp);
        setUseCompatPadding(true);
        // Inflating with this card as root attaches the layout's root straight to the card. That
        // is why setRootBottomMargin can treat its params as FrameLayout params.
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this);
        bindViews();
        setupUi(context);
    }

    public Observable<Object> getBookmarkClicks(){
        // Each click is mapped to RxUtils.UNIT, so subscribers get a bare signal rather than the
        // click event.
        return RxView.clicks(bookmarkIcon).map(event -> RxUtils.UNIT);
    }

    public Observable<Object> getCommentsClicks(){
        // Clicks on any of the three comment views arrive on one stream, so a tap on the count,
        // the icon or the fire marker is handled the same way.
        return Observable.merge(
            RxView.clicks(commentImage),
            RxView.clicks(commentText),
            RxView.clicks(commentFire)
        ).map(event -> RxUtils.UNIT);
    }

    protected TextView getHeadlineTextView() {
        return headline;
    }

    protected ConstraintLayout getRootConstraintLayout() {
        return rootLayout;
    }

    public Observable<Object> getTagClicks(){
        return RxView.clicks(tag).map(event -> RxUtils.UNIT);
    }

    void loadImage(String url) {
        final Context context = getContext();
        if (TextUtils.isEmpty(url)) {
            // Clearing first cancels any Glide load still pending from a previous item, which
            // could otherwise replace the logo when it completes. The logo is then fitted whole on
            // black rather than cropped.
            GlideApp.with(context).clear(image);
            image.setImageDrawable(getAppLogoDrawable());
            image.setBackgroundColor(Color.BLACK);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        else {
            image.setImageDrawable(placeholderDrawable);
            // Removing the background undoes the black set for a URL-less image; outlined images
            // get the drawable applyImageOutline() sets back.
            image.setBackground(null);
            if (hasOutlinedImage()) {
                applyImageOutline();
            }
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder shows until Glide delivers the image. Center crop fills the image
            // height set in setupTeaserSize.
            GlideRequest<Drawable> request = GlideApp.with(context).load(url);
            request.placeholder(placeholderDrawable);
            request.into(image);
        }
    }

    private void updateComments(boolean onFire) {
        if (!config.isCommentsEnabled()) {
            return;
        }
        int color;
        // An on-fire item shows the fire icon in a fixed color. Otherwise the config tint is
        // restored, undoing the color an earlier on-fire item set.
        if (onFire) {
            show(commentFire);
            color = ContextCompat.getColor(getContext(), R.color.teaser_comments_on_fire);
        } else {
            hide(commentFire);
            color = config.getCommentsTint(getContext());
        }
        commentText.setTextColor(color);
        commentImage.setColorFilter(color);
    }

    @Override
    public void onDataLoaded(TeaserListener.Snapshot snapshot) {
        // Binding stops entirely when the hosting activity is finishing, destroyed or not found,
        // so no image load or animation starts for it.
        if (isActivityFinishing()) return;
        setHeadline(snapshot.content.title);
        setLeadText(snapshot.content.text);
        setTag(snapshot.content.media.tagName, snapshot.header.opinion);
        loadImage(snapshot.header.imageUrl);
        setFlag(snapshot.header.flag, snapshot.header.live, snapshot.header.opinion);
        setFabType(snapshot.header.cardSize);
        setTimestamp(snapshot.flags.timestamp);
        showCommentsCount(snapshot.flags.commentsCount, snapshot.flags.commentsOnFire);
        setBookmarkState(snapshot.flags.showBookmark, snapshot.flags.bookmarked);
        applyTextColors(snapshot.alreadyRead);
    }

    private void setTimestamp(String text) {
        // With comments off, the timestamp stays hidden from setupBottomIcons, so there is no
        // point setting its text.
        if (!config.isCommentsEnabled()) {
            return;
        }
        timestamp.setText(text);
    }

    // Expands the touch area of the bookmark button once the view is laid out.
    private void setupTouchDelegate() {
        // A view holds a single touch delegate, so the bookmark is the only child whose touch area
        // this card enlarges.
        post(() -> {
            TouchDelegate touchDelegate = ContextUtils.createTouchDelegate(bookmarkIcon, bookmarkFocusRect);
            setTouchDelegate(touchDelegate);
        });
    }

    private static void show(View view){
        view.setVisibility(View.VISIBLE);
    }

    public void applyTextColors(boolean alreadyRead){
        // Read items color tag, headline and lead text with the cached readColor. Unread items get
        // their text appearances back instead of a fixed color.
        if (alreadyRead){
            this.tag.setTextColor(readColor);
            this.headline.setTextColor(readColor);
            if (this.leadText != null){
                this.leadText.setTextColor(readColor);
            }
        }
        else {
            // Resetting the text appearances undoes the read color a previously bound already-read
            // item left behind.
            TextViewCompat.setTextAppearance(this.tag, config.getTagTextAppearance());
            TextViewCompat.setTextAppearance(this.headline, config.getHeadlineTextAppearance());
            if (this.leadText != null) {
                TextViewCompat.setTextAppearance(this.leadText, R.style.TeaserCardLargeLeadText);
            }
        }
    }

    protected void setHeadline(String headlineText) {
        headline.setText(headlineText);
    }

    protected void setTag(String text, boolean opinion) {
        // An empty tag is made INVISIBLE rather than GONE, so the space it holds in the layout
        // stays.
        if (TextUtils.isEmpty(text)) {
            makeInvisible(tag);
        }
        else {
            show(tag);
            tag.setText(text);
            // Only a clickable tag gets a drawable background, chosen by whether the item is an
            // opinion piece. Otherwise the background is made transparent, so the tag reads as
            // plain text.
            if (config.isTagClickable()) {
                if (opinion) {
                    tag.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.teaser_tag_opinion_background));
                }
                else {
                    tag.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.teaser_tag_background));
                }
            }
            else {
                tag.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * GONE drops the view from layout entirely, unlike makeInvisible, which keeps its space.
     */
    private static void hide(View v){
        v.setVisibility(View.GONE);
    }

    private void setFlag(String text, boolean live, boolean opinion) {
        // With no flag text, the flag is removed and the live animation ended, so it does not keep
        // running behind a hidden flag.
        if (TextUtils.isEmpty(text)) {
            hide(flag);
            liveAnimator.end();
        }
        else {
            show(flag);
            // Live flags carry the animated oval at their start edge with a set padding. Non-live
            // flags drop the drawable and the padding, and end any animation an earlier live item
            // started.
            if (live){
                flag.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.teaser_live_flag_compound_drawable_padding));
                flag.setCompoundDrawablesRelativeWithIntrinsicBounds(liveDrawable, null, null, null);
                liveAnimator.start();
            }
            else {
                flag.setCompoundDrawablePadding(0);
                flag.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                liveAnimator.end();
            }

            // Opinion flags use black text on their own background. All other flags use the
            // toolbar media color on the card flag background.
            if (opinion) {
                flag.setTextColor(Color.BLACK);
                flag.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.teaser_opinion_flag));
            } else {
                flag.setTextColor(ContextCompat.getColor(getContext(), R.color.toolbar_media_color));
                flag.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.teaser_card_flag));
            }
            flag.setText(text);
        }
    }

    private void setFabType(CardSize cardSize) {
        // Comparison is against the singleton instances, so SmallSize gets the video icon and
        // MediumSize the gallery icon. Any other value, null included, hides the fab.
        if (CardSize.SmallSize.INSTANCE.equals(cardSize)) {
            show(fab);
            fab.setImageResource(R.drawable.ic_teaser_fab_video);
        }
        else if (CardSize.MediumSize.INSTANCE.equals(cardSize)) {
            show(fab);
            fab.setImageResource(R.drawable.ic_teaser_fab_gallery);
        }
        else {
            hide(fab);
        }
    }

    @Override
    public void showCommentsCount(int comments, boolean onFire) {
        if (!config.isCommentsEnabled()) {
            return;
        }
        // A count of 0 or below hides the number and icon but keeps their space; a count of 12
        // shows "12". The fire state is applied in both cases.
        if (comments <= 0) {
            makeInvisible(commentText);
            makeInvisible(commentImage);
        }
        else{
            show(commentText);
            show(commentImage);
            commentText.setText(String.valueOf(comments));
        }
        updateComments(onFire);
    }

    public void setBookmarkEnabled(boolean enabled) {
        bookmarkIcon.setEnabled(enabled);
    }

    private void setBookmarkState(boolean visible, boolean bookmarked) {
        // With comments off, the bookmark stays hidden from setupBottomIcons whatever visible
        // says.
        if (!config.isCommentsEnabled()) {
            return;
        }
        if (!visible) {
            // When not visible the bookmark is hidden; otherwise its checked state follows
            // bookmarked.
            hide(bookmarkIcon);
        }
        else {
            show(bookmarkIcon);
            bookmarkIcon.a(bookmarked, false);
        }
    }

    private static void makeInvisible(View v){
        v.setVisibility(View.INVISIBLE);
    }
}
