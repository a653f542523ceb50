/*
 * Builds launcher shortcuts from the user's selected topics. The selected list is read from the
 * tacos data store and cut down to at most four eligible topics. Each one becomes a shortcut whose
 * id and name come from the topic and whose intent opens the topic detail screen. Its icon is a
 * glyph from the icon font drawn onto a bitmap.
 */
package com.solrodor.news.shortcuts

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import app.shortcuts.Shortcut
import app.shortcuts.ShortcutRepository
import com.solrodor.library.data.cache.dbcache.TacosListDataStore
import com.solrodor.library.data.data.Taco
import com.solrodor.library.utils.TypefaceHelper
import com.solrodor.news.ui.topic.detail.TopicDetailActivity
import com.walesonline.R
import io.reactivex.Single

class TopicShortcutProvider(private val context: Context, private val tacosListDataStore: TacosListDataStore) : ShortcutRepository {

    /**
     * For selected topics A, B (a podcast), C, D, E and F, A is dropped, B is filtered out, and C,
     * D, E and F become shortcuts.
     */
    override fun getShortcuts(): Single<List<Shortcut>> {
        return getSelectedTopics()
            .map { topics -> mapTopics(topics) }
    }

    private fun buildShortcutIntent(taco: Taco): Intent {
        val intent = TopicDetailActivity.createIntent(context, taco.key, taco.name)
        intent.action = "shortcut"
        return intent
    }

    private fun createIconSpan(tacoIconText: String?): Shortcut.ShortcutIcon.Bitmap {
        val iconText = iconTextOrDefault(tacoIconText)
        val bitmap = renderIconBitmap(context, iconText)
        return Shortcut.ShortcutIcon.Bitmap(bitmap)
    }

    /**
     * This cast is unchecked: the elements are not checked here, so an element that is not a Taco
     * fails only when it is used.
     */
    private fun mapCorrectType(list: List<*>) = list as List<Taco>

    private fun getSelectedTopics() = tacosListDataStore
        .getObjectObservable(TacosListDataStore.KEY_SELECTED_TACO_LIST)
        .map { list -> mapCorrectType(list) }

    // Skips the first selected topic and podcasts, keeping at most four shortcuts
    private fun mapTopics(topics: List<Taco>): List<Shortcut> = topics
        .drop(1)
        .filter { !it.isPodcast }
        .take(4)
        .map(this::toTopic)

    private fun toTopic(taco: Taco): Shortcut {
        val id = taco.key
        val title = taco.name
        val icon = createIconSpan(taco.iconText)
        val intent = buildShortcutIntent(taco)

        return Shortcut(
            id = id,
            name = title,
            icon = icon,
            intent = intent
        )
    }

    private fun iconTextOrDefault(tacoIconText: String?): String {
        var iconText = context.getString(R.string.sections_icon)
        if (!tacoIconText.isNullOrEmpty()) {
            // A non-empty code is parsed in base 16, so "41" becomes 65 and then "A". Text that is
            // not valid hex makes toLong throw.
            iconText = hexToChar(tacoIconText)
        }
        return iconText
    }

    // The icon text is a hexadecimal character code of the icon font
    private fun hexToChar(iconHexText: String) = iconHexText
        .toLong(16)
        .toInt()
        .toChar()
        .toString()

    private fun renderIconBitmap(context: Context, iconText: String): Bitmap {
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        // The text size is 48 scaled by the system display density, so it is 96 pixels at density
        // 2.
        paint.textSize = 48f * Resources.getSystem().displayMetrics.density
        paint.color = ContextCompat.getColor(context, R.color.primary_color)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = TypefaceHelper.getTypeface(context, context.getString(R.string.icons_dynamic_font))

        // The ascent is negative, so its negation is the distance from the top of the bitmap to
        // the baseline. The height then adds the descent below the baseline.
        val baseline = -paint.ascent()
        val width = paint.measureText(iconText).toInt()
        val height = (baseline + paint.descent()).toInt()
        val image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        canvas.translate(0f, 0f)
        // With centre alignment, this x is the horizontal middle of a bitmap that is exactly as
        // wide as the measured text.
        canvas.drawText(iconText, width / 2f, baseline, paint)
        return image
    }
}
