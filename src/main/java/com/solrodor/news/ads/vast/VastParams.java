/*
 * Mutable holder for the values of one video ad request, filled through chained setters that each
 * return this and read directly by VastUrlBuilder through package-private fields. No setter
 * validates its input, so values reach the URL builder exactly as set; adUnit alone is public.
 */
package com.solrodor.news.ads.vast;

import com.solrodor.news.ui.video.brightcove.BrightcoveVideo;

public class VastParams {
  String deviceId;
  String appName;
  String appVersion;
  String objectId;
  String bundleId;
  String storeUrl;
  String publisherId;
  String section;
  String username;
  String videoId;
  String pageUrl;
  int playerWidth;
  int playerHeight;
  /**
   * Written unencoded as the scor query value; it stays 0 unless setScore is called.
   */
  long score;
  /**
   * Must be set before VastUrlBuilder.buildUrls, which calls toSafetyMetaString on it.
   */
  BrightcoveVideo safetyMeta;

  public VastParams setDeviceId(String deviceId) {
    this.deviceId = deviceId;
    return this;
  }

  public VastParams setAppName(String appName) {
    this.appName = appName;
    return this;
  }

  public VastParams setAppVersion(String appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  public VastParams setObjectId(String objectId) {
    this.objectId = objectId;
    return this;
  }

  public VastParams setPageUrl(String pageUrl) {
    this.pageUrl = pageUrl;
    return this;
  }

  public VastParams setBundleId(String bundleId) {
    this.bundleId = bundleId;
    return this;
  }

  public VastParams setStoreUrl(String storeUrl) {
    this.storeUrl = storeUrl;
    return this;
  }

  public VastParams setPublisherId(String publisherId) {
    this.publisherId = publisherId;
    return this;
  }

  public VastParams setSection(String section) {
    this.section = section;
    return this;
  }

  public VastParams setUsername(String username) {
    this.username = username;
    return this;
  }

  public VastParams setAdUnit(String adUnit) {
    this.adUnit = adUnit;
    return this;
  }

  public VastParams setVideoId(String videoId) {
    this.videoId = videoId;
    return this;
  }

  public VastParams setScore(long score) {
    this.score = score;
    return this;
  }

  public VastParams setSafetyMeta(BrightcoveVideo safetyMeta) {
    this.safetyMeta = safetyMeta;
    return this;
  }

  public BrightcoveVideo getSafetyMeta() {
    return safetyMeta;
  }

  /**
   * Width and height are set together; both default to 0 and are written as plain integers into
   * the URL.
   */
  public VastParams setPlayerSize(int width, int height) {
    this.playerWidth = width;
    this.playerHeight = height;
    return this;
  }

  /**
   * Declared after the methods but written by setAdUnit like the other fields; VastUrlBuilder
   * URL-encodes it into the iu parameter.
   */
  public String adUnit;
}
