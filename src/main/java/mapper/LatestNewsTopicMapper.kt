package mapper

import com.jaltevio.data.news.db.topic.LatestNewsTopicDbo
import com.jaltevio.data.news.db.topic.NewsTopicDbo
import com.jaltevio.data.news.remote.model.AppConfigResponseDto
import com.jaltevio.data.news.remote.model.LatestTopicResponseDto
import com.jaltevio.data.news.remote.model.PuzzleResponseDto
import com.jaltevio.data.news.remote.model.TopicResponseDto
import com.solrodor.library.utils.RemoteImageAlternatesUtil

/** Maps the content API's article lists (a topic, the latest news, the puzzles) to their stored forms. */
object LatestNewsTopicMapper {

    fun map(dto: TopicResponseDto, brand: String, appConfig: AppConfigResponseDto?, market: String): NewsTopicDbo {
        val mapper = ArticleDboMapper(brand, appConfig, market)
        return NewsTopicDbo(dto.articles.mapNotNull { mapper(it, dto.key) })
    }

    fun toLatestNewsTopicDbo(
        dto: LatestTopicResponseDto,
        articleSettings: RemoteImageAlternatesUtil.AlternateImageSizes,
        appConfig: AppConfigResponseDto?,
        brand: String,
    ): LatestNewsTopicDbo {
        val mapper = ArticleDboMapper(brand, appConfig, "")
        return LatestNewsTopicDbo(dto.articles.mapNotNull { mapper(it) }, dto.paginationOffsets, dto.paginationOffset)
    }

    fun toPuzzleTopicDbo(dto: PuzzleResponseDto): NewsTopicDbo =
        NewsTopicDbo(dto.articles.mapNotNull { ArticleDboMapper("", null, "")(it) })
}
