package com.alsazo.remote.model.content

import java.io.Serializable

/**
 * One content block of an article response. The JSON "type" label picks the subclass (see
 * RemoteService.moshi); a label this version does not know reads as [IGNORED].
 */
abstract class ArticleContent : Serializable {

    abstract fun getType(): String

    abstract fun isValid(): Boolean

    private class Ignored : ArticleContent() {
        override fun getType(): String = "ignored"

        override fun isValid(): Boolean = false

        private fun readResolve(): Any = IGNORED
    }

    companion object {
        @JvmField
        val IGNORED: ArticleContent = Ignored()
    }
}
