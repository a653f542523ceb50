/*
 * Fetches the store's live version for a URL as an optional PlayStoreInfo, and turns failures into
 * an empty result.
 */
package valtarex

import app.util.ResultOptional
import com.alsazo.remote.RemoteService
import com.alsazo.remote.model.PlayStoreLiveVersionResponse
import io.reactivex.Single

class PlayStoreVersionRepository(private val remoteService: RemoteService.Endpoints) {

    fun fetchVersion(url: String): Single<ResultOptional<PlayStoreInfo>> {
        // onErrorReturn follows map, so a version string that toInt cannot parse also yields empty
        // instead of an error.
        return remoteService
                .getPlayStoreVersion(url)
                .map { response -> toResult(response) }
                .onErrorReturn{ResultOptional.empty()}
                .firstOrError()
    }

    private fun toResult(response: PlayStoreLiveVersionResponse): ResultOptional<PlayStoreInfo> {
        return ResultOptional.create(PlayStoreInfo(response.app, response.version.toInt()))
    }

}
