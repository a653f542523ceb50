package com.solrodor.news.ads.melsadex;

import android.app.Activity;
import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

import com.walesonline.R;

import tv.melsadex.sdk.publisher.MelsadexConfiguration;
import tv.melsadex.sdk.publisher.j_2;
import tv.melsadex.sdk.publisher.m_2;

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

  static j_2 createMelsadexAd(Activity activity, RecyclerView recyclerView,
      String publisherId) {
    MelsadexConfiguration configuration = new MelsadexConfiguration();
    configuration.c = 3;

    j_2.a_2 builder =
        new j_2.a_2(activity, publisherId);

    // The ad is bound to this RecyclerView and uses the in-read format.
    builder.a(recyclerView);
    builder.a(m_2.inRead);

    builder.a(configuration);

    return builder.a();
  }
}
