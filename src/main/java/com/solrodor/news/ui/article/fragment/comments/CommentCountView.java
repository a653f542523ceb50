/*
 * Custom view that inflates the comment-count layout into itself, showing a pluralised count text
 * and a button that opens comments. It forwards loadArticle calls and button taps to its
 * CommentCountPresenter, and ties the presenter's loading to window attach and detach.
 * setPresenter must be called before the view is attached, its button is tapped or an article is
 * loaded, since each of these calls the presenter without a null check.
 */
package com.solrodor.news.ui.article.fragment.comments;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.ui.view.MirrorTextView;
import com.walesonline.R;

public class CommentCountView extends ConstraintLayout {

    private CommentCountPresenter presenter;
    private MirrorTextView countView;
    private Button commentsButton;

    public CommentCountView(Context context) {
        super(context);
        initView();
    }

    /**
     * These are LinearLayout params: full width, a fixed height from resources and the same margin
     * on every side. They take effect only when the parent is a LinearLayout.
     */
    private LinearLayout.LayoutParams createLayoutParams() {
        Resources resources = getResources();

        int height = resources.getDimensionPixelSize(R.dimen.comments_count_view_height);
        int margin = resources.getDimensionPixelSize(R.dimen.comments_count_margin);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(margin, margin, margin, margin);
        return layoutParams;
    }

    private void bindViews() {
        countView = findViewById(R.id.comments_count_textView);

        commentsButton = findViewById(R.id.comments_count_button);
        commentsButton.setOnClickListener(v -> presenter.openComments());
    }

    private void initView() {
        setLayoutParams(createLayoutParams());
        LayoutInflater.from(getContext()).inflate(R.layout.comment_count_content_type, this, true);
        bindViews();
    }

    /**
     * GONE rather than INVISIBLE, so the view takes no space once comments are disabled.
     */
    public void hide() {
        this.setVisibility(GONE);
    }

    public void showViewLabel() {
        commentsButton.setText(getContext().getString(R.string.comments_count_button_label_view));
    }

    public void showCommentLabel() {
        commentsButton.setText(getContext().getString(R.string.comments_count_button_label_comment));
    }

    public void loadArticle(ArticleUi article) {
        presenter.setArticle(article);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        presenter.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.dispose();
    }

    public void setCommentCount(int commentsCount) {
        Resources resources = getResources();
        // The count both selects the plural form and fills the string's format argument; for
        // example, in English 1 picks the one form and 5 the other form.
        String string = resources.getQuantityString(R.plurals.trinity_mirror_comments_count, commentsCount, commentsCount);
        countView.setText(string);
    }

    public void setPresenter(CommentCountPresenter presenter) {
        this.presenter = presenter;
    }
}
