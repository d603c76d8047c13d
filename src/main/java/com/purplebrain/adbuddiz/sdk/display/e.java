package com.purplebrain.adbuddiz.sdk.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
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

import com.purplebrain.adbuddiz.sdk.config.impression.a_2;
import com.purplebrain.adbuddiz.sdk.util.b_2;

/**
 * Base for full screen ad displayers. It builds the view tree into the activity, records show and
 * click times, and closes with an optional fade. Subclasses supply the content through b().
 */
public abstract class e {

    protected Activity b_3;
    protected a_2 c_3;
    protected String d_3;
    protected View f_3;
    protected RelativeLayout g;
    protected com.purplebrain.adbuddiz.sdk.c.a h_3;
    protected l i = null;
    protected i j_2 = null;
    protected k k = null;
    protected j l_2 = null;
    protected Long m_2 = null;
    protected Long n = null;
    protected Long o_2 = null;
    protected boolean e;

    public e() {
        this(true);
    }

    /**
     * animate governs both the 400 ms fade-in in a(...) and the 350 ms fade-out on close. The
     * no-argument constructor turns it on.
     */
    protected e(boolean animate) {
        this.e = animate;
    }

    private Drawable a(Bitmap bitmap) {
        // The scale is half the factor returned for the activity. For example, a factor of 3 gives
        // 1.5, so a 40 px side becomes 60.
        float scale = com.purplebrain.adbuddiz.sdk.h.a.p.b(b_3) / 2f;
        BitmapDrawable result = new BitmapDrawable(bitmap);
        result.setBounds(0, 0, (int) (bitmap.getHeight() * scale), (int) (bitmap.getWidth() * scale));
        return result;
    }

    // Close button in the bottom right corner
    private View n() {
        // If the image cannot be loaded, the button keeps its default background but still gets
        // its layout and click listener.
        Button button = new Button(b_3);
        try {
            if (false) {
                throw (com.purplebrain.adbuddiz.sdk.b.d) null;
            }
            button.setBackgroundDrawable(new BitmapDrawable(b_2.a()));
        } catch (com.purplebrain.adbuddiz.sdk.b.d ex) {
        }

        RelativeLayout.LayoutParams closeButtonLayout = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 12 and 11 are ALIGN_PARENT_BOTTOM and ALIGN_PARENT_RIGHT. They pin the button to
        // the corner that the margins below are measured from.
        closeButtonLayout.addRule(12);
        closeButtonLayout.addRule(11);
        closeButtonLayout.width = com.purplebrain.adbuddiz.sdk.h.a.o.a(b_3, 70);
        closeButtonLayout.height = com.purplebrain.adbuddiz.sdk.h.a.o.a(b_3, 10);
        closeButtonLayout.bottomMargin = com.purplebrain.adbuddiz.sdk.h.a.o.a(b_3, 5);
        closeButtonLayout.rightMargin = com.purplebrain.adbuddiz.sdk.h.a.o.a(b_3, 5);

        button.setLayoutParams(closeButtonLayout);

        button.setOnClickListener(new h(this));

        return button;
    }

    /**
     * Must run before the close, click and timing methods, because they read the activity,
     * impression and views set here. Null extras skip b(Bundle).
     */
    public View a(Activity activity, Bundle extras, a_2 impression, String placement) {
        this.b_3 = activity;
        this.c_3 = impression;
        this.d_3 = placement;

        if(extras != null) {
            b(extras);
        }

        com.purplebrain.adbuddiz.sdk.c.c container = new com.purplebrain.adbuddiz.sdk.c.c(this.b_3);
        container.a.setAlpha(com.purplebrain.adbuddiz.sdk.h.a.l.b(this.b_3));
        container.setClickable(true);

        // m() reads c_3, so the fields above must be assigned first.
        this.h_3 = m();
        View content = b();
        ViewGroup.LayoutParams layoutParams = a(content);

        this.g = new RelativeLayout(this.b_3);
        this.g.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.g.setLayoutParams(layoutParams2);

        ProgressBar progressBar = new ProgressBar(this.b_3, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        int padding = com.purplebrain.adbuddiz.sdk.h.a.o.a(this.b_3, 12);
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

        h_3.addView(content, layoutParams);
        h_3.addView(g);

        container.addView(h_3, new ViewGroup.LayoutParams(-1,-1));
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

    protected ViewGroup.LayoutParams a(View content) {
        return content.getLayoutParams();
    }

    /**
     * k must have been set through a(k) beforehand, otherwise this throws.
     */
    protected void a() {
        this.k.a();
    }

    public void a(Bundle state) {
    }

    public final void a(i listener) {
        this.j_2 = listener;
    }

    public final void a(j listener) {
        this.l_2 = listener;
    }

    public final void a(k listener) {
        this.k = listener;
    }

    public final void a(l listener) {
        this.i = listener;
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

    protected abstract View b();

    protected void b(Bundle state) {
    }

    /**
     * f() stays false until this records the show time.
     */
    public final void c() {
        this.m_2 = System.currentTimeMillis();
    }

    protected final void d() {
        a(true);
    }

    public void e() {
    }

    // Whether the configured delay since the ad was shown has passed
    protected final boolean f() {
        boolean result;

        if(this.m_2 == null) {
            result = false;
        }
        else {
            long now = System.currentTimeMillis();
            // For example, with r of 5000 and the ad shown 3000 ms ago, 2000 ms remain and the
            // result is false.
            if(now - this.m_2 > com.purplebrain.adbuddiz.sdk.d.h.a().b().r) {
                result = true;
            }
            else {
                (new Object[1])[0] = com.purplebrain.adbuddiz.sdk.d.h.a().b().r - (now - this.m_2);
                result = false;
            }
        }
        return result;
    }

    /**
     * Runs at most once. n is also the click marker used by b, so this does nothing after a click.
     * j_2 must be set.
     */
    protected final void g() {
        if(this.n == null) {
            this.n = System.currentTimeMillis();
            this.j_2.a(this.c_3);
            a(false);
        }
    }

    /**
     * Does nothing and returns false unless the overlay exists and its d flag is set. Otherwise it
     * runs the i() hook and closes with a fade.
     */
    public final boolean h() {
        boolean result;
        if (this.h_3 != null && this.h_3.d) {
            i();
            a(true);
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }

    protected void i() {
    }

    @SuppressLint("NewApi")
    protected void j() {
        b_3.finish();
        // Zero resources turn off the activity exit transition, so the fade is the only animation
        // seen.
        b_3.overridePendingTransition(0, 0);
    }

    public void k() {
    }

    public void l() {
    }

    /**
     * If loading the images fails, the overlay is still returned without them. Its padding comes
     * from the impression bounds for the current orientation.
     */
    protected com.purplebrain.adbuddiz.sdk.c.a m() {
        final com.purplebrain.adbuddiz.sdk.c.a overlay = new com.purplebrain.adbuddiz.sdk.c.a(b_3);

        try {
            if (false) {
                throw (com.purplebrain.adbuddiz.sdk.b.d) null;
            }
            overlay.a = a(com.purplebrain.adbuddiz.sdk.h.c.a());
            overlay.b = a(com.purplebrain.adbuddiz.sdk.h.c.b());
            overlay.c = a(com.purplebrain.adbuddiz.sdk.h.c.c());
        }
        catch (com.purplebrain.adbuddiz.sdk.b.d ex) { }

        overlay.a(true);
        overlay.f = new g(this);

        final a_2 impression = this.c_3;
        final com.purplebrain.adbuddiz.sdk.e.f orientation = com.purplebrain.adbuddiz.sdk.h.a.d.a();
        final RectF adBounds = impression.f().a(orientation);
        final Rect screenRect = com.purplebrain.adbuddiz.sdk.h.a.a.a(overlay.getContext(), adBounds);

        overlay.setPadding(screenRect.left, screenRect.top, screenRect.right, screenRect.bottom);

        return overlay;
    }
}
