package com.alsazo.commenting.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets one parent view hold several touch delegates: a touch goes to the first one that takes it.
 */
class TouchDelegateGroup extends TouchDelegate {
  private final List<TouchDelegate> delegates = new ArrayList<>();

  TouchDelegateGroup(View parent) {
    super(new Rect(), parent);
  }

  void addTouchDelegate(TouchDelegate delegate) {
    delegates.add(delegate);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    for (TouchDelegate delegate : delegates) {
      event.setLocation(event.getX(), event.getY());
      if (delegate.onTouchEvent(event)) {
        return true;
      }
    }
    return false;
  }
}
