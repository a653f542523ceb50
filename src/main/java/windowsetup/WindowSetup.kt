package windowsetup

import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Keeps the activity's content inside the system bars, once its window exists. */
object WindowSetup {
    fun setup(activity: ComponentActivity) {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) = WindowCompat.setDecorFitsSystemWindows(activity.window, true)
        })
    }
}
