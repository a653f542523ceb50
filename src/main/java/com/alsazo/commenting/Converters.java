package com.alsazo.commenting;

import com.alsazo.commenting.model.Comment;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Null-safe checks on texts and lists, and lookups of a comment by id through the replies.
 */
public final class Converters {
    private Converters() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static int size(Collection<?> items) {
        return items == null ? 0 : items.size();
    }

    /** The comment with this id in the list or among the replies, or null. */
    public static Comment findComment(List<Comment> comments, String id) {
        if (comments == null || id == null) {
            return null;
        }
        for (Comment comment : comments) {
            if (id.equals(comment.getId())) {
                return comment;
            }
            Comment reply = findComment(comment.getReplies(), id);
            if (reply != null) {
                return reply;
            }
        }
        return null;
    }

    /** Removes the comment with this id from the list or the replies; returns it, or null. */
    public static Comment removeComment(List<Comment> comments, String id) {
        if (comments == null || id == null) {
            return null;
        }
        for (Iterator<Comment> it = comments.iterator(); it.hasNext(); ) {
            Comment comment = it.next();
            if (id.equals(comment.getId())) {
                it.remove();
                return comment;
            }
            Comment reply = removeComment(comment.getReplies(), id);
            if (reply != null) {
                return reply;
            }
        }
        return null;
    }
}
