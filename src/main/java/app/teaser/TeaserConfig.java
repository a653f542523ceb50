/*
 * Supplies the layout, visibility, text-appearance, color and size choices that TeaserCardView
 * reads while building a card. The int getters return style resource ids, color values, a line
 * count or pixel sizes, which the card passes straight to the matching view setters.
 */
package app.teaser;

import android.content.Context;
import android.content.res.Resources;

public interface TeaserConfig {
    Orientation getTeaserType();

    boolean shouldShowLeadText(Context context);

    boolean isCommentsEnabled();
    boolean isTagClickable();

    int getHeadlineTextAppearance();
    int getTagTextAppearance();
    int getTimestampTextAppearance();
    int getHeadlineLines(Context context);
    int getSeparatorColor(Context context);
    int getCommentsTint(Context context);
    int getBackgroundColor(Context context);
    int getImageHeight(Resources resources);

    int getFabSize(Context context);
    int getGapPadding(Context context);
}
