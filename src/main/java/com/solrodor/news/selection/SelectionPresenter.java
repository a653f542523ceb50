/*
 * Decides whether the selection view should be shown after a list update and tracks its
 * visibility. requestUpdate checks the bound view's position, replays the diff through an
 * AdapterUpdateObserver and maps the outcome to a boolean. It applies the scheduler and calls
 * onShown when the result is true. Every view-facing method returns early when no view is bound,
 * and unbind disposes pending updates.
 */
package com.solrodor.news.selection;

import app.util.SchedulerProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

public class SelectionPresenter implements SelectionController {
    private SelectionCallbacks view;
    private CompositeDisposable disposables;

    private SchedulerProvider scheduler;

    private boolean visible;

    public SelectionPresenter(SchedulerProvider scheduler) {
        this.scheduler = scheduler;
        this.disposables = new CompositeDisposable();
        this.visible = false;

    }

    private Observable<Boolean> queryVisibility(final UpdateRequest request) {
        // An observer that emits nothing completes the stream empty, and this turns that into
        // false.
        return observeUpdate(request).defaultIfEmpty(false);
    }

    @Override
    public void unbind(SelectionCallbacks callbacks) {
        // Clears pending updates and drops the view, so a late result finds no view and is
        // ignored.
        disposables.clear();
        this.view = null;
    }

    @Override
    public void bind(SelectionCallbacks callbacks) {
        this.view = callbacks;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void show() {
        if (null == this.view) {
            return;
        }

        // Only notifies the view; visible changes later, when an update result comes back true.
        this.view.onShow();
    }

    @Override
    public void requestUpdate(final UpdateRequest request) {
        if (null == this.view) {
            return;
        }

        final int position = this.view.getPosition();

        // The value passed as count is the view's position, not request.count. A position of 0 or
        // less yields false without dispatching the diff result.
        this.disposables.add(updateWithCount(request, position)
                .compose(this.scheduler.<Boolean>observableTransformer())
                .subscribe(this::handleResult, Timber::w));
    }

    private Observable<Boolean> observeUpdate(UpdateRequest request) {
        return Observable.create(emitter -> {
            AdapterUpdateObserver observer = new AdapterUpdateObserver(this, request, emitter);
            request.diffResult.dispatchUpdatesTo(observer);
            // Completes right after the diff result dispatches its changes. Only changes reported
            // synchronously can emit true.
            emitter.onComplete();
        });
    }

    private void handleResult(Boolean present) {
        if (null == this.view) {
            return;
        }

        if (present) {
            this.view.onShown();

            // Only a true result sets visible; hide is the only place it is cleared.
            this.visible = true;
        }
    }


    @Override
    public void hide() {
        if (null == this.view) {
            return;
        }

        this.view.onHidden();
        this.visible = false;
    }

    private Observable<Boolean> updateWithCount(UpdateRequest request, int count) {
        // Example: a position of 3 runs the diff check, while 0 skips it and emits false straight
        // away.
        return hasItems(count)
                .flatMap(carry -> {
                    if (carry) {
                        return queryVisibility(request);
                    }
                    return Observable.just(false);
                });
    }

    private Observable<Boolean> hasItems(int count) {
        return Observable.just(count > 0);
    }
}
