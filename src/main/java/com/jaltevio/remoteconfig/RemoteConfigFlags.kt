/*
 * Exposes the feature key list as a top-level function under a Java-visible name.
 */
@file:JvmName("RemoteConfigFlags")

package com.jaltevio.remoteconfig

internal fun featureFlags(): List<String> = RemoteConfig.getFeatureFlags()
