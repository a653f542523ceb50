package rx.view.checked

import android.widget.CompoundButton
import rx.view.InitialValueObservable

/**
 * An observable for the [CompoundButton.isChecked] property.
 */
fun CompoundButton.checkedChanges(): InitialValueObservable<Boolean> = CheckedObservable(this)
