/*
 * Turns a VastParams into one ad-server request URL asking for linear VAST output for a video
 * player. Fixed query parts are literal text. Only adUnit, pageUrl, appName, username and
 * appVersion pass through encodeParam; the other values are concatenated as they stand. buildUrls
 * wraps the single URL in an array.
 */
package com.solrodor.news.ads.vast;

import app.util.CommonUtils;

import app.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class VastUrlBuilder {

  public static String[] buildUrls(VastParams params) {
    return new String[] {
        buildUrl(params)
    };
  }

  private static String buildUrl(VastParams params) {
    // Used as the correlator, so calls made in different milliseconds yield distinct URLs.
    String time = String.valueOf(System.currentTimeMillis());
    // Pre-encoded so the whole set nests inside one cust_params value: %3D is =, %26 is & and %2C
    // is a comma, giving platform=app&templ=article,responsive-article&storymeta=<slug>.
    String cust_params =
        "platform" + "%3D" + "app" + "%26" + "templ" + "%3D" + "article%2Cresponsive-article"
            + "%26" + "storymeta" + "%3D" + normalizeSection(params);
    return "https://pubads.g.doubleclick.net/gampad/ads?ciu_szs=300x250%2C320x50&sz=400x300|640x480"
        + "&pp=" + "app"
        + "&publisherId="
        + params.publisherId
        + "&videoId="
        + params.videoId
        + "&playerWidth="
        + params.playerWidth
        + "&playerHeight="
        + params.playerHeight
        + "&plID=Brightcove|Sample+Publisher"
        + "&safetymeta="
        + params.safetyMeta.toSafetyMetaString()
        + "&iu="
        + encodeParam(params.adUnit)
        + "&dt="
        + params.videoId
        + "&oid="
        + params.objectId
        + "&impl=s&gdfp_req=1&env=vp&output=vast&vad_type=linear&unviewed_position_start=1&url="
        + encodeParam(params.pageUrl)
        + "&description_url="
        + encodeParam(params.pageUrl)
        + "&correlator="
        + time
        + "&scor="
        + params.score
        + "&cust_params="
        + cust_params
        + "&msid="
        + encodeParam(params.pageUrl)
        + "&an="
        + encodeParam(params.appName)
        + "&un="
        + encodeParam(params.username)
        + "&rdid="
        + params.deviceId
        + "&idtype=Android"
        + "&ad_rule=0"
        + "&app.storeurl="
        + params.storeUrl
        + "&app.bundle="
        + params.bundleId
        + "&app.ver="
        + encodeParam(params.appVersion);
  }

  private static String encodeParam(String url) {
    String param;
    try {
      // UTF-8 is a charset every Java platform must support, so the "unknown" fallback is not
      // expected in practice.
      param = URLEncoder.encode(url, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      Logger.error("UnsupportedEncodingException: %s", url);
      param = "unknown";
    }
    return param;
  }

  private static String normalizeSection(VastParams params) {
    // Lowercased with Locale.UK as in AdRequestFactory, so both request paths send the same
    // storymeta for a section.
    return CommonUtils.slugify(params.section).toLowerCase(Locale.UK);
  }
}
