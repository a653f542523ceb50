/*
 * Builds request URLs for recommendation and share calls by appending a path and both fixed and
 * caller-supplied query parameters to a base URL with Android's Uri.Builder.
 */
package app.url

import android.net.Uri

object UrlBuilder {

    fun buildRecommendationUrl(
        baseUrl: String,
        path: String,
        apiKey: String,
        maxCount: Int,
        userSession: String,
        sourceId: String,
        sourceUrl: String,
        deviceId: String
    ): String {
        // appendEncodedPath adds the path unchanged, while appendQueryParameter percent-encodes
        // each name and value and keeps parameters in call order. For source.id only the path part
        // of sourceId is sent, so a value with a host and a query reduces to its path.
        return Uri.parse(baseUrl)
            .buildUpon()
            .appendEncodedPath(path)
            .appendQueryParameter("app.type", "mobile")
            .appendQueryParameter("source.placement", "Android%20Below%20Article%20Thumbnails")
            .appendQueryParameter("app.apikey", apiKey)
            .appendQueryParameter("user.session", userSession)
            .appendQueryParameter("rec.count", "$maxCount")
            .appendQueryParameter("rec.type", "mix")
            .appendQueryParameter("rec.visible", "false")
            .appendQueryParameter("source.type", "text")
            .appendQueryParameter("source.id", Uri.parse(sourceId).encodedPath)
            .appendQueryParameter("source.url", sourceUrl)
            .appendQueryParameter("device.id", deviceId)
            .toString()
    }

    fun buildShareUrl(
        baseUrl: String,
        path: String,
        apiKey: String,
        userSession: String,
        shareUrl: String,
        deviceId: String
    ): String {
        // Mirrors the recommendation URL but sends the session as response.session, the path of
        // shareUrl as response.id, and rec.visible as true.
        return Uri.parse(baseUrl)
            .buildUpon()
            .appendEncodedPath(path)
            .appendQueryParameter("app.type", "mobile")
            .appendQueryParameter("source.placement", "Android%20Below%20Article%20Thumbnails")
            .appendQueryParameter("app.apikey", apiKey)
            .appendQueryParameter("response.session", userSession)
            .appendQueryParameter("response.id", Uri.parse(shareUrl).encodedPath)
            .appendQueryParameter("device.id", deviceId)
            .appendQueryParameter("rec.visible", "true")
            .toString()
    }

    fun buildPublisherUrl(baseUrl: String, publisherId: String): String {
        // publisherId is appended without encoding, so any slash in it adds further path segments.
        return Uri.parse(baseUrl)
            .buildUpon()
            .appendEncodedPath(publisherId)
            .toString()
    }

}
