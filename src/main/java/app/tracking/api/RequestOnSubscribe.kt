package app.tracking.api

import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import okhttp3.Request
import okhttp3.Response

internal class RequestOnSubscribe(private val api: DataCollectorApi, private val request: Request) : SingleOnSubscribe<Response> {

    override fun subscribe(it: SingleEmitter<Response>) {
        api.httpClient.newCall(request).enqueue(ResponseCallback(it))
    }
}
