/*
 * Reports each touch-down to the MirrorWebView's touchCallback and returns false, so the event is
 * not consumed and the view still handles it normally.
 */
package com.solrodor.news.ui.article.fragment;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchListener implements View.OnTouchListener {
  final /* synthetic */ MirrorWebView webView;

  WebViewTouchListener(MirrorWebView mirrorWebView) {
    this.webView = mirrorWebView;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
      webView.touchCallback.onTouchDown();
    }
    return false;
  }
}
