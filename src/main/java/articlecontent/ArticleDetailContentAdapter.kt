/*
 * Turns a list of Content blocks into RecyclerView rows. rows is rebuilt from contents on every
 * access, and before each block it inserts the ad that resourceCache.find returns for that block,
 * if any. The row's class picks one of five view kinds: an inflated lead layout, an inflated
 * locked layout, a paragraph view, an ad container, or a vertical block filled in code on each
 * bind. The slot getters expose the blocks and positions around which ads go. Every tap goes
 * through emit onto eventPublisher, except comment taps, which navigate through the context; that
 * context must therefore be a ToFlowNavigatable.
 */
package articlecontent

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import ads.AdView
import com.jaltevio.article.R
import com.jaltevio.article.fragment.adapter.content.ActionBarContent
import com.jaltevio.article.fragment.adapter.content.BottomActionBarContent
import com.jaltevio.article.fragment.adapter.content.CommentCountContent
import com.jaltevio.article.fragment.adapter.content.ImageCreditContent
import com.jaltevio.article.fragment.adapter.content.LeadContent
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.article.fragment.adapter.content.MoreTagsContent
import com.jaltevio.article.fragment.paragraph.ParagraphContentTypeView
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.ArticleHeadContent
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.EmbeddedContent
import com.jaltevio.domain.model.content.FactboxContent
import com.jaltevio.domain.model.content.GalleryContent
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.InstagramContent
import com.jaltevio.domain.model.content.LiveEventContent
import com.jaltevio.domain.model.content.ParagraphContent
import com.jaltevio.domain.model.content.PodcastContent
import com.jaltevio.domain.model.content.TweetContent
import com.jaltevio.domain.model.content.VideoContent
import com.solrodor.library.FlavorConfig
import config.ConfigRepository
import flow.FlowDestinations
import flow.ToFlowNavigatable
import kotlinx.coroutines.CoroutineScope
import melsadex.MelsadexController
import network.DomainChecker
import network.NetworkChecker
import repository.PaywallRepository
import subjects.Subject
import subscription.SubscriptionRepository
import taboola.TaboolaController
import textsize.TextSizeProvider
import app.glide.GlideApp

/**
 * The blocks of an article, one row each: the lead (headline, lead text, image), its image's credit, the action bars
 * (save, share, listen, comments), paragraphs, images with caption and credit, galleries, videos, live events,
 * Instagram posts, tweets, embedded html, factboxes, podcast episodes, the comment count and the article's tags, or
 * past the metered limit the locked block with its sign-in and subscribe buttons. An ad that the screen placed in
 * the content cache for a block is a row of its own before that block (the slots: top, middle and bottom of the body).
 * Taps go to the store as [ArticleDetailEvent]s.
 */
class ArticleDetailContentAdapter(
    private val context: Context,
    configRepository: ConfigRepository,
    flavorConfig: FlavorConfig,
    private val article: ArticleUi,
    melsadexController: MelsadexController,
    private val eventPublisher: Subject<ArticleDetailEvent>,
    private val resourceCache: ContentCache,
    scope: CoroutineScope,
    subscriptionRepository: SubscriptionRepository,
    networkChecker: NetworkChecker,
    paywallRepository: PaywallRepository,
    taboolaController: TaboolaController,
    domainChecker: DomainChecker,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These are the blocks in article order. The list is empty until setContents, and
     * isInitialized reports whether any are set.
     */
    private var contents: List<Content> = emptyList()
    private val textSizeProvider = TextSizeProvider(context)
    /**
     * Used as the padding of block rows: the full margin on the sides, half of it on the top and
     * bottom.
     */
    private val margin = context.resources.getDimensionPixelSize(R.dimen.viewMarginLarge)
    val isInitialized: Boolean get() = contents.isNotEmpty()

    /** The loaded article (the lead's), which has the tags, the saved state and the comment count. */
    private val articleUi: ArticleUi
        get() = ((contents.firstOrNull() as? LeadContent)?.content as? ArticleHeadContent)?.articleUi ?: article

    /** The rows: each block, after the ad placed before it. */
    private val rows: List<Any>
        get() = contents.flatMap { listOfNotNull(resourceCache.find(it), it) }

    /**
     * Only row 0 is notified, and only when the first block is a lead. Any other change in rows is
     * not announced to the RecyclerView here.
     */
    fun setContents(contents: List<Content>, isLocked: Boolean) {
        this.contents = contents
        (contents.firstOrNull() as? LeadContent)?.let { refreshHeader() }
    }

    // The ad slots' blocks: the first after the action bar, one halfway down and the bottom action bar (-1: none).
    private fun bottomIndex() = contents.indexOfFirst { it is BottomActionBarContent }
    /**
     * For example, with contents [Lead, ActionBar, P, P, P, P, BottomActionBar], the action bar at
     * 1 gives 2, and 2 lies in 1 until 6, so the result is 2. With no action bar the sum is 0, and
     * with no bottom bar the range is empty; both give -1.
     */
    private fun topIndex() = (contents.indexOfFirst { it is ActionBarContent } + 1).takeIf { it in 1 until bottomIndex() } ?: -1
    /**
     * In the seven-block example above, 7 / 2 = 3, and raising it to at least top + 1 = 3 gives 3,
     * which is below 6, so the result is 3. With [Lead, ActionBar, P, BottomActionBar], top is 2
     * and the value becomes 3, which is not below 3, so the result is -1.
     */
    private fun middleIndex() = (contents.size / 2).coerceAtLeast(topIndex() + 1).takeIf { topIndex() > 0 && it < bottomIndex() } ?: -1
    /**
     * Maps a block index to its adapter position by searching the freshly built rows, so any ad
     * rows before the block are counted. For example, with an ad cached for block 2, rows are
     * [Lead, ActionBar, Ad, P, …] and index 2 maps to position 3. An index of -1 maps to -1.
     */
    private fun positionOf(index: Int) = contents.getOrNull(index)?.let { rows.indexOf(it) } ?: -1

    /**
     * These are the positions of the slot blocks themselves, after any ad row already placed
     * before them, or -1 when a slot has no block.
     */
    fun getTopPosition() = positionOf(topIndex())
    fun getMiddlePosition() = positionOf(middleIndex())
    fun getBottomPosition() = positionOf(bottomIndex())
    /**
     * These return the slot blocks, or null when a slot index is -1, because getOrNull gives null.
     */
    fun getTopContent() = contents.getOrNull(topIndex())
    fun getMiddleContent() = contents.getOrNull(middleIndex())
    fun getBottomContent() = contents.getOrNull(bottomIndex())

    /**
     * The lead is row 0 only while no ad is cached for it.
     */
    fun refreshHeader() = notifyItemChanged(0)

    /**
     * A full refresh rebinds both action bars, whose save label is read from articleUi when they
     * are bound.
     */
    fun updateSavedState() = notifyDataSetChanged()

    fun clearContent() {
        contents = emptyList()
        notifyDataSetChanged()
    }

    /**
     * Only the ad cache is emptied. Because rows are built from it, the ad rows drop out of the
     * next count while contents stay.
     */
    fun clear() = resourceCache.clear()

    /**
     * The count is the number of blocks plus the number of ads that the cache finds for them,
     * recomputed on each call.
     */
    override fun getItemCount() = rows.size

    /**
     * The lead and locked rows use their layout resource ids as view types, so onCreateViewHolder
     * can inflate the type directly. App resource ids lie far above the constants 1 to 3, so the
     * two kinds of view type cannot collide.
     */
    override fun getItemViewType(position: Int) = when (rows[position]) {
        is LeadContent -> R.layout.item_article_lead
        is ParagraphContent -> PARAGRAPH
        is LockedContent -> R.layout.item_article_locked
        is AdView -> AD
        else -> BLOCK
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            PARAGRAPH -> ParagraphContentTypeView(parent.context)
            AD -> FrameLayout(parent.context)
            BLOCK -> LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(margin, margin / 2, margin, margin / 2)
            }
            else -> LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        }
        // Views built in code have no layout params, so they get full width and content height
        // here; inflated views keep the params that inflating with the parent gave them.
        if (view.layoutParams == null) {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The holder caches no child views, so each bind looks its views up with findViewById.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val row = rows[position]) {
            is LeadContent -> {
                // A LeadContent whose content is not an ArticleHeadContent throws a
                // ClassCastException here.
                val head = row.content as ArticleHeadContent
                val articleUi = head.articleUi
                view.findViewById<TextView>(R.id.lblArticleLeadTitle).text = articleUi.getDisplayHeading()
                view.findViewById<TextView>(R.id.lblArticleLeadText).text = articleUi.leadText
                view.findViewById<TextView>(R.id.lblArticleLeadMediaAuthorName).apply {
                    // joinToString separates the names with ", ", so two authors A and B show as
                    // "A, B".
                    text = articleUi.authors.joinToString { it.authorName }
                    setOnClickListener { emit(ArticleDetailEvent.AuthorsClicked) }
                }
                val image = view.findViewById<ImageView>(R.id.ivArticleLeadImage)
                GlideApp.with(context).load(head.image.url).into(image)
                image.setOnClickListener { emit(ArticleDetailEvent.ImageClicked(head.image)) }
            }
            is ParagraphContent -> (view as ParagraphContentTypeView).apply {
                bindText(row.text, textSizeProvider)
                tapLinks(this)
            }
            is LockedContent -> {
                view.findViewById<View>(R.id.btnArticleLockedSignIn).setOnClickListener { emit(ArticleDetailEvent.SignInClicked) }
                view.findViewById<View>(R.id.btnArticleLockedSubscribe).setOnClickListener { emit(ArticleDetailEvent.SubscribeClicked) }
            }
            is AdView -> (view as FrameLayout).apply {
                // A recycled container may still hold a previous ad. The ad view may also still
                // sit in another container, and a view with a parent cannot be added again;
                // addView would throw an IllegalStateException.
                removeAllViews()
                (row.view.parent as? ViewGroup)?.removeView(row.view)
                addView(row.view)
            }
            is Content -> bindBlock(view as LinearLayout, row)
        }
    }

    private fun bindBlock(row: LinearLayout, content: Content) {
        // Block holders are recycled across every block kind, so the children, click listener and
        // clickability of the previous block are cleared before the new block is filled.
        row.removeAllViews()
        row.setOnClickListener(null)
        row.isClickable = false
        when (content) {
            is ImageContent -> {
                image(row, content.url)
                text(row, content.caption)
                credit(row, content.credit)
                row.setOnClickListener { emit(ArticleDetailEvent.ImageClicked(content)) }
            }
            is ImageCreditContent -> credit(row, content.creditText)
            is GalleryContent -> {
                image(row, content.images.firstOrNull()?.url)
                text(row, content.title)
                button(row, context.getString(R.string.article_content_cover_gallery_tooltip)) { emit(ArticleDetailEvent.ContentClicked(content)) }
            }
            is VideoContent -> {
                text(row, content.caption)
                button(row, context.getString(R.string.article_content_cover_video_tooltip)) { emit(ArticleDetailEvent.ContentClicked(content)) }
            }
            is LiveEventContent -> button(row, context.getString(R.string.live)) { emit(ArticleDetailEvent.ContentClicked(content)) }
            is InstagramContent -> tapContent(row, html(row, content.html), content)
            is TweetContent -> tapContent(row, text(row, content.text), content)
            is EmbeddedContent -> tapContent(row, html(row, content.html), content)
            is FactboxContent -> {
                // A missing or empty title adds no view, so the bold style is applied only when
                // there is a title.
                text(row, content.title)?.setTypeface(null, Typeface.BOLD)
                tapLinks(html(row, content.body))
                // When a sponsorship address is present, a tap anywhere on the row emits it as a
                // link.
                content.sponsorshipUrl?.let { url -> row.setOnClickListener { emit(ArticleDetailEvent.LinkClicked(url)) } }
            }
            is PodcastContent -> {
                text(row, content.title)?.setTypeface(null, Typeface.BOLD)
                text(row, content.description)
                button(row, context.getString(R.string.article_podcast_listen)) { emit(ArticleDetailEvent.ContentClicked(content)) }
            }
            is ActionBarContent, is BottomActionBarContent -> actionBar(row)
            is CommentCountContent -> {
                // The count comes from articleUi, so the loaded lead's count replaces the count of
                // the constructor's article once the lead is set.
                text(row, context.getString(R.string.article_comments_count, articleUi.commentsCount))
                button(row, context.getString(R.string.comments_count_button_label_view)) { openComments() }
            }
            is MoreTagsContent -> {
                text(row, context.getString(R.string.article_more_tags))?.setTypeface(null, Typeface.BOLD)
                // Each tag gets its own button, emitting that tag when tapped.
                articleUi.tagsList.forEach { tag -> button(row, tag.name) { emit(ArticleDetailEvent.TagClicked(tag)) } }
            }
        }
    }

    /** Save (or saved), share, listen and comments. */
    private fun actionBar(row: LinearLayout) {
        // A LinearLayout is horizontal by default, so the four buttons sit side by side inside the
        // vertical block.
        val bar = LinearLayout(context).also { row.addView(it) }
        // The first label follows the saved state, which is why updateSavedState rebinds every
        // row.
        val saved = if (articleUi.saved) R.string.article_action_saved else R.string.article_bottom_toolbar_bookmarks_text
        button(bar, context.getString(saved)) { emit(ArticleDetailEvent.SaveClicked) }
        button(bar, context.getString(R.string.article_bottom_toolbar_share_text)) { emit(ArticleDetailEvent.ShareClicked) }
        button(bar, context.getString(R.string.article_action_listen)) { emit(ArticleDetailEvent.ListenClicked) }
        button(bar, context.getString(R.string.article_bottom_toolbar_comments_text)) { openComments() }
    }

    /** The article's comments, as a teaser's comment tap opens them: the pager in single mode. */
    private fun openComments() = (context as ToFlowNavigatable).navigateToFlow(FlowDestinations.ArticleDetail(articleUi.articleId, false, articleUi, singleMode = true))

    /**
     * The text view is null when its text was null or empty; the row listener still covers the tap
     * in that case.
     */
    private fun tapContent(row: LinearLayout, view: TextView?, content: Content) {
        row.setOnClickListener { emit(ArticleDetailEvent.ContentClicked(content)) }
        view?.setOnClickListener { emit(ArticleDetailEvent.ContentClicked(content)) }
    }

    /**
     * Null or empty text adds nothing and returns null, which is why callers chain ?. on the
     * result.
     */
    private fun text(row: ViewGroup, text: CharSequence?): TextView? =
        text?.takeIf { it.isNotEmpty() }?.let { TextView(context).apply { this.text = it }.also { row.addView(it) } }

    /**
     * trim drops the leading and trailing whitespace, such as the line breaks that block tags
     * leave at the end of the parsed text.
     */
    private fun html(row: ViewGroup, html: String?) = text(row, html?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).trim() })

    /**
     * An empty credit adds nothing. Otherwise the credit is formatted into the gallery credit
     * string as its argument.
     */
    private fun credit(row: ViewGroup, credit: String?) = credit?.takeIf { it.isNotEmpty() }?.let { text(row, context.getString(R.string.gallery_image_credits, it)) }

    private fun image(row: ViewGroup, url: String?) {
        // A block without an image address gets no image view.
        url ?: return
        val image = ImageView(context).apply { adjustViewBounds = true }
        row.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        GlideApp.with(context).load(url).into(image)
    }

    private fun button(row: ViewGroup, label: String, onClick: () -> Unit) =
        row.addView(Button(context).apply { text = label; setOnClickListener { onClick() } })

    /** The links of a text go to the store (an article of the site opens in the app), not to the system's browser. */
    private fun tapLinks(view: TextView?) {
        view ?: return
        // Works on a spannable copy of the text, which is written back to the view once all the
        // spans are replaced.
        val text = SpannableString(view.text)
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            text.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = emit(ArticleDetailEvent.LinkClicked(span.url))
            }, text.getSpanStart(span), text.getSpanEnd(span), 0)
            // The URLSpan is removed because its own onClick would otherwise also open the address
            // outside the app.
            text.removeSpan(span)
        }
        view.text = text
        // Without LinkMovementMethod, taps on a TextView never reach its ClickableSpans.
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun emit(event: ArticleDetailEvent) = eventPublisher.onNext(event)

    private companion object {
        const val PARAGRAPH = 1
        const val BLOCK = 2
        const val AD = 3
    }
}
