/*
 * Immutable value types for one recommended article: its headline texts, tags, link, video flag,
 * type, modification time and a nested image with caption and alt text.
 */
package recommendations.data

data class Recommendation(val title: String,
                          val socialHeadline: String,
                          val tags: List<String>,
                          val url: String,
                          val leadtext: String,
                          val hasVideo: Boolean,
                          val type: String,
                          val lastModified: Long,
                          val image: Image)
{
    data class Image(val caption: String,
                     val altText: String,
                     val url: String)

    companion object
}
