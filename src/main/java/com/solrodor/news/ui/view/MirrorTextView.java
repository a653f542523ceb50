/*
 * Adds nothing to AppCompatTextView. Its three constructors pass straight through, so the view can
 * be created in code or inflated from a layout with or without a default style.
 */
package com.solrodor.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view, used for article text and counts.
 */
public class MirrorTextView extends AppCompatTextView {

    public MirrorTextView(Context context) {
        super(context);
    }

    public MirrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MirrorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
