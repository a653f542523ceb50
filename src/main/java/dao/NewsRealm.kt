package dao

import android.content.Context
import com.jaltevio.data.news.db.article.ArticleDbo
import com.jaltevio.data.news.db.article.AuthorDbo
import com.jaltevio.data.news.db.config.AdsDbo
import com.jaltevio.data.news.db.config.ApiUrlsDbo
import com.jaltevio.data.news.db.config.AppConfigDbo
import com.jaltevio.data.news.db.config.CapabilitiesDbo
import com.jaltevio.data.news.db.config.ConfigTopicDbo
import com.jaltevio.data.news.db.config.FeatureTabsDbo
import com.jaltevio.data.news.db.config.FeatureUrlsDbo
import com.jaltevio.data.news.db.config.FeedbackDbo
import com.jaltevio.data.news.db.config.HomeConfigDbo
import com.jaltevio.data.news.db.config.HomeConfigItemDbo
import com.jaltevio.data.news.db.config.MetaDbo
import com.jaltevio.data.news.db.config.MeteredPromptDbo
import com.jaltevio.data.news.db.config.MeteredWallDbo
import com.jaltevio.data.news.db.config.OnboardingDbo
import com.jaltevio.data.news.db.config.PremiumDbo
import com.jaltevio.data.news.db.config.RegistrationDbo
import com.jaltevio.data.news.db.content.ContentDbo
import com.jaltevio.data.news.db.content.EmbeddedContentDbo
import com.jaltevio.data.news.db.content.FactboxContentDbo
import com.jaltevio.data.news.db.content.GalleryContentDbo
import com.jaltevio.data.news.db.content.ImageContentDbo
import com.jaltevio.data.news.db.content.InstagramContentDbo
import com.jaltevio.data.news.db.content.LiveEventContentDbo
import com.jaltevio.data.news.db.content.ParagraphContentDbo
import com.jaltevio.data.news.db.content.PodcastContentDbo
import com.jaltevio.data.news.db.content.VideoContentDbo
import com.jaltevio.data.news.db.content.twitter.TwitterAuthorDbo
import com.jaltevio.data.news.db.content.twitter.TwitterContentDbo
import com.jaltevio.data.news.db.content.twitter.TwitterHashTagDbo
import com.jaltevio.data.news.db.content.twitter.TwitterMentionDbo
import com.jaltevio.data.news.db.content.twitter.TwitterUrlDbo
import com.jaltevio.data.news.db.podcast.EpisodeDbo
import com.jaltevio.data.news.db.podcast.PodcastDataDbo
import com.jaltevio.data.news.db.podcast.PodcastDbo
import com.jaltevio.data.news.db.topic.LatestNewsTopicDbo
import com.jaltevio.data.news.db.topic.NewsTopicDbo
import io.realm.kotlin.RealmConfiguration

/** The newer version's Realm: every model of `com.jaltevio.data.news.db`, in the app's files folder. */
fun newsRealmConfiguration(context: Context): RealmConfiguration =
    RealmConfiguration.Builder(
        schema = setOf(
            ArticleDbo::class, AuthorDbo::class, AdsDbo::class, ApiUrlsDbo::class, AppConfigDbo::class, CapabilitiesDbo::class,
            ConfigTopicDbo::class, FeatureTabsDbo::class, FeatureUrlsDbo::class, FeedbackDbo::class, HomeConfigDbo::class,
            HomeConfigItemDbo::class, MetaDbo::class, MeteredPromptDbo::class, MeteredWallDbo::class, OnboardingDbo::class,
            PremiumDbo::class, RegistrationDbo::class, ContentDbo::class, EmbeddedContentDbo::class,
            FactboxContentDbo::class, GalleryContentDbo::class, ImageContentDbo::class, InstagramContentDbo::class,
            LiveEventContentDbo::class, ParagraphContentDbo::class, PodcastContentDbo::class, VideoContentDbo::class,
            TwitterAuthorDbo::class, TwitterContentDbo::class, TwitterHashTagDbo::class, TwitterMentionDbo::class,
            TwitterUrlDbo::class, EpisodeDbo::class, PodcastDataDbo::class, PodcastDbo::class, LatestNewsTopicDbo::class,
            NewsTopicDbo::class, FeatureTabsDbo.FeatureDbo::class,
        ),
    ).directory(context.filesDir.absolutePath).name("news.realm").build()
