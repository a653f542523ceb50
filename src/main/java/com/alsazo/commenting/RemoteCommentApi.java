/*
 * Serves comments and counters from the network while keeping CachedCommentApi filled and merging
 * in comments saved locally. A comment load tries the in-memory cache unless the asset is
 * invalidated, falls back to the gateway, stores the results and then merges local comments
 * through CommentLoader. Counter requests share one replayed stream per asset-id set. That stream
 * emits cached or fetched counters, then keeps emitting live updates whenever a comment load
 * changes an asset's counter. Posting and voting are handed to TaskRunner and return an empty
 * stream.
 */
package com.alsazo.commenting;

import com.alsazo.account.RegistrationDetailsStore;
import com.alsazo.account.AccountResult;
import com.alsazo.commenting.cache.Cache2;
import com.alsazo.commenting.gigya.model.GigyaCounterResponse;
import com.alsazo.commenting.model.Comment;
import com.alsazo.commenting.model.CommentList;
import com.alsazo.commenting.model.CounterInfo;
import com.alsazo.commenting.model.CounterResponse;
import com.alsazo.commenting.model.FlagResponse;
import com.alsazo.commenting.model.VoteResponse;
import com.alsazo.commenting.responses.CommentGateway;
import com.alsazo.commenting.storage.CommentStoreProvider;
import com.alsazo.commenting.tasks.PostCommentTask;
import com.alsazo.commenting.tasks.TaskRunner;
import com.alsazo.commenting.tasks.VoteTask;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.Collections;
import java.util.Set;

public class RemoteCommentApi implements CommentApi {
    private CommentGateway remoteApi;
    private CommentLoader loader;
    private CommentStoreProvider localStore;
    private CachedCommentApi cache;
    /**
     * Keyed by the requested asset-id set. Each value is a replayed stream that later requests for
     * the same or a smaller set reuse.
     */
    private Cache2<Set<String>, Observable<AccountResult<CounterResponse>>> counterCache;
    private TaskRunner actions;
    /**
     * Live counter changes published by maybeUpdateCounter, pushed to every open counter stream
     * that asks for one of the changed assets.
     */
    private PublishSubject<AccountResult<CounterResponse>> counterUpdates;

    public RemoteCommentApi(final CommentGateway remoteApi, final CachedCommentApi cache,
                           final CommentStoreProvider localStore, final RegistrationDetailsStore session,
                           final TaskRunner actions,
                           final Cache2<Set<String>, Observable<AccountResult<CounterResponse>>> cache2) {
        this.remoteApi = remoteApi;
        this.cache = cache;
        this.counterCache = cache2;
        this.loader = new CommentLoader(localStore, session);
        this.localStore = localStore;
        this.actions = actions;
        this.counterUpdates = PublishSubject.create();
    }

    private Observable<AccountResult<CounterResponse>> fetchCounters(final Set<String> assetIds) {
        return remoteApi.getCounters(assetIds).flatMap(cache::applyCounterUpdate);
    }

    private Observable<AccountResult<CounterResponse>> getCountersCached(final Set<String> assetIds) {
        // Deferred so that the cache lookup happens at subscription time, not when getCounters is
        // called.
        return Observable.defer(() -> {
            // A cached stream for any key set holding all requested ids is reused. For example, a
            // request for {a} can reuse the stream stored under {a,b}, which also emits b.
            final Set<String> bestHit = findCachedSuperset(assetIds);

            if(bestHit != null) {
                final Observable<AccountResult<CounterResponse>> cachedResult = counterCache.getIfPresent(bestHit);

                if(cachedResult != null) {
                    return cachedResult;
                }
            }

            // cache() makes subscribers share one upstream subscription and replays past emissions
            // to them. The entry is removed from counterCache when that stream errors or
            // completes.
            final Observable<AccountResult<CounterResponse>> remoteEntry = loadCounters(assetIds).doOnError(counterResult -> {
                invalidateCounters(assetIds);
            }).doOnComplete(() -> {
                invalidateCounters(assetIds);
            }).cache();

            counterCache.put(assetIds, remoteEntry);

            return remoteEntry;
        });
    }

    private Observable<AccountResult<CounterResponse>> loadCounters(final Set<String> assetIds) {
        final Observable<AccountResult<CounterResponse>> localResult = cache.getCounters(assetIds);
        final Observable<AccountResult<CounterResponse>> fetchedResult = fetchCounters(assetIds);
        // In-memory counters are used when every id is present. Only otherwise is the gateway
        // called, and its counters are then stored through applyCounterUpdate.
        final Observable<AccountResult<CounterResponse>> delayedResult = localResult.switchIfEmpty(fetchedResult);

        // After the first result, updates touching at least one requested id follow. hide keeps
        // the subject itself from reaching subscribers.
        return delayedResult.concatWith(counterUpdates.filter(result -> {
            return hasMatchingCounter(result, assetIds);
        }).hide());
    }

    private Set<String> findCachedSuperset(final Set<String> assetIds) {
        Set<String> bestHit = null;

        // When several key sets qualify, the last one in iteration order is kept.
        for(final Set<String> keys : counterCache.keySet()) {
            if(keys.containsAll(assetIds)) {
                bestHit = keys;
            }
        }
        return bestHit;
    }

    private void invalidateCounters(final Set<String> assetIds) {
        counterCache.invalidate(assetIds);
    }

    @Override
    public Observable<AccountResult<CounterResponse>> getCounters(final Set<String> assetIds) {
        return getCountersCached(assetIds);
    }

    private void onCommentsLoaded(String assetId, String parentId, AccountResult<CommentList> result) {
        // A failed load sets the cache flag to false, so the next getComments tries cached lists
        // before the network.
        if (!result.isSuccess()) {
            cache.setInvalidated(assetId, false);
            return;
        }

        final CommentList comments = result.getValue();
        // The old counter must be read before cacheCounter overwrites it, or the change check
        // would always compare equal values.
        final CounterInfo previousCounter = readCounter(assetId);
        final CounterInfo newCounter = comments.getCounterInfo();

        cacheComments(assetId, parentId, comments);
        cacheCounter(assetId, newCounter);

        maybeUpdateCounter(assetId, previousCounter, newCounter);
    }

    private boolean hasMatchingCounter(final AccountResult<CounterResponse> update, final Set<String> assetIds) {
        if(!update.isSuccess()) {
            return false;
        }

        // Returns true when the update shares at least one asset id with the request; failed
        // updates never match.
        for(final String key : update.getValue().getMappedCounter().keySet()) {
            if(assetIds.contains(key)) {
                return true;
            }
        }

        return false;
    }

    private Observable<AccountResult<CommentList>> fetchComments(final String assetId, final String parentId) {
        // Every gateway result is recorded in the cache before it reaches saveComments.
        return remoteApi.getComments(assetId, parentId).doOnNext(result -> {
            onCommentsLoaded(assetId, parentId, result);
        });
    }

    @Override
    public Observable<AccountResult<Integer>> deleteComment(String assetId, String commentId) {
        // The local store delete runs first. The cache removal then emits 1 only if the comment
        // was held in memory.
        return localStore.getStore().delete(commentId).flatMap(ignored -> {
            return cache.deleteComment(assetId, commentId);
        });
    }

    private Observable<AccountResult<CommentList>> saveComments(final String assetId, final String parentId, final AccountResult<CommentList> call) {
        // On success, locally stored comments are merged into the list in place.
        // ReplaceResponseFunction then emits the original response, which now holds the merged
        // list. Failures pass through untouched.
        return Observable.just(call).flatMap(response -> {
                                        if (response.isSuccess()) {
                                            return loader.loadComments(assetId, parentId, call.getValue()).map(new
                                                                                                                      ReplaceResponseFunction(response));
                                        }
                                        return Observable.just(response);
                                    }
        );
    }

    private void maybeUpdateCounter(final String assetId, final CounterInfo previousCounter, final CounterInfo newCounter) {
        // we haven't seen this value yet, explicitly publish it.
        if(previousCounter == null || !previousCounter.equals(newCounter)) {
            emitCounter(singleCounterResponse(assetId, newCounter));
        }
    }

    @Override
    public Observable<AccountResult<CommentList>> getComments(final String assetId, final String parentId) {
        // When isInvalidated returns false, a cached list may be served, and an empty cache stream
        // falls back to the network. Either way, the result goes through saveComments.
        if (!cache.isInvalidated(assetId)) {
            return cache.getComments(assetId, parentId)
                    .switchIfEmpty(fetchComments(assetId, parentId))
                    .flatMap(result -> saveComments(assetId, parentId, result));
        }

        return fetchComments(assetId, parentId)
                .flatMap(result -> saveComments(assetId, parentId, result));
    }

    private void cacheComments(String assetId, String parentId, final CommentList result) {
        cache.putComments(assetId, parentId, result);
    }

    private void emitCounter(CounterResponse response) {
        counterUpdates.onNext(AccountResult.of(response));
    }

    private CounterResponse singleCounterResponse(String assetId, CounterInfo newCounter) {
        return new GigyaCounterResponse(Collections.singletonMap(assetId, newCounter));
    }


    private void cacheCounter(String assetId, CounterInfo result) {
        cache.putCounter(assetId, result);
    }

    private CounterInfo readCounter(final String assetId) {
        // Returns null when no counter is cached for the asset.
        final CounterResponse response = cache.collectCounters(Collections.singleton(assetId));
        return response != null? response.getMappedCounter().get(assetId): null;
    }

    @Override
    public void invalidate(String assetId) {
        cache.invalidate(assetId);
    }

    public CommentGateway getRemoteApi() {
        return remoteApi;
    }

    @Override
    public Observable<AccountResult<Comment>> postComment(String assetId, String parentId, String text) {
        // The outcome of the post does not come through the returned stream, which completes at
        // once.
        actions.run(new PostCommentTask(assetId, parentId, text));
        return Observable.empty();
    }

    @Override
    public Observable<AccountResult<VoteResponse>> voteComment(String assetId, String vote, int directionVote) {
        // As with posting, the vote's outcome does not come through the returned empty stream.
        actions.run(new VoteTask(assetId, vote, directionVote));
        return Observable.empty();
    }

    @Override
    public Observable<AccountResult<FlagResponse>> flagComment(String assetId, String vote) {
        return remoteApi.flagComment(assetId, vote);
    }

    public CachedCommentApi getCache() {
        return cache;
    }
}
