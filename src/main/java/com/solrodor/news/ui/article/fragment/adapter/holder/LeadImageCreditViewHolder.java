/*
 * Shows the lead image credit in a TextView built in code rather than inflated. The create factory
 * is the only way to get an instance, and each bind fills the text from the content's credit.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.walesonline.R;

/**
 * Lead image credit display
 */
public class LeadImageCreditViewHolder extends ArticleClickHolder {

    private LeadImageCreditViewHolder(View itemView) {
        super(itemView);
    }

    public static LeadImageCreditViewHolder create(Context context) {
        return new LeadImageCreditViewHolder(createCreditView(context));
    }

    private static View createCreditView(Context context) {
        TextView credit = new TextView(context);
        credit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One dimension value pads all four sides, and relative padding keeps start and end
        // correct in right-to-left layouts.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.paragraph_text_margin);
        credit.setPaddingRelative(padding, padding, padding, padding);
        TextViewCompat.setTextAppearance(credit, R.style.LeadMediaImageCredit);
        return credit;
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        String credit = content.getImageCredit();
        // The credit is formatted into the article_lead_image_credit string resource, so the
        // wording around it comes from that resource.
        String caption = itemView.getResources().getString(R.string.article_lead_image_credit, credit);
        ((TextView) itemView).setText(caption);
    }

}
