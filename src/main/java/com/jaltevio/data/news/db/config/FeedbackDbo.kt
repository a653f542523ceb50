// The Realm compiler plugin's output for this model, against Realm Kotlin 2.3.0's internals (compiled by
// Kotlin 2.0.20 without the plugin, build/android.py).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.jaltevio.data.news.db.config


import kotlin.jvm.internal.MutablePropertyReference1Impl
import io.realm.kotlin.internal.RealmObjectCompanion
import io.realm.kotlin.internal.RealmObjectHelper
import io.realm.kotlin.internal.RealmObjectInternal
import io.realm.kotlin.internal.RealmObjectReference
import io.realm.kotlin.internal.interop.ClassInfo
import io.realm.kotlin.internal.interop.CollectionType
import io.realm.kotlin.internal.interop.JvmMemAllocator
import io.realm.kotlin.internal.interop.JvmMemTrackingAllocator
import io.realm.kotlin.internal.interop.MemTrackingAllocator
import io.realm.kotlin.internal.interop.PropertyInfo
import io.realm.kotlin.internal.interop.PropertyType
import io.realm.kotlin.internal.interop.RealmInterop
import io.realm.kotlin.internal.interop.RealmValue
import io.realm.kotlin.internal.interop.ValueType
import io.realm.kotlin.internal.schema.RealmClassImpl
import io.realm.kotlin.schema.RealmClassKind
import io.realm.kotlin.types.BaseRealmObject
import io.realm.kotlin.types.EmbeddedRealmObject
import kotlin.reflect.KClass
import kotlin.reflect.KMutableProperty1
import kotlin.reflect.KProperty1





/**
 * Embedded Realm model with six nullable string columns and no primary key. While
 * io_realm_kotlin_objectReference is null, each public property reads and writes a private backing
 * field. Once a reference is set, the properties go to the stored object through getStringValue
 * and setStringValue. The companion supplies the name, kind, field accessors and schema used to
 * map the class.
 */
public open class FeedbackDbo : EmbeddedRealmObject, RealmObjectInternal {

    /**
     * Null while the instance is standalone. It is the only storage behind
     * io_realm_kotlin_objectReference, so setting it moves all six properties from their backing
     * fields to the stored object at once.
     */
    private var realmReference: RealmObjectReference<out BaseRealmObject>? = null

    /**
     * Holds the value only while unmanaged and starts as "", so a fresh FeedbackDbo() reads ""
     * rather than null; once a reference is attached, the getter and setter no longer touch this
     * field.
     */
    private var affiliateLinkUrlValue: String? = ""

    /**
     * Reads the backing field when unmanaged and the stored column otherwise. For example, setting
     * "x" before a reference exists keeps "x" locally, while the same set after attaching writes
     * to the database. The other five properties follow this pattern with their own column names.
     */
    public var affiliateLinkUrl: String?
        get() {
            val reference = io_realm_kotlin_objectReference ?: return affiliateLinkUrlValue
            // The name literal must match the schema entry and the fields-map key below, or
            // propertyInfoOrThrow throws.
            return getStringValue(reference, "affiliateLinkUrl")
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                affiliateLinkUrlValue = value
            } else {
                setStringValue(reference, "affiliateLinkUrl", value)
            }
        }

    private var commentingHouseRulesUrlValue: String? = ""

    public var commentingHouseRulesUrl: String?
        get() {
            val reference = io_realm_kotlin_objectReference ?: return commentingHouseRulesUrlValue
            return getStringValue(reference, "commentingHouseRulesUrl")
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                commentingHouseRulesUrlValue = value
            } else {
                setStringValue(reference, "commentingHouseRulesUrl", value)
            }
        }

    private var editorialComplaintUrlValue: String? = ""

    public var editorialComplaintUrl: String?
        get() {
            val reference = io_realm_kotlin_objectReference ?: return editorialComplaintUrlValue
            return getStringValue(reference, "editorialComplaintUrl")
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                editorialComplaintUrlValue = value
            } else {
                setStringValue(reference, "editorialComplaintUrl", value)
            }
        }

    private var feedbackEmailAddressValue: String? = ""

    public var feedbackEmailAddress: String?
        get() {
            val reference = io_realm_kotlin_objectReference ?: return feedbackEmailAddressValue
            return getStringValue(reference, "feedbackEmailAddress")
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                feedbackEmailAddressValue = value
            } else {
                setStringValue(reference, "feedbackEmailAddress", value)
            }
        }

    private var privacyNoticeUrlValue: String? = ""

    public var privacyNoticeUrl: String?
        get() {
            val reference = io_realm_kotlin_objectReference ?: return privacyNoticeUrlValue
            return getStringValue(reference, "privacyNoticeUrl")
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                privacyNoticeUrlValue = value
            } else {
                setStringValue(reference, "privacyNoticeUrl", value)
            }
        }

    private var termAndConditionsUrlValue: String? = ""

    public var termAndConditionsUrl: String?
        get() {
            val reference = io_realm_kotlin_objectReference ?: return termAndConditionsUrlValue
            return getStringValue(reference, "termAndConditionsUrl")
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                termAndConditionsUrlValue = value
            } else {
                setStringValue(reference, "termAndConditionsUrl", value)
            }
        }

    /**
     * Leaves every field at "". io_realm_kotlin_newInstance uses this form.
     */
    constructor()

    public constructor(
        affiliateLinkUrl: String,
        commentingHouseRulesUrl: String,
        editorialComplaintUrl: String,
        feedbackEmailAddress: String,
        privacyNoticeUrl: String,
        termAndConditionsUrl: String,
    ) {
        // These assignments run while the reference is still null, so they only fill the backing
        // fields; this constructor takes non-null strings, though the properties themselves allow
        // null.
        this.affiliateLinkUrl = affiliateLinkUrl
        this.commentingHouseRulesUrl = commentingHouseRulesUrl
        this.editorialComplaintUrl = editorialComplaintUrl
        this.feedbackEmailAddress = feedbackEmailAddress
        this.privacyNoticeUrl = privacyNoticeUrl
        this.termAndConditionsUrl = termAndConditionsUrl
    }

    /**
     * Backed by realmReference. A non-null value sends every property getter and setter to the
     * stored object.
     */
    override var io_realm_kotlin_objectReference: RealmObjectReference<out BaseRealmObject>?
        get() {
        return realmReference
    }

        set(reference) {
        realmReference = reference
    }

    // Reads a string column of the managed object; a stored null type yields null.
    private fun getStringValue(reference: RealmObjectReference<out BaseRealmObject>, propertyName: String): String? {
        // Resolves the column key from the property name, then asks the native layer for the value
        // at that key on the object's pointer.
        val value = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow(propertyName).key) }
        if (value.getType() == ValueType.RLM_TYPE_NULL) {
            return null
        }
        return value.getString()
    }

    // Writes a string column of the managed object, refusing to change the primary key.
    private fun setStringValue(reference: RealmObjectReference<out BaseRealmObject>, propertyName: String, value: String?) {
        // This check runs before the key lookup, so a reference that is no longer valid fails
        // before any native write.
        reference.checkValid()
        val key = reference.propertyInfoOrThrow(propertyName).key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null
        // Compares column keys rather than names, so the property name for the error message is
        // looked up from metadata.
        if (primaryKey != null && key == primaryKey) {
            val name = metadata.get(primaryKey)!!.name
            throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
        }
        // stringTransport places the value in memory owned by this allocator. The finally block
        // frees it whether or not setValueTransportByKey throws, so each call releases its own
        // allocation.
        val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
        try {
            RealmObjectHelper.setValueTransportByKey(reference, key, allocator.stringTransport(value))
        } finally {
            allocator.free()
        }
    }

    /**
     * Equality, hashing and text form are all delegated to RealmObjectHelper. equals and hashCode
     * must stay paired, so change both together.
     */
    override fun equals(other: Any?): Boolean {
        return RealmObjectHelper.realmEquals(this, other)
    }

    override fun hashCode(): Int {
        return RealmObjectHelper.realmHashCode(this)
    }

    override fun toString(): String {
        return RealmObjectHelper.realmToString(this)
    }

    /**
     * Class-level metadata the Realm runtime reads through RealmObjectCompanion: name, KClass,
     * kind, primary key, reflective field accessors, a factory and the native schema.
     */
    public companion object : RealmObjectCompanion {

        private val className: String = "FeedbackDbo"

        private val classInfo: KClass<FeedbackDbo> = FeedbackDbo::class

        /**
         * Null because the class has no primary-key property.
         */
        private val primaryKey: KMutableProperty1<FeedbackDbo, Any?>? = null

        /**
         * Maps each column name to its Kotlin type and accessor object. The cast is needed because
         * the accessors are typed as MutablePropertyReference1Impl. Keys must equal the names used
         * in the getters, setters and schema.
         */
        @Suppress("UNCHECKED_CAST")
        private val properties: Map<String, Pair<KClass<*>, KProperty1<BaseRealmObject, Any?>>> = mapOf(
            Pair("affiliateLinkUrl", Pair(String::class, AffiliateLinkUrlProperty)),
            Pair("commentingHouseRulesUrl", Pair(String::class, CommentingHouseRulesUrlProperty)),
            Pair("editorialComplaintUrl", Pair(String::class, EditorialComplaintUrlProperty)),
            Pair("feedbackEmailAddress", Pair(String::class, FeedbackEmailAddressProperty)),
            Pair("privacyNoticeUrl", Pair(String::class, PrivacyNoticeUrlProperty)),
            Pair("termAndConditionsUrl", Pair(String::class, TermAndConditionsUrlProperty)),
        ) as Map<String, Pair<KClass<*>, KProperty1<BaseRealmObject, Any?>>>

        /**
         * EMBEDDED kind, matching the EmbeddedRealmObject supertype.
         */
        private val embeddingMode: RealmClassKind = RealmClassKind.EMBEDDED

        override val io_realm_kotlin_classKind: RealmClassKind get() = embeddingMode

        override val io_realm_kotlin_className: String get() = className

        override val io_realm_kotlin_class: KClass<FeedbackDbo> get() = classInfo

        override val io_realm_kotlin_fields: Map<String, Pair<KClass<*>, KProperty1<BaseRealmObject, Any?>>> get() = properties

        override fun io_realm_kotlin_newInstance(): Any = FeedbackDbo()

        override val io_realm_kotlin_primaryKey: KMutableProperty1<*, *>? get() = primaryKey

        override fun io_realm_kotlin_schema(): RealmClassImpl {
            // 6L equals the number of PropertyInfo entries listed below. Adding or removing a
            // column means changing this count, the list, the fields map and the accessors
            // together.
            val clazz = ClassInfo.create("FeedbackDbo", null, 6L, true, false)
            // Shared by all six entries, since every column is a single string rather than a
            // collection.
            val type = PropertyType.RLM_PROPERTY_TYPE_STRING
            val collectionType = CollectionType.RLM_COLLECTION_TYPE_NONE
            return RealmClassImpl(
                clazz,
                listOf(
                    PropertyInfo.create("affiliateLinkUrl", "", type, collectionType, null, "", false, false, false, false),
                    PropertyInfo.create("commentingHouseRulesUrl", "", type, collectionType, null, "", false, false, false, false),
                    PropertyInfo.create("editorialComplaintUrl", "", type, collectionType, null, "", false, false, false, false),
                    PropertyInfo.create("feedbackEmailAddress", "", type, collectionType, null, "", false, false, false, false),
                    PropertyInfo.create("privacyNoticeUrl", "", type, collectionType, null, "", false, false, false, false),
                    PropertyInfo.create("termAndConditionsUrl", "", type, collectionType, null, "", false, false, false, false),
                ),
            )
        }
    }

    /**
     * Reflective accessor for affiliateLinkUrl, used by the fields map. Its get and set go through
     * the public property, so they respect managed and unmanaged mode. The descriptor names the
     * JVM getter, and set casts to String, so a null value fails the cast.
     */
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

    /**
     * Accessor for commentingHouseRulesUrl, built like AffiliateLinkUrlProperty; its name and
     * getter descriptor must match the property.
     */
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

    /**
     * Accessor for editorialComplaintUrl, built like AffiliateLinkUrlProperty; its name and getter
     * descriptor must match the property.
     */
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

    /**
     * Accessor for feedbackEmailAddress, built like AffiliateLinkUrlProperty; its name and getter
     * descriptor must match the property.
     */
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

    /**
     * Accessor for privacyNoticeUrl, built like AffiliateLinkUrlProperty; its name and getter
     * descriptor must match the property.
     */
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

    /**
     * Accessor for termAndConditionsUrl, built like AffiliateLinkUrlProperty; its name and getter
     * descriptor must match the property.
     */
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
