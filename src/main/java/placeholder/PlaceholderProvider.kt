package placeholder

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** What an image shows while it loads: a plain shape in the placeholder colour. */
class PlaceholderProvider(private val context: Context) {
    fun placeholder(): Drawable = ColorDrawable(ContextCompat.getColor(context, com.walesonline.R.color.image_placeholder))
}
