/*
 * Starts one OkHttp call per subscription, so resubscribing resends the request; disposing the
 * Single cancels the in-flight call through setCancellable.
 */
package app.tracking.api

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import okhttp3.Request
import okhttp3.Response

internal class RequestOnSubscribe(private val api: DataCollectorApi, private val request: Request) : SingleOnSubscribe<Response> {

    override fun subscribe(it: SingleEmitter<Response>) {
        val call = api.httpClient.newCall(request)
        it.setCancellable(call::cancel)
        call.enqueue(ResponseCallback(it))
    }
}
