/*
 * Clears the email registration fragment's fields through resetFields when the bound view is
 * clicked.
 */
package com.alsazo.account;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
  final RegisterEmailFragment fragment;

  RetryClickListener(RegisterEmailFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    fragment.resetFields();
  }
}
