/*
 * Drives a Melsadex in-read video ad for one article list. loadAd asks MelsadexAdGate whether to
 * show an ad, then builds the view through MelsadexAdFactory, attaches the shared listener and
 * starts loading; pause, resume, stop and destroy forward to that view. The bind, update and
 * recycle calls forward to the list's adapter instead, which must be an AdSlotAdapter or a
 * ClassCastException is thrown.
 */
package com.solrodor.news.ads.melsadex;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import ads.support.list.view.adapter.AdSlotAdapter;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.data.ArticleUi;
import com.solrodor.news.analytics.SessionComponent;

import tv.melsadex.sdk.publisher.NativeVideoAdPublisher;
import tv.melsadex.sdk.publisher.PublisherListener;

/**
 * Owns at most one Melsadex ad view; pause, resume, stop and destroy are no-ops until loadAd has
 * created it.
 */
public class MelsadexAdController {

  final SessionComponent session;

  private final MelsadexAdGate gate;

  private NativeVideoAdPublisher adView;

  /**
   * Built during field initialization, before the constructor assigns session; this works because
   * the listener reads controller.session only when a callback fires.
   */
  private final PublisherListener listener = new MelsadexAdListener(this);

  public MelsadexAdController(MelsadexAdGate gate, ObjectGraph graph) {
    this.gate = gate;
    session = graph.get(SessionComponent.class);
  }

  public void pauseAd() {
    if (adView != null) {
      adView.pauseAd();
    }
  }

  public void resumeAd() {
    if (adView != null) {
      adView.resumeAd();
    }
  }

  public void destroyAd() {
    if (adView != null) {
      adView.clean();
    }
  }

  public void loadAd(Activity activity, RecyclerView recyclerView, ArticleUi article) {
    String publisherId = MelsadexAdFactory.getPublisherId(activity.getResources());
    // The gate counts only articles that pass its enabled, publisher-id and live-flag checks, and
    // admits counts 0, 5, 10 and so on, so counts 1 to 4 return here with no ad.
    if (!gate.shouldShowAd(publisherId, article)) {
      return;
    }
    adView = MelsadexAdFactory.createMelsadexAd(activity, recyclerView, publisherId);
    adView.setListener(listener);
    adView.load();
  }

  public void bindAd(RecyclerView.Adapter adapter, int position) throws ClassCastException {
    AdSlotAdapter slotAdapter = (AdSlotAdapter) adapter;
    slotAdapter.bindAdAt(position);
  }

  public void stopAd() {
    if (adView != null) {
      adView.reset();
    }
  }

  public void recycleAd(RecyclerView.Adapter adapter) throws ClassCastException {
    AdSlotAdapter slotAdapter = (AdSlotAdapter) adapter;
    slotAdapter.recycleAd();
  }

  public void updateAd(RecyclerView.Adapter adapter, int position) throws ClassCastException {
    AdSlotAdapter slotAdapter = (AdSlotAdapter) adapter;
    slotAdapter.updateAdAt(position);
  }
}
