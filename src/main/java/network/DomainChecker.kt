package network

import android.net.Uri

/** Whether an address is of the publication's own site (the article's links). */
class DomainChecker(private val siteHost: () -> String?) {
    fun isOwnDomain(url: String): Boolean = Uri.parse(url).host.let { it != null && it == siteHost() }
}
