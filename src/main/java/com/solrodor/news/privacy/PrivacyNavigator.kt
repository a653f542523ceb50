/*
 * Builds and starts intents for privacy-related screens: policy and terms pages in
 * TermsPolicyActivity, the system ads-privacy and app-details settings, and PrivacySetupActivity
 * in mandatory or optional mode. Each method starts its activity at once from the given context.
 */
package com.solrodor.news.privacy

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.solrodor.news.ui.terms_policy.TermsPolicyActivity
import com.walesonline.R

object PrivacyNavigator {

  @JvmStatic
  fun openAdsPolicy(context: Context) {
    val intent = Intent(context, TermsPolicyActivity::class.java)
    // TermsPolicyActivity reads the page address from the TERMS_POLICY_URL extra. Every policy
    // opener here uses the same key and differs only in the string resource.
    intent.putExtra(
        "TERMS_POLICY_URL",
        context.getString(R.string.google_mobile_ads_policy))
    context.startActivity(intent)
  }

  @JvmStatic
  fun openMelsadexPolicy(context: Context) {
    val intent = Intent(context, TermsPolicyActivity::class.java)
    intent.putExtra(
        "TERMS_POLICY_URL",
        context.getString(R.string.melsadex_privacy_policy))
    context.startActivity(intent)
  }

  fun openAdsPrivacySettings(context: Context) {
    var intent = Intent("com.google.android.gms.settings.ADS_PRIVACY")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    // resolveActivity returns null when no installed activity handles the ads-privacy action. In
    // that case a web page is opened with ACTION_VIEW instead.
    var resolveInfo = context.packageManager.resolveActivity(intent, 0)
    if (resolveInfo != null) {
      context.startActivity(intent)
      return
    }
    intent = Intent(
        Intent.ACTION_VIEW,
        Uri.parse("http://www.google.com/settings/ads/authenticated"))
    context.startActivity(intent)
  }

  @JvmStatic
  fun openPrivacyPolicy(context: Context) {
    val intent = Intent(context, TermsPolicyActivity::class.java)
    intent.putExtra(
        "TERMS_POLICY_URL",
        context.getString(R.string.privacy_policy))
    context.startActivity(intent)
  }

  @JvmStatic
  fun openTermsAndConditions(context: Context) {
    val intent = Intent(context, TermsPolicyActivity::class.java)
    intent.putExtra(
        "TERMS_POLICY_URL",
        context.getString(R.string.terms_conditions))
    context.startActivity(intent)
  }

  @JvmStatic
  fun openAppSettings(context: Context) {
    val intent = Intent(
        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.parse("package:example.news"))
    context.startActivity(intent)
  }

  @JvmStatic
  fun launchMandatorySetup(context: Context) {
    // true marks the setup as mandatory. That shows the finish button and notifications entry and
    // blocks back navigation.
    PrivacySetupActivity.launch(context, true)
  }

  @JvmStatic
  fun launchOptionalSetup(context: Context) {
    PrivacySetupActivity.launch(context, false)
  }

}
