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
    protected View f_3;
    protected RelativeLayout g;
    protected ScaleView closeControl;
    protected ImpressionTracker tracker = null;
    protected i j_2 = null;
    protected k k = null;
    protected j logger = null;
    protected Long m_2 = null;
    protected Long n = null;
    protected Long o_2 = null;
    protected boolean e;

    public BaseAdDisplayer() {
        this(true);
    }

    /**
     * animate governs both the 400 ms fade-in in createView(...) and the 350 ms fade-out on close. The
     * no-argument constructor turns it on.
     */
    protected BaseAdDisplayer(boolean animate) {
        this.e = animate;
    }

    private Drawable a(Bitmap bitmap) {
        // The scale is half the factor returned for the activity. For example, a factor of 3 gives
        // 1.5, so a 40 px side becomes 60.
        float scale = DisplayUtils.getDensity(context) / 2f;
        BitmapDrawable result = new BitmapDrawable(bitmap);
        result.setBounds(0, 0, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale));
        return result;
    }

    // Close button in the bottom right corner
    private View n() {
        // If the image cannot be loaded, the button keeps its default background but still gets
        // its layout and click listener.
        Button button = new Button(context);
        try {
            if (false) {
                throw (DecodeException) null;
            }
            button.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.abz_close_bar)));
        } catch (DecodeException ex) {
        }

        RelativeLayout.LayoutParams closeButtonLayout = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 12 and 11 are ALIGN_PARENT_BOTTOM and ALIGN_PARENT_RIGHT. They pin the button to
        // the corner that the margins below are measured from.
        closeButtonLayout.addRule(12);
        closeButtonLayout.addRule(11);
        closeButtonLayout.width = PixelConverter.toPixels(context, 70);
        closeButtonLayout.height = PixelConverter.toPixels(context, 10);
        closeButtonLayout.bottomMargin = PixelConverter.toPixels(context, 5);
        closeButtonLayout.rightMargin = PixelConverter.toPixels(context, 5);

        button.setLayoutParams(closeButtonLayout);

        button.setOnClickListener(new h(this));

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

        this.g = new RelativeLayout(this.context);
        this.g.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.g.setLayoutParams(layoutParams2);

        ProgressBar progressBar = new ProgressBar(this.context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        int padding = PixelConverter.toPixels(this.context, 12);
        progressBar.setPadding(padding, padding, padding, padding);
        RelativeLayout.LayoutParams inner = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inner.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(inner);
        g.addView(progressBar);

        // The progress strip is laid out now but hidden until a click records n, so the click
        // handler only has to make it visible.
        if(n == null) {
            g.setVisibility(View.INVISIBLE);
        }

        closeControl.addView(content, layoutParams);
        closeControl.addView(g);

        container.addView(closeControl, new ViewGroup.LayoutParams(-1,-1));
        // Views added later draw above earlier ones, so the close button sits on top of the ad.
        container.addView(n());

        this.f_3 = container;
        ViewGroup.LayoutParams layoutParams3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.setContentView(f_3, layoutParams3);

        if(e) {
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(400);
            f_3.startAnimation(alphaAnimation);
        }

        return this.f_3;
    }

    protected ViewGroup.LayoutParams createLayoutParams(View content) {
        return content.getLayoutParams();
    }

    /**
     * k must have been set through a(k) beforehand, otherwise this throws.
     */
    protected void a() {
        this.k.a();
    }

    public void saveState(Bundle state) {
    }

    public final void a(i listener) {
        this.j_2 = listener;
    }

    public final void a(j listener) {
        this.logger = listener;
    }

    public final void a(k listener) {
        this.k = listener;
    }

    public final void a(ImpressionTracker listener) {
        this.tracker = listener;
    }

    protected final void a(boolean useAnimation) {
        // Fades out only when the view is attached, animation is enabled and requested. The fade
        // path hands completion to listener f. Otherwise the callback and finish run at once.
        if(this.f_3 != null && this.f_3.getParent() != null && e && useAnimation) {
            Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(350);
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setAnimationListener(new f(this));

            f_3.startAnimation(fadeOutAnimation);
        }
        else {
            a();
            j();
        }
    }

    protected abstract View createContentView();

    protected void restoreState(Bundle state) {
    }

    /**
     * isActive() stays false until this records the show time.
     */
    public final void c() {
        this.m_2 = System.currentTimeMillis();
    }

    protected final void close() {
        a(true);
    }

    public void pausePlayback() {
    }

    // Whether the configured delay since the ad was shown has passed
    protected final boolean isActive() {
        boolean result;

        if(this.m_2 == null) {
            result = false;
        }
        else {
            long now = System.currentTimeMillis();
            // For example, with a cooldown of 5000 and the ad shown 3000 ms ago, 2000 ms remain and
            // the result is false.
            if(now - this.m_2 > ConfigManager.getInstance().getConfig().cooldown) {
                result = true;
            }
            else {
                (new Object[1])[0] = ConfigManager.getInstance().getConfig().cooldown - (now - this.m_2);
                result = false;
            }
        }
        return result;
    }

    /**
     * Runs at most once. n is also the click marker used by b, so this does nothing after a click.
     * j_2 must be set.
     */
    protected final void finish() {
        if(this.n == null) {
            this.n = System.currentTimeMillis();
            this.j_2.a(this.ad);
            a(false);
        }
    }

    /**
     * Does nothing and returns false unless the overlay exists and its closeEnabled flag is set.
     * Otherwise it runs the pauseContent() hook and closes with a fade.
     */
    public final boolean h() {
        boolean result;
        if (this.closeControl != null && this.closeControl.closeEnabled) {
            pauseContent();
            a(true);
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
    protected void j() {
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
            if (false) {
                throw (DecodeException) null;
            }
            overlay.closeImage = a(BitmapFactory.decodeResource(context.getResources(), R.drawable.abz_close));
            overlay.closePressedImage = a(BitmapFactory.decodeResource(context.getResources(), R.drawable.abz_close_pressed));
            overlay.closeDisabledImage = a(BitmapFactory.decodeResource(context.getResources(), R.drawable.abz_close_disabled));
        }
        catch (DecodeException ex) { }

        overlay.setCloseEnabled(true);
        overlay.closeListener = new g(this);

        final AdRequest orientation = OrientationHelper.getOrientation();
        final RectF adBounds = ScaleView.getBounds(orientation);
        final Rect screenRect = ScreenRects.toScreenRect(overlay.getContext(), adBounds);

        overlay.setPadding(screenRect.left, screenRect.top, screenRect.right, screenRect.bottom);

        return overlay;
    }
}
