/*
 * Describes one identity API call to be forwarded through a proxy: its path, HTTP method, whether
 * key and secret are attached, optional JSON params and an access token. Companion factories fill
 * these in for account deletion, access-token refresh and the sott request, and a fourth factory
 * returns the proxy base address.
 */
package com.jaltevio.auth.model

import android.net.Uri
import androidx.annotation.Keep
import com.google.gson.JsonObject

/**
 * Keeps the class and its field names through code shrinking.
 */
@Keep
data class ProxyNewsApiBody(
    val apiPath: String,
    val apiMethod: String,
    val withKey: Boolean,
    val withSecret: Boolean,
    val params: JsonObject? = null,
    val accessToken: String? = null,
) {

    companion object {

        /**
         * buildUpon adds nothing here, so the result is the parsed address unchanged.
         */
        fun getProxyBaseUrl(): String = Uri.parse("https://proxy.newsapp.example/loginradius/proxy/v2").buildUpon().toString()

        fun deleteAccount(accountId: String, accessToken: String): ProxyNewsApiBody {
            // The account id becomes the last path segment.
            val path = "/identity/v2/manage/account/$accountId"
            return ProxyNewsApiBody(
                apiPath = path,
                apiMethod = "DELETE",
                withKey = true,
                withSecret = true,
                accessToken = accessToken,
            )
        }

        fun refreshAccessToken(refreshToken: String): ProxyNewsApiBody = ProxyNewsApiBody(
            apiPath = "/identity/v2/manage/account/access_token/refresh",
            apiMethod = "GET",
            withKey = true,
            withSecret = true,
            params = JsonObject().apply {
                // The refresh token travels in params under "refresh_token", while accessToken
                // stays null.
                addProperty("refresh_token", refreshToken)
            },
        )

        fun getSott(): ProxyNewsApiBody = ProxyNewsApiBody(
            apiPath = "/identity/v2/manage/account/sott",
            apiMethod = "GET",
            withKey = true,
            withSecret = true,
        )
    }
}
