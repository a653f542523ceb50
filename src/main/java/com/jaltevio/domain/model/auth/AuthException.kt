/*
 * Parcelable authentication error that carries an error category, related field names, display
 * labels, an optional raw server response and an optional cause. Code outside the class creates
 * instances through the nested Builder, because the constructor is private. The Builder collects
 * details through chained calls, and build passes them to the constructor. It also passes the
 * Builder's own toString output as the exception message.
 */
package com.jaltevio.domain.model.auth

import android.os.Parcelable
import errors.AuthErrorType
import kotlinx.parcelize.Parcelize

@Parcelize
class AuthException private constructor(
    val exceptionType: AuthErrorType,
    val fieldsRelated: List<String>,
    val labels: List<String>,
    private val serverResponse: String?,
    override val message: String?,
    private val throwable: Throwable?
) : Throwable(message, throwable), Parcelable {
    /**
     * Returns an empty string rather than failing when no label was added.
     */
    val firstLabel: String
        get() = if (labels.isNotEmpty()) labels[0] else ""

    fun hasFieldsRelated(): Boolean = fieldsRelated.isNotEmpty()

    fun isNoInternetConnectionError(): Boolean {
        return exceptionType == AuthErrorType.ERROR_NO_INTERNET_CONNECTION
    }

    /**
     * Leaves out the message, since build sets it to an equivalent summary string.
     */
    override fun toString(): String {
        return "AuthException{" +
            "exceptionType=" + exceptionType +
            ", fieldRelated=" + fieldsRelated +
            ", labels=" + labels +
            ", serverResponse='" + serverResponse + '\'' +
            ", throwable=" + throwable +
            '}'
    }

    /**
     * Fixes the error type up front. Each add or set call returns this same Builder so calls can
     * be chained. Labels and fields accumulate in insertion order, while a second
     * setServerResponse or setThrowable call replaces the earlier value.
     */
    class Builder(private val authExceptionType: AuthErrorType) {
        private val fieldsRelated: MutableList<String> = ArrayList()
        private val labels: MutableList<String> = ArrayList()
        private var serverResponse: String? = null
        private var throwable: Throwable? = null

        fun addLabel(label: String): Builder = apply {
            labels.add(label)
        }

        fun addLabels(labels: List<String>): Builder = apply {
            this.labels.addAll(labels)
        }

        fun addFieldRelated(fieldRelated: String): Builder = apply {
            fieldsRelated.add(fieldRelated)
        }

        fun addFieldsRelated(fieldsRelated: List<String>): Builder = apply {
            this.fieldsRelated.addAll(fieldsRelated)
        }

        fun setServerResponse(serverResponse: String): Builder = apply {
            this.serverResponse = serverResponse
        }

        fun setThrowable(t: Throwable): Builder = apply {
            this.throwable = t
        }

        /**
         * The message is this Builder's toString taken at the moment of the call, so it only
         * reflects labels, fields, response and cause added before build.
         */
        fun build(): AuthException {
            return AuthException(
                authExceptionType,
                fieldsRelated,
                labels,
                serverResponse,
                this.toString(),
                throwable
            )
        }

        override fun toString(): String {
            return "AuthException{" +
                "exceptionType=" + authExceptionType +
                ", fieldRelated=" + fieldsRelated +
                ", labels=" + labels +
                ", serverResponse='" + serverResponse + '\'' +
                ", throwable=" + throwable +
                '}'
        }
    }
}
