package com.solrodor.news.selection;

import androidx.recyclerview.widget.z;

import io.reactivex.r;

/**
 * Emits true on any adapter change except an insert that exactly fills the expected range.
 */
class AdapterUpdateObserver implements z {
    final SelectionPresenter owner;
    final UpdateRequest request;
    final r emitter;

    AdapterUpdateObserver(SelectionPresenter owner, UpdateRequest request, r emitter) {
        this.owner = owner;
        this.request = request;
        this.emitter = emitter;
    }

    @Override
    public void c(int positionStart, int itemCount) {

    }

    @Override
    public void a(int positionStart, int itemCount) {
        // An insert of request.count items at position 0 counts as the initial fill and is
        // ignored. For example, with count 5, an insert of (0, 5) is skipped but (0, 4) emits.
        if (positionStart == 0 && itemCount == request.count) {
            return;
        }

        emitter.a(true);
        emitter.onComplete();
    }

    @Override
    public void b(int positionStart, int itemCount) {
        emitter.a(true);
        emitter.onComplete();
    }

    @Override
    public void a(int positionStart, int itemCount, Object payload) {
        emitter.a(true);
        emitter.onComplete();
    }
}
