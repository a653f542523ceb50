package ads

import android.view.View
import contentview.ContentView

/** An ad's view placed among an article's blocks. */
class AdView(val view: View) : ContentView {
    override fun destroy() {
        (view.parent as? android.view.ViewGroup)?.removeView(view)
    }
}
