package com.jaltevio.data.news.db.config

import io.realm.kotlin.internal.interop.CollectionType
import io.realm.kotlin.internal.interop.PropertyType
import io.realm.kotlin.internal.interop.ValueType
import io.realm.kotlin.internal.interop.d0_2
import io.realm.kotlin.internal.interop.k
import io.realm.kotlin.internal.interop.l_2
import io.realm.kotlin.internal.interop.o_2
import io.realm.kotlin.internal.interop.t_2
import io.realm.kotlin.internal.interop.w_2

import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1

import mk.l1_2
import mk.m1_2
import mk.p1_2
import mk.s1_2

import sk.e_2
import sk.g_2

import yk.d_2

import zk.c_2
import zk.h_2

public open class FeedbackDbo : c_2, p1_2 {

    private var realmReference: s1_2<FeedbackDbo>? = null

    private var affiliateLinkUrlValue: String? = ""

    public var affiliateLinkUrl: String?
        get() {
            val reference = B() ?: return affiliateLinkUrlValue
            return getStringValue(reference, "affiliateLinkUrl")
        }
        set(value) {
            val reference = B()
            if (reference == null) {
                affiliateLinkUrlValue = value
            } else {
                setStringValue(reference, "affiliateLinkUrl", value)
            }
        }

    private var commentingHouseRulesUrlValue: String? = ""

    public var commentingHouseRulesUrl: String?
        get() {
            val reference = B() ?: return commentingHouseRulesUrlValue
            return getStringValue(reference, "commentingHouseRulesUrl")
        }
        set(value) {
            val reference = B()
            if (reference == null) {
                commentingHouseRulesUrlValue = value
            } else {
                setStringValue(reference, "commentingHouseRulesUrl", value)
            }
        }

    private var editorialComplaintUrlValue: String? = ""

    public var editorialComplaintUrl: String?
        get() {
            val reference = B() ?: return editorialComplaintUrlValue
            return getStringValue(reference, "editorialComplaintUrl")
        }
        set(value) {
            val reference = B()
            if (reference == null) {
                editorialComplaintUrlValue = value
            } else {
                setStringValue(reference, "editorialComplaintUrl", value)
            }
        }

    private var feedbackEmailAddressValue: String? = ""

    public var feedbackEmailAddress: String?
        get() {
            val reference = B() ?: return feedbackEmailAddressValue
            return getStringValue(reference, "feedbackEmailAddress")
        }
        set(value) {
            val reference = B()
            if (reference == null) {
                feedbackEmailAddressValue = value
            } else {
                setStringValue(reference, "feedbackEmailAddress", value)
            }
        }

    private var privacyNoticeUrlValue: String? = ""

    public var privacyNoticeUrl: String?
        get() {
            val reference = B() ?: return privacyNoticeUrlValue
            return getStringValue(reference, "privacyNoticeUrl")
        }
        set(value) {
            val reference = B()
            if (reference == null) {
                privacyNoticeUrlValue = value
            } else {
                setStringValue(reference, "privacyNoticeUrl", value)
            }
        }

    private var termAndConditionsUrlValue: String? = ""

    public var termAndConditionsUrl: String?
        get() {
            val reference = B() ?: return termAndConditionsUrlValue
            return getStringValue(reference, "termAndConditionsUrl")
        }
        set(value) {
            val reference = B()
            if (reference == null) {
                termAndConditionsUrlValue = value
            } else {
                setStringValue(reference, "termAndConditionsUrl", value)
            }
        }

    constructor()

    public constructor(
        affiliateLinkUrl: String,
        commentingHouseRulesUrl: String,
        editorialComplaintUrl: String,
        feedbackEmailAddress: String,
        privacyNoticeUrl: String,
        termAndConditionsUrl: String,
    ) {
        this.affiliateLinkUrl = affiliateLinkUrl
        this.commentingHouseRulesUrl = commentingHouseRulesUrl
        this.editorialComplaintUrl = editorialComplaintUrl
        this.feedbackEmailAddress = feedbackEmailAddress
        this.privacyNoticeUrl = privacyNoticeUrl
        this.termAndConditionsUrl = termAndConditionsUrl
    }

    override fun B(): s1_2<FeedbackDbo>? {
        return realmReference
    }

    override fun w(reference: s1_2<FeedbackDbo>?) {
        realmReference = reference
    }

    // Reads a string column of the managed object; a stored null type yields null.
    private fun getStringValue(reference: s1_2<FeedbackDbo>, propertyName: String): String? {
        val value = w_2.a.T(k.a, reference.c(), reference.J(propertyName).h())
        if (value.l() == ValueType.RLM_TYPE_NULL.b()) {
            return null
        }
        return d0_2.a(value).f().j()
    }

    // Writes a string column of the managed object, refusing to change the primary key.
    private fun setStringValue(reference: s1_2<FeedbackDbo>, propertyName: String, value: String?) {
        reference.q()
        val key = reference.J(propertyName).h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null
        if (primaryKey != null && t_2.c(key, primaryKey)) {
            val name = metadata.c(primaryKey.g())!!.name
            throw IllegalArgumentException("Cannot update primary key property '${reference.z()}.$name'")
        }
        val allocator: o_2 = l_2()
        m1_2.a.B(reference, key, allocator.d(value))
        allocator.c()
    }

    override fun equals(other: Any?): Boolean {
        return m1_2.a.y(this, other)
    }

    override fun hashCode(): Int {
        return m1_2.a.z(this)
    }

    override fun toString(): String {
        return m1_2.a.A(this)
    }

    public companion object : l1_2 {

        private val className: String = "FeedbackDbo"

        private val classInfo: KClass<FeedbackDbo> = FeedbackDbo::class

        private val primaryKey: KMutableProperty1<FeedbackDbo, Any?>? = null

        @Suppress("UNCHECKED_CAST")
        private val properties: Map<String, KMutableProperty1<h_2, Any?>> = mapOf(
            Pair("affiliateLinkUrl", AffiliateLinkUrlProperty),
            Pair("commentingHouseRulesUrl", CommentingHouseRulesUrlProperty),
            Pair("editorialComplaintUrl", EditorialComplaintUrlProperty),
            Pair("feedbackEmailAddress", FeedbackEmailAddressProperty),
            Pair("privacyNoticeUrl", PrivacyNoticeUrlProperty),
            Pair("termAndConditionsUrl", TermAndConditionsUrlProperty),
        ) as Map<String, KMutableProperty1<h_2, Any?>>

        private val embeddingMode: d_2 = d_2.EMBEDDED

        override fun a(): d_2 = embeddingMode

        override fun c(): String = className

        override fun d(): KClass<FeedbackDbo> = classInfo

        override fun e(): Map<String, KMutableProperty1<h_2, Any?>> = properties

        override fun f(): Any = FeedbackDbo()

        override fun g(): KMutableProperty1<FeedbackDbo, Any?>? = primaryKey

        override fun b(): Any {
            val clazz = io.realm.kotlin.internal.interop.c_2.i.a("FeedbackDbo", null, 6L, true, false)
            val type = PropertyType.RLM_PROPERTY_TYPE_STRING
            val collectionType = CollectionType.RLM_COLLECTION_TYPE_NONE
            return g_2(
                clazz,
                listOf(
                    e_2.a("affiliateLinkUrl", "", type, collectionType, null, "", false, false, false, false),
                    e_2.a("commentingHouseRulesUrl", "", type, collectionType, null, "", false, false, false, false),
                    e_2.a("editorialComplaintUrl", "", type, collectionType, null, "", false, false, false, false),
                    e_2.a("feedbackEmailAddress", "", type, collectionType, null, "", false, false, false, false),
                    e_2.a("privacyNoticeUrl", "", type, collectionType, null, "", false, false, false, false),
                    e_2.a("termAndConditionsUrl", "", type, collectionType, null, "", false, false, false, false),
                ),
            )
        }
    }

    internal object AffiliateLinkUrlProperty : MutablePropertyReference1Impl(
        FeedbackDbo::class.java,
        "affiliateLinkUrl",
        "getAffiliateLinkUrl()Ljava/lang/String;",
        0
    ) {
        override fun get(receiver: Any?): Any? = (receiver as FeedbackDbo).affiliateLinkUrl

        override fun set(receiver: Any?, value: Any?) {
            (receiver as FeedbackDbo).affiliateLinkUrl = value as String
        }
    }

    internal object CommentingHouseRulesUrlProperty : MutablePropertyReference1Impl(
        FeedbackDbo::class.java,
        "commentingHouseRulesUrl",
        "getCommentingHouseRulesUrl()Ljava/lang/String;",
        0
    ) {
        override fun get(receiver: Any?): Any? = (receiver as FeedbackDbo).commentingHouseRulesUrl

        override fun set(receiver: Any?, value: Any?) {
            (receiver as FeedbackDbo).commentingHouseRulesUrl = value as String
        }
    }

    internal object EditorialComplaintUrlProperty : MutablePropertyReference1Impl(
        FeedbackDbo::class.java,
        "editorialComplaintUrl",
        "getEditorialComplaintUrl()Ljava/lang/String;",
        0
    ) {
        override fun get(receiver: Any?): Any? = (receiver as FeedbackDbo).editorialComplaintUrl

        override fun set(receiver: Any?, value: Any?) {
            (receiver as FeedbackDbo).editorialComplaintUrl = value as String
        }
    }

    internal object FeedbackEmailAddressProperty : MutablePropertyReference1Impl(
        FeedbackDbo::class.java,
        "feedbackEmailAddress",
        "getFeedbackEmailAddress()Ljava/lang/String;",
        0
    ) {
        override fun get(receiver: Any?): Any? = (receiver as FeedbackDbo).feedbackEmailAddress

        override fun set(receiver: Any?, value: Any?) {
            (receiver as FeedbackDbo).feedbackEmailAddress = value as String
        }
    }

    internal object PrivacyNoticeUrlProperty : MutablePropertyReference1Impl(
        FeedbackDbo::class.java,
        "privacyNoticeUrl",
        "getPrivacyNoticeUrl()Ljava/lang/String;",
        0
    ) {
        override fun get(receiver: Any?): Any? = (receiver as FeedbackDbo).privacyNoticeUrl

        override fun set(receiver: Any?, value: Any?) {
            (receiver as FeedbackDbo).privacyNoticeUrl = value as String
        }
    }

    internal object TermAndConditionsUrlProperty : MutablePropertyReference1Impl(
        FeedbackDbo::class.java,
        "termAndConditionsUrl",
        "getTermAndConditionsUrl()Ljava/lang/String;",
        0
    ) {
        override fun get(receiver: Any?): Any? = (receiver as FeedbackDbo).termAndConditionsUrl

        override fun set(receiver: Any?, value: Any?) {
            (receiver as FeedbackDbo).termAndConditionsUrl = value as String
        }
    }
}
