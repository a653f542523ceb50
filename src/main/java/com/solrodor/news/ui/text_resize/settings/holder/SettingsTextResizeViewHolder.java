/*
 * Settings row that holds the text size seek bar and a sample text view. It exposes small wrappers
 * that the activity's presenter uses to read and set progress, hook up a progress listener and
 * resize the sample. TextResizeBuilder narrows the base builder's return types, so a chained build
 * yields this holder type.
 */
package com.solrodor.news.ui.text_resize.settings.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.solrodor.news.ui.text_resize.settings.item.SettingsItem;
import com.walesonline.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class SettingsTextResizeViewHolder extends SettingsViewHolder<SettingsItem>{

    @BindView(R.id.text_size_seekbar) DiscreteSeekBar seekBar;
    @BindView(R.id.text_size_example) TextView textSizeExample;

    protected SettingsTextResizeViewHolder(View view) {
        super(view);
    }

    /**
     * Unlike the base bindItem, this sets only the title, so the row gets no content description
     * and no row click listener.
     */
    @Override
    protected void bindItem(SettingsItem item) {
        titleTextView.setText(item.getTitle());
    }

    public int getSeekBarProgress(){
        return seekBar.getProgress();
    }

    public void setProgressListener(DiscreteSeekBar.OnProgressChangeListener listener){
        seekBar.setOnProgressChangeListener(listener);
    }

    public void setProgress(int progress){
        seekBar.setProgress(progress);
    }

    public void setExampleTextSize(float size){
        textSizeExample.setTextSize(size);
    }

    public static class TextResizeBuilder extends ViewHolderBuilder{

        @Override
        public TextResizeBuilder setItem(SettingsItem item) {
            super.setItem(item);
            return this;
        }

        @Override
        public TextResizeBuilder setView(View view) {
            super.setView(view);
            return this;
        }

        @Override
        public SettingsTextResizeViewHolder build() {
            // The constructor binds the views, and bindItem then needs item to be set. No click
            // listener is passed on to the holder.
            SettingsTextResizeViewHolder holder = new SettingsTextResizeViewHolder(view);
            holder.bindItem(item);
            return holder;
        }
    }
}
