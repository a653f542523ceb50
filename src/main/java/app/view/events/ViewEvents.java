/*
 * Gives Java callers a view's clicks as an RxJava Observable of Unit by delegating to
 * ViewEventSourceKt.
 */
package app.view.events;

import android.view.View;

import io.reactivex.Observable;

import kotlin.Unit;

public final class ViewEvents {
    public static final Observable<Unit> clicks(View view) {
        return ViewEventSourceKt.clicks(view);
    }
}
