/*
 * Loads a raw Lottie animation into a view and tints named layers with theme colours: each key
 * path gets a colour filter from a theme attribute, and shape layers are tinted once per number in
 * their range.
 */
package extensions

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.RawRes
import animation.LottieColorConfig
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

/** Loads the raw animation into the view and colours the config's layers with the theme's colours. */
fun LottieAnimationView.loadLottieAnimation(@RawRes animation: Int, colors: LottieColorConfig, loop: Boolean, autoPlay: Boolean) {
    setAnimation(animation)
    repeatCount = if (loop) com.airbnb.lottie.LottieDrawable.INFINITE else 0
    (colors.contentLayers + colors.strokeLayers).forEach { colorLayer(KeyPath(it.layer, it.group, it.fill), it.colorAttr) }
    // Each number in a shape layer's range names its own group, so group "Shape" with range 1..3
    // tints "Shape 1", "Shape 2" and "Shape 3".
    colors.shapeLayers.forEach { layer ->
        layer.range.forEach { colorLayer(KeyPath(layer.layer, "${layer.group} $it", layer.fill), layer.colorAttr) }
    }
    if (autoPlay) playAnimation()
}

private fun LottieAnimationView.colorLayer(path: KeyPath, @AttrRes attr: Int) {
    val value = TypedValue()
    // An attribute the theme doesn't resolve leaves that layer's colours as the animation has
    // them.
    if (!context.theme.resolveAttribute(attr, value, true)) return
    val filter = PorterDuffColorFilter(value.data, PorterDuff.Mode.SRC_ATOP)
    addValueCallback(path, LottieProperty.COLOR_FILTER, LottieValueCallback(filter))
}
