/*
 * Forwards each fetched version result to the controller, paired with the controller's own
 * installed app code.
 */
package valtarex

import app.util.ResultOptional
import io.reactivex.functions.Consumer

internal class ResultConsumer(private val controller: ValtaRexController) : Consumer<ResultOptional<PlayStoreInfo>> {

    override fun accept(infoResult: ResultOptional<PlayStoreInfo>) {
        controller.handleVersionResult(infoResult, controller.appCode)
    }
}
