/*
 * Binds a paragraph's text at the scope's text size, which is read again at each bind, and gives
 * the view its link movement method once.
 */
package com.solrodor.news.ui.article.fragment.adapter.holder;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.news.article.presenter.ArticleDetailScope;
import com.solrodor.news.ui.article.fragment.paragraph.LinkTouchMethod;
import com.solrodor.news.ui.article.fragment.paragraph.ParagraphContentTypeView;

/**
 * Holds a paragraph of the article text at the chosen text size; its links open through
 * {@link LinkTouchMethod}.
 */
public class ParagraphHolder extends ArticleClickHolder<ParagraphContentTypeView> {

    /**
     * Kept for the text size provider, which bindContent reads on every bind.
     */
    private final ArticleDetailScope scope;

    public ParagraphHolder(ParagraphContentTypeView itemView, ArticleDetailScope scope) {
        super(itemView);
        this.scope = scope;
        // Set once per holder here rather than at each bind.
        itemView.setMovementMethod(LinkTouchMethod.getInstance());
    }

    @Override
    public void bindContent(ArticleUi article, Content content) {
        ((ParagraphContentTypeView) itemView).bindContent(content.getText(), scope.getTextSizeProvider());
    }
}
