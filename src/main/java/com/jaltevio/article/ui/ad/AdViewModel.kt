/*
 * Holds the banner ad state for one screen and loads ads through the adverts repository.
 * requestAdvert checks connectivity and then calls loadAdvert, which cancels any earlier job and
 * starts a coroutine that tries the load up to three times. Each result goes to handleLoadSuccess
 * or handleLoadFailure, and both write into one MutableStateFlow. The UI reads that flow through
 * getUiState. After the third failure, the failed ad's own view is filled with in-house ads when
 * that view is available.
 */
package com.jaltevio.article.ui.ad

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import flavor.FlavorConfig
import com.google.android.gms.ads.admanager.AdManagerAdView
import loadresult.AdLoadFailure
import loadresult.AdLoadSuccess
import admodel.AdPlacement
import admodel.LoadedAd
import buildinfo.isDebugBuild
import inhouse.InHouseAdViewsFactory
import logging.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.NetworkChecker
import adverts.AdRequest
import adverts.AdvertsRepository
import config.ConfigRepository
import adview.AdLoadException
import adview.AdViewWrapper
import adstate.AdUiState

class AdViewModel(
    context: Context,
    configRepository: ConfigRepository,
    private val flavorConfigurable: FlavorConfig,
    private val advertsRepository: AdvertsRepository,
    private val networkChecker: NetworkChecker,
    private val inHouseAdViewsFactory: InHouseAdViewsFactory
) :
    ViewModel() {

    /**
     * The one load in flight, kept so that a new request or onCleared can cancel it.
     */
    private var loadJob: Job? = null

    /**
     * In debug builds the debug ad unit id is a fixed literal; otherwise both ids come from
     * config.
     */
    private val adRequest: AdUnit = AdUnit(
        adUnitId = configRepository.getAdUnitId(),
        debugAdUnitId = if (context.isDebugBuild()) "/6499/example/banner" else configRepository.getDebugAdUnitId()
    )

    /**
     * Starts in the loading state, and showAds is taken from the flavor config.
     */
    private val uiState = MutableStateFlow(buildInitialState())

    private val uiStateFlow: StateFlow<AdUiState> = uiState.asStateFlow()

    private fun buildInitialState() = AdUiState(
        isLoading = true,
        showAds = flavorConfigurable.showAds()
    )

    /**
     * Acts only when attemptsCount is 3. After earlier failures the state is left alone, so
     * isLoading stays true while the loop retries.
     */
    private fun handleLoadFailure(result: AdLoadFailure<*>, attemptsCount: Int) {
        if (attemptsCount == 3) {
            Logger.log("Ad failed to load after $attemptsCount attempts. Error ${result.error}")

            val adLoadException = result.error as? AdLoadException
            // Falls back only when the error is an AdLoadException that carries a view; any other
            // error ends as not loading and not loaded.
            val placeholderAdView: AdManagerAdView = adLoadException?.adView ?: run {
                uiState.update { it.copy(isLoading = false, isAdLoaded = false) }
                return
            }

            // Fill the failed ad's view with in-house ads instead
            placeholderAdView.removeAllViews()
            val inhouseAdViews = inHouseAdViewsFactory.create()
            placeholderAdView.addView(inhouseAdViews)

            // Reported as loaded, so the UI shows the view holding the in-house content.
            uiState.update { it.copy(isLoading = false, isAdLoaded = true, adView = AdViewWrapper(placeholderAdView)) }
        }
    }

    private fun handleLoadSuccess(result: AdLoadSuccess<out LoadedAd>) {
        Logger.log("Ad loaded successfully.")

        uiState.update {
            it.copy(
                isLoading = false,
                isAdLoaded = true,
                adView = result.data,
            )
        }
    }

    private fun loadAdvert(adSlotIndex: Int) {
        // Throws IllegalArgumentException before any job starts if the unit id is empty.
        require(adRequest.adUnitId.isNotEmpty()) { "AdUnitId is required" }

        // Cancelling first means a slow result for an earlier slot can't overwrite the state for
        // the newest request.
        loadJob?.cancel()

        loadJob = viewModelScope.launch {
            val request = AdRequest(adRequest.adUnitId, AdPlacement.AdSlot(adSlotIndex))

            // Up to three attempts; the first success ends the loop
            for (attempt in 0..2) {
                Logger.log("Start loading ad...")

                // Attempts are numbered 1 to 3 for the failure handler. For example, fail, fail,
                // succeed shows the ad on attempt 3 with no fallback, while three failures trigger
                // the fallback on attempt 3.
                when (val result = advertsRepository.load(request)) {
                    is AdLoadFailure<*> -> handleLoadFailure(result, attempt + 1)
                    is AdLoadSuccess -> {
                        handleLoadSuccess(result)
                        break
                    }
                }
            }
        }
    }

    fun requestAdvert(adSlotIndex: Int) {
        // When offline, the state goes straight to not loading with no view, and no retry is
        // scheduled.
        if (networkChecker.isConnected()) {
            loadAdvert(adSlotIndex)
        } else {
            uiState.update {
                it.copy(
                    isLoading = false,
                    isAdLoaded = false,
                    adView = null
                )
            }
        }
    }

    fun getUiState(): StateFlow<AdUiState> {
        return uiStateFlow
    }

    override fun onCleared() {
        loadJob?.cancel()
        loadJob = null
        super.onCleared()
    }
}
