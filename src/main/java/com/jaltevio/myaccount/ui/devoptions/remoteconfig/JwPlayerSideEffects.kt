package com.jaltevio.myaccount.ui.devoptions.remoteconfig

import com.jaltevio.myaccount.ui.devoptions.BaseFragment
import com.jaltevio.remoteconfig.RemoteConfig
import com.jaltevio.remoteconfig.SharedPreferencesRemoteConfig

/** The remote config screen's base: the developer screens' [BaseFragment]. */
typealias BaseViewFragment = BaseFragment

/**
 * The remote config screen's presenter over the local remote config (read while dev mode is on, from the next
 * start): dev mode and one switch per feature flag, enabled while dev mode is on.
 */
class JwPlayerSideEffects(private val remoteConfigPrefs: SharedPreferencesRemoteConfig) {
    data class ValueConfig(val label: String, val checked: Boolean, val enabled: Boolean)

    data class ToggleConfig(val label: String, val values: List<String>, val currentValue: String, val enabled: Boolean)

    fun isDevMode(): Boolean = remoteConfigPrefs.isDevModeEnabled()

    fun onDevModeToggled(checked: Boolean) = remoteConfigPrefs.setDevModeEnabled(checked)

    fun valueConfigs(): List<ValueConfig> =
        RemoteConfig.getFeatureFlags().map { ValueConfig(it, remoteConfigPrefs.getBoolean(it), isDevMode()) }

    fun onConfigToggled(label: String, checked: Boolean) = remoteConfigPrefs.setBoolean(label, checked)

    /** The remote config holds flags and numbers only: no value is chosen among several. */
    fun toggleConfigs(): List<ToggleConfig> = emptyList()

    fun onToggleSelected(label: String, value: String) = Unit
}
