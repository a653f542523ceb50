/*
 * On click, collects the registration fragment's field values and passes them to its listener's
 * showItems; nothing happens while no listener is attached.
 */
package com.alsazo.account;

import android.view.View;

import java.util.List;

class SubmitButtonClickListener implements View.OnClickListener {
  final RegisterEmailFragment fragment;

  SubmitButtonClickListener(RegisterEmailFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View v) {
    if (fragment.listener != null) {
      List<FieldValue> values = fragment.getValues();
      fragment.listener.showItems(values);
    }
  }
}
