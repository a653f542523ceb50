/*
 * Turns a diff result's dispatched changes into one boolean for SelectionPresenter. The first
 * change that counts emits true and completes the emitter, and later calls on the completed
 * emitter do nothing. Moves never emit anything. An insert of exactly the request's count at
 * position 0 is skipped. Example: count 10 and a diff that only inserts items 0 to 9 emit nothing,
 * so the update yields false.
 */
package com.solrodor.news.selection;

import androidx.recyclerview.widget.ListUpdateCallback;

import io.reactivex.ObservableEmitter;

class AdapterUpdateObserver implements ListUpdateCallback {
    final SelectionPresenter owner;
    final UpdateRequest request;
    final ObservableEmitter<Boolean> emitter;

    AdapterUpdateObserver(SelectionPresenter owner, UpdateRequest request, ObservableEmitter<Boolean> emitter) {
        this.owner = owner;
        this.request = request;
        this.emitter = emitter;
    }

    @Override
    public void onMoved(int positionStart, int itemCount) {

    }

    @Override
    public void onInserted(int positionStart, int itemCount) {
        if (positionStart == 0 && itemCount == request.count) {
            return;
        }

        emitter.onNext(true);
        emitter.onComplete();
    }

    @Override
    public void onRemoved(int positionStart, int itemCount) {
        emitter.onNext(true);
        emitter.onComplete();
    }

    @Override
    public void onChanged(int positionStart, int itemCount, Object payload) {
        emitter.onNext(true);
        emitter.onComplete();
    }
}
