package teasers

/** The news digest's settings of its teaser list (see [teaserlist.TeaserDecoration]). */
interface TeaserListConfig {
    val isPriority: Boolean
    val isTablet: Boolean
    val spanSize: Int
    val secondSpanSize: Int
    val spanCount: Int
    val showVideoTime: Boolean
    val isLandscapeOrientation: () -> Boolean
    val formatTimestamp: (Long) -> String
}
