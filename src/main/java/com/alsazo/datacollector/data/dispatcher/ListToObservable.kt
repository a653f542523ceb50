package com.alsazo.datacollector.data.dispatcher

import com.alsazo.datacollector.data.persistence.EventEntity
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * This function transforms a single List<EventEntity> emission into an Observable emitting each event
 */
internal object ListToObservable : Function<List<EventEntity>, Observable<EventEntity>> {
    /**
     * An empty list yields an Observable that completes without emitting, so no batches are sent.
     */
    override fun apply(t: List<EventEntity>): Observable<EventEntity> = Observable.fromIterable(t)
}
