package lottiespec

import geometry.Size

/**
 * How an animation's parts are coloured: each [LayerSpec] colours the fill at layer/group/fill, each [GroupSpec] the
 * fill of a group inside a group, each [TextSpec] a text fill (of [TextSpec.size]). A colour is a colour resource or a
 * theme attribute.
 */
data class LayoutSpec(val layers: List<LayerSpec>, val groups: List<GroupSpec>, val texts: List<TextSpec>)

data class LayerSpec(val layer: String, val group: String, val fill: String, val color: Int)

data class GroupSpec(val layer: String, val group: String, val innerGroup: String, val fill: String, val color: Int)

data class TextSpec(val layer: String, val group: String, val fill: String, val size: Size, val color: Int)
