/*
 * Builds the Realm form of a content API article. It copies fields with fallbacks, parses dates
 * into longs (0 on failure), and gates the comment, registration-wall and paywall flags on the app
 * configuration. Each content block is mapped by its type, and blocks that cannot be built are
 * dropped. The topic key given with the call is stored on the article.
 */
package mapper

import com.jaltevio.data.news.db.article.ArticleDbo
import com.jaltevio.data.news.db.article.AuthorDbo
import com.jaltevio.data.news.db.content.ContentDbo
import com.jaltevio.data.news.db.content.EmbeddedContentDbo
import com.jaltevio.data.news.db.content.FactboxContentDbo
import com.jaltevio.data.news.db.content.GalleryContentDbo
import com.jaltevio.data.news.db.content.ImageContentDbo
import com.jaltevio.data.news.db.content.InstagramContentDbo
import com.jaltevio.data.news.db.content.LiveEventContentDbo
import com.jaltevio.data.news.db.content.ParagraphContentDbo
import com.jaltevio.data.news.db.content.PodcastContentDbo
import com.jaltevio.data.news.db.content.VideoContentDbo
import com.jaltevio.data.news.db.content.twitter.TwitterContentDbo
import com.jaltevio.data.news.remote.model.ArticleResponseDto
import com.jaltevio.data.news.remote.model.AppConfigResponseDto
import com.solrodor.library.utils.ArticleSoTimestampFormatter
import io.realm.kotlin.ext.toRealmList

/**
 * Maps an article of the content API to its stored form for the [brand] and [market]: the registration wall and
 * the paywall hold only where the app configuration enables them; an article without id maps to null.
 */
class ArticleDboMapper(
    private val brand: String,
    private val appConfig: AppConfigResponseDto?,
    private val market: String,
) {
    operator fun invoke(dto: ArticleResponseDto, topicKey: String = ""): ArticleDbo? {
        // An empty id gives null instead of an article.
        if (dto.id.isEmpty()) return null
        return ArticleDbo().apply {
            id = dto.id
            // A missing short id, heading or share URL takes the id, title or online content URL;
            // a missing article type becomes news.
            shortId = dto.shortId ?: dto.id
            title = dto.title
            heading = dto.heading ?: dto.title
            socialHeadline = dto.socialHeadline
            leadText = dto.leadText
            articleType = dto.articleType ?: "news"
            // Both image sizes take the same URL.
            largeImageUrl = dto.image?.url
            smallImageUrl = dto.image?.url
            imageTemplateUrl = dto.image?.templateUrl
            onlineContentUrl = dto.onlineContentUrl
            shareUrl = dto.shareUrl ?: dto.onlineContentUrl
            this.topicKey = topicKey
            publishedDate = timestamp(dto.publishedDate)
            // A missing last-modified date falls back to the published date, so an article that
            // was never edited gets two equal dates.
            lastModifiedDate = timestamp(dto.lastModifiedDate ?: dto.publishedDate)
            // Each flag holds only when the article asks for it and the configuration enables the
            // capability; a null configuration or capability turns it off, because null == true is
            // false.
            commentsEnabled = dto.commentsEnabled && appConfig?.capabilities?.commenting?.isEnabled == true
            registrationWall = dto.registrationWall && appConfig?.capabilities?.registrationWall?.isEnabled == true
            subscriptionRequired = dto.subscriptionRequired && appConfig?.capabilities?.paywall?.isEnabled == true
            sponsored = dto.sponsored
            // Blocks for which content returns null are dropped, and the rest keep their order.
            content = dto.content.mapNotNull(::content).toRealmList()
            authors = dto.authors.map { AuthorDbo().apply { id = it.id; name = it.name; imageUrl = it.imageUrl; description = it.description } }.toRealmList()
        }
    }

    /**
     * The type is set first, then the matching field. A return null inside a branch leaves out the
     * whole block: for example, a video without a videoId or a paragraph without a body. Unknown
     * types are left out too.
     */
    private fun content(dto: ArticleResponseDto.ContentDto): ContentDbo? = ContentDbo().apply {
        type = dto.type
        when (dto.type) {
            "paragraph" -> paragraphContentDbo = ParagraphContentDbo(dto.body ?: return null)
            "image" -> imageContentDbo = image(dto.image ?: return null)
            "gallery" -> galleryContentDbo = GalleryContentDbo(dto.title.orEmpty(), null, dto.images.orEmpty().map(::image))
            "video" -> videoContentDbo = VideoContentDbo().also { video ->
                video.videoId = dto.videoId ?: return null
                // A caption takes precedence over the title as the video's title.
                video.title = dto.caption ?: dto.title
                video.provider = dto.provider
            }
            "live-event" -> liveEventContentDbo = LiveEventContentDbo(dto.url ?: return null)
            "instagram" -> instagramContentDbo = InstagramContentDbo(dto.id.orEmpty(), dto.html.orEmpty())
            "twitter" -> tweetContentDbo = TwitterContentDbo().also { it.id = dto.id.orEmpty(); it.text = dto.text.orEmpty() }
            "embed" -> embeddedContentDbo = EmbeddedContentDbo().also { it.url = dto.url; it.html = dto.html }
            "factbox" -> factboxContentDbo = FactboxContentDbo(dto.title, dto.body, dto.image?.let(::image), false, null, null, dto.url)
            "podcast" -> podcastContentDbo = PodcastContentDbo().also {
                // Missing podcast title, description and URL become empty strings; the duration is
                // copied as it is.
                it.title = dto.title.orEmpty()
                it.description = dto.body.orEmpty()
                it.podcastUrl = dto.url.orEmpty()
                it.duration = dto.duration
            }
            else -> return null
        }
    }

    /**
     * The URL fills both the first and the last image field; a missing caption, credit or template
     * becomes an empty string.
     */
    private fun image(it: ArticleResponseDto.ImageDto) =
        ImageContentDbo(it.url, "", it.caption.orEmpty(), it.credit.orEmpty(), it.width, it.height, it.templateUrl.orEmpty(), it.url)

    /**
     * Any exception thrown while parsing gives 0, so one bad date does not stop the whole article
     * from being mapped.
     */
    private fun timestamp(date: String?): Long = runCatching { ArticleSoTimestampFormatter().parse(date) }.getOrDefault(0L)
}
