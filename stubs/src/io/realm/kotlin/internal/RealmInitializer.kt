/*
 * Stand-in for Realm Kotlin's Android start-up initializer, which only Realm's Android build has (this build uses
 * Realm's JVM build, which has none). The newer version's initializers name it as the one that runs before them; the
 * JVM Realm needs nothing from the start, so it hands the application context on.
 */
package io.realm.kotlin.internal

import android.content.Context
import androidx.startup.Initializer

class RealmInitializer : Initializer<Context> {
    override fun create(context: Context): Context = context

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
