/*
 * Handles the no-article error dialog's button: any button closes the activity, and an activity
 * opened from a push first starts the main screen in a fresh task.
 */
package com.solrodor.news.ui.article.single;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
  final SingleArticleActivity activity;

  ExitDialogClickListener(SingleArticleActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    if (activity.isOpenedFromPush()) {
      activity.startMainActivity();
    }
    activity.finish();
  }
}
