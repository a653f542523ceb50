/*
 * Keeps comment lists and counters in memory and serves them as Rx streams that emit nothing on a
 * miss, so callers can chain switchIfEmpty to a remote source. Counters live in one cache keyed by
 * asset id. Comments live in a per-asset CacheEntry that maps parent id to a list and carries a
 * flag. The flag starts true, putComments turns it false and invalidate sets it true again, and
 * getComments only answers while it is false. Posting, voting and flagging throw
 * UnsupportedOperationException.
 */
package com.alsazo.commenting;

import com.alsazo.account.AccountResult;
import com.alsazo.commenting.cache.Cache2;
import com.alsazo.commenting.gigya.model.GigyaCounterResponse;
import com.alsazo.commenting.model.Comment;
import com.alsazo.commenting.model.CommentList;
import com.alsazo.commenting.model.CounterInfo;
import com.alsazo.commenting.model.CounterResponse;
import com.alsazo.commenting.model.FlagResponse;
import com.alsazo.commenting.model.VoteResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CachedCommentApi implements CommentApi {
    /**
     * Per-asset state: comments maps a parent id to its list, and putComments treats an empty
     * parent id specially.
     */
    private static class CacheEntry {
        boolean valid = true;
        Map<String, CommentList> comments = new HashMap<>();
    }

    private Cache2<String, CounterInfo> counterCache;
    private Cache2<String, CacheEntry> commentCache;

    /**
     * A lookup always leaves an entry behind, so read-only calls such as isInvalidated also create
     * entries, with the flag set to true.
     */
    private CacheEntry getOrCreateEntry(final String assetId) {
        CacheEntry entry = commentCache.getIfPresent(assetId);

        if(entry == null) {
            entry = new CacheEntry();
            commentCache.put(assetId, entry);
        }

        return entry;
    }

    private CounterInfo getCounterInfo(final String assetId) {
        return counterCache.getIfPresent(assetId);
    }

    private Map<String, CommentList> getCommentsMap(final String assetId) {
        final CacheEntry entry = getOrCreateEntry(assetId);
        return entry.comments;
    }

    public CachedCommentApi(final Cache2<String, CounterInfo> counterCache,
                            final Cache2<String, CacheEntry> commentCache) {
        this.counterCache = counterCache;
        this.commentCache = commentCache;
    }

    @Override
    public Observable<AccountResult<CounterResponse>> getCounters(final Set<String> assetIds) {
        return Observable.create(new ObservableOnSubscribe<AccountResult<CounterResponse>>() {
            @Override
            public void subscribe(ObservableEmitter<AccountResult<CounterResponse>> e) throws Exception {
                // Emits a response only when every requested asset has a cached counter; otherwise
                // the stream just completes. An empty set yields a response with an empty map.
                final CounterResponse response = collectCounters(assetIds);

                if (response != null) {
                    e.onNext(AccountResult.of(response));
                }

                e.onComplete();
            }
        });
    }

    CounterResponse collectCounters(final Set<String> assetIds) {
        final Map<String, CounterInfo> collector = new HashMap<>();

        // Stops at the first asset with no counter. For example, ids {a,b} with only a cached
        // return null rather than a partial response.
        for (final String entry : assetIds) {
            final CounterInfo counterInfo = getCounterInfo(entry);

            if (counterInfo == null) {
                return null;
            }

            collector.put(entry, counterInfo);
        }

        return new GigyaCounterResponse(collector);
    }

    @Override
    public Observable<AccountResult<Integer>> deleteComment(String assetId, String commentId) {
        return Observable.create(new ObservableOnSubscribe<AccountResult<Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<AccountResult<Integer>> e) throws Exception {
                final Map<String, CommentList> commentList = getCommentsMap(assetId);

                // Every parent's list is searched. The first call to removeComment that returns
                // non-null emits 1 and stops the search, and no emission means the comment was not
                // cached.
                for(final CommentList isList : commentList.values()) {
                    if(Converters.removeComment(isList.getComments(), commentId) != null) {
                        e.onNext(AccountResult.of(1));
                        break;
                    }
                }

                e.onComplete();
            }
        });
    }

    public Observable<AccountResult<CounterResponse>> applyCounterUpdate(final AccountResult<CounterResponse> result) {
        // Failed results pass through unchanged, and nothing is stored.
        if(!result.isSuccess()) {
            return Observable.just(result);
        }

        final CounterResponse response = result.getValue();

        // Each entry is stored before the response is emitted. toList waits for all of them, so
        // the single emission comes after the whole map is cached.
        return Observable.fromIterable(response.getMappedCounter().entrySet())
                         .doOnNext(entry -> {
                             storeCounterEntry(entry);
                         })
                         .toList()
                         .toObservable()
                         .map(ignored -> AccountResult.of(response));
    }

    /**
     * Returns the raw flag: true for new or invalidated entries, and false once comments have been
     * stored.
     */
    public boolean isInvalidated(final String assetId) {
        final CacheEntry entry = getOrCreateEntry(assetId);

        return entry.valid;
    }

    @Override
    public Observable<AccountResult<CommentList>> getComments(final String assetId, final String parentId) {
        return Observable.create(new ObservableOnSubscribe<AccountResult<CommentList>>() {
            @Override
            public void subscribe(ObservableEmitter<AccountResult<CommentList>> e) throws Exception {
                final CacheEntry entry = getOrCreateEntry(assetId);
                final CommentList result = entry.comments.get(parentId);

                // Cached lists are served only while the flag is false. An invalidated entry or an
                // unknown parent id completes empty.
                if(!entry.valid && result != null) {
                    e.onNext(AccountResult.of(result));
                }

                e.onComplete();
            }
        });
    }

    private void storeCounterEntry(Map.Entry<String, CounterInfo> entry) {
        putCounter(entry.getKey(), entry.getValue());
    }

    public void putCounter(final String assetId, final CounterInfo counter) {
        counterCache.put(assetId, counter);
    }

    public void putComments(final String assetId, final String parentId, final CommentList result) {
        final CacheEntry entry = getOrCreateEntry(assetId);
        final Map<String, CommentList> map = entry.comments;

        // The first store after invalidation flips the flag and, for an empty parent id, drops
        // every list of the asset before adding the new one; later stores only add or replace. For
        // example, after invalidate(a), putComments(a, "", list) also clears the old reply lists,
        // while putComments(a, "p", list) keeps them.
        if(entry.valid) {
            entry.valid = false;

            if(parentId.equals("")) {
                map.clear();
            }
        }

        map.put(parentId, result);
    }

    /**
     * RemoteCommentApi sets this to false after a failed load, so the next read tries cached lists
     * first.
     */
    void setInvalidated(final String assetId, final boolean invalidated) {
        getOrCreateEntry(assetId).valid = invalidated;
    }

    @Override
    public void invalidate(String assetId) {
        setInvalidated(assetId, true);
    }

    @Override
    public Observable<AccountResult<Comment>> postComment(String assetId, String parentId, String text) {
        throw new UnsupportedOperationException();
    }

    /**
     * Clears comment entries only; counters in counterCache are kept.
     */
    public void invalidateAll() {
        commentCache.invalidateAll();
    }

    @Override
    public Observable<AccountResult<VoteResponse>> voteComment(String assetId, String vote, int directionVote) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Observable<AccountResult<FlagResponse>> flagComment(String assetId, String vote) {
        throw new UnsupportedOperationException();
    }
}
