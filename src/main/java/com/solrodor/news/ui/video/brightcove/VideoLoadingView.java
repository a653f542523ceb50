/*
 * A loading overlay for the video screen. Every constructor inflates video_loading_placeholder
 * into this layout, binds the two fields through ButterKnife and sets a themed indeterminate
 * circular drawable on the progress bar. show and hide only switch the inner container between
 * VISIBLE and GONE, so the view itself stays in the hierarchy.
 */
package com.solrodor.news.ui.video.brightcove;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.walesonline.R;

import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable;

public class VideoLoadingView extends LinearLayout {

    @BindView(R.id.video_loading_progressbar)
    ProgressBar videoLoadingProgressView;

    @BindView(R.id.video_loading_progressbar_container)
    LinearLayout videoLoadingContainerView;


    public VideoLoadingView(Context context) {
        super(context);
        initView();
    }

    public VideoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four-argument LinearLayout constructor exists only from Lollipop, so only callers on
     * that API level or later may use this one.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_loading_placeholder, this);
        // Binding must follow inflation because the bound ids exist only in the inflated layout,
        // and setupProgressDrawable needs the bound progress bar.
        ButterKnife.bind(this);
        setupProgressDrawable();
    }

    private void setupProgressDrawable() {
        IndeterminateCircularProgressDrawable indeterminateCircularProgressDrawable = new IndeterminateCircularProgressDrawable(getContext());
        // Turns off the drawable's own padding so the spinner fills the progress bar's bounds.
        indeterminateCircularProgressDrawable.setUseIntrinsicPadding(false);
        int color = ResourcesCompat.getColor(getResources(), R.color.primary_color,
                getContext().getTheme());
        // SRC_IN tints the spinner with the theme's primary_color while keeping its shape.
        indeterminateCircularProgressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        videoLoadingProgressView.setIndeterminateDrawable(indeterminateCircularProgressDrawable);
    }

    public void hide() {
        videoLoadingContainerView.setVisibility(GONE);
    }

    public void show() {
        videoLoadingContainerView.setVisibility(VISIBLE);
    }
}
