/*
 * Stands for the header row of the comment list. It carries only an article id at nesting level 0
 * with no comment, and getComment throws, so callers must check for this type and call
 * getArticleId instead.
 */
package com.alsazo.commenting.view;

import com.alsazo.commenting.model.Comment;

public class HeaderCommentUi extends CommentUi
{
    private String articleId;

    HeaderCommentUi(String articleId)
    {
        super(null, 0);
        this.articleId = articleId;
    }

    @Override
    public Comment getComment()
    {
        throw new IllegalStateException("This is a fake comment " +
                        "representing the list header. " + "Use #getArticleId()");
    }

    public String getArticleId()
    {
        return articleId;
    }
}
