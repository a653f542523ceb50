/*
 * Static helpers for converting units against system display metrics, handling cursors and
 * Closeables that may be null, checking the SDK level, shaping slugs and capitalisation, and small
 * collection tasks. Each is JvmStatic, so Java callers use it as a plain static method.
 */
package app.util

import android.content.res.Resources
import android.database.Cursor
import androidx.annotation.DimenRes
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.io.Closeable
import java.io.IOException
import java.util.UUID

object CommonUtils {

    @JvmStatic
    fun dpToPx(dp: Int): Float {
        // Uses the system density, not the activity's: 8 dp at density 2.0 gives 16f.
        return if (dp == 0) 0f else dp * Resources.getSystem().displayMetrics.density
    }

    @JvmStatic
    fun hasRows(cursor: Cursor?): Boolean {
        return cursor != null && cursor.count > 0
    }

    @Suppress("NewApi")
    @JvmStatic
    fun isSdkAtLeast(apiVersion: Int): Boolean {
        return android.os.Build.VERSION.SDK_INT >= apiVersion
    }

    @JvmStatic
    fun isSdkBelow(apiVersion: Int): Boolean {
        return !isSdkAtLeast(apiVersion)
    }

    @JvmStatic
    fun spToPx(sp: Int): Float {
        return sp / Resources.getSystem().displayMetrics.scaledDensity
    }

    @JvmStatic
    fun dimenToSp(resources: Resources, @DimenRes dimenRes: Int): Float = spToPx(resources.getDimensionPixelSize(dimenRes))

    /**
     * Remove any ambiguity in commas usage.
     */
    @JvmStatic
    fun normalizeCommas(value: String): String {
        // Only a comma followed by exactly one space is joined: "a, b" becomes "a,b", while "a,
        // b" keeps one space.
        return value.replace(", ", ",")
    }

    @JvmStatic
    fun moveToFirst(cursor: Cursor?): Boolean {
        return cursor != null && cursor.moveToFirst()
    }

    @JvmStatic
    fun closeCursor(cursor: Cursor?) {
        if (cursor != null) {
            cursor.close()
        }
    }

    @JvmStatic
    fun slugify(value: String?): String {
        var slug = ""
        if (!(value.isNullOrEmpty())) {
            slug = normalizeCommas(value)
            // The class intersects non-alphanumerics with not-comma, so each such character, one
            // by one, becomes a hyphen: "Sports, Tech & More" gives "Sports,Tech---More". Null or
            // empty input gives "".
            val pattern = Regex("[[^A-Za-z0-9]+&&[^,]]")
            // Remove invalid characters (excluding comma)
            slug = pattern.replace(slug, "-")
        }
        return slug
    }

    /**
     * Adds capitalization for words, separated by the given delimiters
     */
    @JvmStatic
    fun capitalizeWords(str: String?, vararg delimiters: Char): String? {
        // Null, empty, or no delimiters returns the input unchanged.
        if (str == null || str.isEmpty() || delimiters.isEmpty()) {
            return str
        }
        val strLen = str.length
        // Code points never outnumber chars, so strLen slots always suffice.
        val buffer = IntArray(strLen)
        var capitalizeNext = true
        var i = 0
        var j = 0
        while (j < strLen) {
            val ch = str.codePointAt(j)
            if (isDelimiter(ch, delimiters)) {
                buffer[i++] = ch
                capitalizeNext = true
                j += Character.charCount(ch)
            } else if (capitalizeNext) {
                val titleCaseCh = Character.toTitleCase(ch)
                val charCount = Character.charCount(titleCaseCh)
                buffer[i++] = titleCaseCh
                capitalizeNext = false
                j += charCount
            } else {
                buffer[i++] = ch
                j += Character.charCount(ch)
            }
        }
        return String(buffer, 0, i)
    }

    @JvmStatic
    fun capitalizeWords(str: String?): String? = capitalizeWords(str, ' ')

    @JvmStatic
    fun isDelimiter(ch: Int, delimiters: CharArray?): Boolean {
        if (delimiters == null) {
            // Only a null array falls back to whitespace; the vararg overloads above always pass a
            // non-null array.
            return Character.isWhitespace(ch)
        }
        var index = 0
        val count = delimiters.size
        while (index < count) {
            if (Character.codePointAt(delimiters, index) == ch) {
                return true
            }
            index++
        }
        return false
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; other exceptions still propagate.
                closeable.close()
            } catch (e: IOException) {
            }
        }
    }

    @JvmStatic
    fun randomUuid(): String = UUID.randomUUID().toString()

    /**
     * Counts the distinct values that [mapper] produces for the list.
     */
    @JvmStatic
    fun <R, T> sumMapped(flagsForCurrentArticle: List<T>, mapper: Function<T, out R>): Long =
            Observable.fromIterable(flagsForCurrentArticle)
                    .map(mapper)
                    .distinct()
                    .count()
                    .blockingGet()

    /**
     * Returns the value stored for [key], storing [new] first if there is none.
     */
    @JvmStatic
    fun <K, V : Any> getOrPut(map: MutableMap<K, V>, key: K, new: V?): V {
        val existing = map[key]
        if (existing == null) {
            // new may be null only when key already has a value; otherwise the !! throws
            // NullPointerException.
            map[key] = new!!
            return new
        }
        return existing
    }


    @JvmStatic
    fun Boolean.toInt(): Int = if (this) 1 else 0
    @JvmStatic
    fun Int.isOne(): Boolean = this == 1

}
