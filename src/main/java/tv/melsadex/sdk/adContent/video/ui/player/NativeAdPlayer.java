/*
 * Plays one media file through MediaPlayer and passes its events to a copy-on-write listener list.
 * preLoad, which calls init when needed, sets the source and prepares asynchronously; onPrepared
 * then starts playback if autoStart was set or start was asked for early. attachToContainer puts a
 * TextureView in the container's video frame, and its surface reaches the player at init or when
 * the texture becomes available, whichever is later. While playing, a main-thread task polls the
 * position every 250 ms to report progress and quartiles.
 */
package tv.melsadex.sdk.adContent.video.ui.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.CopyOnWriteArrayList;

import adserver.ad.AdMedia;
import adserver.log.Logger;
import tv.melsadex.utils.ResourceUtils;

/**
 * The native ad player: plays the media file with Android's MediaPlayer into a TextureView put in
 * the ad view's video frame, and reports loading, start, progress, quartiles and end to its
 * listeners on the main thread.
 */
public class NativeAdPlayer implements AdPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {
    private static final String TAG = "NativeAdPlayer";
    /**
     * Milliseconds between progress polls, so a quartile is reported at most about a quarter
     * second late.
     */
    private static final long PROGRESS_INTERVAL = 250;

    private final Context context;
    private final AdMedia media;
    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being sent
     * without breaking the loop.
     */
    private final CopyOnWriteArrayList<VideoPlayerListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Runs the progress polls and the volume fade on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
        }
    };

    private MediaPlayer player;
    private TextureView textureView;
    private Surface surface;
    private boolean autoStart;
    /**
     * True from onPrepared until release; the MediaPlayer calls that need a prepared player are
     * guarded by it.
     */
    private boolean prepared;
    /**
     * Remembers a start() that came before preparation, so onPrepared starts playback then.
     */
    private boolean startRequested;
    /**
     * Makes onVideoPlayStarted and onPlaybackStarted fire only on the very first start, not after
     * a pause or restart.
     */
    private boolean everStarted;
    /**
     * Set by stop and cleared by the next start; it keeps a repeated stop from reporting
     * onVideoComplete twice.
     */
    private boolean stopped;
    /**
     * Set on completion; resume ignores a finished ad, and only restartAd replays it.
     */
    private boolean finished;
    /**
     * Starts muted, so the set volume applies only once unMute or a positive setSoundVolume clears
     * it.
     */
    private boolean muted = true;
    /**
     * Kept on MediaPlayer's 0 to 1 scale.
     */
    private float volume = 1f;
    /**
     * The position kept by saveState, sought to when the view is attached again.
     */
    private int savedPosition;
    /**
     * How many quartiles have been reported so far, from 0 to 3.
     */
    private int quartile;
    /**
     * Width over height, replaced by the real video size once MediaPlayer reports it.
     */
    private float ratio;

    public NativeAdPlayer(Context context, AdMedia media, VideoPlayerListener listener) {
        this.context = context;
        this.media = media;
        if (listener != null) {
            listeners.add(listener);
        }
        // Without a declared height, 16:9 (about 1.78) is taken.
        ratio = media.height > 0 ? media.getAspectRatio() : 16f / 9f;
    }

    @Override
    public void init() {
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnVideoSizeChangedListener(this);
        // A surface that became available before init is handed over now.
        if (surface != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void preLoad() {
        if (player == null) {
            init();
        }
        try {
            player.setDataSource(context, Uri.parse(media.url));
            // Asynchronous: onPrepared or onError reports the outcome later.
            player.prepareAsync();
        } catch (Exception e) {
            Logger.error(TAG, "Unable to load " + media.url, e);
            // A source that can't be set goes to the listeners as onPlayerError, with no retry.
            reportError(e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // applyVolume does nothing while unprepared, so the mute state and volume set earlier take
        // effect here.
        applyVolume();
        for (VideoPlayerListener listener : listeners) {
            listener.onPlayerLoaded();
        }
        if (autoStart || startRequested) {
            start();
        }
    }

    @Override
    public void start() {
        // Before preparation the request is kept rather than dropped.
        if (!prepared || player == null) {
            startRequested = true;
            return;
        }
        startRequested = false;
        stopped = false;
        player.start();
        // Removing first keeps a repeated start from running two polling loops at once.
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
        if (!everStarted) {
            everStarted = true;
            for (VideoPlayerListener listener : listeners) {
                listener.onVideoPlayStarted();
                listener.onPlaybackStarted();
            }
        }
        // The ad is on screen playing (its first start, or after a pause).
        for (VideoPlayerListener listener : listeners) {
            listener.onVideoResumed();
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacks(progressTask);
        // Pauses rather than stops the MediaPlayer, so a later start goes on from the same point;
        // onVideoComplete is reported once per stop.
        if (prepared && player != null && !stopped) {
            player.pause();
            stopped = true;
            for (VideoPlayerListener listener : listeners) {
                listener.onVideoComplete();
            }
        }
    }

    @Override
    public void pause() {
        handler.removeCallbacks(progressTask);
        // Unlike stop, a pause sets no flag and notifies no listener.
        if (prepared && player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void resume() {
        if (finished) {
            return;
        }
        start();
    }

    @Override
    public void restartAd() {
        // Only a finished ad is replayed. The quartile count is reset so the quartiles are
        // reported again, while everStarted stays set and the first-start events don't repeat.
        if (!finished || player == null) {
            return;
        }
        finished = false;
        quartile = 0;
        player.seekTo(0);
        start();
    }

    @Override
    public void release() {
        handler.removeCallbacks(progressTask);
        // Listeners hear onPlayerClosed before they are removed.
        for (VideoPlayerListener listener : listeners) {
            listener.onPlayerClosed();
        }
        listeners.clear();
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        // Takes the texture view out of whatever container holds it.
        if (textureView != null && textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void mute() {
        muted = true;
        applyVolume();
    }

    @Override
    public void unMute(final int fadeDuration) {
        muted = false;
        // Without a fade, or without a prepared player, the level is set at once; applyVolume does
        // nothing when unprepared.
        if (fadeDuration <= 0 || player == null || !prepared) {
            applyVolume();
            return;
        }
        // The sound rises from silence to the set volume over fadeDuration milliseconds.
        final long fadeStart = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A mute or release during the fade ends it.
                if (player == null || muted) {
                    return;
                }
                // With fadeDuration 1000 and 250 ms gone, part is 0.25 and the volume is a quarter
                // of the set level; steps repeat every 50 ms until part reaches 1.
                float part = Math.min(1f, (SystemClock.uptimeMillis() - fadeStart) / (float) fadeDuration);
                player.setVolume(volume * part, volume * part);
                if (part < 1f) {
                    handler.postDelayed(this, 50);
                }
            }
        });
    }

    private void applyVolume() {
        if (player != null && prepared) {
            // Muting gives silence without losing the stored volume.
            float level = muted ? 0f : volume;
            player.setVolume(level, level);
        }
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public boolean isPlaying() {
        return prepared && player != null && player.isPlaying();
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public long getDuration() {
        // 0 until prepared.
        return prepared && player != null ? player.getDuration() : 0;
    }

    @Override
    public float getRatio() {
        return ratio;
    }

    @Override
    public Bitmap getCurrentFrame() {
        // null until the texture view has its surface texture.
        return textureView != null && textureView.isAvailable() ? textureView.getBitmap() : null;
    }

    @Override
    public void saveState() {
        if (prepared && player != null) {
            // Only the position is kept, not whether it was playing.
            savedPosition = player.getCurrentPosition();
        }
    }

    @Override
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public void setSoundVolume(float volume) {
        // Values over 1 are read as percentages: 80 becomes 0.8 and 0.8 stays 0.8, while 1 itself
        // means full volume on the 0 to 1 scale.
        this.volume = volume > 1f ? volume / 100f : volume;
        // Any positive volume unmutes; 0 leaves the mute state as it was.
        if (this.volume > 0f) {
            muted = false;
        }
        applyVolume();
    }

    @Override
    public void attachToContainer(Context context, ViewGroup container) {
        if (container == null) {
            return;
        }
        // Looks up the video frame by resource name; a container without it gets the texture view
        // directly.
        ViewGroup frame = container.findViewById(ResourceUtils.getResourceId(context, "id", "melsadex_VideoContainerFrameLayout"));
        if (frame == null) {
            frame = container;
        }
        // One texture view per player, moved to each new container.
        if (textureView == null) {
            textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(this);
        }
        // A view can have only one parent, so it is detached from the old container first.
        if (textureView.getParent() != null) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        frame.addView(textureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Seeks back to the saved position; a position of 0 needs no seek.
        if (savedPosition > 0 && prepared && player != null) {
            player.seekTo(savedPosition);
        }
        for (VideoPlayerListener listener : listeners) {
            listener.onViewAttached();
        }
    }

    @Override
    public void addListener(VideoPlayerListener listener) {
        // Duplicates are ignored, so each listener hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(VideoPlayerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onSkipAd() {
        // Listeners hear the finish request before stop reports onVideoComplete.
        for (VideoPlayerListener listener : listeners) {
            listener.onFinishRequested();
        }
        stop();
    }

    private void reportProgress() {
        // Returning without rescheduling ends the polling loop; start posts it again.
        if (player == null || !prepared || !player.isPlaying()) {
            return;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        for (VideoPlayerListener listener : listeners) {
            listener.onProgressUpdated(position);
        }
        // Example: with a duration of 20000 and a position of 10500, 42000 reaches 20000 and 40000
        // but not 60000. Quartile goes up to 2, so one poll can report both the first quartile and
        // the midpoint if both were passed.
        if (duration > 0) {
            // Each quartile is reported once, in order.
            while (quartile < 3 && position * 4 >= duration * (quartile + 1)) {
                quartile++;
                for (VideoPlayerListener listener : listeners) {
                    if (quartile == 1) {
                        listener.onVideoFirstQuartile();
                    } else if (quartile == 2) {
                        listener.onVideoMidpoint();
                    } else {
                        listener.onVideoThirdQuartile();
                    }
                }
            }
        }
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        // Completion doesn't set stopped; restartAd checks finished instead.
        finished = true;
        for (VideoPlayerListener listener : listeners) {
            // The last frame still shows: the end screen keeps it.
            listener.captureEndScreenFrame();
            listener.onVideoFinished();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        reportError(new IllegalStateException("MediaPlayer error " + what + "/" + extra));
        // Returning true marks the error as handled, so MediaPlayer doesn't also call
        // onCompletion.
        return true;
    }

    private void reportError(Exception e) {
        handler.removeCallbacks(progressTask);
        for (VideoPlayerListener listener : listeners) {
            listener.onPlayerError(e);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width > 0 && height > 0) {
            // For 1280 by 720 the ratio is about 1.78; a zero width or height is skipped.
            ratio = (float) width / height;
            for (VideoPlayerListener listener : listeners) {
                listener.onPlayerSizeChanged(width, height, 1f);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // If the player isn't made yet, init hands this surface over later.
        surface = new Surface(texture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Detaches the player before releasing the surface it draws into.
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // True tells the TextureView that the texture may be released now.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
