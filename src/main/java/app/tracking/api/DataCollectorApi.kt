package app.tracking.api

import android.util.Log
import app.events.mapper.EventType
import com.google.gson.Gson
import io.reactivex.Single
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class DataCollectorApi {
    internal val httpClient = OkHttpClient()
    private val gson = Gson()
    private val jsonMediaType = MediaType.b("application/json; charset=utf-8")

    fun track(eventMetadata: EventType, body: EventBody): Single<Response> {
        val json = gson.toJson(body)
        Log.d(TAG, "Track ${eventMetadata.type()}: $json")
        val requestBuilder = Request.Builder()
        requestBuilder.url(eventMetadata.getBaseUrl())
        requestBuilder.a(RequestBody.create(jsonMediaType, json))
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
