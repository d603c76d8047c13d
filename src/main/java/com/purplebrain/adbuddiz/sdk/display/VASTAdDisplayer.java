/*
 * Plays a VAST video creative on a SurfaceView with a MediaPlayer and reports its playback events.
 * createContentView builds the surface and player and starts asynchronous preparation.
 * prepareTimers builds the stuck, impression, skip and progress helpers, and startPlayback starts
 * them and sends the one-time start events. savedPosition and completed carry playback across
 * pause, resume and activity recreation: saveState writes them as pos and complete, restoreState
 * reads them back, and a non-null savedPosition suppresses the start events. pausePlayback cancels
 * every timer, and releaseResources stops and releases the player and the surface.
 */
package com.purplebrain.adbuddiz.sdk.display;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.HtmlImpression;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdType;
import com.purplebrain.adbuddiz.sdk.util.AdSelector;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.util.FileStore;
import com.purplebrain.adbuddiz.sdk.display2.OrientationHelper;
import com.purplebrain.adbuddiz.sdk.vast.ImpressionTimer;
import com.purplebrain.adbuddiz.sdk.vast.ProgressTimer;
import com.purplebrain.adbuddiz.sdk.vast.SkipHelper;
import com.purplebrain.adbuddiz.sdk.vast.StuckDetector;
import com.purplebrain.adbuddiz.sdk.vast.VastImpressionHelper;
import com.purplebrain.adbuddiz.sdk.vast.VastTracker;
import com.purplebrain.adbuddiz.sdk.vast.ad.creative.EventType;
import com.purplebrain.adbuddiz.sdk.vast.error.VastErrorCode;
import com.purplebrain.adbuddiz.sdk.vast.error.VastException;
import com.purplebrain.adbuddiz.sdk.vast.video.SizeHelper;

import java.io.File;

@SuppressLint("NewApi")
public final class VASTAdDisplayer extends BaseAdDisplayer {
    private SurfaceView surfaceView = null;
    SurfaceHolder surfaceHolder = null;
    /**
     * Null when setDataSource failed; prepareTimers, saveState and the pause and release paths
     * check for that.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Playback position in milliseconds; null means a fresh playback that was never paused, saved
     * or restored.
     */
    private Integer savedPosition = null;
    /**
     * Set by the completion listener; a completed video gets no skip or progress timer and sends
     * no start events when played again.
     */
    boolean completed = false;
    /**
     * When true, the completion listener skips the COMPLETE events and close enabling.
     */
    boolean interrupted = false;
    ProgressTimer progressTimer = null;
    SkipHelper eventTimer = null;
    VastImpressionHelper eventTracker = null;
    StuckDetector playbackMonitor = null;
    /**
     * Filled lazily by getVastAd; several methods read the field directly, so they depend on
     * getVastAd having run earlier, as createContentView does.
     */
    AdCandidate vastAd = null;

    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    private MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);

    private View.OnClickListener clickListener = new VASTClickListener(this);

    private MediaPlayer.OnCompletionListener completionListener = new VASTCompletionListener(this);

    private MediaPlayer.OnErrorListener errorListener = new MediaErrorListener(this);

    /**
     * Constructor.
     */
    public VASTAdDisplayer() {
        super(false);
    }

    /*
     * VAST
     */

    final AdCandidate getVastAd() {
        // Chosen once for the orientation current at the first call and then reused, even if the
        // orientation later changes.
        if (this.vastAd == null) {
            AdRequest orientation = OrientationHelper.getOrientation();
            this.vastAd = AdSelector.findFirstOfType(this.ad, AdType.DEFAULT, orientation);
        }
        return this.vastAd;
    }

    private MediaPlayer createMediaPlayer() {
        AdCandidate candidate = this.getVastAd();
        // A cached file in app-private storage takes priority over the candidate's remote URL.
        boolean cached = AdBuddiz.getContext().getFileStreamPath(FileStore.fileName(candidate)).exists();
        Uri mediaSource;

        if (cached) {
            // Create a file URI to reference a local file
            File videoCacheFile = AdBuddiz.getContext().getFileStreamPath(FileStore.fileName(candidate));
            mediaSource = Uri.parse("file://" + videoCacheFile.getAbsolutePath());
        } else {
            mediaSource = Uri.parse(candidate.getUrl());
        }

        MediaPlayer mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(this.context, mediaSource);
            mediaPlayer.setOnPreparedListener(this.preparedListener);
            mediaPlayer.setOnCompletionListener(this.completionListener);
            mediaPlayer.setOnErrorListener(this.errorListener);
        } catch (Exception e) {
            // Returns null on failure, after releasing the player. The later prepareAsync() call on
            // null lands in createContentView's Throwable catch.
            mediaPlayer.release();
            mediaPlayer = null;

            VastTracker.track(candidate, this.mediaPlayer, VastErrorCode.PLAYER_ERROR);

            logger.log(new Exception("MediaPlayer.create() returned null."));
        }

        return mediaPlayer;
    }

    /**
     * Prepares the playback timers.
     */
    final void prepareTimers() {
        if (this.mediaPlayer != null) {
            // The stuck detector and impression helper are built first because the progress timer
            // below takes eventTracker.
            this.playbackMonitor = new StuckDetector(this.closeControl, this.mediaPlayer);
        }

        if (this.mediaPlayer != null) {
            this.eventTracker = new VastImpressionHelper((HtmlImpression) this.ad, this.vastAd, this.placement,
                    this.savedPosition, this.tracker);
        }

        if (this.mediaPlayer != null) {
            // A completed video gets no skip timer, but close enabling is still decided by
            // SkipHelper from the saved position and completion.
            if (!this.completed) {
                this.eventTimer = SkipHelper.create((HtmlImpression) this.ad, this.vastAd, this.closeControl,
                        this.savedPosition);
            }
            boolean skippable = SkipHelper
                    .isSkippable((HtmlImpression) this.ad, this.vastAd, this.savedPosition, this.completed);
            this.closeControl.setCloseEnabled(skippable);
        }

        if (!this.completed && this.mediaPlayer != null) {
            try {
                // If the creative's events can't be read, progressTimer stays null, the VAST error
                // code is reported and playback goes on without progress events.
                this.progressTimer = new ProgressTimer(this.getVastAd(), this.mediaPlayer, this.savedPosition,
                        this.eventTracker);
            } catch (VastException e) {
                DebugLog.log("ABVASTAdDisplayer.prepareTimerForTrackingEvent()", e);
                VastTracker.track(this.vastAd, this.mediaPlayer, e.error);

                logger.log(e);
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams(View contentView) {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Saves the state.
     */
    @Override
    public void saveState(Bundle outState) {
        if (this.mediaPlayer != null) {
            // A completed video saves its full duration, so a restore does not replay it. Example:
            // a 30000 ms video saves 30000. A duration of -1 falls back to the current position.
            // Nothing is saved without a player.
            if (this.completed && this.mediaPlayer.getDuration() != -1) {
                this.savedPosition = this.mediaPlayer.getDuration();
            } else {
                this.savedPosition = this.mediaPlayer.getCurrentPosition();
            }

            outState.putInt("pos", this.savedPosition);
            outState.putBoolean("complete", this.completed);
        }
    }

    /**
     * Creates the view.
     * 
     * @return the View which will be displayed
     */
    @Override
    protected View createContentView() {
        // SURFACE
        this.surfaceView = new SurfaceView(this.context);
        // Puts this surface in the media overlay layer, above other surfaces in the window but
        // below the window itself.
        this.surfaceView.setZOrderMediaOverlay(true);
        this.surfaceView.setSoundEffectsEnabled(true);
        this.surfaceView.setOnClickListener(this.clickListener);

        // SURFACE HOLDER
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.setKeepScreenOn(true);
        this.surfaceHolder.addCallback(this.surfaceCallback);

        // Set the player's surface size
        int surfaceWidth = SizeHelper.getWidth(this.getVastAd());
        int surfaceHeight = SizeHelper.getHeight(this.getVastAd());
        // The buffer is fixed to the creative's video size from SizeHelper, while the layout
        // params wrap the content.
        this.surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);

        // MEDIA PLAYER
        this.mediaPlayer = this.createMediaPlayer();
        try {
            // prepareAsync returns at once; the player is started only after the prepared listener
            // is called.
            this.mediaPlayer.prepareAsync();
        } catch (Throwable e) {
            logger.log(e);
        }

        return this.surfaceView;
    }

    /**
     * Restore the state.
     */
    @Override
    protected void restoreState(Bundle savedState) {
        // Present only when saveState had a player to save; otherwise savedPosition stays null and
        // playback starts fresh.
        if (savedState.containsKey("pos")) {
            this.savedPosition = savedState.getInt("pos");
            this.completed = savedState.getBoolean("complete");
        }
    }

    /**
     * Starts the playback
     */
    final void startPlayback(boolean fromRestore) {
        // resumePlayback passes true because pausePlayback left the player at the saved spot; a
        // caller passing false with a saved position seeks there first.
        if (this.savedPosition != null && !fromRestore) {
            this.mediaPlayer.seekTo(this.savedPosition);
        }

        // Start playback
        this.mediaPlayer.start();

        // Start tracking
        if (!this.completed) {
            // Start the impression timer for VAST.
            VastImpressionHelper tracker = this.eventTracker;
            // Impression-only mode sends immediately, once per playback. Time-based mode waits
            // getTimeBeforeSending() through an ImpressionTimer.
            if (tracker.isImpressionOnly() && this.savedPosition == null) {
                tracker.sendImpression();
            } else if (tracker.isTimeReached()) {
                long timeBeforeSending = tracker.getTimeBeforeSending();
                tracker.timer = new ImpressionTimer(tracker, timeBeforeSending);
                tracker.timer.start();
            }

            // eventTimer is null when prepareTimers ran after completion; the playback monitor
            // below is started without such a check.
            if (this.eventTimer != null) {
                this.eventTimer.start();
            }

            // Start the progress timer, unless the creative's events could not be read.
            if (this.progressTimer != null) {
                this.progressTimer.start();
            }

            // Start playback monitor
            this.playbackMonitor.start();
        }

        // A non-null savedPosition means a restored or resumed session, so Impression, START and
        // CREATIVE_VIEW are sent only for a fresh, unfinished playback.
        if (this.savedPosition == null && !this.completed) {
            // The Impression URL is the candidate's i tracking attribute; START and CREATIVE_VIEW
            // go both to VastTracker and to eventTracker.
            AdCandidate vastAd = this.vastAd;
            VastTracker.track("Impression", vastAd.getTrackingUrl("i"), vastAd, null);
            VastTracker.track(this.vastAd, this.mediaPlayer, EventType.START);
            this.eventTracker.onEvent(EventType.START);

            VastTracker.track(this.vastAd, this.mediaPlayer, EventType.CREATIVE_VIEW);
            this.eventTracker.onEvent(EventType.CREATIVE_VIEW);
        }
    }

    /**
     * Resume playback.
     */
    @Override
    public void resumePlayback() {
        // prepareTimers rebuilds every timer, since pausePlayback cancelled the old ones, before
        // playback restarts with fromRestore true.
        super.resumePlayback();

        if (this.mediaPlayer != null) {
            this.prepareTimers();
            this.startPlayback(true);
        }
    }

    /**
     * Reports whether skipping is currently enabled.
     */
    @Override
    protected void pauseContent() {
        // Sends SKIP_ENABLED or SKIP_DISABLED to both trackers only when a monitor exists and
        // playback isn't stuck; it neither calls the base method nor pauses the player.
        if (this.playbackMonitor != null && !this.playbackMonitor.isStuck()) {
            if (SkipHelper.canSkip(this.mediaPlayer, (HtmlImpression) this.ad, this.vastAd)) {
                VastTracker.track(this.vastAd, this.mediaPlayer, EventType.SKIP_ENABLED);
                this.eventTracker.onEvent(EventType.SKIP_ENABLED);
            } else {
                VastTracker.track(this.vastAd, this.mediaPlayer, EventType.SKIP_DISABLED);
                this.eventTracker.onEvent(EventType.SKIP_DISABLED);
            }
        }
    }

    /**
     * Pauses media playback.
     */
    @Override
    public void pausePlayback() {
        if (this.mediaPlayer != null) {
            // isPlaying and pause can throw IllegalStateException in a bad player state; ignoring
            // it lets the timers below still be cancelled.
            try {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                    // Its start events are sent: resuming goes on from here, as a restore does.
                    this.savedPosition = this.mediaPlayer.getCurrentPosition();
                }
            } catch (IllegalStateException e) {
                // ignored
            }
        }

        if (this.eventTracker != null) {
            VastImpressionHelper tracker = this.eventTracker;
            // Only time-based impression mode creates an ImpressionTimer, so only then is there
            // one to cancel.
            if (tracker.isTimeReached()) {
                if (tracker.timer != null) {
                    tracker.timer.cancel();
                }
            }
        }

        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }

        if (this.playbackMonitor != null) {
            this.playbackMonitor.cancel();
        }

        if (this.eventTimer != null) {
            this.eventTimer.cancel();
        }
    }

    /**
     * Releases media player.
     */
    @Override
    public void releaseResources() {
        // stop is called only while playing, but release always runs for an existing player,
        // followed by releasing the surface.
        if (this.mediaPlayer != null) {
            try {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                // ignored
            }

            this.mediaPlayer.release();
        }

        if (this.surfaceHolder != null && this.surfaceHolder.getSurface() != null) {
            this.surfaceHolder.getSurface().release();
        }
    }
}
