/*
 * Process-wide slot for the drawer configuration; it stays null until something assigns it.
 */
package com.jaltevio.navdrawer

object NavDrawerConfigHolder {

    @JvmField
    var config: NavDrawerConfig? = null

    @JvmStatic
    fun setConfig(config: NavDrawerConfig) {
        this.config = config
    }
}
