package mapper

import com.jaltevio.data.news.db.article.ArticleDbo
import com.jaltevio.data.news.db.content.ContentDbo
import com.jaltevio.data.news.db.content.ImageContentDbo
import com.jaltevio.data.news.db.content.ParagraphContentDbo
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
        if (dto.id.isEmpty()) return null
        return ArticleDbo().apply {
            id = dto.id
            shortId = dto.shortId ?: dto.id
            title = dto.title
            heading = dto.heading ?: dto.title
            socialHeadline = dto.socialHeadline
            leadText = dto.leadText
            articleType = dto.articleType ?: "news"
            largeImageUrl = dto.image?.url
            smallImageUrl = dto.image?.url
            imageTemplateUrl = dto.image?.templateUrl
            onlineContentUrl = dto.onlineContentUrl
            shareUrl = dto.shareUrl ?: dto.onlineContentUrl
            this.topicKey = topicKey
            publishedDate = timestamp(dto.publishedDate)
            lastModifiedDate = timestamp(dto.lastModifiedDate ?: dto.publishedDate)
            commentsEnabled = dto.commentsEnabled && appConfig?.capabilities?.commenting?.isEnabled == true
            registrationWall = dto.registrationWall && appConfig?.capabilities?.registrationWall?.isEnabled == true
            subscriptionRequired = dto.subscriptionRequired && appConfig?.capabilities?.paywall?.isEnabled == true
            sponsored = dto.sponsored
            content = dto.content.mapNotNull(::content).toRealmList()
        }
    }

    private fun content(dto: ArticleResponseDto.ContentDto): ContentDbo? = when {
        dto.body != null -> ContentDbo().apply { type = dto.type; paragraphContentDbo = ParagraphContentDbo(dto.body) }
        dto.image != null -> ContentDbo().apply {
            type = dto.type
            imageContentDbo = dto.image.let {
                ImageContentDbo(it.url, "", it.caption.orEmpty(), it.credit.orEmpty(), it.width, it.height,
                    it.templateUrl.orEmpty(), it.url)
            }
        }
        else -> null
    }

    private fun timestamp(date: String?): Long = runCatching { ArticleSoTimestampFormatter().parse(date) }.getOrDefault(0L)
}
