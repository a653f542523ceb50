/*
 * Fullscreen podcast player screen that acts as the PlayerView for a PlayerPresenter.
 * onViewCreated finds the views, wires the buttons and seek bar to the presenter, then creates and
 * starts the presenter. Media from the fragment arguments is loaded only on a fresh creation, not
 * when savedInstanceState is present. onStart, onStop and onDestroy are forwarded to resume, pause
 * and release, and the presenter drives the screen back through the show and set methods. Artwork
 * is loaded with Glide into the main image and, when the content is inset, into a full-size view
 * behind it.
 */
package com.jaltevio.podcasts.ui.player.fullscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.podcasts.PodcastAnalytics;
import app.podcasts.PodcastsInitializer;
import app.podcast.core.art.ArtUrlResolver;
import app.glide.GlideApp;
import app.glide.GlideRequest;
import app.util.SnackbarUtils;
import app.podcast.resources.ColorResources;
import app.podcast.resources.DrawableResources;
import app.podcast.resources.IdRes;
import app.podcast.resources.LayoutResources;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import jp.wasabeef.glide.transformations.BlurTransformation;

public class PodcastPlayerFragment extends Fragment implements PlayerView {
    private ViewGroup rootView;
    private ConstraintLayout contentLayout;
    private ImageButton playPauseButton;
    private ImageButton backwardButton;
    private ImageButton forwardButton;
    private ImageButton skipNextButton;
    private ImageButton skipPreviousButton;
    private SeekBar seekBar;
    private TextView titleView;
    private TextView publishedView;
    private ImageView mainImage;
    /**
     * Package-private so that SeekBarListener can update the elapsed label.
     */
    TextView startTimeView;
    private TextView endTimeView;
    private ProgressBar progressBar;
    /**
     * Package-private so that SeekBarListener can reach it; null until onViewCreated runs.
     */
    PlayerPresenter presenter;
    /**
     * Solid color drawable built in bindViews from ColorResources.placeholder_color and shown
     * while remote artwork loads.
     */
    private Drawable placeholderArtwork;
    private Drawable defaultArtwork;

    /**
     * Read from the podcasts config on first use and cached for later calls.
     */
    private Drawable getDefaultArtwork() {
        if (defaultArtwork == null) {
            defaultArtwork = PodcastsInitializer.getConfig().getPlaceHolderWhiteAppLogo().getDrawable();
        }
        return defaultArtwork;
    }

    private ImageView getArtworkView() {
        // The first child of rootView is reused when it is already an ImageView, so repeated calls
        // do not stack new views. Otherwise a full-size FIT_XY view is inserted at index 0, so
        // later children are drawn over it.
        View view = rootView.getChildAt(0);
        ImageView artworkView;
        if (view instanceof ImageView) {
            artworkView = (ImageView) view;
        } else {
            artworkView = new ImageView(getActivity());
            artworkView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            artworkView.setAdjustViewBounds(true);
            artworkView.setScaleType(ImageView.ScaleType.FIT_XY);
            rootView.addView(artworkView, 0);
        }

        return artworkView;
    }

    private void bindListeners() {
        playPauseButton.setOnClickListener(v -> presenter.togglePlayPause());
        forwardButton.setOnClickListener(v -> presenter.fastForward());
        backwardButton.setOnClickListener(v -> presenter.rewind());
        skipNextButton.setOnClickListener(v -> presenter.skipNext());
        skipPreviousButton.setOnClickListener(v -> presenter.skipPrevious());

        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    private boolean hasStartMargin() {
        // Precondition: contentLayout must carry FrameLayout.LayoutParams, or the cast throws. A
        // zero start margin makes loadBlurredBackground do nothing.
        return ((FrameLayout.LayoutParams) contentLayout.getLayoutParams()).getMarginStart() != 0;
    }

    private void bindViews(View parentView) {
        rootView = parentView.findViewById(IdRes.podcast_player_fragment_root);
        contentLayout = parentView.findViewById(IdRes.podcast_player_fragment_content);
        playPauseButton = parentView.findViewById(IdRes.activity_podcast_player_play_pause_button);
        backwardButton = parentView.findViewById(IdRes.activity_podcast_player_backward_button);
        forwardButton = parentView.findViewById(IdRes.activity_podcast_player_forward_button);
        skipNextButton = parentView.findViewById(IdRes.activity_podcast_player_skip_next_button);
        skipPreviousButton = parentView.findViewById(IdRes.activity_podcast_player_skip_previous_button);
        seekBar = parentView.findViewById(IdRes.activity_podcast_player_seekbar);
        titleView = parentView.findViewById(IdRes.activity_podcast_player_title);
        publishedView = parentView.findViewById(IdRes.activity_podcast_player_published);
        mainImage = parentView.findViewById(IdRes.activity_podcast_player_main_image);
        startTimeView = parentView.findViewById(IdRes.activity_podcast_player_start_text);
        endTimeView = parentView.findViewById(IdRes.activity_podcast_player_end_text);

        // Padding is cleared so the seek bar track is not inset inside its view.
        seekBar.setPadding(0, 0, 0, 0);
        progressBar = parentView.findViewById(IdRes.activity_podcast_player_progress_bar);
        placeholderArtwork = new ColorDrawable(ContextCompat.getColor(parentView.getContext(), ColorResources.placeholder_color));
    }

    /**
     * Paused and stopped look the same: play icon, button enabled, progress spinner hidden.
     */
    @Override
    public void showPaused() {
        playPauseButton.setImageResource(DrawableResources.ic_pod_play);
        playPauseButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showStopped() {
        playPauseButton.setImageResource(DrawableResources.ic_pod_play);
        playPauseButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showPlaying() {
        playPauseButton.setImageResource(DrawableResources.ic_pod_pause);
        playPauseButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // getActivity() is null when the fragment is detached, and then nothing is closed.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.fragment_podcast_player, container, false);
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.pause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: the listeners and the presenter use the views found by bindViews, and the
        // presenter must exist before any listener can fire.
        bindViews(view);
        bindListeners();
        initPresenter(savedInstanceState);
    }

    @Override
    public void showLoading() {
        // The button stays disabled until showPaused, showStopped or showPlaying enables it again.
        playPauseButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    public static PodcastPlayerFragment newInstance(MediaDescriptionCompat description) {
        PodcastPlayerFragment podcastPlayerFragment = new PodcastPlayerFragment();
        Bundle bundle = new Bundle(1);
        // The key must match the one initPresenter reads; creating the fragment without this
        // factory leaves getArguments() null, and initPresenter would throw on a fresh start.
        bundle.putParcelable("extra_media_description", description);
        podcastPlayerFragment.setArguments(bundle);
        return podcastPlayerFragment;
    }

    private void loadBlurredBackground(String artUrl) {
        // Only layouts where contentLayout has a start margin show the background image; in all
        // others nothing is loaded.
        if (!hasStartMargin()) {
            return;
        }
        GlideRequest<Drawable> load = GlideApp
                .with(this)
                .load(artUrl);
        load.transform(new BlurTransformation(20));
        load.transitionOptions(DrawableTransitionOptions.withCrossFade())
                .into(getArtworkView());
    }


    @Override
    public void setPreviousEnabled(boolean enabled) {
        skipPreviousButton.setEnabled(enabled);
    }

    @Override
    public void showMessage(String message) {
        SnackbarUtils.show(rootView, message);
    }

    private void initPresenter(Bundle savedInstanceState) {
        ArtUrlResolver artUrlResolver = new ArtUrlResolver(getActivity());
        PlaybackErrorFormatter errorFormatter = new PlaybackErrorFormatter(getResources());
        PodcastAnalytics analytics = PodcastsInitializer.getConfig().getPodcastAnalytics();
        presenter = new PlayerPresenter(this, artUrlResolver, errorFormatter, analytics);
        presenter.start();
        if (savedInstanceState == null) {
            // Skipped on restore, so a recreated screen does not load the media a second time.
            MediaDescriptionCompat description = getArguments().getParcelable("extra_media_description");
            presenter.loadMedia(description);
        }
    }

    @Override
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        skipNextButton.setEnabled(enabled);
    }

    @Override
    public void showMetadata(CharSequence title, CharSequence subtitle, String published) {
        titleView.setText(title);
        // INVISIBLE rather than GONE keeps the date's space in the layout, so other views do not
        // shift.
        if (published == null) {
            publishedView.setVisibility(View.INVISIBLE);
        } else {
            publishedView.setVisibility(View.VISIBLE);
            publishedView.setText(published);
        }
    }

    @Override
    public void showArtwork(String artUrl, Bitmap artwork) {
        // With a URL, the main image shows the placeholder, cropped, while Glide loads the
        // artwork; without one it shows the default artwork fitted on a black background.
        if (!TextUtils.isEmpty(artUrl)) {
            mainImage.setImageDrawable(placeholderArtwork);
            mainImage.setBackground(null);
            mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideRequest<Drawable> load = GlideApp
                    .with(this)
                    .load(artUrl);
            load.placeholder(placeholderArtwork);
            load.transitionOptions(DrawableTransitionOptions.withCrossFade())
                    .into(mainImage);
        } else {
            mainImage.setImageDrawable(getDefaultArtwork());
            mainImage.setBackgroundColor(Color.BLACK);
            mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Runs in both branches, including when artUrl is empty.
        loadBlurredBackground(artUrl);
    }

    @Override
    public void setDuration(int duration, String durationText) {
        // The seek bar maximum is the duration in milliseconds, the same unit that setProgress and
        // SeekBarListener use; the end label shows whole seconds, for example 3725000 gives
        // 1:02:05.
        seekBar.setMax(duration);
        endTimeView.setText(DateUtils.formatElapsedTime(duration / 1000));
    }
}
