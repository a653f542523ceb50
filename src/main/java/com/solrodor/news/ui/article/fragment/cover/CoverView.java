/*
 * Implements the cover contract as a ConstraintLayout inflated from a layout resource, holding a
 * cover image, an optional cover icon, a not-available message, a caption and a share icon.
 * Presenters drive it through the contract's show, hide and load methods. Images load through
 * Glide with a rounded-corner transform chosen by whether a caption sits below, over placeholders
 * from the PlaceholderDrawables helper passed in. An overlay view, such as a thumbnail view, can
 * be placed directly after the cover image, constrained to its bounds, and later removed. Caption
 * visibility and the layout's bottom margin always change together.
 */
package com.solrodor.news.ui.article.fragment.cover;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.glide.GlideApp;
import app.glide.GlideRequest;
import app.util.CollectionUtils;
import app.util.PlaceholderLogo;

import com.solrodor.library.ObjectGraph;
import com.walesonline.R;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CoverView extends ConstraintLayout implements com.solrodor.news.ui.article.fragment.cover.CoverContract {

    private final static String TAG = "a";
    /**
     * Supplies sized placeholders for image loads and a generic one for the not-available state,
     * and measures this view under TAG when it is built.
     */
    private final com.solrodor.news.utils.PlaceholderDrawables imageLoader;
    private ImageView coverImage;
    private ImageView coverImageIcon;
    private TextView contentNotAvailableMessage;
    private TextView captionView;
    private ImageView shareIcon;
    /**
     * Filled lazily by getAppLogoDrawable, so the logo is fetched from the object graph at most
     * once per view.
     */
    private Drawable appLogo;

    /**
     * Built once in initTransforms: all corners are rounded when the image stands alone, only the
     * top ones when a caption follows it.
     */
    private RoundedCornersTransformation roundedAllCorners;
    private RoundedCornersTransformation roundedTopCorners;

    public CoverView(Context context, com.solrodor.news.utils.PlaceholderDrawables imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
        init();
    }

    /**
     * Called when the caption is hidden, giving the view a bottom margin of media_caption_margin;
     * showCaption sets it back to zero.
     */
    private void applyCaptionMargin() {
        int captionMargin = getResources().getDimensionPixelSize(R.dimen.media_caption_margin);
        setLayoutBottomMargin(captionMargin);
    }

    private void findViews() {
        coverImage = findViewById(R.id.cover_ImageView);
        coverImageIcon = findViewById(R.id.cover_image_icon);
        contentNotAvailableMessage = findViewById(R.id.content_not_available_message);
        captionView = findViewById(R.id.media_caption_view);
        shareIcon = findViewById(R.id.cover_image_share_icon);
    }

    /**
     * Inflates the layout into this view, then gives it full-width, wrap-content params with side
     * and top margins; findViews must follow the inflate, and the transforms and measuring come
     * after both.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cover_content_layout, this, true);
        int margin = getResources().getDimensionPixelSize(R.dimen.article_cover_element_margin);
        int topMargin = getResources().getDimensionPixelSize(R.dimen.media_caption_margin);
        // ConstraintLayout.LayoutParams are used because setLayoutBottomMargin only changes params
        // of that type; with any other kind the margin helpers do nothing.
        ViewGroup.MarginLayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = margin;
        lp.topMargin = topMargin;
        setLayoutParams(lp);
        findViews();
        initTransforms();
        imageLoader.measureView(TAG, this);
    }

    private void initTransforms() {
        Resources resources = getResources();
        int strokeWidth = 0;
        int cornerRadius = resources.getDimensionPixelSize(R.dimen.article_cover_element_rounded_corner);
        roundedAllCorners = new RoundedCornersTransformation(cornerRadius, strokeWidth, RoundedCornersTransformation.CornerType.ALL);
        roundedTopCorners = new RoundedCornersTransformation(cornerRadius, strokeWidth, RoundedCornersTransformation.CornerType.TOP);
    }

    private void resetLayoutBottomMargin() {
        setLayoutBottomMargin(0);
    }

    /**
     * Changes only the bottom margin and only for ConstraintLayout params; with no params or
     * another type nothing happens. Setting the params again makes the change take effect in the
     * next layout.
     */
    private void setLayoutBottomMargin(int margin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) params;
            layoutParams.bottomMargin = margin;
            setLayoutParams(params);
        }
    }

    /**
     * Bit 2 marks a caption and bit 4 an image credit, so the result is 0, 2, 4 or 6; a caption
     * with an empty credit gives 2, both give 6.
     */
    public static int getContentFlags(String caption, String imageCredit) {
        int result = hasText(caption) ? 2 : 0;
        result |= hasText(imageCredit) ? 4 : 0;
        return result;
    }

    static boolean hasText(CharSequence input) {
        return !CollectionUtils.isEmpty(input);
    }

    /**
     * With both parts the text is the caption, a newline and the credit as "(Image: ...)"; with
     * one part only that part; with neither the flags are 0, no case matches and the caption is
     * set to an empty string.
     */
    private void updateCaption(String caption, String imageCredit) {
        StringBuilder sb = new StringBuilder();

        switch (getContentFlags(caption, imageCredit)) {
            case 6:
                sb.append(caption).append('\n').append(String.format("(Image: %s)", imageCredit));
                break;
            case 4:
                sb.append(String.format("(Image: %s)", imageCredit));
                break;
            case 2:
                sb.append(caption);
                break;
        }
        captionView.setText(sb.toString());
    }

    /**
     * The width and height let the placeholder carry the image's size; loadCoverImage then sizes
     * the image view to its intrinsic height.
     */
    private Drawable createPlaceholder(int imageWidth, int imageHeight) {
        return imageLoader.createViewPlaceholder(getResources(), getContext().getTheme(), TAG, imageWidth, imageHeight, R.color.placeholder_color);
    }

    private Drawable getAppLogoDrawable() {
        if (this.appLogo == null) {
            this.appLogo = new ObjectGraph().get(PlaceholderLogo.class).getDrawable();
        }
        return appLogo;
    }

    /**
     * isShown is true only when the message and all its ancestors are visible and attached to a
     * window, so this can be false while the message itself is VISIBLE.
     */
    public boolean isContentNotAvailableVisible() {
        return contentNotAvailableMessage.isShown();
    }

    /**
     * The content description is read with getString, so it must be a valid string resource id;
     * bindPlaceholder never calls this for ids of zero or less.
     */
    @Override
    public void showCoverIcon(int resId, int toolTip, int contentDescription) {
        coverImageIcon.setVisibility(VISIBLE);
        coverImageIcon.setImageResource(resId);
        coverImageIcon.setContentDescription(getResources().getString(contentDescription));
    }

    public ImageView getCoverImageIconView() {
        return coverImageIcon;
    }

    @Override
    public View getShareIconView() {
        return shareIcon;
    }

    @Override
    public void hideShareIcon() {
        shareIcon.setVisibility(GONE);
    }

    @Override
    public void hideCaption() {
        captionView.setVisibility(GONE);
        // Hiding the caption adds a bottom margin that showCaption clears, so the two calls must
        // stay paired.
        applyCaptionMargin();
    }

    @Override
    public void showShareIcon() {
        shareIcon.setVisibility(VISIBLE);
    }

    @Override
    public void hideContentNotAvailable() {
        contentNotAvailableMessage.setVisibility(GONE);
    }

    @Override
    public void removeCoverView() {
        // remove a view added after the cover image, keeping the layout's own icon and message
        int i = indexOfChild(coverImage) + 1;
        // This is the slot addCoverView inserts its overlay into.
        View coverView = getChildAt(i);
        final int id = coverView.getId();
        if (id != R.id.cover_image_icon && id != R.id.content_not_available_message) {
            removeView(coverView);
        }
        // The cover image is made visible whether or not anything was removed.
        coverImage.setVisibility(VISIBLE);
    }

    @Override
    public void hideCoverIcon() {
        coverImageIcon.setVisibility(GONE);
    }

    @Override
    public void showContentNotAvailable() {

        // The generic placeholder takes no size; hideContentNotAvailable only hides the message,
        // so the next image load is what replaces this placeholder.
        coverImage.setImageDrawable(imageLoader.createPlaceholder(getResources(), getContext().getTheme()));
        contentNotAvailableMessage.setVisibility(VISIBLE);
    }

    @Override
    public void showAppLogo() {
        coverImage.setImageDrawable(getAppLogoDrawable());
        coverImage.setBackgroundColor(Color.BLACK);
        coverImage.setScaleType(ScaleType.FIT_CENTER);
        // The height is written into the current params and requestLayout applies it.
        coverImage.getLayoutParams().height =
                getResources().getDimensionPixelSize(R.dimen.placeholder_logo_large_height);
        coverImage.requestLayout();
    }

    @Override
    public void loadCoverImage(String url, int imageWidth, int imageHeight, boolean captionEmpty) {
        // No caption below rounds all corners; a caption below rounds only the top ones, leaving
        // the bottom edge square against the caption.
        RoundedCornersTransformation cornerTransformer = captionEmpty ? roundedAllCorners : roundedTopCorners;
        Drawable placeholderDrawable = createPlaceholder(imageWidth, imageHeight);
        coverImage.setImageDrawable(placeholderDrawable);
        // Clears the black background left by showAppLogo.
        coverImage.setBackground(null);
        coverImage.setScaleType(ScaleType.CENTER_CROP);
        coverImage.getLayoutParams().height = placeholderDrawable.getIntrinsicHeight();
        coverImage.requestLayout();
        // With a null url, as from loadDefaultImage, Glide has no model to fetch and the
        // placeholder set below stays in the view.
        GlideRequest<Drawable> requestBuilder = GlideApp.with(getContext())
                .load(url);
        requestBuilder.placeholder(placeholderDrawable);
        requestBuilder.transform(cornerTransformer);
        requestBuilder.into(coverImage);
    }

    @Override
    public void loadDefaultImage(boolean captionEmpty) {
        // A null url with a 0 by 0 size: the view shows only the placeholder made for that size.
        loadCoverImage(null, 0, 0, captionEmpty);
    }

    @Override
    public void addCoverView(View coverView) {
        ViewParent parent = coverView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(coverView);
        }
        coverImage.setVisibility(VISIBLE);

        // A solid gray image replaces the previous cover image beneath the overlay.
        GlideApp.with(getContext())
                .load(R.drawable.placeholder_solid_gray)
                .into(coverImage);

        // Looks at the child right after the cover image; a duplicate of the same class there is
        // removed.
        int i = indexOfChild(coverImage) + 1;
        View nextChild = getChildAt(i);
        // Nothing is removed if there is no child at that index.
        if (nextChild != null && nextChild.getClass().equals(coverView.getClass())) {

            removeView(nextChild);
        }

        // zero size: the constraints below size it to the cover image; placed right after the cover
        // image, where the check above and removeCoverView look for it
        coverView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        // Index i was taken before the duplicate was removed; removing the child at i leaves
        // everything before it in place, so inserting at i still lands right after the cover
        // image.
        addView(coverView, i);
        // The set is cloned from the current children, which needs each child, the new one
        // included, to have an id; pinning all four edges to the cover image gives the 0 by 0 view
        // the image's exact bounds.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.connect(coverView.getId(), ConstraintSet.START, coverImage.getId(), ConstraintSet.START);
        constraintSet.connect(coverView.getId(), ConstraintSet.TOP, coverImage.getId(), ConstraintSet.TOP);
        constraintSet.connect(coverView.getId(), ConstraintSet.END, coverImage.getId(), ConstraintSet.END);
        constraintSet.connect(coverView.getId(), ConstraintSet.BOTTOM, coverImage.getId(), ConstraintSet.BOTTOM);
        constraintSet.applyTo(this);
    }

    @Override
    public void showCaption(String caption, String imageCredit) {
        captionView.setVisibility(VISIBLE);
        updateCaption(caption, imageCredit);
        resetLayoutBottomMargin();
    }
}
