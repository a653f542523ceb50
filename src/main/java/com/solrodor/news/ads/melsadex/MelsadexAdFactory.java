/*
 * Reads the publisher id from resources and combines it with the base URL resource and a fixed log
 * level into a NativeVideoAdPublisher placed in-read inside the RecyclerView. MelsadexAdController
 * calls getPublisherId first so the gate can reject an empty id before any view is built.
 */
package com.solrodor.news.ads.melsadex;

import android.app.Activity;
import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

import com.walesonline.R;

import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.sdk.publisher.ContainerType;
import tv.melsadex.sdk.publisher.NativeVideoAdPublisher;

/**
 * Builds Melsadex in-read ads attached to an article list.
 */
public class MelsadexAdFactory {

  /**
   * An empty resource value makes MelsadexAdGate refuse every ad.
   */
  static String getPublisherId(Resources resources) {
    return resources.getString(R.string.melsadex_publisher_id);
  }

  static NativeVideoAdPublisher createMelsadexAd(Activity activity, RecyclerView recyclerView,
      String publisherId) {
    // The configuration is filled in before being handed to the builder; build returns the view
    // without loading it, and the controller calls load separately.
    MelsadexConfiguration configuration = new MelsadexConfiguration();
    configuration.logLevel = 3;
    configuration.baseUrl = activity.getString(R.string.melsadex_base_url);

    NativeVideoAdPublisher.Builder builder =
        new NativeVideoAdPublisher.Builder(activity, publisherId);

    builder.setContainer(recyclerView);
    builder.setContainerType(ContainerType.inRead);

    builder.setConfiguration(configuration);

    return builder.build();
  }
}
