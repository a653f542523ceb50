/*
 * Fallback for TabLauncher that opens the URI, as a string, in ExternalLinkActivity, building the
 * intent with the application context but starting it from the given activity.
 */
package com.solrodor.news.article.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import browser.tabs.helper.support.TabLauncher;

import com.solrodor.news.ui.externallink.ExternalLinkActivity;

public class ExternalLinkLauncher implements TabLauncher.Fallback {
  @Override
  public void openUri(Activity activity, Uri uri) {
    Intent intent =
        ExternalLinkActivity.createIntent(uri.toString(), activity.getApplicationContext());
    activity.startActivity(intent);
  }
}
