/*
 * Wraps another Moshi adapter for one exact type, so that a value whose shape does not match is
 * logged and replaced by a fixed default instead of failing the whole parse. The factory installs
 * this wrapper, optionally lenient, and writing passes straight through to the delegate.
 */
package com.jaltevio.data.news.remote.json

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonAdapter.Factory
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import logging.Logger
import java.io.IOException
import java.lang.reflect.Type

class DefaultOnDataMismatchAdapter<T>(
    private val delegate: JsonAdapter<T>,
    private val defaultValue: T
) : JsonAdapter<T>() {

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): T {
        // The whole value is consumed first, so even when decoding fails the reader is already
        // past it and the surrounding document keeps parsing.
        val jsonValue = reader.readJsonValue()
        return try {
            // A null result from the delegate also yields the default.
            delegate.fromJsonValue(jsonValue) ?: defaultValue
        } catch (e: JsonDataException) {
            Logger.error(e)
            defaultValue
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: T?) {
        delegate.toJson(writer, value)
    }

    companion object {
        fun <T> newFactory(type: Class<T>, defaultValue: T, isLenient: Boolean): Factory {
            return object : Factory {
                override fun create(requestedType: Type, annotations: Set<Annotation?>, moshi: Moshi): JsonAdapter<*>? {
                    // Only the exact requested type matches, so subtypes and parameterized forms
                    // fall to other adapters.
                    if (type != requestedType) return null
                    val delegate = moshi.nextAdapter<T>(this, type, annotations)
                    val adapter = DefaultOnDataMismatchAdapter(delegate, defaultValue)
                    return if (isLenient) adapter.lenient() else adapter
                }
            }
        }
    }
}
