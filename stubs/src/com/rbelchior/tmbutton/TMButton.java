package com.rbelchior.tmbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the TMButton toggle icon library (not served by any registry): an image button that
 * flips its checked state on each click before the click listener runs, and shows the unchecked
 * state dimmed, tinted with the checked or unchecked colour.
 */
public class TMButton extends ImageView {
    private boolean checked;
    private int colorChecked;
    private int colorUnchecked;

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

    /** Sets the checked state; the third flag also re-applies the colours (no animation here). */
    public void a(boolean checked, boolean animate, boolean applyColors) {
        a(checked, animate);
    }

    public void setColorChecked(int color) {
        colorChecked = color;
        show();
    }

    public void setColorUnchecked(int color) {
        colorUnchecked = color;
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
        int color = checked ? colorChecked : colorUnchecked;
        if (color != 0) {
            setColorFilter(color);
        }
    }
}
