/*
 * Pairs an app name with the integer version code fetched remotely.
 */
package valtarex

data class PlayStoreInfo(val appName: String, val appCode: Int)
