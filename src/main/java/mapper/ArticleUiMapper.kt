package mapper

import com.jaltevio.data.news.db.article.ArticleDbo
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.Author
import com.solrodor.library.data.data.Tag

/**
 * The article as the screens show it, [isSaved] whether the user saved it ([screenName]: where it is shown), with its
 * [tagsList] where the article's own answer gives them.
 */
fun ArticleDbo.map(screenName: String, isSaved: Boolean, tagsList: List<Tag> = emptyList()): ArticleUi =
    ArticleUi(
        tableId = id,
        articleId = id,
        articleShortId = shortId,
        socialHeadline = socialHeadline,
        largeImageUrl = largeImageUrl,
        smallImageUrl = smallImageUrl,
        imageTemplateUrl = imageTemplateUrl,
        lastModifiedDate = lastModifiedDate,
        publishedDate = publishedDate,
        heading = heading,
        leadText = leadText,
        articleType = articleType,
        leadMediaType = leadMediaType,
        title = title,
        onlineContentUrl = onlineContentUrl,
        shareUrl = shareUrl,
        topicKey = topicKey,
        commentsEnabled = commentsEnabled,
        saved = isSaved,
        registrationWall = registrationWall,
        subscriptionRequired = subscriptionRequired,
        sponsored = sponsored,
        tagsList = tagsList,
        authors = authors.mapIndexed { index, it -> Author(it.id, it.name, it.imageUrl, null, it.description, false, index.toLong()) },
    )
