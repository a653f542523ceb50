/*
 * Bridges OkHttp callbacks to the Single: every HTTP response, whatever its status, counts as
 * success and the subscriber must close it; after disposal it is closed here.
 */
package app.tracking.api

import io.reactivex.SingleEmitter
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class ResponseCallback internal constructor(private val emitter: SingleEmitter<Response>) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        emitter.tryOnError(e)
    }

    override fun onResponse(call: Call, response: Response) {
        if (emitter.isDisposed) response.close() else emitter.onSuccess(response)
    }
}
