/*
 * Fills a CommentDisplay from the Comment inside a CommentUi, and turns the user's actions on that
 * comment into events pushed onto a PublishSubject shared with the caller. bind stores the
 * CommentUi and must run first, because every other method reads the comment through that field.
 * Vote actions store a local vote on the comment, redraw counts and vote state, and then emit an
 * event. showMenu asks an ExpandListener for menu items, depending on how deep the comment is
 * nested.
 */
package com.alsazo.commenting.view;

import com.alsazo.account.DateFormatter;
import com.alsazo.commenting.Converters;
import com.alsazo.commenting.Rated;
import com.alsazo.commenting.model.Comment;

import io.reactivex.subjects.PublishSubject;

import java.util.Date;

public class CommentPresenter
{
    private final CommentDisplay view;

    public interface CommentDisplay
    {
        void showCommentText(String commentText, float fontSize);

        void setName(String name);

        void setLikes(int likes);

        void setDislikes(int dislikes);

        void loadAvatar(String photoUrl);

        void setReplyCount(int replyCount);

        void showNoVote();

        void showDownVote();

        void showUpVote();

        void setTimeText(String timeText);

        void hideReplies();

        void hideStatus();

        void showSendFailed();

        void showModeratorBadge();

        void hideModeratorBadge();

        void setBackgroundShade(boolean shade);

        void setNestingLevel(int nestingLevel);

        void showSending();
    }

    private final DateFormatter dateFormatter;
    private final Rated textSizeProvider;
    private CommentUi commentUi;
    /**
     * Shared outlet for CommentEvent objects; this class only pushes onto it and never subscribes.
     */
    private final PublishSubject<CommentEvent> actions;

    public CommentPresenter(CommentDisplay view, DateFormatter dateFormatter, Rated textSizeProvider,
                    PublishSubject<CommentEvent> actions)
    {
        this.view = view;
        this.dateFormatter = dateFormatter;
        this.textSizeProvider = textSizeProvider;
        this.actions = actions;
    }

    private void bindText(Comment comment)
    {
        final String text = comment.getCommentText();
        final float textSize = textSizeProvider.getTextSize();
        view.showCommentText(text, textSize);
    }

    /**
     * Maps the three vote constants to display calls; any other int leaves the vote display as it
     * was.
     */
    private void bindVoteState(Comment comment)
    {
        int vote = comment.getVote();
        if (vote == Comment.VOTE_NONE) {
            view.showNoVote();
        }
        if (vote == Comment.VOTE_POS) {
            view.showUpVote();
        }
        if (vote == Comment.VOTE_NEG) {
            view.showDownVote();
        }
    }

    /**
     * Counts and vote state are redrawn together, so after a local vote change both come from the
     * comment's current values.
     */
    private void bindFeedback(Comment comment)
    {
        bindCounts(comment);
        bindVoteState(comment);
    }

    // replies can only be added below the third nesting level
    private boolean isShallow()
    {
        // Levels 0, 1 and 2 return true; level 3 and deeper return false, so showMenu leaves out
        // the reply item there.
        return commentUi.getNestingLevel() < 3;
    }

    /**
     * Stores the entry before reading from it, because getComment and isShallow go through this
     * field. A presenter can be rebound to another entry, and every view field is rewritten each
     * time.
     */
    void bind(CommentUi commentUi)
    {
        this.commentUi = commentUi;
        Comment comment = getComment();
        bindStatus(comment.getStatus());
        view.loadAvatar(comment.getSender().getPhotoUrl());
        view.setName(comment.getSender().getName());
        view.setTimeText(formatTime(comment.getTimestamp()));
        bindText(comment);
        bindFeedback(comment);
        setModerator(comment.isModerator());
        // A comment with no replies hides the reply counter instead of showing 0.
        bindReplyCount(Converters.size(comment.getReplies()));
        view.setNestingLevel(commentUi.getNestingLevel());
        view.setBackgroundShade(commentUi.isShaded());
    }

    /**
     * Pushes one event carrying this comment's id, parent id and text.
     */
    void emitReply()
    {
        Comment comment = getComment();
        String id = comment.getId();
        String parentId = comment.getParentId();
        String text = comment.getCommentText();
        actions.onNext(new VoteEvent(id, parentId, text));
    }

    void notImplemented()
    {
        throw new IllegalStateException("not implemented !");
    }

    void emitReport()
    {
        String id = getComment().getId();
        // The event carries only this comment's id.
        actions.onNext(new FlagEvent(id));
    }

    /**
     * true sets VOTE_POS (1) and false clears to VOTE_NONE (0); for example, applyVote(false)
     * after an up-vote resets the vote to 0.
     */
    void applyVote(boolean vote)
    {
        int upVoteValue = toUpVoteValue(vote);
        applyLocalVote(upVoteValue);
    }

    private void setModerator(boolean isModerator)
    {
        if (isModerator) {
            view.showModeratorBadge();
        }
        else {
            view.hideModeratorBadge();
        }
    }

    /**
     * The order matters. The vote is stored on the comment before bindFeedback reads it back, and
     * the event goes out last, so subscribers get a CommentUi that already holds the new vote.
     */
    private void applyLocalVote(int vote)
    {
        Comment comment = commentUi.getComment();
        comment.setLocalVote(vote);
        bindFeedback(comment);
        actions.onNext(new SubmitEvent(commentUi, vote));
    }

    void emitLike()
    {
        String id = getComment().getId();
        // The event carries only this comment's id.
        actions.onNext(new ReplyEvent(id));
    }

    void emitDelete()
    {
        String id = getComment().getId();
        actions.onNext(new RefreshEvent(id));
    }

    private void bindCounts(Comment comment)
    {
        view.setLikes(comment.getLikes());
        view.setDislikes(comment.getDislikes());
    }

    private void bindReplyCount(int size)
    {
        if (size == 0) {
            view.hideReplies();
        }
        else {
            view.setReplyCount(size);
        }
    }

    /**
     * Published, pending or empty status hides the indicator, and local_sending or local_failed
     * shows its own one. rejected or any unknown value matches neither branch, so the status view
     * keeps whatever it showed before.
     */
    private void bindStatus(@Comment.Status String status)
    {
        boolean isUnset = Converters.isEmpty(status)
                        || status.equals(Comment.PUBLISHED)
                        || status.equals(Comment.PENDING);
        if (isUnset) {
            view.hideStatus();
        }
        else {
            if (status.equals(Comment.SENDING)) {
                view.showSending();
            }
            if (status.equals(Comment.FAILED)) {
                view.showSendFailed();
            }
        }
    }

    /**
     * The timestamp is read as milliseconds since the epoch, as java.util.Date expects.
     */
    private String formatTime(long timeMs)
    {
        Date date = new Date(timeMs);
        return dateFormatter.formatDate(date);
    }

    /**
     * true sets VOTE_NEG (-1) and false clears to VOTE_NONE, mirroring applyVote for the down
     * direction.
     */
    void setVote(boolean disableVote)
    {
        int downVoteValue = toDownVoteValue(disableVote);
        applyLocalVote(downVoteValue);
    }

    Comment getComment()
    {
        return commentUi.getComment();
    }

    /**
     * Report is added for every entry and reply only when isShallow holds, so the listener gets
     * one or two items.
     */
    void showMenu(CommentView.ExpandListener listener)
    {
        if (isShallow()) {
            listener.addReplyItem();
        }
        listener.addReportItem();
    }

    private int toDownVoteValue(boolean disableVote)
    {
        final int downVote = Comment.VOTE_NEG;
        final int noVote = Comment.VOTE_NONE;
        return disableVote ? downVote : noVote;
    }

    private int toUpVoteValue(boolean enableVote)
    {
        return enableVote ? Comment.VOTE_POS : Comment.VOTE_NONE;
    }
}
