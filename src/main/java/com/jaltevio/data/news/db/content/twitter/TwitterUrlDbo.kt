package com.jaltevio.data.news.db.content.twitter

import io.realm.kotlin.internal.interop.d0_2
import io.realm.kotlin.internal.interop.f_2
import io.realm.kotlin.internal.interop.l_2
import io.realm.kotlin.internal.interop.o0_2
import io.realm.kotlin.internal.interop.s_2
import io.realm.kotlin.internal.interop.u_2
import io.realm.kotlin.internal.interop.w_2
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

// Unmanaged instances keep their values in the backing fields; managed ones read and write through the Realm.
open class TwitterUrlDbo : c_2, p1_2 {
    var start: Int = 0
        get() {
            val reference = B()
            return if (reference == null) {
                field
            } else {
                val value = w_2.a.T(io.realm.kotlin.internal.interop.k.a, reference.c(), reference.J("start").h())
                val storedValue = if (value.l() == o0_2.RLM_TYPE_NULL.b()) null else value
                val longValue = storedValue?.let { d0_2.a(it).f().g() }
                longValue!!.toInt()
            }
        }
        set(value) {
            val reference = B()
            if (reference == null) {
                field = value
            } else {
                val longValue = value.toLong()
                reference.q()
                val key = reference.J("start").h()
                val metadata = reference.D()
                val primaryKey = metadata.f()?.h()
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.c(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.z()}.$name'")
                }
                val allocator = l_2()
                m1_2.a.B(reference, key, allocator.m(longValue))
                allocator.c()
            }
        }
    var end: Int = 0
        get() {
            val reference = B()
            return if (reference == null) {
                field
            } else {
                val value = w_2.a.T(io.realm.kotlin.internal.interop.k.a, reference.c(), reference.J("end").h())
                val storedValue = if (value.l() == o0_2.RLM_TYPE_NULL.b()) null else value
                val longValue = storedValue?.let { d0_2.a(it).f().g() }
                longValue!!.toInt()
            }
        }
        set(value) {
            val reference = B()
            if (reference == null) {
                field = value
            } else {
                val longValue = value.toLong()
                reference.q()
                val key = reference.J("end").h()
                val metadata = reference.D()
                val primaryKey = metadata.f()?.h()
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.c(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.z()}.$name'")
                }
                val allocator = l_2()
                m1_2.a.B(reference, key, allocator.m(longValue))
                allocator.c()
            }
        }
    var url: String? = null
        get() {
            val reference = B()
            return if (reference == null) {
                field
            } else {
                val value = w_2.a.T(io.realm.kotlin.internal.interop.k.a, reference.c(), reference.J("url").h())
                val storedValue = if (value.l() == o0_2.RLM_TYPE_NULL.b()) null else value
                storedValue?.let { d0_2.a(it).f().j() }
            }
        }
        set(value) {
            val reference = B()
            if (reference == null) {
                field = value
            } else {
                reference.q()
                val key = reference.J("url").h()
                val metadata = reference.D()
                val primaryKey = metadata.f()?.h()
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.c(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.z()}.$name'")
                }
                val allocator = l_2()
                if (value == null) {
                    m1_2.a.B(reference, key, allocator.i())
                } else {
                    m1_2.a.B(reference, key, allocator.d(value))
                }
                allocator.c()
            }
        }
    var expandedUrl: String? = null
        get() {
            val reference = B()
            return if (reference == null) {
                field
            } else {
                val value = w_2.a.T(io.realm.kotlin.internal.interop.k.a, reference.c(), reference.J("expandedUrl").h())
                val storedValue = if (value.l() == o0_2.RLM_TYPE_NULL.b()) null else value
                storedValue?.let { d0_2.a(it).f().j() }
            }
        }
        set(value) {
            val reference = B()
            if (reference == null) {
                field = value
            } else {
                reference.q()
                val key = reference.J("expandedUrl").h()
                val metadata = reference.D()
                val primaryKey = metadata.f()?.h()
                if (primaryKey != null && key == primaryKey) {
                    val name = metadata.c(primaryKey)!!.name
                    throw IllegalArgumentException("Cannot update primary key property '${reference.z()}.$name'")
                }
                val allocator = l_2()
                if (value == null) {
                    m1_2.a.B(reference, key, allocator.i())
                } else {
                    m1_2.a.B(reference, key, allocator.d(value))
                }
                allocator.c()
            }
        }

    private var objectReference: s1_2<TwitterUrlDbo>? = null

    override fun B(): s1_2<TwitterUrlDbo>? {
        return objectReference
    }

    override fun w(reference: s1_2<TwitterUrlDbo>?) {
        objectReference = reference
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

    companion object : l1_2 {
        private var className: String = "TwitterUrlDbo"

        private var modelClass: KClass<TwitterUrlDbo> = TwitterUrlDbo::class
        private var objectType: d_2 = d_2.EMBEDDED
        private var primaryKey: KMutableProperty1<TwitterUrlDbo, Any>? = null

        @Suppress("UNCHECKED_CAST")
        private var properties: Map<String, KMutableProperty1<h_2, Any>> = mapOf(
            "start" to TwitterUrlDbo::start,
            "end" to TwitterUrlDbo::end,
            "url" to TwitterUrlDbo::url,
            "expandedUrl" to TwitterUrlDbo::expandedUrl,
        ) as Map<String, KMutableProperty1<h_2, Any>>

        override fun a(): d_2 = objectType

        override fun c(): String = className

        override fun d(): KClass<TwitterUrlDbo> = modelClass

        override fun e(): Map<String, KMutableProperty1<h_2, Any>> = properties

        override fun f(): Any = TwitterUrlDbo()

        override fun g(): KMutableProperty1<TwitterUrlDbo, Any>? = primaryKey

        override fun b(): Any {
            val `io_realm_kotlin_properties` = arrayOf<s_2>(
                e_2.a("start", "", u_2.RLM_PROPERTY_TYPE_INT, f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
                e_2.a("end", "", u_2.RLM_PROPERTY_TYPE_INT, f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
                e_2.a("url", "", u_2.RLM_PROPERTY_TYPE_STRING, f_2.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false),
                e_2.a("expandedUrl", "", u_2.RLM_PROPERTY_TYPE_STRING, f_2.RLM_COLLECTION_TYPE_NONE, null, "", true, false, false, false)
            )
            return g_2(
                io.realm.kotlin.internal.interop.c_2.i.a(className, null, 4L, true, false),
                `io_realm_kotlin_properties`.asList()
            )
        }
    }
}
