/*
 * Builds Moshi adapters that read a JSON object, pick a discriminator string from it through a
 * KeyLocator, and decode it with the adapter of the class mapped to that string. The Builder
 * collects the mappings, an optional parent type, a fallback for unknown keys and a lenient flag.
 * The factory copies these and, for each supported type, resolves one delegate adapter per mapped
 * class. Failures throw JsonDataException on a strict reader and yield null on a lenient one, and
 * writing picks the delegate by the value's exact runtime class.
 */
package com.jaltevio.data.news.remote.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonAdapter.Factory
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import logging.Logger
import java.lang.reflect.Type

/**
 * Generic Factory to help deserialize interfaces into the appropriate class.
 *
 * ```
 * .add(
 *     GenericPolymorphicJsonAdapterFactory.Builder(Z::class.java)
 *         .map(IMPLEMENTATION_1, Z_IN_1::class.java)
 *         .setKey(object : KeyLocator {
 *             override fun find(jsonObject: Map<String, Any?>): String? {
 *                 return jsonObject["fkey"] as? String ?: ""
 *             }
 *         })
 *         .withDefaultFactoryForUnKnownType {
 *             null
 *         }
 *         .build()
 * )
 * ```
 */
class GenericPolymorphicJsonAdapterFactory(builder: Builder) : Factory {

    private val keyLocator: KeyLocator = builder.keyLocator
    private val kindToClass = builder.valueToClass
    private val parent = builder.parent
    private val defaultFactoryForUnKnownType = builder.defaultFactoryForUnKnownType
    private val lenient = builder.lenient

    /**
     * With a parent, any type whose raw class is the parent or one of its subtypes is handled;
     * without one, only types equal to a mapped class are handled.
     */
    private fun typeSupported(type: Type): Boolean = parent?.isAssignableFrom(Types.getRawType(type))
        ?: kindToClass.values.any { it == type }

    override fun create(type: Type, annotations: Set<Annotation?>, moshi: Moshi): JsonAdapter<*>? {
        // Annotated requests are left to other factories, so the annotation set passed on to
        // nextAdapter is always empty.
        if (annotations.isNotEmpty()) return null
        if (!typeSupported(type)) return null

        val namesToAdapter = mutableMapOf<String, JsonAdapter<Any>>()
        val classToAdapter = mutableMapOf<Class<Any>, JsonAdapter<Any>>()

        kindToClass?.forEach { (name, clazz) ->
            val adapter = moshi.nextAdapter<Any>(this@GenericPolymorphicJsonAdapterFactory, clazz, annotations)
            namesToAdapter[name] = adapter
            @Suppress("UNCHECKED_CAST")
            classToAdapter[clazz as Class<Any>] = adapter
        }

        val adapter = GenericPolymorphicJsonAdapter(
            keyLocator = keyLocator,
            nameToAdapter = namesToAdapter.toMap(),
            classToAdapter = classToAdapter.toMap(),
            defaultFactoryForUnKnownType = defaultFactoryForUnKnownType
        )
        return if (lenient) adapter.lenient() else adapter
    }

    class GenericPolymorphicJsonAdapter(
        private val keyLocator: KeyLocator,
        private val nameToAdapter: Map<String, JsonAdapter<Any>>,
        private val classToAdapter: Map<Class<Any>, JsonAdapter<Any>>,
        private val defaultFactoryForUnKnownType: ((String) -> Any?)?
    ) : JsonAdapter<Any>() {

        override fun fromJson(reader: JsonReader): Any? = kotlin.run {
            // readJsonValue consumes the entire next value as maps, lists and primitives, so a
            // rejected value never leaves the reader mid-object.
            when (val json = reader.readJsonValue()) {
                is Map<*, *> -> jsonValue(
                    jsonObject = json,
                    reader = reader
                )
                else -> nullIfLenient(
                    reader = reader,
                    message = "Expected Map, but found ${json?.javaClass?.simpleName} at path ${reader.path}"
                )
            }
        }

        private fun jsonValue(jsonObject: Any, reader: JsonReader): Any? {
            // Only a NullPointerException from the locator is caught; any other exception it
            // throws propagates to the caller.
            val key = try {
                @Suppress("UNCHECKED_CAST")
                keyLocator.find(jsonObject as Map<String, Any?>)
            } catch (e: NullPointerException) {
                Logger.error(e)
                return nullIfLenient(reader, "Could not find KIND at path ${reader.path}")
            }

            // A null key finds no adapter and goes down the unknown-type path.
            val adapter: JsonAdapter<Any>? = nameToAdapter[key]
            if (adapter == null) {
                // The fallback receives the key, or an empty string when the key was null. A
                // non-null result is returned as is, while a null result falls through to the
                // error below.
                defaultFactoryForUnKnownType?.let { it(key.orEmpty()) }?.let { return it }

                return nullIfLenient(reader, "No adapter registered for $key at path ${reader.path}")
            }

            return adapter.fromJsonValue(jsonObject)
        }

        /**
         * The reader is lenient when this adapter was wrapped by lenient(), which the factory does
         * when the builder flag is set.
         */
        private fun nullIfLenient(
            reader: JsonReader,
            message: String
        ) = if (!reader.isLenient) throw JsonDataException(message) else null

        override fun toJson(writer: JsonWriter, value: Any?) {
            if (value != null) {
                // Lookup is by exact runtime class, so an instance of an unregistered subclass of
                // a mapped class is not matched.
                val adapter = classToAdapter[value.javaClass]
                if (adapter != null) {
                    adapter.toJson(writer, value)
                } else {
                    // Without a registered adapter, null is written only when the writer serializes nulls.
                    if (!writer.serializeNulls) {
                        throw JsonDataException("No adapter registered for ${value.javaClass.simpleName}")
                    }
                    writer.nullValue()
                }
            } else {
                writer.nullValue()
            }
        }
    }

    /**
     * A parent restricts map to its subtypes and widens which requested types the factory accepts.
     */
    class Builder(val parent: Class<*>? = null) {

        var defaultFactoryForUnKnownType: ((String) -> Any?)? = null
        var lenient = false
        var valueToClass: MutableMap<String, Class<*>> = mutableMapOf()
        /**
         * setKey must be called before build, because the factory reads this property when
         * constructed and an unset lateinit throws there.
         */
        lateinit var keyLocator: KeyLocator

        fun build(): GenericPolymorphicJsonAdapterFactory {
            require(valueToClass.isNotEmpty()) { "No kind -> type mapping registered." }
            return GenericPolymorphicJsonAdapterFactory(this)
        }

        /**
         * Mapping the same value twice keeps only the later class.
         */
        fun map(value: String?, toType: Class<*>?): Builder {

            if (value == null) {
                throw NullPointerException("value == null")
            }

            if (toType == null) {
                throw NullPointerException("toType == null")
            }

            if (parent != null && !parent.isAssignableFrom(toType)) {
                throw IllegalArgumentException("$toType must inherit from $parent")
            }
            valueToClass[value] = toType
            return this
        }

        fun setKey(keyLocator: KeyLocator?): Builder {
            if (keyLocator == null) {
                throw NullPointerException("keyLocator == null")
            }
            this.keyLocator = keyLocator
            return this
        }

        fun withDefaultFactoryForUnKnownType(
            value: (String) -> Any?
        ): Builder {
            this.defaultFactoryForUnKnownType = value
            return this
        }

        fun withLenient(
            lenient: Boolean
        ): Builder {
            this.lenient = lenient
            return this
        }
    }

    /**
     * Returning null, or a key with no mapping, sends the object to the unknown-type fallback.
     */
    interface KeyLocator {
        @Throws(Exception::class)
        fun find(jsonObject: Map<String, Any?>): String?
    }
}
