package com.jaltevio.data.news.db.podcast

import io.realm.kotlin.internal.interop.d0_2
import io.realm.kotlin.internal.interop.k
import io.realm.kotlin.internal.interop.l_2
import io.realm.kotlin.internal.interop.o0_2
import io.realm.kotlin.internal.interop.t_2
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

class EpisodeDbo : c_2, p1_2 {

  companion object : l1_2 {

    private val modelClass: KClass<EpisodeDbo> = EpisodeDbo::class

    private val className: String = "EpisodeDbo"

    private val objectType: d_2 = d_2.EMBEDDED

    @Suppress("UNCHECKED_CAST")
    private val propertyAccessors: Map<String, KMutableProperty1<h_2, Any?>> = mapOf(
      "channelImageURL" to EpisodeDbo::channelImageURL as KMutableProperty1<h_2, Any?>,
      "channelName" to EpisodeDbo::channelName as KMutableProperty1<h_2, Any?>,
      "duration" to EpisodeDbo::duration as KMutableProperty1<h_2, Any?>,
      "fullDescription" to EpisodeDbo::fullDescription as KMutableProperty1<h_2, Any?>,
      "id" to EpisodeDbo::id as KMutableProperty1<h_2, Any?>,
      "imageURL" to EpisodeDbo::imageURL as KMutableProperty1<h_2, Any?>,
      "isExplicit" to EpisodeDbo::isExplicit as KMutableProperty1<h_2, Any?>,
      "isRegistrationRequired" to EpisodeDbo::isRegistrationRequired as KMutableProperty1<h_2, Any?>,
      "isSubscriptionRequired" to EpisodeDbo::isSubscriptionRequired as KMutableProperty1<h_2, Any?>,
      "name" to EpisodeDbo::name as KMutableProperty1<h_2, Any?>,
      "publishedDate" to EpisodeDbo::publishedDate as KMutableProperty1<h_2, Any?>,
      "subtitle" to EpisodeDbo::subtitle as KMutableProperty1<h_2, Any?>,
      "summary" to EpisodeDbo::summary as KMutableProperty1<h_2, Any?>,
      "url" to EpisodeDbo::url as KMutableProperty1<h_2, Any?>)

    // Embedded objects have no primary key
    private val primaryKey: KMutableProperty1<EpisodeDbo, Any?>? = null

    override fun a(): d_2 {
      return objectType
    }

    override fun c(): String {
      return className
    }

    override fun d(): KClass<EpisodeDbo> {
      return modelClass
    }

    override fun e(): Map<String, KMutableProperty1<h_2, Any?>> {
      return propertyAccessors
    }

    override fun f(): Any {
      return EpisodeDbo()
    }

    override fun g(): KMutableProperty1<EpisodeDbo, Any?>? {
      return primaryKey
    }

    override fun b(): Any {
      val classInfo = io.realm.kotlin.internal.interop.c_2.i.a("EpisodeDbo", null, 14L, true, false)
      val properties = listOf(
        e_2.a("channelImageURL", "", u_2.RLM_PROPERTY_TYPE_STRING, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        e_2.a("channelName", "", u_2.RLM_PROPERTY_TYPE_STRING, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        e_2.a("duration", "", u_2.RLM_PROPERTY_TYPE_INT, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        e_2.a("fullDescription", "", u_2.RLM_PROPERTY_TYPE_STRING, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        e_2.a("id", "", u_2.RLM_PROPERTY_TYPE_STRING, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        e_2.a("imageURL", "", u_2.RLM_PROPERTY_TYPE_STRING, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        e_2.a("isExplicit", "", u_2.RLM_PROPERTY_TYPE_BOOL, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        e_2.a("isRegistrationRequired", "", u_2.RLM_PROPERTY_TYPE_BOOL, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        e_2.a("isSubscriptionRequired", "", u_2.RLM_PROPERTY_TYPE_BOOL, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        e_2.a("name", "", u_2.RLM_PROPERTY_TYPE_STRING, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        e_2.a("publishedDate", "", u_2.RLM_PROPERTY_TYPE_STRING, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        e_2.a("subtitle", "", u_2.RLM_PROPERTY_TYPE_STRING, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        e_2.a("summary", "", u_2.RLM_PROPERTY_TYPE_STRING, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false),
        e_2.a("url", "", u_2.RLM_PROPERTY_TYPE_STRING, io.realm.kotlin.internal.interop.f_2.RLM_COLLECTION_TYPE_NONE, null, "", false, false, false, false))
      return g_2(classInfo, properties)
    }

  }
  private var objectReference: s1_2<EpisodeDbo>? = null

  var channelImageURL: String = ""
    get() {
      val reference = B()
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("channelImageURL").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) d0_2.a(storedValue).f().j() else null
      }

      return result as String
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        reference.q()
        val propertyKey = reference.J("channelImageURL").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator: io.realm.kotlin.internal.interop.o_2 = l_2()
        m1_2.a.B(reference, propertyKey, allocator.d(value))
        allocator.c()
      }
    }

  var channelName: String = ""
    get() {
      val reference = B()
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("channelName").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) d0_2.a(storedValue).f().j() else null
      }

      return result as String
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        reference.q()
        val propertyKey = reference.J("channelName").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator: io.realm.kotlin.internal.interop.o_2 = l_2()
        m1_2.a.B(reference, propertyKey, allocator.d(value))
        allocator.c()
      }
    }

  var duration: Int = 0
    get() {
      val reference = B()
      val result: Int
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("duration").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        val longValue: Long? = if (storedValue != null) d0_2.a(storedValue).f().g() else null
        result = longValue?.toInt()!!
      }

      return result
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        val element: Any = value.toLong()
        reference.q()
        val propertyKey = reference.J("duration").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator = l_2()
        // Only the last branch applies to a Long value
        if (element is String) {
          m1_2.a.B(reference, propertyKey, allocator.d(element))
        } else if (element is ByteArray) {
          m1_2.a.B(reference, propertyKey, allocator.p(element))
        } else {
          m1_2.a.B(reference, propertyKey, allocator.m(element as Long))
        }

        allocator.c()
      }
    }

  var fullDescription: String = ""
    get() {
      val reference = B()
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("fullDescription").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) d0_2.a(storedValue).f().j() else null
      }

      return result as String
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        reference.q()
        val propertyKey = reference.J("fullDescription").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator: io.realm.kotlin.internal.interop.o_2 = l_2()
        m1_2.a.B(reference, propertyKey, allocator.d(value))
        allocator.c()
      }
    }

  var id: String = ""
    get() {
      val reference = B()
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("id").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) d0_2.a(storedValue).f().j() else null
      }

      return result as String
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        reference.q()
        val propertyKey = reference.J("id").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator: io.realm.kotlin.internal.interop.o_2 = l_2()
        m1_2.a.B(reference, propertyKey, allocator.d(value))
        allocator.c()
      }
    }

  var imageURL: String = ""
    get() {
      val reference = B()
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("imageURL").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) d0_2.a(storedValue).f().j() else null
      }

      return result as String
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        reference.q()
        val propertyKey = reference.J("imageURL").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator: io.realm.kotlin.internal.interop.o_2 = l_2()
        m1_2.a.B(reference, propertyKey, allocator.d(value))
        allocator.c()
      }
    }

  var isExplicit: Boolean = false
    get() {
      val reference = B()
      val result: Boolean
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("isExplicit").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        result = (if (storedValue != null) d0_2.a(storedValue).f().n() else null)!!
      }

      return result
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        val element: Any = value
        reference.q()
        val propertyKey = reference.J("isExplicit").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator = l_2()
        // Only the last branch applies to a Boolean value
        if (element is String) {
          m1_2.a.B(reference, propertyKey, allocator.d(element))
        } else if (element is ByteArray) {
          m1_2.a.B(reference, propertyKey, allocator.p(element))
        } else if (element is Long) {
          m1_2.a.B(reference, propertyKey, allocator.m(element))
        } else {
          m1_2.a.B(reference, propertyKey, allocator.h(element as Boolean))
        }

        allocator.c()
      }
    }

  var isRegistrationRequired: Boolean = false
    get() {
      val reference = B()
      val result: Boolean
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("isRegistrationRequired").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        result = (if (storedValue != null) d0_2.a(storedValue).f().n() else null)!!
      }

      return result
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        val element: Any = value
        reference.q()
        val propertyKey = reference.J("isRegistrationRequired").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator = l_2()
        // Only the last branch applies to a Boolean value
        if (element is String) {
          m1_2.a.B(reference, propertyKey, allocator.d(element))
        } else if (element is ByteArray) {
          m1_2.a.B(reference, propertyKey, allocator.p(element))
        } else if (element is Long) {
          m1_2.a.B(reference, propertyKey, allocator.m(element))
        } else {
          m1_2.a.B(reference, propertyKey, allocator.h(element as Boolean))
        }

        allocator.c()
      }
    }

  var isSubscriptionRequired: Boolean = false
    get() {
      val reference = B()
      val result: Boolean
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("isSubscriptionRequired").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        result = (if (storedValue != null) d0_2.a(storedValue).f().n() else null)!!
      }

      return result
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        val element: Any = value
        reference.q()
        val propertyKey = reference.J("isSubscriptionRequired").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator = l_2()
        // Only the last branch applies to a Boolean value
        if (element is String) {
          m1_2.a.B(reference, propertyKey, allocator.d(element))
        } else if (element is ByteArray) {
          m1_2.a.B(reference, propertyKey, allocator.p(element))
        } else if (element is Long) {
          m1_2.a.B(reference, propertyKey, allocator.m(element))
        } else {
          m1_2.a.B(reference, propertyKey, allocator.h(element as Boolean))
        }

        allocator.c()
      }
    }

  var name: String = ""
    get() {
      val reference = B()
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("name").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) d0_2.a(storedValue).f().j() else null
      }

      return result as String
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        reference.q()
        val propertyKey = reference.J("name").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator: io.realm.kotlin.internal.interop.o_2 = l_2()
        m1_2.a.B(reference, propertyKey, allocator.d(value))
        allocator.c()
      }
    }

  var publishedDate: String = ""
    get() {
      val reference = B()
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("publishedDate").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) d0_2.a(storedValue).f().j() else null
      }

      return result as String
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        reference.q()
        val propertyKey = reference.J("publishedDate").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator: io.realm.kotlin.internal.interop.o_2 = l_2()
        m1_2.a.B(reference, propertyKey, allocator.d(value))
        allocator.c()
      }
    }

  var subtitle: String = ""
    get() {
      val reference = B()
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("subtitle").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) d0_2.a(storedValue).f().j() else null
      }

      return result as String
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        reference.q()
        val propertyKey = reference.J("subtitle").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator: io.realm.kotlin.internal.interop.o_2 = l_2()
        m1_2.a.B(reference, propertyKey, allocator.d(value))
        allocator.c()
      }
    }

  var summary: String = ""
    get() {
      val reference = B()
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("summary").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) d0_2.a(storedValue).f().j() else null
      }

      return result as String
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        reference.q()
        val propertyKey = reference.J("summary").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator: io.realm.kotlin.internal.interop.o_2 = l_2()
        m1_2.a.B(reference, propertyKey, allocator.d(value))
        allocator.c()
      }
    }

  var url: String = ""
    get() {
      val reference = B()
      val result: String?
      if (reference == null) {
        result = field
      } else {
        val realmValue = w_2.a.T(k.a, reference.c(), reference.J("url").h())
        // A NULL-typed value means nothing is stored
        val storedValue = when (realmValue.l() == o0_2.RLM_TYPE_NULL.b()) {
          true -> null
          false -> realmValue
        }
        result = if (storedValue != null) d0_2.a(storedValue).f().j() else null
      }

      return result as String
    }
    set(value) {
      val reference = B()
      if (reference == null) {
        field = value
      } else {
        reference.q()
        val propertyKey = reference.J("url").h()
        val metadata = reference.D()
        val primaryKeyProperty = metadata.f()
        val primaryKey = if (primaryKeyProperty != null) t_2.a(primaryKeyProperty.h()) else null

        if (primaryKey != null && t_2.c(propertyKey, primaryKey)) {
          val keyName = metadata.c(primaryKey.g())!!.name
          throw IllegalArgumentException("Cannot update primary key property '" + reference.z() + "." + keyName + "'")
        }

        val allocator: io.realm.kotlin.internal.interop.o_2 = l_2()
        m1_2.a.B(reference, propertyKey, allocator.d(value))
        allocator.c()
      }
    }

  override fun B(): s1_2<EpisodeDbo>? {
    return this.objectReference
  }

  override fun w(reference: s1_2<EpisodeDbo>?) {
    this.objectReference = reference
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
}
