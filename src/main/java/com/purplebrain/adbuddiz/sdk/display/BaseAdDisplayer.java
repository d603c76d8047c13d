package com.purplebrain.adbuddiz.sdk.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.display2.DisplayUtils;
import com.purplebrain.adbuddiz.sdk.display2.OrientationHelper;
import com.purplebrain.adbuddiz.sdk.display2.PixelConverter;
import com.purplebrain.adbuddiz.sdk.display2.ScreenRects;
import com.purplebrain.adbuddiz.sdk.exception.DecodeException;
import com.purplebrain.adbuddiz.sdk.manager.ConfigManager;
import com.purplebrain.adbuddiz.sdk.view.AdContainer;
import com.purplebrain.adbuddiz.sdk.view.ScaleView;
import com.ralrefen.DarkLauncherFree.R;

/**
 * Base for full screen ad displayers. It builds the view tree into the activity, records show and
 * click times, and closes with an optional fade. Subclasses supply the content through
 * createContentView().
 */
public abstract class BaseAdDisplayer {

    protected Activity context;
    protected Impression ad;
    protected String placement;
    protected View rootView;
    protected RelativeLayout progressStrip;
    protected ScaleView closeControl;
    protected ImpressionTracker tracker = null;
    protected AdClickListener clickListener = null;
    protected DismissListener dismissListener = null;
    protected ErrorLogger logger = null;
    protected Long shownAt = null;
    protected Long clickedAt = null;
    protected boolean animate;

    public BaseAdDisplayer() {
        this(true);
    }

    /**
     * animate governs both the 400 ms fade-in in createView(...) and the 350 ms fade-out on close. The
     * no-argument constructor turns it on.
     */
    protected BaseAdDisplayer(boolean animate) {
        this.animate = animate;
    }

    private Drawable scaleDrawable(Bitmap bitmap) {
        // The scale is half the factor returned for the activity. For example, a factor of 3 gives
        // 1.5, so a 40 px side becomes 60.
        float scale = DisplayUtils.getDensity(context) / 2f;
        BitmapDrawable result = new BitmapDrawable(bitmap);
        result.setBounds(0, 0, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
        return result;
    }

    // Close button in the bottom right corner
    private View createCloseBar() {
        // If the image cannot be loaded, the button keeps its default background but still gets
        // its layout and click listener.
        Button button = new Button(context);
        try {
            button.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.abz_close_bar)));
        } catch (DecodeException ex) {
        }

        RelativeLayout.LayoutParams closeButtonLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The rules pin the button to the corner that the margins below are measured from.
        closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonLayout.width = PixelConverter.toPixels(context, 70);
        closeButtonLayout.height = PixelConverter.toPixels(context, 10);
        closeButtonLayout.bottomMargin = PixelConverter.toPixels(context, 5);
        closeButtonLayout.rightMargin = PixelConverter.toPixels(context, 5);

        button.setLayoutParams(closeButtonLayout);

        button.setOnClickListener(new CloseBarClickListener(this));

        return button;
    }

    /**
     * Must run before the close, click and timing methods, because they read the activity,
     * impression and views set here. Null extras skip restoreState(Bundle).
     */
    public View createView(Activity activity, Bundle extras, Impression impression, String placement) {
        this.context = activity;
        this.ad = impression;
        this.placement = placement;

        if(extras != null) {
            restoreState(extras);
        }

        AdContainer container = new AdContainer(this.context);
        container.backdrop.setAlpha(AdContainer.BACKDROP_ALPHA);
        container.setClickable(true);

        // updateScale() reads ad, so the fields above must be assigned first.
        this.closeControl = updateScale();
        View content = createContentView();
        ViewGroup.LayoutParams layoutParams = createLayoutParams(content);

        this.progressStrip = new RelativeLayout(this.context);
        this.progressStrip.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams stripLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stripLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.progressStrip.setLayoutParams(stripLayout);

        ProgressBar progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        int padding = PixelConverter.toPixels(this.context, 12);
        progressBar.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams inner = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inner.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(inner);
        progressStrip.addView(progressBar);

        // The progress strip is laid out now but hidden until a click records clickedAt, so the
        // click handler only has to make it visible.
        if(clickedAt == null) {
            progressStrip.setVisibility(View.INVISIBLE);
        }

        closeControl.addView(content, layoutParams);
        closeControl.addView(progressStrip);

        container.addView(closeControl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Views added later draw above earlier ones, so the close button sits on top of the ad.
        container.addView(createCloseBar());

        this.rootView = container;
        ViewGroup.LayoutParams rootLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.setContentView(rootView, rootLayout);

        if(animate) {
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(400);
            rootView.startAnimation(alphaAnimation);
        }

        return this.rootView;
    }

    protected ViewGroup.LayoutParams createLayoutParams(View content) {
        return content.getLayoutParams();
    }

    /**
     * dismissListener must have been set through setDismissListener beforehand, otherwise this
     * throws.
     */
    protected void notifyDismissed() {
        this.dismissListener.onDismissed();
    }

    public void saveState(Bundle state) {
    }

    public final void setClickListener(AdClickListener listener) {
        this.clickListener = listener;
    }

    public final void setErrorLogger(ErrorLogger listener) {
        this.logger = listener;
    }

    public final void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public final void setImpressionTracker(ImpressionTracker listener) {
        this.tracker = listener;
    }

    protected final void close(boolean useAnimation) {
        // Fades out only when the view is attached, animation is enabled and requested. The fade
        // path hands completion to FadeOutListener. Otherwise the callback and finish run at once.
        if(this.rootView != null && this.rootView.getParent() != null && animate && useAnimation) {
            Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(350);
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setAnimationListener(new FadeOutListener(this));

            rootView.startAnimation(fadeOutAnimation);
        }
        else {
            notifyDismissed();
            finishActivity();
        }
    }

    protected abstract View createContentView();

    protected void restoreState(Bundle state) {
    }

    /**
     * isActive() stays false until this records the show time.
     */
    public final void markShown() {
        this.shownAt = System.currentTimeMillis();
    }

    protected final void close() {
        close(true);
    }

    public void pausePlayback() {
    }

    // Whether the configured delay since the ad was shown has passed
    protected final boolean isActive() {
        boolean result;

        if(this.shownAt == null) {
            result = false;
        }
        else {
            long now = System.currentTimeMillis();
            // For example, with a cooldown of 5000 and the ad shown 3000 ms ago, 2000 ms remain and
            // the result is false.
            if(now - this.shownAt > ConfigManager.getInstance().getConfig().cooldown) {
                result = true;
            }
            else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Runs at most once. clickedAt is also the click marker used by ImageClickListener, so this
     * does nothing after a click. clickListener must be set.
     */
    protected final void finish() {
        if(this.clickedAt == null) {
            this.clickedAt = System.currentTimeMillis();
            this.clickListener.onAdClicked(this.ad);
            close(false);
        }
    }

    /**
     * Does nothing and returns false unless the overlay exists and its closeEnabled flag is set.
     * Otherwise it runs the pauseContent() hook and closes with a fade.
     */
    public final boolean requestClose() {
        boolean result;
        if (this.closeControl != null && this.closeControl.closeEnabled) {
            pauseContent();
            close(true);
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }

    protected void pauseContent() {
    }

    @SuppressLint("NewApi")
    protected void finishActivity() {
        context.finish();
        // Zero resources turn off the activity exit transition, so the fade is the only animation
        // seen.
        context.overridePendingTransition(0, 0);
    }

    public void resumePlayback() {
    }

    public void releaseResources() {
    }

    /**
     * If loading the images fails, the overlay is still returned without them. Its padding comes
     * from the ad bounds for the current orientation.
     */
    protected ScaleView updateScale() {
        final ScaleView overlay = new ScaleView(context);

        try {
            overlay.closeImage = scaleDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.abz_close));
            overlay.closePressedImage = scaleDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.abz_close_pressed));
            overlay.closeDisabledImage = scaleDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.abz_close_disabled));
        }
        catch (DecodeException ex) { }

        overlay.setCloseEnabled(true);
        overlay.closeListener = new CloseRunnable(this);

        final AdRequest orientation = OrientationHelper.getOrientation();
        final RectF adBounds = ScaleView.getBounds(orientation);
        final Rect screenRect = ScreenRects.toScreenRect(overlay.getContext(), adBounds);

        overlay.setPadding(screenRect.left, screenRect.top, screenRect.right, screenRect.bottom);

        return overlay;
    }
}
