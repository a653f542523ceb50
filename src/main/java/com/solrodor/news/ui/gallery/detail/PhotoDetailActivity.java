/*
 * Full-screen gallery that pages through photos handed over in the launching Intent, one
 * PhotoDetailFragment per page, with a "Photo N of M" counter that fades in and later fades out on
 * each page change or when the system bars reappear. A handler hides the system bars a few seconds
 * after the window gains focus, and a tap in a fragment toggles them. Fragments report zoom
 * through updateZoomState, which locks paging while zoomed in.
 */
package com.solrodor.news.ui.gallery.detail;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solrodor.library.data.data.ImageContentType;
import com.solrodor.news.base.BaseActivity;
import com.solrodor.news.ui.view.DisableableViewPager;
import com.walesonline.R;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class PhotoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Three seconds, used both as the hide delay for the system bars and as the start delay of the
     * counter fade-out.
     */
    private static final long HIDE_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(3);

    @BindView(R.id.activity_gallery_photo_detail_PhotosViewPager)
    DisableableViewPager photosViewPager;

    @BindView(R.id.activity_gallery_photo_counter)
    TextView counterTextView;

    private ObjectAnimator fadeOutAnimator;
    private ObjectAnimator fadeInAnimator;

    @SuppressLint("HandlerLeak")
    private Handler hideHandler = new PhotoDetailHandler(this);

    private View decorView;

    private List<ImageContentType> photos;

    /**
     * Both start together: the 500 ms fade-in runs at once while the 1000 ms fade-out waits
     * HIDE_DELAY_MILLIS, so the counter stays visible about 3 s before fading.
     */
    final void startCounterAnimators() {
        fadeInAnimator.start();
        fadeOutAnimator.start();
    }

    /**
     * Message code 0 is the only one this class posts, so removing it drops any pending hide.
     */
    private void cancelScheduledHide() {
        hideHandler.removeMessages(0);
    }

    private void setupSystemUiListener() {
        decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new PhotoSystemUiListener(this));

        showSystemUi();
    }

    public View getDecorView() {
        return decorView;
    }

    /**
     * HIDE_NAVIGATION in this set is the bit the tap and visibility listeners test to decide
     * whether the bars are shown.
     */
    public void hideSystemUi() {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Keeps the layout flags so content stays laid out full-screen when the bars return, but
     * clears the hide flags.
     */
    public void showSystemUi() {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Positions are zero-based, so position 0 of 5 photos reads "Photo 1 of 5"; photos must
     * already be set.
     */
    public String formatCounter(int position) {
        return String.format(Locale.UK, "Photo %1$d of %2$d", position + 1, photos.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_photo_detail);
        ButterKnife.bind(this);

        fadeOutAnimator = ObjectAnimator.ofFloat(counterTextView, "alpha", 1, 0);
        fadeOutAnimator.setDuration(1000);
        fadeOutAnimator.setStartDelay(HIDE_DELAY_MILLIS);

        fadeInAnimator = ObjectAnimator.ofFloat(counterTextView, "alpha", 0, 1);
        fadeInAnimator.setDuration(500);

        setupSystemUiListener();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.photos = bundle.getParcelableArrayList("photos");
            // A missing position key yields 0, the first photo.
            int startAt = bundle.getInt("position");
            counterTextView.setText(formatCounter(startAt));

            PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), photos);
            photosViewPager.setAdapter(pagerAdapter);
            photosViewPager.setCurrentItem(startAt);
            photosViewPager.addOnPageChangeListener(this);

            startCounterAnimators();
        }
    }

    @Override
    protected void onDestroy() {
        cancelScheduledHide();
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        counterTextView.setText(formatCounter(position));
        startCounterAnimators();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        scheduleHide(HIDE_DELAY_MILLIS);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus restarts the hide countdown; losing it cancels the countdown so no hide
        // fires while unfocused.
        if (hasFocus) {
            scheduleHide(HIDE_DELAY_MILLIS);
        } else {
            cancelScheduledHide();
        }
    }

    private void scheduleHide(long delayMillis) {
        cancelScheduledHide();
        hideHandler.sendEmptyMessageDelayed(0, delayMillis);
    }

    /**
     * Any scale above 1 counts as zoomed, which disables paging and hides the counter; a scale of
     * 1 or below restores both.
     */
    public void updateZoomState(float scale) {
        if (scale > 1) {
            photosViewPager.setEnabled(false);
            counterTextView.setVisibility(View.GONE);
        } else {
            photosViewPager.setEnabled(true);
            counterTextView.setVisibility(View.VISIBLE);
        }
    }
}
