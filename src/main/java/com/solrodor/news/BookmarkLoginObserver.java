package com.solrodor.news;

import com.solrodor.news.bookmarks.data.BookmarksRepository;
import com.alsazo.account.AuthEvent;

import io.reactivex.Scheduler;
import io.reactivex.c.g_2;
import io.reactivex.f.b_2;

public class BookmarkLoginObserver extends b_2<AuthEvent> {

    private final BookmarksRepository bookmarksRepository;
    private final Scheduler scheduler;

    BookmarkLoginObserver(final BookmarksRepository bookmarksRepository,
                          final Scheduler scheduler) {

        this.bookmarksRepository = bookmarksRepository;
        this.scheduler = scheduler;

    }

    @Override
    public void onComplete() {
        k.a.b_2.a("#onComplete");
    }

    @Override
    public void onError(Throwable e) {
        k.a.b_2.a(e, "#onError");
    }

    @Override
    public void a(AuthEvent authEvent) {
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
        k.a.b_2.a("#onLogin %s", event);

        if (event.payload == null) {
            return;
        }

        final String userId = getUserId(event);

        bookmarksRepository.syncUserBookmarks(userId)
                .b(scheduler)
                .a((g_2<Throwable>) k.a.b_2::b)
                .g();
    }

    private void clearBookmarksOnLogout(final AuthEvent event) {
        k.a.b_2.a("#onLogout");

        if (event.payload == null) {
            return;
        }

        final String userId = getUserId(event);

        bookmarksRepository.refreshUserBookmarks(userId)
                .b(scheduler)
                .a((g_2<Throwable>) k.a.b_2::b)
                .g();
    }

    private void logRegistration(final AuthEvent event) {
        k.a.b_2.a("#onRegister");
    }

    private String getUserId(AuthEvent event) {
        return event.payload.getUid();
    }

}
