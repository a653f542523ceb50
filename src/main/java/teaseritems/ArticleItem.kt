package teaseritems

import com.jaltevio.domain.model.ArticleUi

/** The news digest's rows: its articles, with the digest's number of each. */
sealed class ArticleItem {
    data class Article(val article: ArticleUi, val articleId: Int) : ArticleItem()
}
