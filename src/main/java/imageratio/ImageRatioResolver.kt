package imageratio

/** The news digest's and saved articles' name for the teaser image ratio ([images.ImageRatioResolver]). */
typealias ImageRatioResolver = images.ImageRatioResolver
