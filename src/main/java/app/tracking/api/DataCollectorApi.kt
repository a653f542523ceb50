/*
 * Sends event bodies as JSON POST requests wrapped in RxJava Singles. track builds the request
 * immediately, but no network call happens until subscription, when RequestOnSubscribe opens a
 * call on the shared httpClient and ResponseCallback delivers the outcome.
 */
package app.tracking.api

import android.util.Log
import app.events.mapper.EventMetadata
import com.google.gson.Gson
import io.reactivex.Single
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Posts event batches to the collector; each event type's path is sent to [collectorUrl].
 */
class DataCollectorApi(private val collectorUrl: String) {
    internal val httpClient = OkHttpClient()
    private val gson = Gson()
    private val jsonMediaType = "application/json; charset=utf-8".toMediaType()

    fun track(eventMetadata: EventMetadata, body: EventBody): Single<Response> {
        val json = gson.toJson(body)
        Log.d(TAG, "Track ${eventMetadata.type()}: $json")
        val requestBuilder = Request.Builder()
        // Only the encoded path of the event's base URL survives: resolving that absolute path
        // against collectorUrl keeps the collector's scheme and host and replaces its path.
        requestBuilder.url(collectorUrl.toHttpUrl().resolve(eventMetadata.getBaseUrl().toHttpUrl().encodedPath)!!)
        requestBuilder.post(json.toRequestBody(jsonMediaType))
        val request = requestBuilder.build()

        return enqueueRequest(request)
    }

    private fun enqueueRequest(request: Request): Single<Response> {
        return Single.create(RequestOnSubscribe(this, request))
    }

    interface EventBody

    companion object {
        private const val TAG = "DataCollectorApiService"
    }
}
