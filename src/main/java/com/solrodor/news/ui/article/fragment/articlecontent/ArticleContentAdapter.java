/*
 * Turns an article's content into RecyclerView rows. Each position's Content is mapped to an
 * integer view type, first by its Java class (lead, adverts, footer, recommendations, loading,
 * Taboola, web content, comment count, credit, spacing) and otherwise by its content-type string,
 * and onCreateViewHolder builds the holder for that number. The items live in an
 * ArticleContentList built once in the constructor from the comment and feature flags; release
 * drops it so the adapter reports zero items. Binding gives every holder the fragment callback,
 * the article and its item. The position helpers let other code ask what a row is by comparing
 * view type numbers.
 */
package com.solrodor.news.ui.article.fragment.articlecontent;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import recommendations.ui.RecommendationsView;

import com.crashlytics.android.Crashlytics;
import com.solrodor.library.FlavorConfig;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.library.data.data.Content;
import com.solrodor.library.data.data.ContentType;
import com.solrodor.news.article.presenter.ArticleDetailScope;
import com.solrodor.news.ui.article.fragment.adapter.content.ArticleContentBannerAdvert;
import com.solrodor.news.ui.article.fragment.adapter.content.ArticleContentList;
import com.solrodor.news.ui.article.fragment.adapter.content.ArticleContentMpuAdvert;
import com.solrodor.news.ui.article.fragment.adapter.content.ArticleLeadContent;
import com.solrodor.news.ui.article.fragment.adapter.content.ArticleWebContent;
import com.solrodor.news.ui.article.fragment.adapter.content.BottomSpacingContent;
import com.solrodor.news.ui.article.fragment.adapter.content.CommentCountContent;
import com.solrodor.news.ui.article.fragment.adapter.content.FooterContent;
import com.solrodor.news.ui.article.fragment.adapter.content.ImageCreditContent;
import com.solrodor.news.ui.article.fragment.adapter.content.LastParagraphSpacingContent;
import com.solrodor.news.ui.article.fragment.adapter.content.LoadingContent;
import com.solrodor.news.ui.article.fragment.adapter.content.RecommendationsContent;
import com.solrodor.news.ui.article.fragment.adapter.content.TaboolaContent;
import com.solrodor.news.ui.article.fragment.adapter.holder.ArticleClickHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.ArticleWebDetailContentHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.AdvertHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.PhotoGalleryHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.ImageHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.LastParagraphSpacingHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.LeadHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.ParagraphHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.EmbeddedHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.ContentViewHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.ActionViewHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.PresenterViewHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.LeadImageCreditViewHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.EmptyViewHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.RecommendationViewHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.TaboolaRecommendationsHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.TweetViewHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.UnknownContentHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.FooterHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.BottomSpacingHolder;
import com.solrodor.news.ui.article.fragment.adapter.holder.YoutubeHolder;
import com.solrodor.news.ui.article.fragment.cover.CoverView;
import com.solrodor.news.ui.article.fragment.comments.CommentCountView;
import com.solrodor.news.ui.article.fragment.footer.ArticleFooterView;
import com.solrodor.news.ui.article.fragment.leadmedia.LeadMediaView;
import com.solrodor.news.ui.article.fragment.paragraph.ParagraphContentTypeView;
import app.taboola.ui.TaboolaContainerView;
import com.walesonline.R;

import java.util.List;

/**
 * RecyclerView adapter for article content.
 */
public class ArticleContentAdapter extends RecyclerView.Adapter<ArticleClickHolder>
        implements ArticleContentMarker, ArticleFragmentCallbacks, ArticleFragmentListener {
    /**
     * Static, so it counts holders created across all adapter instances; it is only used for the
     * debug log in onCreateViewHolder and is never reset.
     */
    private static int holderCount;


    /**
     * Passed into every holder's bind call.
     */
    private ArticleDetailScope.Fragment callback;

    /**
     * Owns the ordered items and is null after release(); getItemCount, getHeaderContent,
     * getFooterContent, getHeaderIndex, getFooterIndex and isContentLoaded check for that, while
     * the other methods that use it dereference it directly and so must only be called before
     * release().
     */
    private ArticleContentList contents;

    /**
     * Decides between the standard and opinion lead types and whether comments are on, and is
     * passed to every bind.
     */
    private final ArticleUi article;

    /**
     * Supplies the placeholder factory and Taboola repository for new views, and is handed to lead
     * and paragraph holders.
     */
    private ArticleDetailScope presenter;

    public ArticleContentAdapter(FlavorConfig flavorConfig, ArticleUi article, ArticleDetailScope presenter,
                                 ArticleDetailScope.Fragment callback,
                                 boolean footerEnabled, boolean recommendationsEnabled, boolean taboolaEnabled) {

        this.article = article;
        this.presenter = presenter;
        this.callback = callback;

        // Must run after the fields are set, because setupContents reads article to decide whether
        // comments are enabled.
        setupContents(flavorConfig, footerEnabled, recommendationsEnabled, taboolaEnabled);
        // Item ids come from each Content's generated id, so RecyclerView can match rows across
        // data changes; stable ids must be enabled before an observer is registered, which is why
        // it happens in the constructor.
        setHasStableIds(true);
    }

    private void setupContents(FlavorConfig flavorConfig,
                               boolean footerEnabled, boolean recommendationsEnabled, boolean taboolaEnabled) {
        // Comments count as enabled only when both the flavor and the article allow them; there is
        // no setter, so these flags are fixed for the adapter's life.
        contents = new ArticleContentList(taboolaEnabled,
                isCommentsEnabled(flavorConfig, article), footerEnabled, recommendationsEnabled);
    }

    /**
     * Classifies rows by their Java class and returns -1 for ordinary article content so
     * getItemViewType falls through to the content-type checks. Example: an
     * ArticleContentMpuAdvert gives 9, a plain paragraph gives -1.
     */
    private int getFixedViewType(int position) {
        Content content = contents.getContent(position);
        if (content instanceof ArticleLeadContent) {
            // opinion articles use their own lead view type
            return article.isOpinionArticle() ? 1 : 0;
        } else if (content instanceof ArticleContentMpuAdvert) {
            return 9;
        } else if (content instanceof ArticleContentBannerAdvert) {
            return 19;
        } else if (content instanceof FooterContent) {
            return 10;
        } else if (content instanceof RecommendationsContent) {
            return 20;
        } else if (content instanceof LoadingContent) {
            return 11;
        } else if (content instanceof TaboolaContent) {
            return 12;
        } else if (content instanceof ArticleWebContent) {
            return 13;
        } else if(content instanceof CommentCountContent) {
            return 14;
        } else if(content instanceof ImageCreditContent) {
            return 16;
        } else if(content instanceof LastParagraphSpacingContent) {
            return 18;
        } else if(content instanceof BottomSpacingContent) {
            return 17;
        }

        // Here -1 means no class matched, not an unknown item; getItemViewType treats it as the
        // signal to inspect the content-type string.
        return -1;
    }

    public boolean isFooterPosition(int position) {
        // 10 is the footer type from getFixedViewType.
        return isViewTypeAt(10, position);
    }

    public void release() {
        // From now on getItemCount returns 0 and the header and footer getters return null.
        contents = null;
    }

    public Content getHeaderContent() {
        if (contents == null) {
            return null;
        }
        return contents.getHeader();
    }

    @Override
    public int getItemCount() {
        return (contents != null) ? contents.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Assumes contents is set; RecyclerView asks only for positions below getItemCount, which
        // is 0 after release.
        return contents.getContent(position).getGeneratedId();
    }

    public Content getFooterContent() {
        if (contents == null) {
            return null;
        }
        return contents.getFooter();
    }

    public boolean isLightContentLoaded() {
        // Must be called before release(): contents is dereferenced without a null check.
        return contents.isLightContentLoaded();
    }

    public int getHeaderIndex() {
        // Gives the list's header index only while contents exists and holds no header item; once
        // a header is present, or after release, the result is -1.
        return contents != null && contents.getHeader() == null
                ? contents.getHeaderIndex()
                : -1;
    }

    public int getFooterIndex() {
        // Same rule as getHeaderIndex: the footer index is returned only while no footer item is
        // held, otherwise -1.
        return contents != null && contents.getFooter() == null
                ? contents.getFooterIndex()
                : -1;
    }

    public void reloadContents() {
        // Delegates to the list; this method issues no notify call.
        contents.reload();
    }

    public boolean isContentLoaded() {
        return contents != null && contents.isContentLoaded();
    }

    public void showError() {
        // Error display is delegated to the list's showWebContent; no notify call is made here.
        contents.showWebContent();
    }

    public Content getCurrentContent() {
        // Same result as getLightContent, including null before light content has loaded.
        return getLightContent();
    }

    public boolean isHeaderPosition(int position) {
        // 0 and 1 are the standard and opinion lead types, so either counts as the header row.
        return isViewTypeAt(0, position) || isViewTypeAt(1, position);
    }

    public boolean isAdPosition(int position) {
        // 9 is the MPU advert type and 19 the banner advert type.
        return isViewTypeAt(9, position) || isViewTypeAt(19, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Fixed types are checked first, so a row matched by its class is never classified by its
        // content-type string.
        int viewType = getFixedViewType(position);
        if (viewType != -1) {
            return viewType;
        }

        Content content = contents.getContent(position);
        String contentType = content.getContentType();

        // Each check compares the item's type string against one ContentType; the first match
        // wins.
        if (ContentType.PARAGRAPH.isContentType(contentType)) {
            viewType = 2;
        } else if (ContentType.IMAGE.isContentType(contentType)) {
            viewType = 5;
        } else if (ContentType.PHOTO_GALLERY.isContentType(contentType)) {
            viewType = 6;
        } else if (ContentType.VIDEO.isContentType(contentType)) {
            // Videos are split further by subtype so each kind gets its own view type.
            String videoType = content.getVideoSubType();
            viewType = getVideoViewType(videoType);
        } else if (ContentType.TWITTER.isContentType(contentType)) {
            viewType = 8;
        } else if (ContentType.INSTAGRAM.isContentType(contentType)) {
            // Instagram and live event content share 7, a plain ContentViewHolder inside a web
            // layout.
            viewType = 7;
        } else if (ContentType.EMBEDDED.isContentType(contentType)) {
            viewType = 15;
        } else if (ContentType.LIVE_EVENT.isContentType(contentType)) {
            viewType = 7;
        } else {
            // Unrecognised types end up as -1, which onCreateViewHolder routes to its default
            // fallback holder.
            viewType = getUnknownViewType("Unknown content type: " + contentType);
        }

        return viewType;
    }

    private int getVideoViewType(String videoType) {
        int viewType = -1;
        // YouTube maps to 3 and Brightcove to 4; any other subtype gives -1.
        if (isYoutubeType(videoType)) {
            viewType = 3;
        } else if (isBrightcoveType(videoType)) {
            viewType = 4;
        } else {
            viewType = getUnknownViewType("Unknown video type: " + videoType);
        }
        return viewType;
    }

    private int getUnknownViewType(String errorMsg) {
        // Always -1 whatever the message; reporting of the unexpected type happens later in
        // createUnknownHolder.
        return -1;
    }

    public boolean isTaboolaPosition(int position) {
        // 12 is the Taboola type.
        return isViewTypeAt(12, position);
    }

    @Override
    public ArticleClickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The counter is incremented before logging, so the first holder logs #1.
        timber.log.Timber.d("Created content Holder #%s", ++holderCount);
        Context context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        ArticleClickHolder holder;
        // Each case must stay in step with the numbers produced by getFixedViewType and
        // getItemViewType; a number with no case falls to the default fallback.
        switch (viewType) {
            case 0:
                holder = new LeadHolder(createLeadView(context), presenter);
                break;
            case 1:
                holder = new LeadHolder(createOpinionLeadView(context), presenter);
                break;
            case 2:
                // The layout's root must be a ParagraphContentTypeView or the cast throws
                // ClassCastException; attachToRoot is false because RecyclerView attaches the view
                // itself.
                ParagraphContentTypeView paragraphView = (ParagraphContentTypeView) layoutInflater.inflate(R.layout.paragraph_content_type, parent, false);
                holder = new ParagraphHolder(paragraphView, presenter);
                break;
            case 3:
                // Types 3 to 6 all build a CoverView with the presenter's placeholder factory and
                // differ only in the holder wrapping it.
                CoverView view = new CoverView(context, presenter.getPlaceholderFactory());
                holder = new ActionViewHolder(view);
                break;
            case 4:
                view = new CoverView(context, presenter.getPlaceholderFactory());
                holder = new YoutubeHolder(view);
                break;
            case 5:
                CoverView coverView = new CoverView(context, presenter.getPlaceholderFactory());
                holder = new ImageHolder(coverView);
                break;
            case 6:
                CoverView galleryView = new CoverView(context, presenter.getPlaceholderFactory());
                holder = new PhotoGalleryHolder(galleryView);
                break;
            case 7:
                // Types 7 and 8 share a centered LinearLayout with the web view margin on every
                // side.
                LinearLayout frameLayout = createWebLayout(parent);
                holder = new ContentViewHolder(frameLayout);
                break;
            case 8:
                frameLayout = createWebLayout(parent);
                holder = new TweetViewHolder(frameLayout);
                break;
            case 9:
                View advertContainerView = layoutInflater.inflate(R.layout.article_detail_advert_container, parent, false);
                // The true flag marks this as the MPU holder; type 19 builds the same container
                // with false.
                holder = new AdvertHolder(advertContainerView, true);
                break;
            case 10:
                ArticleFooterView footerView = new ArticleFooterView(context);
                // Built with isOpinion false, so the layout's first child is removed before the
                // footer view is added.
                FrameLayout footerContainer = createFooterLayout(layoutInflater, parent, false);
                footerContainer.addView(footerView);

                holder = new FooterHolder(footerContainer, footerView);
                break;
            case 11:
                LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.article_progress_loader, parent, false);
                holder = new EmptyViewHolder(layout);
                break;
            case 12:
                TaboolaContainerView taboolaContainerView = new TaboolaContainerView(parent.getContext());
                // The holder needs the presenter's Taboola repository when it is created.
                holder = new TaboolaRecommendationsHolder(presenter.getTaboolaRepository(), taboolaContainerView);
                break;
            case 13:
                FrameLayout frameLayout2 = (FrameLayout) layoutInflater.inflate(R.layout.article_webview_detail, parent, false);
                holder = new ArticleWebDetailContentHolder(frameLayout2);
                break;
            case 14:
                holder = new PresenterViewHolder(new CommentCountView(context));
                break;
            case 15:
                View embedContainerView = layoutInflater.inflate(R.layout.article_content_embedded, parent, false);
                holder = new EmbeddedHolder(embedContainerView);
                break;
            case 16:
                // These three holders create their own views from the context, so the parent is
                // not used.
                holder = LeadImageCreditViewHolder.create(context);
                break;
            case 17:
                holder = BottomSpacingHolder.create(context);
                break;
            case 18:
                holder = LastParagraphSpacingHolder.create(context);
                break;
            case 19:
                View bannerContainer = layoutInflater.inflate(R.layout.article_detail_advert_container, parent, false);
                holder = new AdvertHolder(bannerContainer, false);
                break;
            case 20:
                holder = new RecommendationViewHolder(new RecommendationsView(context));
                break;
            default:
                // Covers -1 and any other unmatched number.
                holder = createUnknownHolder(parent, viewType);
        }

        return holder;
    }

    private View createLeadView(Context context) {
        return LeadMediaView.create(context);
    }

    private View createOpinionLeadView(Context context) {
        return LeadMediaView.createForOpinion(context);
    }

    public void setContents(List<Content> newContent) {
        // Replaces items inside the existing list, so it needs contents set; no notify call is
        // made here.
        contents.setContents(newContent);
    }

    /**
     * @param holder   Holder to bind content to
     * @param position Content position in the content
     */
    @Override
    public void onBindViewHolder(ArticleClickHolder holder, int position) {
        // Content is fetched by position at bind time, so the list must still match what
        // RecyclerView was last told.
        holder.bind(callback, article, contents.getContent(position));
    }

    public boolean isRecommendationsPosition(int position) {
        return isViewTypeAt(20, position);
    }

    private boolean isViewTypeAt(int viewType, int position) {
        // Out-of-range positions map to -1 without querying the list: position 5 in a 3-item list
        // gives -1, so isFooterPosition(5) is false. After release() every position is out of
        // range because getItemCount is 0.
        return (position >= 0 && position < getItemCount()
                ? getItemViewType(position)
                : -1) == viewType;
    }

    private static boolean isCommentsEnabled(FlavorConfig flavorConfig, ArticleUi article) {
        // Both the flavor and the article must allow comments.
        return flavorConfig.isCommentsEnabled() && article.isCommentsEnabled();
    }

    private static boolean isBrightcoveType(String videoType) {
        return ContentType.BRIGHTCOVE_VIDEO.isContentType(videoType);
    }

    private static boolean isYoutubeType(String videoType) {
        return ContentType.YOUTUBE_VIDEO.isContentType(videoType);
    }

    private static LinearLayout createWebLayout(ViewGroup parent) {
        LinearLayout frameLayout = new LinearLayout(parent.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // One dimension is used for all four margins.
        int margin = parent.getContext().getResources().getDimensionPixelSize(R.dimen.article_content_web_view_margin);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        frameLayout.setGravity(Gravity.CENTER);
        frameLayout.setLayoutParams(layoutParams);
        return frameLayout;
    }

    private ArticleClickHolder createUnknownHolder(ViewGroup parent, int viewType) {
        //Fallback view
        Crashlytics.logException(new IllegalArgumentException("Unexpected viewType: " + viewType));
        return new UnknownContentHolder(createWebLayout(parent));
    }

    public Content getLightContent() {
        // Returns null with a warning before light content has loaded; like isLightContentLoaded
        // it needs contents to be set.
        if (!isLightContentLoaded()) {
            timber.log.Timber.w("Light content not loaded yet.");
            return null;
        }
        return contents.getLightContent();
    }

    private static FrameLayout createFooterLayout(LayoutInflater layoutInflater, ViewGroup parent, boolean isOpinion) {
        FrameLayout footerContainer = (FrameLayout) layoutInflater.inflate(R.layout.article_detail_footer_background_container, parent, false);
        if (!isOpinion) {
            // The layout's first child is kept only for opinion footers; the only caller passes
            // false, so it is always removed.
            footerContainer.removeViewAt(0);
        }
        return footerContainer;
    }
}
