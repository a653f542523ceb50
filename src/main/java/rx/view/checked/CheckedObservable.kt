/*
 * Supplies a CompoundButton's checked state to InitialValueObservable. currentValue reads
 * isChecked, and subscribeObserver installs a CheckedListener that forwards each change and clears
 * the button's listener when disposed.
 */
package rx.view.checked

import android.widget.CompoundButton
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import rx.view.InitialValueObservable
import rx.view.mainthread.MainThreadChecker

/**
 * An observable for the [CompoundButton.isChecked] property.
 */
internal class CheckedObservable(private val view: CompoundButton) : InitialValueObservable<Boolean>() {

    /**
     * Read on each subscription after the listener is set, and used as the initial emission.
     */
    override fun currentValue() = view.isChecked

    override fun subscribeObserver(observer: Observer<in Boolean>) {
        if (!MainThreadChecker.isMainThread(observer)) {
            return
        }
        val listener = CheckedListener(view, observer)
        observer.onSubscribe(listener)
        // Replaces any checked-change listener already on the button, so an earlier subscription
        // stops receiving changes.
        view.setOnCheckedChangeListener(listener)
    }

    private class CheckedListener(private val view: CompoundButton,
                                  private val observer: Observer<in Boolean>) : MainThreadDisposable(), CompoundButton.OnCheckedChangeListener {

        override fun onDispose() {
            view.setOnCheckedChangeListener(null)
        }

        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            if (!isDisposed) {
                observer.onNext(isChecked)
            }
        }
    }
}
