/*
 * ButterKnife binding for VideoLoadingView. The constructor finds both required views in source by
 * id and assigns them to the target's fields; Utils fails when a view is missing or has the wrong
 * type. unbind clears both fields and drops the target.
 */
package com.solrodor.news.ui.video.brightcove;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.walesonline.R;

public class VideoLoadingView_ViewBinding implements Unbinder {
  private VideoLoadingView target;

  public VideoLoadingView_ViewBinding(VideoLoadingView target, View source) {
    this.target = target;

    target.videoLoadingProgressView = Utils.findRequiredViewAsType(source, R.id.video_loading_progressbar, "field 'videoLoadingProgressView'", ProgressBar.class);
    target.videoLoadingContainerView = Utils.findRequiredViewAsType(source, R.id.video_loading_progressbar_container, "field 'videoLoadingContainerView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoLoadingView target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoLoadingProgressView = null;
    target.videoLoadingContainerView = null;
  }
}
