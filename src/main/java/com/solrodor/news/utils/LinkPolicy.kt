package com.solrodor.news.utils

import android.content.Context
import com.walesonline.R
import io.reactivex.Observable

class LinkPolicy(private val context: Context) {

    @JvmOverloads
    fun isAppDomain(host: String, forceToMain: Boolean = false): Boolean {
        val mainDomain = context.getString(R.string.main_app_domain)
        val alternativeDomains = context.resources.getStringArray(R.array.app_domains)
        val iosAppDomain = context.getString(R.string.apps_default_domain)

        return matchesAppDomain(host, forceToMain, mainDomain, alternativeDomains.toList(), iosAppDomain)
    }

    /**
     * It's enough when just one of the checks matches: the main domain, one of the alternative domains
     * with or without the WWW prefix, the main domain without the WWW prefix or, when forced,
     * the default app domain.
     */
    fun matchesAppDomain(host: String, forceToMain: Boolean, mainDomain: String, alternativeAppDomains: List<String>, defaultAppDomain: String): Boolean {
        val argumentDomain = host.lowercase()
        val mainAppDomain = mainDomain.lowercase()
        val nonWwwMainDomain = mainAppDomain.replace("www.", "")

        val mainDomainMatcher = mainAppDomain == argumentDomain
        val exactMatchStage = exactMatchStage(argumentDomain, alternativeAppDomains)
        val iosFreeDomainMatch = nonWwwMainDomain == argumentDomain
        val iosDefaultDomainMatch = forceToMain && argumentDomain == defaultAppDomain

        return mainDomainMatcher || exactMatchStage || iosFreeDomainMatch || iosDefaultDomainMatch
    }

    private fun exactMatchStage(argumentDomain: String, alternativeDomains: List<String>): Boolean {
        val migrationStage = normalizeDomains(alternativeDomains)

        return migrationStage.contains(argumentDomain)
    }

    /**
     * Steps:
     * 1. Convert domains to lower case
     * 2. For each domain prepare another one by adding/removing WWW prefix
     * 3. For each one of the results flatten to a single level collection
     * 4. Remove possible duplicates
     * When same domain appears with and without WWW, a duplicate is created and then removed.
     */
    private fun normalizeDomains(domains: List<String>): List<String> {
        val observable = Observable.fromIterable(domains)

        val lowerCaseStage = observable.map(FunctionAdapter<String, String> { it.lowercase()})

        val domainsVariations = lowerCaseStage.concatMap(AppDomainMapper(this))

        val uniqueDomainVariations = domainsVariations.distinct()

        return uniqueDomainVariations
            .toList()
            .blockingGet()
    }

    companion object {

        @JvmStatic
        fun isWwwPrefixed(policy: LinkPolicy, appDomain: String): Boolean {
            return policy.startsWithWww(appDomain)
        }
    }

    private fun startsWithWww(appDomain: String): Boolean {
        return appDomain.startsWith("www.")
    }
}
