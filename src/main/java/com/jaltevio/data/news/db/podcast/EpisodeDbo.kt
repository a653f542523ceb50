// The Realm compiler plugin's output for this model, against Realm Kotlin 2.3.0's internals (compiled by
// Kotlin 2.0.20 without the plugin, build/android.py).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.jaltevio.data.news.db.podcast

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
 * Holds one episode's fields as an embedded Realm object that works in one of two modes, chosen on
 * every access by whether io_realm_kotlin_objectReference is null. While it is null, each getter
 * and setter uses its own backing field, so a new instance is a plain holder of default values.
 * Once a reference is set, every read goes through RealmInterop.realm_get_value and every write
 * through RealmObjectHelper.setValueTransportByKey, both keyed by the property's name. The
 * companion gives the Realm runtime the class name, the kind, an accessor map, a no-argument
 * factory and a 14-property schema. Those three must list the same names and matching types.
 * Equality, hashing and the text form are all delegated to RealmObjectHelper.
 */
class EpisodeDbo : EmbeddedRealmObject, RealmObjectInternal {

  /**
   * Lets the runtime describe this class without an instance. Each override below returns one of
   * the private vals declared here, so changing a val changes what the runtime sees.
   */
  companion object : RealmObjectCompanion {

    /**
     * Returned by io_realm_kotlin_class. It names the same class that io_realm_kotlin_newInstance
     * constructs.
     */
    private val modelClass: KClass<EpisodeDbo> = EpisodeDbo::class

    /**
     * Must match the name passed to ClassInfo.create in io_realm_kotlin_schema, because both
     * describe this class by name.
     */
    private val className: String = "EpisodeDbo"

    /**
     * The EMBEDDED kind agrees with the class implementing EmbeddedRealmObject and with primaryKey
     * being null below.
     */
    private val objectType: RealmClassKind = RealmClassKind.EMBEDDED

    /**
     * Pairs each of the 14 stored property names with its Kotlin type and its getter. Each getter
     * is cast to KProperty1<BaseRealmObject, Any?> so that every entry fits one map type. The cast
     * is unchecked, so a name paired with the wrong property would fail only when that entry is
     * used. Int and Boolean appear here as Kotlin types, while the schema stores them as INT and
     * BOOL.
     */
    @Suppress("UNCHECKED_CAST")
    private val propertyAccessors: Map<String, Pair<KClass<*>, KProperty1<BaseRealmObject, Any?>>> = mapOf(
      "channelImageURL" to Pair(String::class, EpisodeDbo::channelImageURL as KProperty1<BaseRealmObject, Any?>),
      "channelName" to Pair(String::class, EpisodeDbo::channelName as KProperty1<BaseRealmObject, Any?>),
      "duration" to Pair(Int::class, EpisodeDbo::duration as KProperty1<BaseRealmObject, Any?>),
      "fullDescription" to Pair(String::class, EpisodeDbo::fullDescription as KProperty1<BaseRealmObject, Any?>),
      "id" to Pair(String::class, EpisodeDbo::id as KProperty1<BaseRealmObject, Any?>),
      "imageURL" to Pair(String::class, EpisodeDbo::imageURL as KProperty1<BaseRealmObject, Any?>),
      "isExplicit" to Pair(Boolean::class, EpisodeDbo::isExplicit as KProperty1<BaseRealmObject, Any?>),
      "isRegistrationRequired" to Pair(Boolean::class, EpisodeDbo::isRegistrationRequired as KProperty1<BaseRealmObject, Any?>),
      "isSubscriptionRequired" to Pair(Boolean::class, EpisodeDbo::isSubscriptionRequired as KProperty1<BaseRealmObject, Any?>),
      "name" to Pair(String::class, EpisodeDbo::name as KProperty1<BaseRealmObject, Any?>),
      "publishedDate" to Pair(String::class, EpisodeDbo::publishedDate as KProperty1<BaseRealmObject, Any?>),
      "subtitle" to Pair(String::class, EpisodeDbo::subtitle as KProperty1<BaseRealmObject, Any?>),
      "summary" to Pair(String::class, EpisodeDbo::summary as KProperty1<BaseRealmObject, Any?>),
      "url" to Pair(String::class, EpisodeDbo::url as KProperty1<BaseRealmObject, Any?>))

    // Embedded objects have no primary key
    private val primaryKey: KMutableProperty1<EpisodeDbo, Any?>? = null

    /**
     * Tells the runtime this is an embedded class; returns objectType.
     */
    override val io_realm_kotlin_classKind: RealmClassKind get() {
      return objectType
    }

    /**
     * Returns className, the same text that io_realm_kotlin_schema passes to ClassInfo.create.
     */
    override val io_realm_kotlin_className: String get() {
      return className
    }

    /**
     * Returns modelClass, so the runtime and the factory below refer to the same class.
     */
    override val io_realm_kotlin_class: KClass<EpisodeDbo> get() {
      return modelClass
    }

    /**
     * Returns propertyAccessors, the same map instance on every call.
     */
    override val io_realm_kotlin_fields: Map<String, Pair<KClass<*>, KProperty1<BaseRealmObject, Any?>>> get() {
      return propertyAccessors
    }

    /**
     * Builds an unmanaged instance. Its reference is null, so every property starts at its
     * declared default: empty strings, 0 for duration and false for the three flags.
     */
    override fun io_realm_kotlin_newInstance(): Any {
      return EpisodeDbo()
    }

    /**
     * Always null here, taken from the val above. The setters do not rely on it; they still ask
     * reference.metadata for a primary key at run time.
     */
    override val io_realm_kotlin_primaryKey: KMutableProperty1<*, *>? get() {
      return primaryKey
    }

    /**
     * Builds a new ClassInfo and property list on every call instead of caching them.
     */
    override fun io_realm_kotlin_schema(): RealmClassImpl {
      // The count 14L equals the number of PropertyInfo entries built next, so adding or removing
      // a property means changing both.
      val classInfo = ClassInfo.create("EpisodeDbo", null, 14L, true, false)
      // The entries follow the same alphabetical order as propertyAccessors. Each name must also
      // match the string its accessor passes to propertyInfoOrThrow, because the accessors find
      // their column keys by these names.
      val properties = listOf(
        PropertyInfo.create("channelImageURL", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        PropertyInfo.create("channelName", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        PropertyInfo.create("duration", "", PropertyType.RLM_PROPERTY_TYPE_INT, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        PropertyInfo.create("fullDescription", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        PropertyInfo.create("id", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        PropertyInfo.create("imageURL", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        PropertyInfo.create("isExplicit", "", PropertyType.RLM_PROPERTY_TYPE_BOOL, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        PropertyInfo.create("isRegistrationRequired", "", PropertyType.RLM_PROPERTY_TYPE_BOOL, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        PropertyInfo.create("isSubscriptionRequired", "", PropertyType.RLM_PROPERTY_TYPE_BOOL, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        PropertyInfo.create("name", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        PropertyInfo.create("publishedDate", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        PropertyInfo.create("subtitle", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        PropertyInfo.create("summary", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        PropertyInfo.create("url", "", PropertyType.RLM_PROPERTY_TYPE_STRING, CollectionType.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false))
      // Pairs the class info with its property list to form the schema object the runtime receives
      // for this class.
      return RealmClassImpl(classInfo, properties)
    }

  }
  /**
   * Null while the object is unmanaged. It is changed only through
   * io_realm_kotlin_objectReference, and every accessor checks it again on each call, so attaching
   * or detaching a reference takes effect on the next access.
   */
  private var objectReference: RealmObjectReference<out BaseRealmObject>? = null

  /**
   * Defaults to an empty string when unmanaged. Once a reference is attached, this backing field
   * is neither read nor written, so a value set earlier stays in the field but reads come from the
   * database.
   */
  var channelImageURL: String = ""
    get() {
      // Read once into a local, so the null test and the managed branch use the same reference for
      // the whole call.
      val reference = io_realm_kotlin_objectReference
      // Nullable because the managed branch can produce null before the final cast.
      val result: String?
      if (reference == null) {
        result = field
      } else {
        // Looks up the column key by property name on every read, then fetches the raw value
        // stored for this object.
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("channelImageURL").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        // getString is reached only for a value whose type is not NULL.
        result = if (storedValue != null) storedValue.getString() else null
      }

      // A stored NULL reaches this cast and throws, because the property's type is non-null
      // String. A stored string passes through unchanged.
      return result as String
    }
    set(value) {
      // Unmanaged objects keep the value in the field. Managed objects write it to the database
      // and leave the field as it was.
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        // Runs before the key lookup and the write, so if this check throws, nothing is written.
        reference.checkValid()
        val propertyKey = reference.propertyInfoOrThrow("channelImageURL").key
        val metadata = reference.metadata
        // Null when the metadata reports no primary key. That makes primaryKey null as well, so
        // the check below is skipped.
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        // Refuses a write only when this property's column key equals the primary key. The message
        // names the column as className.keyName.
        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        // A new allocator is made for each write and holds the string transport only for this
        // call.
        val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
        try {
            RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(value))
        } finally {
            // Runs in finally, so the allocator is freed whether the write succeeds or throws.
            allocator.free()
        }
      }
    }

  /**
   * A second string column with the same two-mode accessors as channelImageURL. It keeps its own
   * backing field and is looked up by its own name.
   */
  var channelName: String = ""
    get() {
      val reference = io_realm_kotlin_objectReference
      val result: String?
      if (reference == null) {
        result = field
      } else {
        // Looks up the key by the name channelName, which must match the schema entry and the map
        // key.
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("channelName").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) storedValue.getString() else null
      }

      // As with the other strings, a stored NULL makes this cast throw instead of returning an
      // empty string.
      return result as String
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        // Validity is checked before anything else, so an invalid reference leaves the stored
        // value unchanged.
        reference.checkValid()
        val propertyKey = reference.propertyInfoOrThrow("channelName").key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
        try {
            // The write happens inside try, so the finally block below frees the allocator even if
            // the helper throws.
            RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(value))
        } finally {
            allocator.free()
        }
      }
    }

  /**
   * Stored in the schema as an INT column and exposed as Int, so reads narrow the value to 32 bits
   * and writes widen it to 64.
   */
  var duration: Int = 0
    get() {
      val reference = io_realm_kotlin_objectReference
      // A non-null Int, unlike the nullable result in the String getters. A stored NULL is handled
      // by the !! below.
      val result: Int
      if (reference == null) {
        result = field
      } else {
        // Reads the raw value for the duration column by name, exactly as the string getters do.
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("duration").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        // Holds the full 64-bit stored value, or null only when the stored type is NULL.
        val longValue: Long? = if (storedValue != null) storedValue.getLong() else null
        // toInt keeps the low 32 bits, so a stored 4294967396 (2^32 + 100) reads back as 100. A
        // stored NULL makes !! throw.
        result = longValue?.toInt()!!
      }

      return result
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        // Widening from Int to Long loses nothing: -5 becomes -5L. The value is typed as Any so
        // the runtime type tests below compile.
        val element: Any = value.toLong()
        reference.checkValid()
        // The key lookup happens after checkValid, in the same order as in the string setters.
        val propertyKey = reference.propertyInfoOrThrow("duration").key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        // Here the type is inferred as JvmMemTrackingAllocator rather than declared as
        // MemTrackingAllocator; either way it is freed in finally.
        val allocator = JvmMemTrackingAllocator()
        try {
            // Only the last branch applies to a Long value
            if (element is String) {
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(element))
            } else if (element is ByteArray) {
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.byteArrayTransport(element))
            } else {
              // The cast always succeeds, because element was built from value.toLong().
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.longTransport(element as Long))
            }
        } finally {
            // Frees the allocator on both the normal path and the exception path of the write.
            allocator.free()
        }
      }
    }

  /**
   * A string column with the same null-on-read behavior as the other strings.
   */
  var fullDescription: String = ""
    get() {
      val reference = io_realm_kotlin_objectReference
      val result: String?
      if (reference == null) {
        result = field
      } else {
        // The lookup name must stay exactly fullDescription to match the schema entry and the map
        // key.
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("fullDescription").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) storedValue.getString() else null
      }

      // Throws if the stored value is NULL, and otherwise returns the stored text.
      return result as String
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        // Runs first, so a failed check stops the write before any key lookup.
        reference.checkValid()
        val propertyKey = reference.propertyInfoOrThrow("fullDescription").key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
        try {
            RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(value))
        } finally {
            allocator.free()
        }
      }
    }

  /**
   * Despite its name, this is an ordinary string column. The companion's primaryKey is null, and
   * writes pass through the same run-time primary-key check as every other property.
   */
  var id: String = ""
    get() {
      val reference = io_realm_kotlin_objectReference
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("id").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        // Null only when the stored type is NULL; otherwise the stored string.
        result = if (storedValue != null) storedValue.getString() else null
      }

      // A stored NULL makes this cast throw.
      return result as String
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        reference.checkValid()
        // Found by name like every other column. Only the metadata comparison below decides
        // whether the write is refused.
        val propertyKey = reference.propertyInfoOrThrow("id").key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        // Throws only if the runtime's metadata reports this column's key as the primary key.
        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
        try {
            RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(value))
        } finally {
            allocator.free()
        }
      }
    }

  /**
   * A string column handled exactly like channelImageURL, but looked up by the name imageURL.
   */
  var imageURL: String = ""
    get() {
      val reference = io_realm_kotlin_objectReference
      val result: String?
      if (reference == null) {
        result = field
      } else {
        // Reads the raw value for imageURL by name on every call, without caching.
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("imageURL").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) storedValue.getString() else null
      }

      // A stored NULL makes this cast throw.
      return result as String
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        reference.checkValid()
        val propertyKey = reference.propertyInfoOrThrow("imageURL").key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        // A new allocator is made per write and freed in the finally block below.
        val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
        try {
            RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(value))
        } finally {
            allocator.free()
        }
      }
    }

  /**
   * Stored as a BOOL column. A managed read of a stored NULL throws from !! instead of falling
   * back to false.
   */
  var isExplicit: Boolean = false
    get() {
      val reference = io_realm_kotlin_objectReference
      val result: Boolean
      if (reference == null) {
        result = field
      } else {
        // Fetches the raw value for isExplicit by name, as the string getters do.
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("isExplicit").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        // getBoolean runs only for a value whose type is not NULL; otherwise !! throws.
        result = (if (storedValue != null) storedValue.getBoolean() else null)!!
      }

      return result
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        // Boxed to Any so the type tests below compile. A Boolean matches none of String,
        // ByteArray or Long, so control always reaches the last branch.
        val element: Any = value
        reference.checkValid()
        val propertyKey = reference.propertyInfoOrThrow("isExplicit").key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        // The same primary-key refusal as in the other setters; it throws only when the keys are
        // equal.
        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        val allocator = JvmMemTrackingAllocator()
        try {
            // Only the last branch applies to a Boolean value
            if (element is String) {
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(element))
            } else if (element is ByteArray) {
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.byteArrayTransport(element))
            } else if (element is Long) {
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.longTransport(element))
            } else {
              // booleanTransport receives the original value, and the cast always succeeds here.
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.booleanTransport(element as Boolean))
            }
        } finally {
            // Frees the allocator whether or not the write throws.
            allocator.free()
        }
      }
    }

  /**
   * A BOOL column with the same accessors as isExplicit, looked up by the name
   * isRegistrationRequired.
   */
  var isRegistrationRequired: Boolean = false
    get() {
      val reference = io_realm_kotlin_objectReference
      val result: Boolean
      if (reference == null) {
        result = field
      } else {
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("isRegistrationRequired").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        // A stored NULL makes !! throw; a stored true or false is returned as is.
        result = (if (storedValue != null) storedValue.getBoolean() else null)!!
      }

      return result
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        // Boxed so the chain of type tests compiles. A Boolean always reaches the final
        // booleanTransport branch.
        val element: Any = value
        reference.checkValid()
        val propertyKey = reference.propertyInfoOrThrow("isRegistrationRequired").key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        val allocator = JvmMemTrackingAllocator()
        try {
            // Only the last branch applies to a Boolean value
            if (element is String) {
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(element))
            } else if (element is ByteArray) {
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.byteArrayTransport(element))
            } else if (element is Long) {
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.longTransport(element))
            } else {
              // The cast always succeeds, because element holds the Boolean passed to the setter.
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.booleanTransport(element as Boolean))
            }
        } finally {
            allocator.free()
        }
      }
    }

  /**
   * A BOOL column with the same accessors as isExplicit, looked up by the name
   * isSubscriptionRequired.
   */
  var isSubscriptionRequired: Boolean = false
    get() {
      val reference = io_realm_kotlin_objectReference
      val result: Boolean
      if (reference == null) {
        result = field
      } else {
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("isSubscriptionRequired").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        // Throws if the stored value is NULL, because of the !!.
        result = (if (storedValue != null) storedValue.getBoolean() else null)!!
      }

      return result
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        // Boxed for the type tests; only the last branch matches a Boolean.
        val element: Any = value
        reference.checkValid()
        val propertyKey = reference.propertyInfoOrThrow("isSubscriptionRequired").key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        // A new allocator is made for this single write and freed in finally.
        val allocator = JvmMemTrackingAllocator()
        try {
            // Only the last branch applies to a Boolean value
            if (element is String) {
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(element))
            } else if (element is ByteArray) {
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.byteArrayTransport(element))
            } else if (element is Long) {
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.longTransport(element))
            } else {
              RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.booleanTransport(element as Boolean))
            }
        } finally {
            allocator.free()
        }
      }
    }

  /**
   * A string column following the same two-mode pattern as the other strings.
   */
  var name: String = ""
    get() {
      val reference = io_realm_kotlin_objectReference
      val result: String?
      if (reference == null) {
        result = field
      } else {
        // Looks up the column key by the name name on every read.
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("name").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) storedValue.getString() else null
      }

      // A stored NULL makes this cast throw.
      return result as String
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        reference.checkValid()
        val propertyKey = reference.propertyInfoOrThrow("name").key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
        try {
            // Sends the new value to the database as a string transport owned by this call's
            // allocator.
            RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(value))
        } finally {
            allocator.free()
        }
      }
    }

  /**
   * Kept as a plain string column; the code does no date parsing or checking.
   */
  var publishedDate: String = ""
    get() {
      val reference = io_realm_kotlin_objectReference
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("publishedDate").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        // Returns the stored text unchanged, with no date conversion.
        result = if (storedValue != null) storedValue.getString() else null
      }

      // A stored NULL makes this cast throw.
      return result as String
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        reference.checkValid()
        val propertyKey = reference.propertyInfoOrThrow("publishedDate").key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
        try {
            // Writes the text exactly as given, without checking its format.
            RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(value))
        } finally {
            allocator.free()
        }
      }
    }

  /**
   * A string column handled like the other string columns.
   */
  var subtitle: String = ""
    get() {
      val reference = io_realm_kotlin_objectReference
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("subtitle").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        // Null only when the stored type is NULL.
        result = if (storedValue != null) storedValue.getString() else null
      }

      // A stored NULL makes this cast throw.
      return result as String
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        // Must run before the lookup and the write, as in every setter here.
        reference.checkValid()
        val propertyKey = reference.propertyInfoOrThrow("subtitle").key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
        try {
            RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(value))
        } finally {
            allocator.free()
        }
      }
    }

  /**
   * A string column handled like the other string columns.
   */
  var summary: String = ""
    get() {
      val reference = io_realm_kotlin_objectReference
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("summary").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        // Null only when the stored type is NULL.
        result = if (storedValue != null) storedValue.getString() else null
      }

      // A stored NULL makes this cast throw.
      return result as String
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        reference.checkValid()
        // The name summary must match its schema entry and its map key.
        val propertyKey = reference.propertyInfoOrThrow("summary").key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
        try {
            RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(value))
        } finally {
            allocator.free()
        }
      }
    }

  /**
   * A string column handled like the other string columns. The code stores any text and does not
   * check it as a URL.
   */
  var url: String = ""
    get() {
      val reference = io_realm_kotlin_objectReference
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = RealmInterop.run { JvmMemAllocator.realm_get_value(reference.objectPointer, reference.propertyInfoOrThrow("url").key) }
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.getType() == ValueType.RLM_TYPE_NULL) {
          true -> null
          false -> realmValue
        }
        // Null only when the stored type is NULL.
        result = if (storedValue != null) storedValue.getString() else null
      }

      // A stored NULL makes this cast throw.
      return result as String
    }
    set(value) {
      val reference = io_realm_kotlin_objectReference
      if (reference == null) {
        field = value
      } else {
        reference.checkValid()
        val propertyKey = reference.propertyInfoOrThrow("url").key
        val metadata = reference.metadata
        val primaryKeyProperty = metadata.primaryKeyProperty
        val primaryKey = if (primaryKeyProperty != null) primaryKeyProperty.key else null

        if (primaryKey != null && propertyKey == primaryKey) {
          val keyName = metadata.get(primaryKey)!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.className + "." + keyName + "'")
        }

        val allocator: MemTrackingAllocator = JvmMemTrackingAllocator()
        try {
            // Writes the given string unchanged.
            RealmObjectHelper.setValueTransportByKey(reference, propertyKey, allocator.stringTransport(value))
        } finally {
            // Freed on every path, so no allocator outlives the write.
            allocator.free()
        }
      }
    }

  /**
   * Implements the RealmObjectInternal property by delegating to the private objectReference
   * field. Setting it to a non-null reference switches every accessor to database reads and writes
   * on their next call.
   */
  override var io_realm_kotlin_objectReference: RealmObjectReference<out BaseRealmObject>?
        get() {
    return this.objectReference
  }

      set(reference) {
    this.objectReference = reference
  }

  /**
   * equals and hashCode both go through RealmObjectHelper; changing one without the other could
   * break the equals/hashCode contract that hash-based collections depend on.
   */
  override fun equals(other: Any?): Boolean {
    return RealmObjectHelper.realmEquals(this, other)
  }

  /**
   * Must stay consistent with equals above, so both delegate to RealmObjectHelper.
   */
  override fun hashCode(): Int {
    return RealmObjectHelper.realmHashCode(this)
  }

  /**
   * The text form comes from RealmObjectHelper, not from listing this class's fields here.
   */
  override fun toString(): String {
    return RealmObjectHelper.realmToString(this)
  }
}
