package com.jaltevio.data.news

import dao.TopicDao
import io.realm.kotlin.ext.realmListOf
import org.robolectric.RuntimeEnvironment
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.github.michaelbull.result.Ok
import com.jaltevio.data.news.db.article.ArticleDbo
import com.jaltevio.data.news.db.content.ContentDbo
import com.jaltevio.data.news.db.content.ParagraphContentDbo
import com.jaltevio.data.news.db.topic.NewsTopicDbo
import com.jaltevio.data.news.remote.json.GenericPolymorphicJsonAdapterFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.jaltevio.domain.model.ArticleUiResult
import com.jaltevio.domain.model.Topic
import com.solrodor.news.ProgramStart
import com.solrodor.news.initializer.DependencyGraph
import io.realm.kotlin.ext.query
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import urlbuilder.ArticleUrlBuilder

/**
 * The newer version's data layer against the content stand-in (its v2 routes), as its dependency graph joins it:
 * a topic's list and an article are downloaded into the Realm and read back; the clean-up worker, which the topic
 * request schedules, removes the content blocks that no article holds any more once WorkManager runs it.
 * Realm's JVM library is served for x86_64 Linux only: these tests need such a machine.
 */
@RunWith(RobolectricTestRunner::class)
class NewsDataTest {

    private val host = ProgramStart()
    private lateinit var graph: DependencyGraph

    @Before
    fun setUp() {
        host.serve(0)
        ArticleUrlBuilder.setBaseUrl(host.content.baseUrl())
        graph = DependencyGraph.init(RuntimeEnvironment.getApplication())
        WorkManagerTestInitHelper.initializeTestWorkManager(
            RuntimeEnvironment.getApplication(),
            Configuration.Builder().setWorkerFactory(graph.workerFactory).build(),
        )
        runBlocking { graph.appConfigDataSource.load() }
    }

    @After
    fun tearDown() {
        host.stop()
    }

    /** The topic "news" as the topics list of the configuration gives it. */
    private fun newsTopic(): Topic {
        val topics = runBlocking { graph.newsApi.getTopicConfig(graph.appConfigDataSource.appConfig()!!.featureURLs.topics) }
        val news = topics.topics.first { it.key == "news" }
        return Topic(key = news.key, name = news.name, url = news.url, count = news.count)
    }

    private fun requestTopic(topic: Topic) {
        runBlocking { graph.topicRequestManager.requestDataFor(listOf(topic)) }
        ProgramStart.await("the topic stored") { graph.realm.query<NewsTopicDbo>("key == $0", topic.key).first().find() != null }
    }

    @Test
    fun downloadsTopicAndArticleIntoRealm() {
        requestTopic(newsTopic())
        val stored = graph.realm.query<NewsTopicDbo>("key == $0", "news").first().find()!!
        assertEquals(listOf("1001", "1003", "1004"), stored.articles.map { it.id })

        val result = runBlocking { graph.articleRequestManager.getArticle("1001") }
        assertEquals("New footbridge opens across Cardiff Bay", ((result as Ok<ArticleUiResult>).value.articleUi.title))
        val article = graph.realm.query<ArticleDbo>("id == $0", "1001").first().find()!!
        assertEquals(listOf("image", "paragraph", "paragraph", "paragraph"), article.content.map { it.type })
        assertEquals("A new footbridge across Cardiff Bay opened to the public on Wednesday morning.",
            article.content[1].paragraphContentDbo!!.body)

        // The list stored again (its article without blocks, as a feed gives it) leaves the opened article its blocks.
        TopicDao(graph.realm).upsert(NewsTopicDbo().apply { key = "news"; articles = realmListOf(ArticleDbo().apply { id = "1001" }) })
        assertEquals(4, graph.realm.query<ArticleDbo>("id == $0", "1001").first().find()!!.content.size)
    }

    @Test
    fun cleanUpWorkerRemovesContentNoArticleHolds() {
        requestTopic(newsTopic()) // schedules the clean-up
        runBlocking {
            graph.articleRequestManager.getArticle("1001")
            graph.articleRequestManager.getArticle("1001") // saved again: the first download's blocks are left over
        }
        assertEquals(8L, graph.realm.query<ContentDbo>().count().find())

        val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        val work = workManager.getWorkInfosForUniqueWork("CleanDbWorker").get().single()
        val driver = WorkManagerTestInitHelper.getTestDriver(RuntimeEnvironment.getApplication())!!
        driver.setAllConstraintsMet(work.id)
        driver.setInitialDelayMet(work.id)
        // Periodic: once its run has ended, the work is due again.
        ProgramStart.await("the clean-up run") {
            graph.realm.query<ContentDbo>().count().find() == 4L && workManager.getWorkInfoById(work.id).get().state == WorkInfo.State.ENQUEUED
        }

        assertEquals(3L, graph.realm.query<ParagraphContentDbo>().count().find())
        assertEquals(4, graph.realm.query<ArticleDbo>("id == $0", "1001").first().find()!!.content.size)
    }

    /** A polymorphic JSON factory built with no default for unknown kinds reads the kinds mapped to it. */
    @Test
    fun polymorphicFactoryWithoutDefaultReadsItsKinds() {
        val factory = GenericPolymorphicJsonAdapterFactory.Builder().map("text", TextBlock::class.java)
            .setKey(object : GenericPolymorphicJsonAdapterFactory.KeyLocator {
                override fun find(jsonObject: Map<String, Any?>) = jsonObject["type"] as? String
            }).build()
        val moshi = Moshi.Builder().add(factory).addLast(KotlinJsonAdapterFactory()).build()
        assertEquals(TextBlock("text", "Hi"), moshi.adapter(TextBlock::class.java).fromJson("""{"type":"text","text":"Hi"}"""))
    }

    /** An object without its kind is read by the default for unknown kinds. */
    @Test
    fun polymorphicFactoryReadsAnObjectWithoutItsKindByTheDefault() {
        val factory = GenericPolymorphicJsonAdapterFactory.Builder().map("text", TextBlock::class.java)
            .setKey(object : GenericPolymorphicJsonAdapterFactory.KeyLocator {
                override fun find(jsonObject: Map<String, Any?>) = jsonObject["type"] as? String
            }).withDefaultFactoryForUnKnownType { TextBlock("unknown", "") }.build()
        val moshi = Moshi.Builder().add(factory).addLast(KotlinJsonAdapterFactory()).build()
        assertEquals(TextBlock("unknown", ""), moshi.adapter(TextBlock::class.java).fromJson("""{"text":"Hi"}"""))
    }

    data class TextBlock(val type: String, val text: String)
}
