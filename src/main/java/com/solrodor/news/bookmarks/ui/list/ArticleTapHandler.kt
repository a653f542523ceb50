/*
 * Handles taps on bookmark teasers, and a remote config flag chooses the path on each click. With
 * the flag on, the article's first tag is saved, the tap is tracked, and then the tag's topic
 * screen opens on the main thread. With it off, the article screen opens and both a teaser click
 * and a tag click are tracked. Only the latest tag chain is kept, in tagDisposable. Factory builds
 * the handler from an ObjectGraph.
 */
package com.solrodor.news.bookmarks.ui.list

import android.content.Context
import app.util.SchedulerProvider
import com.solrodor.library.ObjectGraph
import com.solrodor.library.data.cache.dbcache.dbhelper.TacoHelper
import com.solrodor.library.data.config.ConfigurationManager
import com.solrodor.library.data.data.ArticleUi
import com.solrodor.library.data.data.Tag
import com.solrodor.news.AccountProvider
import com.solrodor.news.analytics.SessionComponent
import com.solrodor.news.ui.article.single.SingleArticleActivity
import com.solrodor.news.ui.topic.detail.TopicDetailActivity
import com.solrodor.news.utils.TagTopicSaver
import com.jaltevio.remoteconfig.RemoteConfig
import com.alsazo.account.SocialAuthService
import com.alsazo.account.callback.AccountCallback
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.disposables.Disposable

class ArticleTapHandler(
        internal val ssoProvider: AccountProvider,
        internal val analyticsModule: SessionComponent,
        private val remoteConfig: RemoteConfig,
        private val schedulerProvider: SchedulerProvider,
        private val tapTagProcessor: TagTopicSaver,
) {

  /**
   * Resolved through SsoAccountProvider on first use, which is the first login call, not at
   * construction.
   */
  private val account: SocialAuthService by lazy(SsoAccountProvider(this))
  /**
   * Holds only the most recent tag chain, so a new tap cancels an earlier chain that has not yet
   * opened its topic.
   */
  private var tagDisposable: Disposable? = null

  fun onArticleClicked(context: Context, articleClicked: ArticleUi) {
    if (isTapTagEnabled()) {
      // Tap-tag mode: open the topic of the article's first tag instead of the article
      val tag: Tag = articleClicked.tagsList.first()
      tagDisposable?.dispose()
      // andThen runs the tracker only after saveTag completes, and the topic is opened last, on
      // the main thread.
      tagDisposable = tapTagProcessor
              .saveTag(tag)
              .andThen(createTagCompletable(articleClicked, tag))
              .observeOn(schedulerProvider.mainThread())
              .subscribe(TagTopicOpener(this, context, tag))
    } else {
      // Opening comes before tracking, so the teaserClick and tagClicked events are sent after
      // startActivity returns.
      openArticleAndTrack(context, articleClicked)
      trackArticleTag(articleClicked.articleId, articleClicked.firstTagName)
    }
  }

  /**
   * Passes only the article id to a comments intent and tracks nothing, unlike
   * openArticleAndTrack.
   */
  fun openArticle(context: Context, articleClicked: ArticleUi) {
    val intent = SingleArticleActivity.createCommentsIntent(context, articleClicked.articleId)
    context.startActivity(intent)
  }

  fun openArticleAndTrack(context: Context, articleUi: ArticleUi) {
    val intent = SingleArticleActivity.createIntent(context, articleUi)
    context.startActivity(intent)
    analyticsModule.bookmarkTracker.teaserClick(articleUi.articleId)
  }

  fun login(loginCallback: AccountCallback) {
    // Forces the lazy account to resolve through ssoProvider on the first call.
    account.setListener(loginCallback)
  }

  private fun createTagCompletable(ui: ArticleUi, tag: Tag): CompletableSource {
    return Completable.fromAction(ArticleTagTracker(this, ui, tag))
  }

  internal fun openTopic(context: Context, tag: Tag) {
    val name = tag.name
    // The topic key is built from the tag id by TacoHelper, and the tag name is passed alongside
    // it.
    val intent = TopicDetailActivity.createIntent(context, TacoHelper.encodeTagTopicKey(tag.id), name)
    context.startActivity(intent)
  }

  private fun trackArticleTag(articleId: String, tagName: String) {
    analyticsModule.bookmarkTracker.tagClicked(tagName, articleId)
  }

  private fun isTapTagEnabled(): Boolean {
    // Read on every click, so whatever value the remote config returns at tap time decides the
    // path.
    return remoteConfig.getBoolean("enable_tap_tag_teasers")
  }

  companion object Factory {
    /**
     * Each call builds a new TagTopicSaver from the graph's TacoHelper and ConfigurationManager.
     */
    fun create(objectGraph: ObjectGraph): ArticleTapHandler {
      return ArticleTapHandler(
              objectGraph.get(AccountProvider::class.java),
              objectGraph.get(SessionComponent::class.java),
              objectGraph.get(RemoteConfig::class.java),
              objectGraph.get(SchedulerProvider::class.java),
              TagTopicSaver(
                      objectGraph.get(TacoHelper::class.java),
                      objectGraph.get(ConfigurationManager::class.java)
              )
      )
    }
  }
}
