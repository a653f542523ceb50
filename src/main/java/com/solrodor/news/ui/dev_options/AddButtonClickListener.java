/*
 * Click handler for the add button that passes each accepted click to the activity's
 * addUrToHistory.
 */
package com.solrodor.news.ui.dev_options;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AddButtonClickListener extends DebouncingOnClickListener {
  final DeveloperOptionsActivity_ViewBinding binding;
  final DeveloperOptionsActivity activity;

  AddButtonClickListener(DeveloperOptionsActivity_ViewBinding binding, DeveloperOptionsActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View p0) {
    activity.addUrToHistory();
  }
}
