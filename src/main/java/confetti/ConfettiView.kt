package confetti

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import java.util.Random

/** How the confetti looks: how many pieces, their colours and their size. */
data class ConfettiPreset(val pieces: Int, val colors: List<Int>, val sizeDp: Float)

/** The confetti that the screens start. */
object ConfettiPresets {
    fun defaultPreset() = ConfettiPreset(60, listOf(0xFFE53935.toInt(), 0xFFFDD835.toInt(), 0xFF43A047.toInt(), 0xFF1E88E5.toInt()), 8f)
}

/** Confetti over a screen: once started, the preset's pieces lie scattered over the view, squares of its colours. */
class ConfettiView(context: Context?) : View(context) {
    private val paint = Paint()
    private var preset: ConfettiPreset? = null

    fun start(preset: ConfettiPreset) {
        this.preset = preset
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val preset = preset ?: return
        val size = preset.sizeDp * resources.displayMetrics.density
        // The same pieces at the same places on each drawing.
        val random = Random(preset.pieces.toLong())
        repeat(preset.pieces) { piece ->
            paint.color = preset.colors[piece % preset.colors.size]
            val x = random.nextFloat() * width
            val y = random.nextFloat() * height
            canvas.drawRect(x, y, x + size, y + size, paint)
        }
    }
}
