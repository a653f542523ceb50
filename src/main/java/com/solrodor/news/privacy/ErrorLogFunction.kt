/*
 * Does the same Timber error logging as a Kotlin function, used as a subscribe error callback.
 */
package com.solrodor.news.privacy

import timber.log.Timber

object ErrorLogFunction : Function1<Throwable, Unit> {

	override fun invoke(error: Throwable) = Timber.e(error)

}
