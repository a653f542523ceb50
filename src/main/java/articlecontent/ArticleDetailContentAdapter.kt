package articlecontent

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltevio.article.R
import com.jaltevio.article.fragment.adapter.content.LeadContent
import com.jaltevio.article.fragment.adapter.content.LockedContent
import com.jaltevio.article.fragment.paragraph.ParagraphContentTypeView
import com.jaltevio.article.ui.detail.ArticleDetailEvent
import com.jaltevio.domain.model.ArticleUi
import com.jaltevio.domain.model.content.ArticleHeadContent
import com.jaltevio.domain.model.content.Content
import com.jaltevio.domain.model.content.ImageContent
import com.jaltevio.domain.model.content.ParagraphContent
import com.solrodor.library.FlavorConfig
import config.ConfigRepository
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
 * The blocks of an article, one row each: the lead (headline, lead text, image), paragraphs, images and, past the
 * metered limit, the locked block. The ad slots sit at the top, middle and bottom of the body.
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
    private var contents: List<Content> = emptyList()
    private val textSizeProvider = TextSizeProvider(context)
    val isInitialized: Boolean get() = contents.isNotEmpty()

    fun setContents(contents: List<Content>, isLocked: Boolean) {
        this.contents = contents
        (contents.firstOrNull() as? LeadContent)?.let { refreshHeader() }
    }

    fun getTopPosition() = if (contents.size > 1) 1 else -1
    fun getMiddlePosition() = if (contents.size > 2) contents.size / 2 else -1
    fun getBottomPosition() = if (contents.isNotEmpty()) contents.size - 1 else -1
    fun getTopContent() = contents.getOrNull(getTopPosition())
    fun getMiddleContent() = contents.getOrNull(getMiddlePosition())
    fun getBottomContent() = contents.getOrNull(getBottomPosition())

    fun refreshHeader() = notifyItemChanged(0)

    fun updateSavedState() = notifyItemChanged(0)

    fun clearContent() {
        contents = emptyList()
        notifyDataSetChanged()
    }

    fun clear() = resourceCache.clear()

    override fun getItemCount() = contents.size

    override fun getItemViewType(position: Int) = when (contents[position]) {
        is LeadContent -> R.layout.item_article_lead
        is ParagraphContent -> PARAGRAPH
        is ImageContent -> IMAGE
        is LockedContent -> R.layout.item_article_locked
        else -> EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            PARAGRAPH -> ParagraphContentTypeView(parent.context)
            IMAGE -> ImageView(parent.context).apply { adjustViewBounds = true }
            EMPTY -> View(parent.context)
            else -> LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        }
        if (view.layoutParams == null) {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (val content = contents[position]) {
            is LeadContent -> {
                val head = content.content as ArticleHeadContent
                val articleUi = head.articleUi
                view.findViewById<TextView>(R.id.lblArticleLeadTitle).text = articleUi.getDisplayHeading()
                view.findViewById<TextView>(R.id.lblArticleLeadText).text = articleUi.leadText
                view.findViewById<TextView>(R.id.lblArticleLeadMediaAuthorName).text = articleUi.authors.joinToString { it.authorName }
                GlideApp.with(context).load(head.image.url).into(view.findViewById<ImageView>(R.id.ivArticleLeadImage))
            }
            is ParagraphContent -> (view as ParagraphContentTypeView).bindText(content.text, textSizeProvider)
            is ImageContent -> GlideApp.with(context).load(content.url).into(view as ImageView)
            else -> Unit
        }
    }

    private companion object {
        const val PARAGRAPH = 1
        const val IMAGE = 2
        const val EMPTY = 3
    }
}
