// The Realm compiler plugin's output for this model, against Realm Kotlin 2.3.0's internals (compiled by
// Kotlin 2.0.20 without the plugin, build/android.py).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.jaltevio.data.news.db.content.twitter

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

// Unmanaged instances keep their values in the backing fields; managed ones read and write through the Realm.
open class TwitterUrlDbo : EmbeddedRealmObject, RealmObjectInternal {
    /**
     * Stored as a Realm INT column, which holds 64-bit values. The setter widens with toLong, so
     * any Int written here reads back unchanged. Unmanaged instances start at 0.
     */
    var start: Int = 0
        get() {
            val reference = io_realm_kotlin_objectReference
            return if (reference == null) {
                field
            } else {
                // The column key is looked up by name on every read through propertyInfoOrThrow,
                // which throws if "start" is absent from the reference's metadata. The name must
                // match the PropertyInfo entry in io_realm_kotlin_schema.
                val value = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("start").key) }
                // A stored NULL becomes Kotlin null here. The schema declares start non-nullable,
                // so NULL is not expected; if it did arrive, the `!!` below would throw
                // NullPointerException.
                val storedValue = if (value.getType() == ValueType.RLM_TYPE_NULL) null else value
                val longValue = storedValue?.let { it.getLong() }
                longValue!!.toInt()
            }
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                field = value
            } else {
                val longValue = value.toLong()
                // Validity is checked before the key lookup and the write, so a reference that is
                // no longer usable fails before any native memory is allocated.
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("start").key
                val metadata = reference.metadata
                // This companion declares no primary key for this embedded class. The guard
                // therefore only throws if the metadata reports a primary key whose key equals
                // this column's.
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.get(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                // The allocator owns native memory behind the transport value. It must outlive
                // setValueTransportByKey, and the finally block releases it even when that call
                // throws.
                val allocator = JvmMemTrackingAllocator()
                try {
                    RealmObjectHelper.setValueTransportByKey(reference, key, allocator.longTransport(longValue))
                } finally {
                    allocator.free()
                }
            }
        }
    /**
     * Same read and write path as start, keyed by the name "end". A stored NULL would likewise
     * throw at the `!!`.
     */
    var end: Int = 0
        get() {
            val reference = io_realm_kotlin_objectReference
            return if (reference == null) {
                field
            } else {
                val value = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("end").key) }
                val storedValue = if (value.getType() == ValueType.RLM_TYPE_NULL) null else value
                val longValue = storedValue?.let { it.getLong() }
                longValue!!.toInt()
            }
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                field = value
            } else {
                val longValue = value.toLong()
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("end").key
                val metadata = reference.metadata
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.get(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                val allocator = JvmMemTrackingAllocator()
                try {
                    RealmObjectHelper.setValueTransportByKey(reference, key, allocator.longTransport(longValue))
                } finally {
                    allocator.free()
                }
            }
        }
    /**
     * Nullable string column. Unmanaged instances start as null, and a managed read returns null
     * when Realm holds NULL instead of a string.
     */
    var url: String? = null
        get() {
            val reference = io_realm_kotlin_objectReference
            return if (reference == null) {
                field
            } else {
                val value = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("url").key) }
                val storedValue = if (value.getType() == ValueType.RLM_TYPE_NULL) null else value
                storedValue?.let { it.getString() }
            }
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                field = value
            } else {
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("url").key
                val metadata = reference.metadata
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.get(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                val allocator = JvmMemTrackingAllocator()
                try {
                    // Null is sent as nullTransport because stringTransport takes a non-null
                    // String. The schema marks url nullable, so this write is accepted.
                    if (value == null) {
                        RealmObjectHelper.setValueTransportByKey(reference, key, allocator.nullTransport())
                    } else {
                        RealmObjectHelper.setValueTransportByKey(reference, key, allocator.stringTransport(value))
                    }
                } finally {
                    allocator.free()
                }
            }
        }
    /**
     * Same nullable string handling as url, keyed by "expandedUrl". Both columns are written
     * independently, so one can be null while the other is set.
     */
    var expandedUrl: String? = null
        get() {
            val reference = io_realm_kotlin_objectReference
            return if (reference == null) {
                field
            } else {
                val value = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("expandedUrl").key) }
                val storedValue = if (value.getType() == ValueType.RLM_TYPE_NULL) null else value
                storedValue?.let { it.getString() }
            }
        }
        set(value) {
            val reference = io_realm_kotlin_objectReference
            if (reference == null) {
                field = value
            } else {
                reference.checkValid()
                val key = reference.propertyInfoOrThrow("expandedUrl").key
                val metadata = reference.metadata
                val primaryKey = metadata.primaryKeyProperty?.key
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.get(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.className}.$name'")
                }
                val allocator = JvmMemTrackingAllocator()
                try {
                    if (value == null) {
                        RealmObjectHelper.setValueTransportByKey(reference, key, allocator.nullTransport())
                    } else {
                        RealmObjectHelper.setValueTransportByKey(reference, key, allocator.stringTransport(value))
                    }
                } finally {
                    allocator.free()
                }
            }
        }

    /**
     * Every accessor reads this through io_realm_kotlin_objectReference on each call. Assigning it
     * switches the instance from its backing fields to Realm storage; values already in the
     * backing fields are not read once it is set.
     */
    private var objectReference: RealmObjectReference<out BaseRealmObject>? = null

    override var io_realm_kotlin_objectReference: RealmObjectReference<out BaseRealmObject>?
        get() {
        return objectReference
    }

        set(reference) {
        objectReference = reference
    }

    /**
     * Equality is delegated so that equals, hashCode and toString all follow the same helper
     * rules. Overriding only one of them would break use in hash-based collections.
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
     * The companion describes this class to the library: kind, name, Kotlin class, property
     * accessors, primary key, a factory and the native schema. Its private vars are exposed only
     * through read-only overrides.
     */
    companion object : RealmObjectCompanion {
        private var className: String = "TwitterUrlDbo"

        private var modelClass: KClass<TwitterUrlDbo> = TwitterUrlDbo::class
        private var objectType: RealmClassKind = RealmClassKind.EMBEDDED
        /**
         * Null because this is an EMBEDDED class, which has no primary key of its own.
         */
        private var primaryKey: KMutableProperty1<TwitterUrlDbo, Any>? = null

        /**
         * Maps each property name to its Kotlin type and getter. The cast widens the receiver to
         * BaseRealmObject so the map fits the interface type. A getter taken from it must still be
         * invoked on a TwitterUrlDbo.
         */
        @Suppress("UNCHECKED_CAST")
        private var properties: Map<String, Pair<KClass<*>, KProperty1<BaseRealmObject, Any?>>> = mapOf(
            "start" to Pair(Int::class, TwitterUrlDbo::start),
            "end" to Pair(Int::class, TwitterUrlDbo::end),
            "url" to Pair(String::class, TwitterUrlDbo::url),
            "expandedUrl" to Pair(String::class, TwitterUrlDbo::expandedUrl),
        ) as Map<String, Pair<KClass<*>, KProperty1<BaseRealmObject, Any?>>>

        /**
         * Returns EMBEDDED, matching objectType above.
         */
        override val io_realm_kotlin_classKind: RealmClassKind get() = objectType

        override val io_realm_kotlin_className: String get() = className

        override val io_realm_kotlin_class: KClass<TwitterUrlDbo> get() = modelClass

        override val io_realm_kotlin_fields: Map<String, Pair<KClass<*>, KProperty1<BaseRealmObject, Any?>>> get() = properties

        /**
         * Produces an unmanaged instance with start = 0, end = 0, url = null and expandedUrl =
         * null. Its objectReference is null, so it uses backing fields until a reference is
         * assigned.
         */
        override fun io_realm_kotlin_newInstance(): Any = TwitterUrlDbo()

        override val io_realm_kotlin_primaryKey: KMutableProperty1<*, *>? get() = primaryKey

        override fun io_realm_kotlin_schema(): RealmClassImpl {
            // The four entries must use exactly the names the accessors pass to
            // propertyInfoOrThrow. The first boolean flag is true only for url and expandedUrl,
            // the two nullable Kotlin properties, and false for the Int columns.
            val `io_realm_kotlin_properties` = arrayOf<PropertyInfo>(
                PropertyInfo.create("start", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
                PropertyInfo.create("end", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
                PropertyInfo.create("url", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
                PropertyInfo.create("expandedUrl", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false)
            )
            // The 4L passed here equals the number of PropertyInfo entries above. Adding a
            // property means updating this count, the array, the properties map and the accessors
            // together.
            return RealmClassImpl(
                ClassInfo.create(className, null, 4L, true, false),
                `io_realm_kotlin_properties`.asList()
            )
        }
    }
}
