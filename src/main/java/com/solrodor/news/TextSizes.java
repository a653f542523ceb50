/*
 * Supplies article text sizes in sp, each one a base size from resources plus the user's current
 * text scale. The base sizes are read once in the constructor. The scale is read from TextScaler
 * on every call, so a scale change applies without rebuilding this object.
 */
package com.solrodor.news;

import android.content.res.Resources;

import app.util.CommonUtils;
import com.solrodor.library.utils.TextScaler;
import com.solrodor.news.ui.article.fragment.paragraph.ParagraphContentTypeView;
import com.alsazo.commenting.Rated;
import com.walesonline.R;

public class TextSizes implements Rated {

    private final TextScaler textScaler;
    private final float leadTextSize;
    private final float detailLeadTextSize;
    private float h1Size;
    private float h2Size;
    private float h3Size;
    private float h4ToH6Size;

    /**
     * dimenToSp converts each dimension resource, so every stored base size is already in sp
     * before the scale is added.
     */
    TextSizes(Resources res, TextScaler textScaler) {
        this.textScaler = textScaler;

        leadTextSize = CommonUtils.dimenToSp(res, R.dimen.paragraph_text_size);
        detailLeadTextSize = CommonUtils.dimenToSp(res, R.dimen.article_detail_lead_text_size);
        h1Size = CommonUtils.dimenToSp(res, R.dimen.paragraph_h1_size);
        h2Size = CommonUtils.dimenToSp(res, R.dimen.paragraph_h2_size);
        h3Size = CommonUtils.dimenToSp(res, R.dimen.paragraph_h3_size);
        h4ToH6Size = CommonUtils.dimenToSp(res, R.dimen.paragraph_h4_h5_h6_size);
    }

    private float scaledBodySize() {
        int scale = textScaler.getScale();
        // The scale is an integer added in sp, not a multiplier: a 16sp base with a scale of 2
        // gives 18sp.
        return leadTextSize + scale;
    }

    @Override
    public float getTextSize() {
        return scaledBodySize();
    }

    public float getLeadTextSize() {
        int scale = textScaler.getScale();
        return detailLeadTextSize + scale;
    }

    public float getDefaultTextSize() {
        return scaledBodySize();
    }

    public float getHeadingTextSize(ParagraphContentTypeView.HeaderPattern patterns) {
        int scale = textScaler.getScale();
        float textSize;

        switch (patterns) {
            case H1:
                textSize = h1Size;
                break;
            case H2:
                textSize = h2Size;
                break;
            case H3:
                textSize = h3Size;
                break;
            case H4:
            case H5:
            case H6:
                textSize = h4ToH6Size;
                break;
            // Returns early because getDefaultTextSize already includes the scale; falling through
            // to the final line would add it twice.
            default:
                // already scaled
                return getDefaultTextSize();
        }

        return textSize + scale;
    }
}
