package com.alsazo.account

/**
 * Comma-separated lists as the account store and the sign-in service write them.
 */
object CsvUtils {
    @JvmStatic
    fun split(csv: String): List<String> = csv.split(',').map { it.trim() }.filter { it.isNotEmpty() }

    @JvmStatic
    fun join(items: List<String>): String = items.joinToString(",")
}
