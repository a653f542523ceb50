package com.rbelchior.tmbutton;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatButton;

/**
 * Stand-in for the TMButton toggle view (a library that no registry serves): a button that keeps a
 * checked state, flips it on each click and shows it as selected. Only what the app calls:
 * a(checked, animate) sets the state (animate is not drawn here).
 */
public class TMButton extends AppCompatButton {

    private boolean checked;

    public TMButton(Context context) {
        this(context, null);
    }

    public TMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(boolean checked, boolean animate) {
        this.checked = checked;
        setSelected(checked);
    }

    @Override
    public boolean performClick() {
        a(!checked, true);
        return super.performClick();
    }
}
