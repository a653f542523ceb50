package animation

import androidx.annotation.AttrRes

/** A Lottie layer (its key path) to colour with a theme attribute. */
data class LottieColorLayer(val layer: String, val group: String, val fill: String, @AttrRes val colorAttr: Int)

/** As [LottieColorLayer], for the numbered groups `group first`..`group last` of the layer. */
data class LottieRangedColorLayer(val layer: String, val group: String, val fill: String, val range: IntRange, @AttrRes val colorAttr: Int)

/** The layers of an animation to colour from the theme. */
data class LottieColorConfig(
    val contentLayers: List<LottieColorLayer>,
    val strokeLayers: List<LottieColorLayer>,
    val shapeLayers: List<LottieRangedColorLayer>,
)
