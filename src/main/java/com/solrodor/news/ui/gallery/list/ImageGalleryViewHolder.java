/*
 * Displays one gallery image in a list row, with its caption and an optional credit line. The
 * constructor binds the views, reads two margin sizes from resources and wires image taps to the
 * item listener. bind then fills the row for each image: it sets the caption's bottom margin
 * according to whether a credit is shown and loads the picture with Glide behind a sized
 * placeholder. Rows are recycled, so bind has to undo the margin and visibility choices made for a
 * previous image.
 */
package com.solrodor.news.ui.gallery.list;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.glide.GlideApp;
import app.glide.GlideRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrodor.library.data.data.ImageContentType;
import com.solrodor.news.utils.PlaceholderDrawables;
import com.walesonline.R;

public class ImageGalleryViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.image_GalleryImageView)
    ImageView galleryImageView;

    @BindView(R.id.image_description_TextView)
    TextView descriptionTextView;

    @BindView(R.id.image_credits_TextView)
    TextView photoCreditsTextView;

    private final PlaceholderDrawables placeholders;
    /**
     * Extra space added under the caption when the credit line is hidden.
     */
    private final int photoCreditsBottomMargin;
    /**
     * The caption's base bottom margin, compared against the current margin to tell whether the
     * credit spacing is already applied.
     */
    private final int descriptionBottomMargin;


    private static final String logTag = "ImageGalleryViewHolder";


    public ImageGalleryViewHolder(View itemView, ItemClickListener clickListener, PlaceholderDrawables placeholders) {
        super(itemView);

        // Must run before the click listener is attached below, because it fills galleryImageView.
        ButterKnife.bind(this, itemView);

        Resources resources = itemView.getContext().getResources();
        photoCreditsBottomMargin = (int) resources.getDimension(R.dimen.photo_gallery_photo_credits_bottom_margin);
        descriptionBottomMargin = (int) resources.getDimension(R.dimen.photo_gallery_item_description_bottom_margin);

        // With a null listener the image is left unclickable.
        if ( clickListener != null ) {
            galleryImageView.setOnClickListener(new HolderClickListener(this, clickListener));
        }

        this.placeholders = placeholders;
        this.placeholders.measureView(logTag, itemView);
    }


    /**
     * Adds the credit spacing only while the margin still equals the base value, so rebinding a
     * recycled row that has no credit does not stack it; for example, base 8 plus credits 16 gives
     * 24 once, not 40 on the second bind.
     */
    private void applyCreditsSpacing() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) descriptionTextView.getLayoutParams();
        if ( lp.bottomMargin == descriptionBottomMargin ) {
            final int bottomMargin = lp.bottomMargin + photoCreditsBottomMargin;
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, bottomMargin);
        }
    }


    /**
     * Puts the caption margin back to its base value for rows that show a credit, undoing spacing
     * left by an earlier image without one.
     */
    private void resetDescriptionMargin() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) descriptionTextView.getLayoutParams();
        if ( lp.bottomMargin != descriptionBottomMargin ) {
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, descriptionBottomMargin);
        }
    }


    public void bind(ImageContentType image) {
        descriptionTextView.setText(image.getCaption());

        // A null or empty credit both count as absent.
        if ( TextUtils.isEmpty(image.getImageCredit()) ) {
            applyCreditsSpacing();
            photoCreditsTextView.setVisibility(View.GONE);
        } else {
            String credit = photoCreditsTextView.getResources().getString(R.string.gallery_image_credits, image.getImageCredit());
            resetDescriptionMargin();

            photoCreditsTextView.setVisibility(View.VISIBLE);
            photoCreditsTextView.setText(credit);
        }

        GlideRequest<Drawable> glideImage = GlideApp.with(galleryImageView.getContext()).load(image.getLink());
        // The placeholder is built from the image's reported width and height.
        glideImage.placeholder(createPlaceholder(image.getWidth(), image.getHeight()));
        glideImage.centerInside();
        glideImage.into(galleryImageView);

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            galleryImageView.setTag(image.getLink());
        }
    }

    /**
     * Passes this image's dimensions, the view's resources and theme, and a dark gray colour
     * resource to the shared placeholder factory.
     */
    private Drawable createPlaceholder(int imageWidth, int imageHeight) {
        return placeholders.createViewPlaceholder(galleryImageView.getResources(), galleryImageView.getContext().getTheme(), logTag, imageWidth, imageHeight, R.color.gray_dark);
    }


}
