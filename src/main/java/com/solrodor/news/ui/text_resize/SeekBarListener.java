/*
 * Turns seek bar moves into a live preview of the example text size, and leaves saving to the
 * activity's presenter.
 */
package com.solrodor.news.ui.text_resize;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

class SeekBarListener implements DiscreteSeekBar.OnProgressChangeListener{

    final TextSizeSelectionActivity.TextSizePresenter presenter;

    SeekBarListener(TextSizeSelectionActivity.TextSizePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Progress 4 means no offset, so progress 6 gives offset 2 and a preview size of baseSize
        // + 2. The fromUser flag is not checked.
        int offset = value - 4;
        float textSize = presenter.baseSize + offset;
        presenter.applyTextSize(textSize);
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

    }
}
