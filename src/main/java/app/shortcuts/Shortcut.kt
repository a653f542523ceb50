/*
 * Describes one launcher shortcut: a stable id, a label, a bitmap or drawable-resource icon, and
 * the intent it launches.
 */
package app.shortcuts

import android.content.Intent
import androidx.annotation.DrawableRes

data class Shortcut(
    val id: String,
    val name: String,
    val icon: ShortcutIcon,
    val intent: Intent) {

    sealed class ShortcutIcon {
        data class Bitmap(val bitmap: android.graphics.Bitmap): ShortcutIcon()
        data class Drawable(@DrawableRes val drawableRes: Int): ShortcutIcon()
    }
}
