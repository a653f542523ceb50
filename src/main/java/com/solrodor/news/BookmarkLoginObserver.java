/*
 * Reacts to account auth events by keeping the bookmark store in step with the signed-in user.
 * Primary events sync the user's bookmarks, secondary events refresh them, and tertiary events are
 * only logged. Each repository call runs on the injected scheduler and is fired without keeping
 * its subscription.
 */
package com.solrodor.news;

import com.solrodor.news.bookmarks.data.BookmarksRepository;
import com.alsazo.account.AuthEvent;

import io.reactivex.Scheduler;
import io.reactivex.observers.DisposableObserver;

import timber.log.Timber;

public class BookmarkLoginObserver extends DisposableObserver<AuthEvent> {

    private final BookmarksRepository bookmarksRepository;
    private final Scheduler scheduler;

    BookmarkLoginObserver(final BookmarksRepository bookmarksRepository,
                          final Scheduler scheduler) {

        this.bookmarksRepository = bookmarksRepository;
        this.scheduler = scheduler;

    }

    @Override
    public void onComplete() {
        Timber.d("#onComplete");
    }

    @Override
    public void onError(Throwable e) {
        Timber.d(e, "#onError");
    }

    @Override
    public void onNext(AuthEvent authEvent) {
        // Any event type outside these three makes onNext throw IllegalArgumentException.
        if (authEvent instanceof AuthEvent.AuthEventPrimary) {
            syncBookmarksOnLogin(authEvent);
        } else if (authEvent instanceof AuthEvent.AuthEventSecondary) {
            clearBookmarksOnLogout(authEvent);
        } else if (authEvent instanceof AuthEvent.AuthEventTertiary) {
            logRegistration(authEvent);
        } else {
            throw new IllegalArgumentException("Unknown event: " + authEvent.getClass());
        }
    }

    private void syncBookmarksOnLogin(final AuthEvent event) {
        Timber.d("#onLogin %s", event);

        // Without a payload there is no uid to use, so the event is ignored. This same guard keeps
        // getUserId from dereferencing a null payload.
        if (event.payload == null) {
            return;
        }

        final String userId = getUserId(event);

        // Failures are logged and then turned into normal completion, so subscribe() with no error
        // handler never receives an error.
        bookmarksRepository.syncUserBookmarks(userId)
                .subscribeOn(scheduler)
                .doOnError(Timber::e)
                .onErrorComplete()
                .subscribe();
    }

    private void clearBookmarksOnLogout(final AuthEvent event) {
        Timber.d("#onLogout");

        if (event.payload == null) {
            return;
        }

        final String userId = getUserId(event);

        bookmarksRepository.refreshUserBookmarks(userId)
                .subscribeOn(scheduler)
                .doOnError(Timber::e)
                .onErrorComplete()
                .subscribe();
    }

    private void logRegistration(final AuthEvent event) {
        Timber.d("#onRegister");
    }

    private String getUserId(AuthEvent event) {
        return event.payload.getUid();
    }

}
