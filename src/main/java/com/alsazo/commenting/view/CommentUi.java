/*
 * Wraps one Comment with its depth in the reply tree and whether its row is drawn shaded;
 * CommentUiMapper creates these and sets the shade, and CommentPresenter reads them when binding.
 */
package com.alsazo.commenting.view;

import com.alsazo.commenting.model.Comment;

public class CommentUi
{
    private Comment comment;
    /**
     * 0 for a top-level comment and one more for each level of reply; it is fixed at construction.
     */
    private final int nestingLevel;
    private boolean shaded;

    CommentUi(Comment comment, int nestingLevel)
    {
        this.comment = comment;
        this.nestingLevel = nestingLevel;
    }

    public Comment getComment()
    {
        return comment;
    }

    public int getNestingLevel()
    {
        return nestingLevel;
    }

    public boolean isShaded()
    {
        return shaded;
    }

    /**
     * Comment, nesting level and shade all take part, so equality and the hash value change after
     * setShaded; applyStripes relies on this equals when it looks entries up with indexOf.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CommentUi commentUi = (CommentUi) o;

        return nestingLevel == commentUi.nestingLevel && shaded == commentUi.shaded &&
                        comment.equals(commentUi.comment);
    }

    @Override
    public int hashCode()
    {
        int result = comment.hashCode();
        result = 31 * result + nestingLevel;
        result = 31 * result + (shaded ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "CommentUi{" + "comment=" + comment + '}';
    }

    /**
     * Only package code sets the shade, after the entry has been created.
     */
    void setShaded(boolean shaded)
    {
        this.shaded = shaded;
    }
}
