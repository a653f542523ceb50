package textsize

import android.content.Context
import android.util.TypedValue

/** The article text's size that the reader chose (settings: article_text_size, in sp; 16 by default). */
class TextSizeProvider(private val context: Context) {
    fun textSizeSp(): Float = context.getSharedPreferences("article_settings", Context.MODE_PRIVATE).getFloat("article_text_size", 16f)

    fun textSizePx(): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp(), context.resources.displayMetrics)
}
