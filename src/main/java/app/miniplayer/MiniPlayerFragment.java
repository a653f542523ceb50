/*
 * Drives a compact now-playing bar (title, subtitle, artwork and a play/pause button) from the
 * MediaControllerCompat set on the host activity. onStart pushes the controller's current metadata
 * and playback state into the views and then registers a PlayerCallback, which routes later
 * changes to updateMetadata and updatePlaybackState; onStop unregisters that same callback. The
 * button sends play or pause through the transport controls based on the current state, and a tap
 * on the bar opens the full-screen player either through the activity's flow navigation or by
 * starting PodcastPlayerActivity. Views and helpers are assigned in onViewCreated, which the
 * fragment lifecycle runs before onStart, so updates always find them set.
 */
package app.miniplayer;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_CONNECTING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_ERROR;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_NONE;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.glide.GlideApp;
import app.glide.GlideRequest;
import app.podcasts.PodcastsInitializer;
import app.podcast.core.art.ArtUrlResolver;
import app.podcast.resources.ColorResources;
import app.podcast.resources.DrawableResources;
import app.podcast.resources.IdRes;
import app.podcast.resources.LayoutResources;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.jaltevio.podcasts.ui.player.fullscreen.PodcastPlayerActivity;

import flow.FlowDestinations;
import flow.ToFlowNavigatable;

import timber.log.Timber;

public class MiniPlayerFragment extends Fragment {

    /**
     * Currently unused.
     */
    private static final String TAG = "d";

    /**
     * Built once per fragment and kept final because unregisterCallback in onStop must get the
     * same object that registerMediaCallback registered; a fresh instance there would leave the
     * old one registered.
     */
    private final MediaControllerCompat.Callback mediaCallback = new PlayerCallback(this);
    /**
     * Solid colour drawable built in onViewCreated; it is shown at once and kept as Glide's
     * placeholder while remote art loads.
     */
    private Drawable placeholderDrawable;
    /**
     * Filled on first use by getDefaultArt and reused afterwards; it stays null until an item
     * without an icon URI is shown.
     */
    private Drawable defaultArtDrawable;
    private ImageButton playPauseButton;
    private TextView titleView, artistView;
    private ImageView albumArtView;
    /**
     * Created in onViewCreated; turns the description's icon URI string into the URL handed to
     * Glide.
     */
    private ArtUrlResolver urlResolver;

    /**
     * Lazy lookup: the config drawable is fetched only on the first call and every later call
     * returns the cached one.
     */
    private Drawable getDefaultArt() {
        if (defaultArtDrawable == null) {
            defaultArtDrawable = PodcastsInitializer.getConfig().getPlaceHolderWhiteAppLogo().getDrawable();
        }
        return defaultArtDrawable;
    }

    /**
     * Quietly does nothing when the fragment is detached or the activity has no controller; the
     * icon changes only when the session later reports a new state through the callback.
     */
    private void pausePlayback() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(activity);
        if (controllerCompat != null) {
            controllerCompat.getTransportControls().pause();
        }
    }

    /**
     * Same guards as pausePlayback; the button icon follows the session's next state report, not
     * this call.
     */
    private void startPlayback() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(activity);
        if (controllerCompat != null) {
            controllerCompat.getTransportControls().play();
        }
    }

    /**
     * Checks the controller before branching, so without one neither navigation path runs; the
     * view argument is not read.
     */
    private void openFullPlayer(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, PodcastPlayerActivity.class);
        // With SINGLE_TOP, a PodcastPlayerActivity already on top of the task gets the intent
        // through onNewIntent instead of a second instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A click before a controller is set on the activity is ignored.
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(activity);
        if (controllerCompat == null) {
            return;
        }
        MediaMetadataCompat metadataCompat = controllerCompat.getMetadata();
        // Flow navigation takes precedence: when the activity supports it, the prepared intent is
        // never started. Metadata may be null here, so the destination can receive a null
        // description.
        if (activity instanceof ToFlowNavigatable) {
            // The newer main screen's full-screen player is a destination of its own navigation graph.
            MediaDescriptionCompat description = metadataCompat != null ? metadataCompat.getDescription() : null;
            ((ToFlowNavigatable) activity).navigateToFlow(new FlowDestinations.MediaFlow(false, true, description, "", 0, "", false));
            return;
        }

        // The description extra is attached only when the controller has metadata; otherwise the
        // activity starts without it.
        if (metadataCompat != null) {
            intent.putExtra("extra_media_description", metadataCompat.getDescription());
        }
        startActivity(intent);
    }

    /**
     * Creates the fragment with no arguments bundle; everything it shows comes from the activity's
     * controller.
     */
    public static MiniPlayerFragment newInstance() {
        return new MiniPlayerFragment();
    }

    /**
     * Reads the current metadata and state first because the callback reports only later changes;
     * without this the bar would stay blank until the next track or state change. It writes to the
     * views, so it must run after onViewCreated.
     */
    public void registerMediaCallback(){
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(activity);
        Timber.d("onConnected, mediaController==null? %s", mediaController == null);
        if (mediaController != null) {
            updateMetadata(mediaController.getMetadata());
            updatePlaybackState(mediaController.getPlaybackState());
            mediaController.registerCallback(mediaCallback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutResources.podcast_miniplayer_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.d("fragment.onStart");
        // Registration happens only when a controller is already set; a controller set later is
        // not picked up by this method.
        if (MediaControllerCompat.getMediaController(getActivity()) != null) {
            registerMediaCallback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Timber.d("fragment.onStop");
        // Mirrors onStart so the callback stops writing to the views while the fragment is
        // stopped.
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(getActivity());
        if (controllerCompat != null) {
            controllerCompat.unregisterCallback(mediaCallback);
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        urlResolver = new ArtUrlResolver(getActivity());
        placeholderDrawable = new ColorDrawable(ContextCompat.getColor(getContext(), ColorResources.placeholder_color));
        playPauseButton = rootView.findViewById(IdRes.play_pause);
        // The button is enabled unconditionally; a press without a controller is dropped in
        // onPlayPauseClicked instead.
        playPauseButton.setEnabled(true);
        playPauseButton.setOnClickListener(v -> onPlayPauseClicked(v));
        titleView = rootView.findViewById(IdRes.title);
        artistView = rootView.findViewById(IdRes.artist);
        albumArtView = rootView.findViewById(IdRes.album_art);
        // A tap anywhere on the bar outside the button opens the full player.
        rootView.setOnClickListener(v -> openFullPlayer(v));
    }

    /**
     * Returns early, leaving the previous title, subtitle and art in place, when the fragment has
     * no activity, is not added, or gets null metadata or a null description; only the first case
     * is logged as an error.
     */
    void updateMetadata(MediaMetadataCompat mediaMetadata) {
        Timber.d("onMetadataChanged %s", mediaMetadata);

        if (getActivity() == null) {
            Timber.e(
                    "onMetadataChanged called when getActivity null, "
                            + "this should not happen if the callback was properly unregistered. "
                            + "Ignoring.");
            return;
        }
        if (!isAdded()) {
            return;
        }
        if (mediaMetadata == null) {
            return;
        }

        MediaDescriptionCompat description = mediaMetadata.getDescription();
        if (description == null) {
            Timber.e("Metadata description is null =/");
            return;
        }

        titleView.setText(description.getTitle());
        artistView.setText(description.getSubtitle());
        // A null icon URI becomes an empty string so both missing and empty URIs take the
        // default-art branch.
        String iconUrl = description.getIconUri() != null ? description.getIconUri().toString() : "";

        // Both branches set image, background and scale type because one ImageView serves both:
        // remote art clears the black background and uses CENTER_CROP, while the default logo sets
        // it back and uses FIT_CENTER. Leaving one out would carry the other branch's look over to
        // the next item.
        if (!TextUtils.isEmpty(iconUrl)) {
            // The placeholder is shown right away so the previous item's art does not remain while
            // the new request loads.
            albumArtView.setImageDrawable(placeholderDrawable);
            albumArtView.setBackground(null);
            albumArtView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = urlResolver.resolveUrl(iconUrl);
            // GlideApp.with(this) binds the request to this fragment's lifecycle, and loading into
            // the same view replaces any earlier request for it.
            GlideRequest<Drawable> request = GlideApp.with(this).load(url);
            request.placeholder(placeholderDrawable);
            request.transition(DrawableTransitionOptions.withCrossFade()).into(albumArtView);
        } else {
            albumArtView.setImageDrawable(getDefaultArt());
            albumArtView.setBackgroundColor(Color.BLACK);
            albumArtView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Chooses the icon for the state the session reports; a null state returns and leaves the
     * current icon unchanged.
     */
    void updatePlaybackState(PlaybackStateCompat state) {

        Timber.d("onPlaybackStateChanged %s", state);

        FragmentActivity activity = getActivity();
        if (activity == null) {
            Timber.e("onPlaybackStateChanged called when getActivity null, "
                            + "this should not happen if the callback was properly unregistered. Ignoring.");
            return;
        }
        if (state == null) {
            return;
        }

        // Only PAUSED and STOPPED show the play icon; every other state, including PLAYING,
        // BUFFERING, NONE and ERROR, shows pause. For example STATE_BUFFERING sets no flag, so the
        // button shows ic_pause.
        boolean showPlay = false;
        switch (state.getState()) {
            case STATE_PAUSED:
                showPlay = true;
                break;
            case STATE_STOPPED:
                showPlay = true;
                break;
            // An error is logged and shown as a long toast with the session's message but does not
            // set showPlay, so the pause icon is used.
            case STATE_ERROR:
                Timber.e("Error code %s, error message: %s", state.getErrorCode(), state.getErrorMessage());
                Toast.makeText(activity, state.getErrorMessage(), Toast.LENGTH_LONG).show();
                break;
        }

        if (showPlay) {
            playPauseButton.setImageResource(DrawableResources.ic_play);
        } else {
            playPauseButton.setImageResource(DrawableResources.ic_pause);
        }
    }

    /**
     * Toggles playback from the controller's current state, not from the icon on the button.
     */
    private void onPlayPauseClicked(View v) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A press is ignored while the activity has no controller.
        MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(activity);
        if (controllerCompat == null) {
            return;
        }
        PlaybackStateCompat stateObj = controllerCompat.getPlaybackState();
        // A controller without a playback state is treated as STATE_NONE, so the first press
        // starts playback.
        final int state = stateObj == null ? STATE_NONE : stateObj.getState();
        Timber.d("Button pressed, in state %s", state);

        // The click listener set in onViewCreated is on the play/pause button, so this id check
        // matches its clicks.
        if (v.getId() == IdRes.play_pause) {
            Timber.d("Play button pressed, in state %s", state);
            // PAUSED, STOPPED or NONE start playback; PLAYING, BUFFERING or CONNECTING pause. Any
            // other state, such as STATE_ERROR, matches no case and the press does nothing.
            switch (state) {
                case STATE_PAUSED:
                case STATE_STOPPED:
                case STATE_NONE:
                    startPlayback();
                    break;
                case STATE_PLAYING:
                case STATE_BUFFERING:
                case STATE_CONNECTING:
                    pausePlayback();
                    break;
            }
        }
    }

}
