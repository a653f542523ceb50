package listitems

import com.jaltevio.domain.model.ArticleUi

/** A row of the saved articles' list. */
sealed class SavedListItem {
    data class Article(val article: ArticleUi) : SavedListItem()

    /** The list's section: its rows take the whole width of the grid. */
    object Section : SavedListItem()
}
