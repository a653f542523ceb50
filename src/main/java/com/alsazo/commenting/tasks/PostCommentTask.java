/*
 * Posts a comment while keeping a local copy of it in the store. prepare fetches the services from
 * ServiceLocator and fails unless the user is logged in. finish builds a comment from the login
 * profile, with localKey as its id and status "local_sending", saves it and publishes a type 0
 * event. execute then posts through the gateway and blocks until the result arrives. On success
 * the local copy is deleted, the article is invalidated and, after 2 seconds, a type 1 event
 * carries the server's comment. On failure, onError marks the copy "local_failed" and publishes a
 * type 2 event.
 */
package com.alsazo.commenting.tasks;

import com.alsazo.account.AccountManager;
import com.alsazo.account.AccountResult;
import com.alsazo.account.ServiceLocator;
import com.alsazo.account.SsoError;
import com.alsazo.account.UserInfo;
import com.alsazo.commenting.CommentApi;
import com.alsazo.commenting.RemoteCommentApi;
import com.alsazo.commenting.UserNotLoggedException;
import com.alsazo.commenting.events.CommentEvent;
import com.alsazo.commenting.events.EventBus;
import com.alsazo.commenting.model.Comment;
import com.alsazo.commenting.responses.CommentGateway;
import com.alsazo.commenting.storage.CommentStore;
import com.alsazo.commenting.storage.CommentStoreProvider;
import com.alsazo.commenting.storage.sqlite.SqliteSender;
import com.alsazo.commenting.storage.sqlite.SqliteCommentBuilder;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class PostCommentTask implements Task, Serializable {
    private String articleId;
    private String commentText;
    private String parentId;

    // Negative timestamp, used as the id of the locally stored copy of the comment
    private String localKey = "" + -System.currentTimeMillis();
    /**
     * Only initialize sets these collaborators, and they are not serialized, so a deserialized
     * task needs prepare first; localKey is serialized, so the task keeps the same local id.
     */
    private transient AccountManager session;
    private transient CommentApi listener;
    private transient CommentApi gateway;
    private transient CommentStoreProvider store;
    private transient Scheduler scheduler;
	private transient EventBus events;

    public PostCommentTask(String articleId, String text, String parentId) {
        this.articleId = articleId;
        this.commentText = text;
        this.parentId = parentId;
    }

    private Observable<PendingComment> findPending() {
        // Takes the uid from the login results, reads that user's stored comments for this article
        // and picks the first, which need not be the row under localKey; an empty list gives
        // EMPTY.
        return getUserName().flatMap(uid -> getStore().getComments(uid, articleId)).map(results -> {
            if (results.isEmpty()) {
                return PendingComment.EMPTY;
            }
            return PendingComment.of(results.get(0));
        });
    }

    private CommentStore getStore() {
        return store.getStore();
    }

    private Observable<String> getUserName() {
        // Subscribes to loginResults afresh on every call; a failed result yields an empty uid.
        return session.loginResults().map(this::extractUserName);
    }

    private Observable<SqliteSender> getProfile() {
        return session.loginResults().map(this::toSender);
    }

	private void publishLoading() {
		events.publish(CommentEvent.of(0, null));
	}

    void initialize(RemoteCommentApi remoteApi, CommentGateway commentGateway,
                    Scheduler ioScheduler, CommentStoreProvider store, EventBus analytics, AccountManager session) {

		// The fields are assigned before the login check, so when UserNotLoggedException escapes
		// prepare, the store and events are already set for the runner's onError call.
		this.events = analytics;

        this.session = session;
        this.listener = remoteApi;
        this.gateway = commentGateway;
        this.store = store;
        this.scheduler = ioScheduler;

        if (!session.isLoggedIn()) {
            throw new UserNotLoggedException();
        }
    }

    @Override
    public void prepare() {
        RemoteCommentApi service = (RemoteCommentApi) ServiceLocator.getCommentService();
        initialize(service, service.getRemoteApi(), io.reactivex.schedulers.Schedulers.computation(), ServiceLocator.getCommentAdapter(), ServiceLocator.getEventBus(), AccountManager.getInstance());
    }

    @Override
    public void finish() {
        // ExecutorTaskRunner calls this before execute, so the local copy is saved ahead of the
        // post; a save error is only printed, and no loading event follows.
        getProfile().map(this::buildComment).flatMap(this::saveComment).subscribe(id -> {
            publishLoading();
        }, error -> error.printStackTrace());
    }

    private void deletePending(Comment comment) {
        // onDeleted invalidates the article through the remote API, and the 2000 ms delay on the
        // task's scheduler postpones onPosted, so the posted event fires on that scheduler.
        getStore().delete(localKey).doOnNext(this::onDeleted).delay(2000, TimeUnit.MILLISECONDS, scheduler).subscribe(affectedRows -> {
            onPosted(comment);
        });
    }

    private void onDeleted(Integer affectedRows) {
        listener.invalidate(articleId);
    }

    private String extractUserName(AccountResult<UserInfo> result) {
        return result.isSuccess() ? result.getValue().getUid() : "";
    }

    private Comment buildComment(SqliteSender user) {
        SqliteCommentBuilder builder = new SqliteCommentBuilder();
        builder.setId(localKey);
        builder.setArticleId(articleId);
        builder.setParentId(commentText);
        builder.setCommentText(parentId);
        builder.setStatus("local_sending");
        builder.setTimestamp(System.currentTimeMillis());
        builder.setSender(user);
        return builder.build();
    }

    private void onPosted(Comment comment) {
		events.publish(CommentEvent.of(1, comment));
    }

    private Observable<Long> saveComment(Comment comment) {
        return getStore().save(comment);
    }

    private SqliteSender toSender(AccountResult<UserInfo> result) {
        // Assumes the login result succeeded; a failure gives a null value and toSender throws.
        UserInfo userInfo = result.getValue();
        return new SqliteSender(userInfo.getUid(), userInfo.getNickName(), userInfo.getImageUrl());
    }

    @Override
    public void execute() throws Throwable {
        // onErrorReturn turns a stream error into a failed result with code 0 that holds the
        // error, so stream errors and failure results both reach the throw below, and from there
        // the runner's onError.
        AccountResult<Comment> result = gateway.postComment(articleId, commentText, parentId).onErrorReturn(this::toErrorResponse).blockingFirst();

        if (!result.isSuccess()) {
            throw result.getError().getThrowable();
        } else {
            deletePending(result.getValue());
        }
    }

    @Override
    public void onError(int type, Throwable error) {
        // Ignores type. updateStatus yields the number of rows changed; zero means no row exists
        // under localKey, so the lookup is skipped and a null comment is published. Otherwise
        // findPending picks the comment.
        getStore().updateStatus(localKey, "local_failed").flatMap(i -> {
            if (i == 0) {
                return Observable.just(PendingComment.EMPTY);
            }
            return findPending();
        })
                .subscribe(pendingComment -> {
					publishSuccess(pendingComment);
        });
    }

	private void publishSuccess(PendingComment pending) {
		events.publish(CommentEvent.of(2, pending.comment));
	}

	@Override
    public final boolean isRetryable() {
        return false;
    }

    private AccountResult<Comment> toErrorResponse(Throwable error) {
        error.printStackTrace();
        SsoError.SsoErrorBuilder builder = new SsoError.SsoErrorBuilder(0);
        builder.setThrowable(error);
        return AccountResult.failure(builder.build());
    }

    static class PendingComment {
        static final PendingComment EMPTY = new PendingComment(null);

        private PendingComment(Comment comment) {
            this.comment = comment;
        }

        public static PendingComment of(Comment o) {
            return new PendingComment(o);
        }

        final Comment comment;
    }
}
