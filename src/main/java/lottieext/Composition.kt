/*
 * Loads a raw Lottie animation, loops it and tints the parts its spec names. Each spec entry
 * becomes a key path plus a colour filter, and the colour id is resolved against the view's
 * context.
 */
package lottieext

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.TypedValue
import androidx.annotation.RawRes
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import lottiespec.LayoutSpec

/** Plays the raw animation in a loop, its parts coloured as [spec] says. */
fun LottieAnimationView.composition(@RawRes animation: Int, spec: LayoutSpec) {
    setAnimation(animation)
    repeatCount = LottieDrawable.INFINITE
    // Layer and text entries use layer/group/fill paths; group entries add the inner group between
    // group and fill.
    spec.layers.forEach { color(KeyPath(it.layer, it.group, it.fill), it.color) }
    spec.groups.forEach { color(KeyPath(it.layer, it.group, it.innerGroup, it.fill), it.color) }
    spec.texts.forEach { color(KeyPath(it.layer, it.group, it.fill), it.color) }
    playAnimation()
}

private fun LottieAnimationView.color(path: KeyPath, color: Int) {
    // The id is read as a theme attribute when its resource type is attr, and as a colour resource
    // otherwise; if the theme does not resolve the attribute, that path is left untinted.
    val value = if (resources.getResourceTypeName(color) == "attr") {
        TypedValue().takeIf { context.theme.resolveAttribute(color, it, true) }?.data ?: return
    } else {
        ContextCompat.getColor(context, color)
    }
    // SRC_ATOP keeps the part's own shape and alpha and replaces its colour.
    addValueCallback(path, LottieProperty.COLOR_FILTER, LottieValueCallback(PorterDuffColorFilter(value, PorterDuff.Mode.SRC_ATOP)))
}
