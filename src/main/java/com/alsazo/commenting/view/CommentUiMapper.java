/*
 * Turns comment pages into a flat list of CommentUi entries ready for display. Replies are walked
 * depth-first, so each reply follows its parent with a nesting level one higher. applyStripes then
 * alternates shading between top-level comments and lets every reply copy the shade of the entry
 * above it. The map methods wrap this for AccountResult and PageResult inputs and pass errors
 * through unchanged.
 */
package com.alsazo.commenting.view;

import com.alsazo.account.AccountResult;
import com.alsazo.commenting.model.Comment;
import com.alsazo.commenting.model.CommentList;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CommentUiMapper
{
    public CommentUi createUi(Comment comment, int nestingLevel)
    {
        return new CommentUi(comment, nestingLevel);
    }

    /**
     * Concatenates the comments of all pages in page order before building, so the top-level
     * stripe parity carries on across page boundaries instead of restarting on each page.
     */
    public List<CommentUi> flattenLists(List<CommentList> comments)
    {
        final List<Comment> result = new ArrayList<>();
        // No scheduler is applied, so the subscription runs synchronously and result is full
        // before buildUiList reads it.
        Observable.fromIterable(comments)
                        .map(CommentList::getComments)
                        .subscribe((Consumer<List<Comment>>) result::addAll);
        return buildUiList(result);
    }

    public List<CommentUi> toUiList(List<Comment> comments)
    {
        final List<CommentUi> result = new ArrayList<>();
        final int nestingLevel = 0;
        addRepliesRecursively(comments, result, nestingLevel);
        return result;
    }

    public List<CommentUi> buildUiList(List<Comment> comments)
    {
        final List<CommentUi> result = toUiList(comments);
        applyStripes(comments, result);
        return result;
    }

    public AccountResult<List<CommentUi>> mapCommentList(AccountResult<CommentList> list)
    {
        // Only a success has its comments converted; a failure is rewrapped with its original
        // error.
        if (list.isSuccess()) {
            return AccountResult.of(buildUiList(list.getValue().getComments()));
        }
        return AccountResult.failure(list.getError());
    }

    public AccountResult<List<CommentUi>> mapResponse(PageResult response)
    {
        if (response.hasData) {
            return AccountResult.of(flattenLists(response.comments));
        }
        return AccountResult.failure(response.error);
    }

    /**
     * Pre-order walk: a comment is added, then its replies one level deeper, before the next
     * sibling. For example, A with reply A1 (which has reply A1a), followed by B, gives A(0),
     * A1(1), A1a(2), B(0). A null or empty reply list stops the descent.
     */
    private List<CommentUi> addRepliesRecursively(
                    List<Comment> comments, List<CommentUi> uiComments, int nestingLevel)
    {
        Observable.fromIterable(comments).doOnNext((Consumer<Comment>) comment -> {
            uiComments.add(createUi(comment, nestingLevel));
            final List<Comment> subComments = comment.getReplies();
            if (subComments != null && !subComments.isEmpty()) {
                addRepliesRecursively(subComments, uiComments, nestingLevel + 1);
            }
        }).subscribe();
        return uiComments;
    }

    public List<CommentUi> applyStripes(List<Comment> comments, List<CommentUi> uiComments)
    {
        Observable.fromIterable(uiComments).doOnNext((Consumer<CommentUi>) commentUi -> {
            boolean shade;
            // Top-level entries are shaded by their position among the given top-level comments:
            // indexes 0, 2 and 4 are shaded, 1 and 3 are not.
            if (commentUi.getNestingLevel() == 0) {
                final int index = comments.indexOf(commentUi.getComment());
                shade = index % 2 == 0;
            }
            else {
                final int index = uiComments.indexOf(commentUi);
                final CommentUi lastComment = uiComments.get(index - 1);
                shade = lastComment.isShaded();
            }
            commentUi.setShaded(shade);
        }).subscribe();
        return uiComments;
    }
}
