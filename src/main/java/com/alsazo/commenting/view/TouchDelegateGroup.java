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
    // a delegate that refuses the touch may have moved it: each one gets the original point
    float x = event.getX();
    float y = event.getY();
    for (TouchDelegate delegate : delegates) {
      event.setLocation(x, y);
      if (delegate.onTouchEvent(event)) {
        return true;
      }
    }
    return false;
  }
}
