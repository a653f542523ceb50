package com.solrodor.news.ui.article.fragment.adapter.content

import com.solrodor.library.data.data.Content

/**
 * The rows of one article's content list. Until content arrives it holds the lead and a loading
 * row. The first content block is the article's lead media (the "light content" that the lead
 * shows and opens); the others follow the lead, framed by the advert slots, and the article's
 * extras close the list: comment count, next articles, recommendations and Taboola, each when
 * enabled. An advert slot is a row only once its ad has loaded: the ad manager asks for the slot's
 * index (which places it) and then reports the row inserted there.
 */
class ArticleContentList(
    private val taboolaEnabled: Boolean,
    private val commentsEnabled: Boolean,
    private val footerEnabled: Boolean,
    private val recommendationsEnabled: Boolean
) {

    private val items = ArrayList<Content>()
    private var contents: List<Content>? = null
    private var webContent = false
    private var headerPlaced = false
    private var footerPlaced = false

    /** The banner slot under the lead. */
    private val header = ArticleContentBannerAdvert()

    /** The MPU slot after the article text. */
    private val footer = ArticleContentMpuAdvert()

    var lightContent: Content? = null
        private set

    init {
        reload()
    }

    fun getContent(position: Int): Content = items[position]

    fun size(): Int = items.size

    fun setContents(newContents: List<Content>) {
        contents = newContents
        webContent = false
        reload()
    }

    /** Shows the article's web page in place of the content that could not be read. */
    fun showWebContent() {
        webContent = true
        reload()
    }

    fun isContentLoaded(): Boolean = contents != null

    fun isLightContentLoaded(): Boolean = lightContent != null

    fun getHeader(): Content? = if (items.contains(header)) header else null

    /** Places the banner slot under the lead and gives its index (-1 while the web page shows). */
    fun getHeaderIndex(): Int {
        headerPlaced = true
        reload()
        return items.indexOf(header)
    }

    fun getFooter(): Content? = if (items.contains(footer)) footer else null

    /** Places the MPU slot after the article text and gives its index (-1 while the web page shows). */
    fun getFooterIndex(): Int {
        footerPlaced = true
        reload()
        return items.indexOf(footer)
    }

    fun reload() {
        items.clear()
        items.add(ArticleLeadContent())
        val blocks = contents
        if (webContent) {
            items.add(ArticleWebContent())
            return
        }
        if (blocks == null || blocks.isEmpty()) {
            if (headerPlaced) items.add(header)
            items.add(LoadingContent())
            if (footerPlaced) items.add(footer)
            return
        }
        val lead = blocks[0]
        lightContent = lead
        if (!lead.imageCredit.isNullOrEmpty()) {
            items.add(ImageCreditContent(lead.imageCredit))
        }
        if (headerPlaced) items.add(header)
        items.addAll(blocks.subList(1, blocks.size))
        items.add(LastParagraphSpacingContent())
        if (footerPlaced) items.add(footer)
        if (commentsEnabled) items.add(CommentCountContent())
        if (footerEnabled) items.add(FooterContent())
        if (recommendationsEnabled) items.add(RecommendationsContent())
        if (taboolaEnabled) items.add(TaboolaContent())
        items.add(BottomSpacingContent())
    }
}
