/*
 * Screen where the reader picks a text size offset on a discrete seek bar and sees an example
 * paragraph resize as the bar moves. onCreate binds the views, builds the toolbar and one settings
 * card holding the resize row, then creates the inner presenter and attaches it to that row.
 * onStart loads the stored offset into both the preview and the seek bar. onStop writes the offset
 * back to TextSizePrefs and posts a TextSizeChangedEvent, but only when the offset changed. The
 * presenter and textResizeHolder are shared state, so setupSettingsView has to run before attach.
 */
package com.solrodor.news.ui.text_resize;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.glide.LoggerSingleton;
import app.util.CommonUtils;

import com.solrodor.library.event.TextSizeChangedEvent;
import com.solrodor.library.utils.TextSizePrefs;
import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.ui.text_resize.settings.SettingsView;
import com.solrodor.news.ui.text_resize.settings.holder.SettingsTextResizeViewHolder;
import com.solrodor.news.ui.text_resize.settings.holder.SettingsViewHolder;
import com.solrodor.news.ui.text_resize.settings.item.SettingsItem;
import com.solrodor.news.utils.ToolbarStyler;
import com.walesonline.R;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextSizeSelectionActivity extends BaseActivity  {

    @BindView(R.id.activity_settings_detail_Toolbar) Toolbar toolbar;
    @BindView(R.id.settings_view_content) SettingsView settingsView;

    private SettingsTextResizeViewHolder textResizeHolder;
    private final View.OnClickListener backClickListener = new BackClickListener(this);
    private TextSizePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_resize);
        // Fills toolbar and settingsView. Both setup calls below read them, so binding must come
        // first.
        ButterKnife.bind(this);
        setupToolbar(toolbar);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setupSettingsView(settingsView,inflater);

        // Created after setupSettingsView because attach hooks the listener onto textResizeHolder,
        // which is still null before that call.
        presenter = new TextSizePresenter();
        presenter.attach(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen and re-reads the stored offset, so savedOffset
        // matches what saveTextSize last wrote.
        presenter.applyCurrentSize();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.saveTextSize();
    }

    private void setupToolbar(Toolbar toolbar){
        String text = getResources().getString(R.string.text_size_title);
        ToolbarStyler.styleMediaToolbar(toolbar,this,text);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(backClickListener);
    }

    private void setupSettingsView(SettingsView view, LayoutInflater inflater){
        textResizeHolder = new SettingsTextResizeViewHolder.TextResizeBuilder()
                .setItem(SettingsItem.ofTextSize(TextSizeSelectionActivity.this))
                .setView(inflater.inflate(R.layout.list_item_settings_text_resize, view, false))
                .build();

        String title = getString(R.string.text_size_resizing_text);

        List<SettingsViewHolder> items = new ArrayList<>();
        items.add(textResizeHolder);

        view.addSection(title, items);
    }

    /**
     * Inner class so it can reach the activity's textResizeHolder and object graph. It holds the
     * base paragraph size in baseSize and the offset loaded at start in savedOffset.
     */
    class TextSizePresenter {

        float baseSize;
        private TextSizePrefs prefs;
        private DiscreteSeekBar.OnProgressChangeListener seekBarListener;
        private int savedOffset;

        TextSizePresenter(){
            seekBarListener = new SeekBarListener(TextSizePresenter.this);
        }

        void attach(Context context){
            prefs = getObjectGraph().get(TextSizePrefs.class);
            baseSize = CommonUtils.dimenToSp(context.getResources(),R.dimen.paragraph_text_size);
            textResizeHolder.setProgressListener(seekBarListener);
        }

        // The seek bar progress is the stored size offset shifted by 4, so offset 0 sits at progress 4.
        void applyCurrentSize(){
            savedOffset = prefs.getTextSize();
            applyTextSize(baseSize + savedOffset);
            setSeekBarProgress(savedOffset + 4);
        }

        void saveTextSize(){
            // Example: a stored offset of 0 with the bar left at progress 6 gives newOffset 2,
            // which is saved and broadcast. Leaving the bar at 4 writes nothing.
            int newOffset = textResizeHolder.getSeekBarProgress() - 4;
            if(newOffset == savedOffset){
                return;
            }

            prefs.setTextSize(newOffset);
            LoggerSingleton.INSTANCE.getLogger().post(new TextSizeChangedEvent(newOffset));
        }

        protected  void applyTextSize(float size){
            // The size goes to TextView.setTextSize, so it is read in scaled pixels.
            textResizeHolder.setExampleTextSize(size);
        }

        protected void setSeekBarProgress(int progress){
            textResizeHolder.setProgress(progress);
        }
    }
}
