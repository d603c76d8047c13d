/*
 * Shows an MRAID HTML creative in a WebView inside the base displayer's frame and keeps the
 * creative's JavaScript side informed of its size, visibility and state through an MRAIDController
 * bridge. createView chooses how the impression is counted. When both config delays are zero it is
 * counted at once; otherwise a ResourceTracker counts it, driven by MRAIDResourceListener as the
 * page requests and receives resources. createContentView builds the WebView and bridge and loads
 * the cached creative. onGlobalLayout then pushes size and visibility to the page and, on a pass
 * that starts with no recorded size, sets the initial zoom, moves to DEFAULT and fires READY once.
 */
package com.purplebrain.adbuddiz.sdk.display;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.purplebrain.adbuddiz.sdk.config.AdConfig;
import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.HtmlImpression;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdType;
import com.purplebrain.adbuddiz.sdk.manager.AdCache;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.mraid.CloseTimer;
import com.purplebrain.adbuddiz.sdk.mraid.DisplayListener;
import com.purplebrain.adbuddiz.sdk.mraid.JsEvent;
import com.purplebrain.adbuddiz.sdk.mraid.JsExecutor;
import com.purplebrain.adbuddiz.sdk.mraid.MRAIDController;
import com.purplebrain.adbuddiz.sdk.mraid.MRAIDWebChromeClient;
import com.purplebrain.adbuddiz.sdk.mraid.MRAIDWebViewClient;
import com.purplebrain.adbuddiz.sdk.mraid.ResourceCallback;
import com.purplebrain.adbuddiz.sdk.mraid.ResourceTracker;
import com.purplebrain.adbuddiz.sdk.mraid.ViewState;
import com.purplebrain.adbuddiz.sdk.util.AdSelector;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.util.StreamReader;
import com.purplebrain.adbuddiz.sdk.display2.OrientationHelper;
import com.purplebrain.adbuddiz.sdk.view.ScaleView;

import java.io.IOException;
import java.io.InputStream;

public final class MRAIDAdDisplayer extends BaseAdDisplayer implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set in createContentView; pauseContent and onGlobalLayout dereference it, so they rely on
     * the content view having been created.
     */
    private MRAIDController bridge;
    /**
     * Non-null only when createView disabled closing and started a countdown; the resource
     * listener resets it on every resource event and saveState reads whether it finished.
     */
    CloseTimer closeTimer;

    /**
     * Stays null when endDelay and reloadDelay are both zero; in that case the impression was
     * tracked at once and MRAIDResourceListener skips all tracker work.
     */
    ResourceTracker resourceTracker = null;

    /**
     * Both listeners keep a reference back to this displayer and are handed to the bridge in
     * createContentView.
     */
    private ResourceCallback resourceCallback = new MRAIDResourceListener(this);

    private DisplayListener displayListener = new MRAIDDisplayListener(this);

    /**
     * Opens the given URI in an external activity and finishes the ad.
     */
    final void openUri(Uri uri) {
        // Acts only while the displayer is active; finish runs even when startActivity throws, so
        // a link with no handling app still ends the ad.
        if (this.isActive()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                this.context.startActivity(intent);
            } catch (Exception e) {
                DebugLog.log("ABMRAIDAdDisplayer.openUri()", e);
            }
            this.finish();
        }
    }

    /**
     * Plays the given video URI in an external player and finishes the ad.
     */
    final void playVideo(Uri uri) {
        if (this.isActive()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setDataAndType replaces the data set by the constructor and adds the video/mp4 type,
            // so intent resolution matches apps that handle that type.
            intent.setDataAndType(uri, "video/mp4");
            try {
                this.context.startActivity(intent);
            } catch (Exception e) {
                DebugLog.log("ABMRAIDAdDisplayer.playVideo()", e);
            }
            this.finish();
        }
    }

    /**
     * Creates the view.
     * 
     * @return a View which will be displayed
     */
    @Override
    public View createView(Activity activity, Bundle savedInstanceState, Impression impression, String placement) {
        AdConfig config = ConfigManager.getInstance().getConfig();

        // Update impression display status
        if (config.endDelay == 0 && config.reloadDelay == 0) {
            // The third argument is true here; the delayed path tracks later with false from
            // MRAIDResourceListener.onPageReady.
            this.tracker.track(impression, placement, true);
        } else {
            // The saved bundle is passed along; saveState writes MRAID_shouldSendImpression into
            // it for a recreated tracker.
            this.resourceTracker = new ResourceTracker(impression, placement, this.tracker, savedInstanceState);
            this.resourceTracker.schedule(false, this.resourceTracker.pendingDelay);
        }

        View root = super.createView(activity, savedInstanceState, impression, placement);

        // Listen for layout changes of the content view
        ViewTreeObserver observer = activity.findViewById(android.R.id.content).getViewTreeObserver();
        // Stays registered on the activity's content view until releaseResources removes it, so
        // onGlobalLayout runs on each layout pass of that tree.
        observer.addOnGlobalLayoutListener(this);

        // Enable closing
        this.closeControl.setCloseEnabled(true);

        ConfigManager cfg = ConfigManager.getInstance();
        // With a lastShownAt value, closing starts disabled and a CloseTimer re-enables it. A
        // restored instance whose saved canClose is true skips the timer, so a finished countdown
        // is not repeated after rotation. Without lastShownAt, closing stays enabled from the line
        // above.
        if (cfg.getConfig().lastShownAt != null) {
            if (savedInstanceState == null || !savedInstanceState.getBoolean("canClose", false)) {
                this.closeControl.setCloseEnabled(false);
                this.closeTimer = CloseTimer.create(this.closeControl);
                this.closeTimer.start();
            }
        }

        return root;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams(View contentView) {
        // The web view fills its parent in both directions; the creative's aspect ratio is handled
        // by updateScale instead.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Saves the state.
     */
    @Override
    public void saveState(Bundle outState) {
        // True when no countdown was started or it has run out; createView reads it back to decide
        // whether to start a new timer.
        boolean canClose = (this.closeTimer == null || this.closeTimer.isFinished());
        outState.putBoolean("canClose", canClose);

        if (this.resourceTracker != null) {
            // Written only when a tracker exists, recording whether the impression is still
            // waiting to be sent.
            outState.putBoolean("MRAID_shouldSendImpression", this.resourceTracker.sendImpression);
        }
    }

    /*
     * MRAID
     */

    /**
     * Creates the web view.
     * 
     * @return a WebView which will be displayed
     */
    @Override
    protected View createContentView() {
        WebView webView = new WebView(this.context);

        // CREATE MRAID CONTROLLER
        this.bridge = new MRAIDController((HtmlImpression) this.ad);
        this.bridge.displayListener = this.displayListener;
        this.bridge.resourceCallback = this.resourceCallback;

        MRAIDController ctx = this.bridge;

        // CONFIGURE WEBVIEW
        ctx.viewState = ViewState.LOADING;
        // Starting as not ready and not visible matters: onGlobalLayout compares against these
        // flags to send the first _setVisible and to fire READY exactly once.
        ctx.ready = false;
        ctx.visible = false;
        ctx.webView = webView;
        webView.setWebViewClient(new MRAIDWebViewClient(ctx));
        webView.setWebChromeClient(new MRAIDWebChromeClient(ctx));
        MRAIDController.prepare(webView);
        MRAIDController.init();

        // ATTACH JS EXECUTOR
        ctx.jsExecutor = new JsExecutor(webView);
        // The executor must exist before any jsExecutor call, including the support flag below and
        // every call in onGlobalLayout.
        JsExecutor.attach(webView);

        // inlineVideo support is reported to the page only on API 18 (JELLY_BEAN_MR2) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ctx.jsExecutor.call("_setSupportFor", "inlineVideo", "true");
        }

        // LOAD CREATIVE
        try {
            MRAIDController banner = this.bridge;

            AdRequest orientation = OrientationHelper.getOrientation();
            // The first DEFAULT candidate for the current orientation names the cached stream that
            // holds the creative's HTML.
            AdCandidate candidate = AdSelector.findFirstOfType(banner.impression, AdType.DEFAULT, orientation);

            InputStream stream = null;
            try {
                stream = AdCache.openAdStream(candidate);
                String content = StreamReader.readStream(stream);
                // Null or empty content becomes an IOException so it reaches the same log call as
                // a failed read; the WebView is still returned, only empty.
                if (content == null || content.length() <= 0) {
                    throw new IOException("Cannot read ad content from resource.");
                }
                // With a null base URL the WebView loads the HTML under about:blank.
                banner.webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            } finally {
                // A failure while closing is swallowed, so it cannot replace the load result or an
                // exception from reading.
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Throwable e) {
                    // ignored
                }
            }
        } catch (IOException e) {
            logger.log(e);
        }

        return webView;
    }

    @Override
    protected void pauseContent() {
        super.pauseContent();

        // The page is told it is HIDDEN; WebView.onPause is called only on API 11 (HONEYCOMB) and
        // above, and only when a web view exists.
        this.bridge.setState(ViewState.HIDDEN);

        MRAIDController mraid = this.bridge;
        if (mraid.webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mraid.webView.onPause();
        }

        if (this.closeTimer != null) {
            this.closeTimer.cancel();
        }
    }

    /**
     * Removes the layout listener.
     */
    @Override
    public void releaseResources() {
        // Must use the same content view's observer that createView registered on, or the listener
        // stays attached.
        ViewTreeObserver observer = this.context.findViewById(android.R.id.content).getViewTreeObserver();
        observer.removeGlobalOnLayoutListener(this);
    }

    /**
     * Expands the pane to match the aspect ratio of the creative.
     */
    @Override
    protected ScaleView updateScale() {
        HtmlImpression ad = (HtmlImpression) this.ad;
        ScaleView scaleView = super.updateScale();

        if (ad.width != null && ad.height != null) {
            // Example: a 320x480 creative gives a ratio of 0.6667, which is stored on the
            // ScaleView; it is invalidated only when the value differs.
            Double ratio = (double) ad.width / ad.height;

            if (scaleView.ratio != ratio) {
                scaleView.ratio = ratio;
                scaleView.invalidate();
            }
        }
        return scaleView;
    }

    /**
     * Monitors the creative's container and manages the internal state based upon the creative size/visibility.
     */
    @Override
    public void onGlobalLayout() {
        // Determine if layout contains bounds
        boolean hasBounds = !(this.bridge.currentSize.x == 0 && this.bridge.currentSize.y == 0);

        MRAIDController ctx = this.bridge;

        // Update the screen/max/size metrics
        DisplayMetrics metrics = ctx.getDisplayMetrics();

        Point size = new Point();
        // The size sent to the page is in density-independent pixels: the creative's declared size
        // when both dimensions are set, otherwise the view's pixel size divided by density and
        // floored. Example: 1080x1920 px at density 3.0 gives 360x640.
        if (this.bridge.impression.width != null && this.bridge.impression.height != null) {
            size.x = this.bridge.impression.width;
            size.y = this.bridge.impression.height;
        } else {
            size.x = (int) Math.floor(this.bridge.webView.getWidth() / metrics.density);
            size.y = (int) Math.floor(this.bridge.webView.getHeight() / metrics.density);
        }

        // Only a change from the recorded size is pushed; max size and screen size get the same
        // value, and sizeChange is fired only after READY.
        if (size.x != ctx.currentSize.x || size.y != ctx.currentSize.y) {
            ctx.jsExecutor.call("_setMaxSize", size.x, size.y);
            ctx.jsExecutor.call("_setScreenSize", size.x, size.y);

            if (ctx.ready) {
                ctx.jsExecutor.fire(JsEvent.SIZE_CHANGE, size.x, size.y);
            }

            ctx.currentSize = size;
        }

        // Update the visibility state
        final boolean visible = ctx.webView.getVisibility() == View.VISIBLE;

        // Only a change is sent; the first pass with a visible view differs from the initial
        // false, so the page always gets one _setVisible.
        if (ctx.visible != visible) {
            ctx.visible = visible;

            ctx.jsExecutor.call("_setVisible", visible);

            if (ctx.ready) {
                ctx.jsExecutor.fire(JsEvent.VISIBLE_CHANGE, visible);
            }
        }

        // Initial normal state, update scale
        if (!hasBounds) {
            // hasBounds was read before currentSize was updated above, so this block runs on any
            // pass that began at 0x0. The zoom fits the declared creative into the view: ratio =
            // min(viewW/(w*d), viewH/(h*d)), and setInitialScale takes ratio*d as a percentage.
            // Example: 1080x1920 px view, 320x480 creative, density 3: widthRatio 1.125,
            // heightRatio 1.333, ratio 1.125, zoom round(337.5) = 338.
            if (ctx.impression.height != null && ctx.impression.width != null) {
                DisplayMetrics dm = ctx.getDisplayMetrics();

                int width = ctx.impression.width;
                int height = ctx.impression.height;

                double widthRatio = (ctx.webView.getWidth() / ((double) width * dm.density));
                double heightRatio = (ctx.webView.getHeight() / ((double) height * dm.density));

                double ratio = Math.min(widthRatio, heightRatio);
                int zoomScale = (int) Math.round(ratio * dm.density * 100);

                ctx.webView.setInitialScale(zoomScale);
            }

            this.bridge.setState(ViewState.DEFAULT);

            // A later pass that again starts at 0x0 sets DEFAULT again, but the ready flag stops
            // READY from firing twice.
            if (!ctx.ready) {
                ctx.ready = true;
                ctx.jsExecutor.fire(JsEvent.READY);
            }
        }
    }
}
