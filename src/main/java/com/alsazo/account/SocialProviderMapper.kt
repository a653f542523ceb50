/*
 * Maps between SocialNetwork values, the provider key strings in Gigya responses, and Provider
 * values. providersFrom takes the first non-empty provider field of a GSObject, splits it with
 * CsvUtils and maps each key. Keys with no mapping are dropped.
 */
package com.alsazo.account

import com.gigya.socialize.GSObject
import timber.log.Timber

object SocialProviderMapper {

  private val socialNetworkNames = mapOf(SocialNetwork.FACEBOOK to "facebook",
      SocialNetwork.TWITTER to "twitter", SocialNetwork.GMAIL to "googleplus")

  private val providerByKey = mapOf(
          "googleplus" to Provider.GmailProvider,
          "facebook" to Provider.FacebookProvider,
          "twitter" to Provider.TwitterProvider,
          "site" to Provider.EmailProvider
  )

  @JvmStatic
  fun toProviderName(socialNetwork: SocialNetwork) = socialNetworkNames[socialNetwork]!!

  private fun toProviderSet(concatenatedProviders: String): Set<Provider> {

    // Unmapped keys are skipped rather than failing, so an unknown provider yields a smaller set.
    return CsvUtils.split(concatenatedProviders).mapNotNull {
      providerByKey[it]
    }.toSet()
  }

  @JvmStatic
  fun isSiteProvider(provider: String): Boolean = provider == "site"

  @JvmStatic
  fun providersFrom(gsResponse: GSObject): Set<Provider> {
    val string = readProviderString(gsResponse)
    return toProviderSet(string)
  }

  // Falls back from "socialProviders" to "providers" to "loginProvider"; logs when all are empty
  private fun readProviderString(gsResponse: GSObject): String {

    var string = gsResponse.getString("socialProviders", "")

    if(string.isEmpty()) {
      string = gsResponse.getString("providers", "")

      if(string.isEmpty()) {
        string = gsResponse.getString("loginProvider", "")

        if(string.isEmpty()) {
          val codeBehind = gsResponse.toJsonString()

          // Only logs the response's JSON; the empty string is still returned to the caller.
          Timber.e(EmptySocialProvidersException(codeBehind))

        }

      }

    }

    return string

  }

}
