package com.rbelchior.tmbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the TMButton toggle icon library (not served by any registry): an image button that
 * flips its checked state on each click before the click listener runs, and shows the unchecked
 * state dimmed.
 */
public class TMButton extends ImageView {
    private boolean checked;

    public TMButton(Context context) {
        this(context, null);
    }

    public TMButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        show();
    }

    public boolean isChecked() {
        return checked;
    }

    /** Sets the checked state; the stand-in does not animate. */
    public void a(boolean checked, boolean animate) {
        this.checked = checked;
        show();
    }

    @Override
    public boolean performClick() {
        a(!checked, true);
        return super.performClick();
    }

    private void show() {
        setAlpha(checked ? 1f : 0.4f);
        setSelected(checked);
    }
}
