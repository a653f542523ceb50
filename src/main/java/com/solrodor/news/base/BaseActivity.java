/*
 * Base for the app's activities: each one gets its own ObjectGraph and a CompositeDisposable that
 * lives from onCreate to onDestroy. Lifecycle calls are forwarded to a screen delegate taken from
 * SessionComponent in onCreate. From onStart to onStop the activity is also registered with the
 * shared LoggerSingleton logger, where ArticlePresenter posts its events.
 */
package com.solrodor.news.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solrodor.library.ObjectGraph;
import com.solrodor.news.analytics.AppDelegate;
import com.solrodor.news.analytics.SessionComponent;

import app.glide.LoggerSingleton;
import app.util.RxUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity {
  private AppDelegate delegate;

  private ObjectGraph objectGraph = new ObjectGraph();

  /**
   * Null until onCreate, so addDisposable must not be called earlier.
   */
  private CompositeDisposable disposables;

  protected void addDisposable(Disposable disposable) {
    disposables.add(disposable);
  }

  public CompositeDisposable getDisposables() {
    return disposables;
  }

  public ObjectGraph getObjectGraph() {
    return objectGraph;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    disposables = new CompositeDisposable();
    // The delegate is assigned only here, so the pause, resume, start and stop callbacks depend on
    // onCreate having run first, as the Android lifecycle ensures.
    delegate = provideDelegate();
    delegate.onActivityCreated(this, savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    // Disposed before super.onDestroy so subscriptions end while the activity is still intact;
    // anything added after this point is disposed at once.
    RxUtils.disposeAll(disposables);
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    delegate.onActivityPaused(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    delegate.onActivityResumed(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    LoggerSingleton.INSTANCE.getLogger().register(this);
    delegate.onActivityStarted(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    LoggerSingleton.INSTANCE.getLogger().unregister(this);
    delegate.onActivityStopped(this);
  }

  private AppDelegate provideDelegate() {
    return objectGraph.get(SessionComponent.class).getScreenDelegate();
  }

}
