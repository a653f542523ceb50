package taboola

/** Taboola's feed under an article: a placeholder of the ad service (not rebuilt; see README). */
class TaboolaController
