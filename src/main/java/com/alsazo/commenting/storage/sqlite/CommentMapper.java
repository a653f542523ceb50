/*
 * Converts between Comment objects and rows of the "comments" table. It builds ContentValues for
 * inserts and turns query cursors into SqliteComment objects through SqliteCommentBuilder. The
 * column names used here must match the schema created by CommentsDbHelper.
 */
package com.alsazo.commenting.storage.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import com.alsazo.commenting.IntBooleanConverter;
import com.alsazo.commenting.model.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentMapper {

    /**
     * Reads the row at the cursor's current position, looking up each column by name. Replies are
     * not stored in the table, so each comment gets a new empty list.
     */
    private Comment toComment(Cursor cursor) {
        SqliteSender sender = new SqliteSender(
                cursor.getString(cursor.getColumnIndex("sender_id")),
                cursor.getString(cursor.getColumnIndex("sender_name")),
                cursor.getString(cursor.getColumnIndex("sender_photo_url"))
        );
        SqliteCommentBuilder sqliteCommentBuilder = new SqliteCommentBuilder();

        sqliteCommentBuilder.
                setRowId(cursor.getLong(cursor.getColumnIndex("_id"))).
                setId(cursor.getString(cursor.getColumnIndex("comment_id"))).
                setArticleId(cursor.getString(cursor.getColumnIndex("article_id")
                )).
                setParentId(cursor.getString(cursor.getColumnIndex("parent_id")
                )).
                setModerator(IntBooleanConverter.toBoolean(cursor.getInt(cursor.getColumnIndex("is_moderator")))).
                setCommentText(cursor.getString(cursor.getColumnIndex("text"))).
                setLikes(cursor.getInt(cursor.getColumnIndex("likes"))).
                setDislikes(cursor.getInt(cursor.getColumnIndex("dislikes"))).
                setVote(cursor.getInt(cursor.getColumnIndex("vote"))).
                setSender(sender).
                setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp"))).
                setStatus(cursor.getString(cursor.getColumnIndex("status"))).
                setReplies(new ArrayList<>());

        return sqliteCommentBuilder.build();
    }

    ContentValues toContentValues(Comment comment) {
        // The 19 is only the initial capacity; thirteen columns are filled below.
        ContentValues values = new ContentValues(19);
        // "_id" is left out, so SQLite assigns the row id on insert.
        values.put("comment_id", comment.getId());
        values.put("article_id", comment.getArticleId());
        values.put("parent_id", comment.getParentId());
        boolean isModerator = comment.isModerator();
        IntBooleanConverter.toInt(isModerator);
        // The moderator flag is stored as 1 or 0 to fit the INTEGER column.
        values.put("is_moderator", isModerator ? 1 : 0);
        values.put("text", comment.getCommentText());
        // For a GigyaComment these totals already include any pending local vote, so the stored
        // counts reflect that vote.
        values.put("likes", comment.getLikes());
        values.put("dislikes", comment.getDislikes());
        values.put("vote", comment.getVote());
        // The sender must not be null; each of these three lines calls getSender and dereferences
        // the result.
        values.put("sender_id", comment.getSender().getUid());
        values.put("sender_name", comment.getSender().getName());
        values.put("sender_photo_url", comment.getSender().getPhotoUrl());
        values.put("timestamp", comment.getTimestamp());
        values.put("status", comment.getStatus());
        return values;
    }

    /**
     * Starts from the cursor's current position and reads to the end; an empty result gives an
     * empty list. Closing the cursor is left to the caller.
     */
    List<Comment> toCommentList(Cursor cursor) {
        List<Comment> commentList = new ArrayList<>();

        while (cursor.moveToNext()) {
            commentList.add(toComment(cursor));
        }

        return commentList;
    }
}
