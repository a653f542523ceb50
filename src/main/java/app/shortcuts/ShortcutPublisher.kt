/*
 * Publishes repository shortcuts as launcher dynamic shortcuts on API 25 and later.
 * refreshShortcuts converts at most four entries to ShortcutInfo and swaps the published set on
 * the main thread. subscribeToUpdates reruns that refresh on each topic update. Every published
 * intent carries a shared action that isShortcutIntent recognises, and disableDynamicShortcuts
 * withdraws them all.
 */
package app.shortcuts

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import androidx.core.content.ContextCompat
import app.util.SchedulerProvider
import com.solrodor.news.topic.discover.TopicsUpdatesBus
import timber.log.Timber

class ShortcutPublisher(
    private val context: Context,
    private val repository: ShortcutRepository,
    private val schedulerProvider: SchedulerProvider
) {

    companion object IntentMatcher {
        private const val shortcutAction = "com.jaltevio.shortcuts.action"

        @JvmStatic
        fun isShortcutIntent(intent: Intent): Boolean =
            shortcutAction == intent.action
    }

    fun disableDynamicShortcuts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return

        val shortcutManager = getShortcutManager()
        // Ids are read before removal, because removeAllDynamicShortcuts empties dynamicShortcuts.
        // Disabling them also greys out any pinned copies of those ids.
        val shortcutIds = shortcutManager.dynamicShortcuts.map { it.id }
        shortcutManager.disableShortcuts(shortcutIds)
        shortcutManager.removeAllDynamicShortcuts()
    }

    fun refreshShortcuts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) return

        // Conversion runs on whichever thread the repository's Single emits on; only the final
        // swap hops to the main thread.
        repository.getShortcuts()
            .map { buildShortcutInfos(it) }
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ setDynamicShortcuts(it) }, { Timber.e(it) })
    }

    /**
     * Publishes the shortcuts again whenever the topics change: a configuration loaded or the
     * reader's selection changed, as the app's topic updates report them.
     */
    fun subscribeToUpdates() {
        TopicsUpdatesBus(schedulerProvider.mainThread()).getUpdates()
            .observeOn(schedulerProvider.io())
            .subscribe({ refreshShortcuts() }, { Timber.e(it) })
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun setDynamicShortcuts(shortcutInfoList: List<ShortcutInfo>) {
        getShortcutManager().dynamicShortcuts = shortcutInfoList
    }

    private fun buildShortcutInfos(shortcuts: List<Shortcut>): List<ShortcutInfo> {
        // Keeps the first four in repository order; an empty list yields no infos, which clears
        // the published set.
        return shortcuts.take(4).map { toShortcutInfo(it) }
    }

    private fun toShortcutInfo(shortcut: Shortcut): ShortcutInfo {
        // With prefix string P and name Sports, the long label reads P Sports. setAction changes
        // the Shortcut's own intent object, which is how isShortcutIntent later matches those
        // launches.
        val longLabel =
            context.getString(R.string.shortcut_long_label_prefix) + " " + shortcut.name

        return ShortcutInfo.Builder(context, shortcut.id)
            .setShortLabel(shortcut.name)
            .setLongLabel(longLabel)
            .setIcon(toIcon(shortcut.icon))
            .setIntent(shortcut.intent.setAction(shortcutAction))
            .build()
    }

    private fun toIcon(icon: Shortcut.ShortcutIcon): Icon = when (icon) {
        is Shortcut.ShortcutIcon.Bitmap -> Icon.createWithBitmap(icon.bitmap)
        is Shortcut.ShortcutIcon.Drawable -> Icon.createWithResource(context, icon.drawableRes)
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun getShortcutManager(): ShortcutManager {
        // The !! throws if the service is absent; callers reach this only after the API 25 check.
        return ContextCompat.getSystemService(context, ShortcutManager::class.java)!!
    }
}
