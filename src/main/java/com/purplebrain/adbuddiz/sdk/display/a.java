package com.purplebrain.adbuddiz.sdk.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.purplebrain.adbuddiz.sdk.util.a_2;
import com.purplebrain.adbuddiz.sdk.util.y;

import java.io.InputStream;

/**
 * Shows the ad as a single image. A click on it starts the landing flow in b.
 */
public final class a extends e {

    protected y a = null;

    /**
     * When no creative matches, this logs and falls back to f.b(orientation). A decode failure or
     * a null decode is reported to l_2, which must be set, and yields null.
     */
    private Bitmap n() {
        final com.purplebrain.adbuddiz.sdk.e.f orientation = com.purplebrain.adbuddiz.sdk.h.a.d.a();
        com.purplebrain.adbuddiz.sdk.e.a.a.a candidate = a_2.a(c_3, com.purplebrain.adbuddiz.sdk.e.a.a.c.b, orientation);

        if(candidate == null) {
            com.purplebrain.adbuddiz.sdk.h.s.b("No matching creative available for '" + orientation.e + "' orientation.");
            com.purplebrain.adbuddiz.sdk.h.s.b("Please check that your app has the following orientation on the AdBuddiz publisher portal: '" + orientation.e + "' or 'Both'.");
            candidate = a_2.a(c_3, com.purplebrain.adbuddiz.sdk.e.a.a.c.b, com.purplebrain.adbuddiz.sdk.e.f.b(orientation));
        }

        InputStream stream = null;
        Bitmap bitmap;

        try {
            stream = com.purplebrain.adbuddiz.sdk.d.j.a(candidate);
            bitmap = BitmapFactory.decodeStream(stream);
        }
        catch (Throwable ex) {
            com.purplebrain.adbuddiz.sdk.h.s.a("ABAdBuddizAdDisplayer.getBitmap() : Cannot decode bitmap.", ex);
            l_2.a(ex);
            return null;
        }
        finally {
            try {
                stream.close();
            } catch (Throwable ex) {
            }
        }

        if(bitmap == null) {
            com.purplebrain.adbuddiz.sdk.h.s.b("ABAdBuddizAdDisplayer.getBitmap() : Decode returned null.");
            l_2.a(new Exception("Bitmap returned null."));
        }

        return bitmap;
    }

    @Override
    public final View a(Activity activity, Bundle extras, com.purplebrain.adbuddiz.sdk.e.a.a_2 impression, String placement) {
        View rootView = super.a(activity, extras, impression, placement);
        // i must be set beforehand. It is notified only after the view is built.
        this.i.a(impression, placement, true);

        return rootView;
    }

    @Override
    protected final void a() {
        // Also calls c.a() on the launcher's worker when a click has started one.
        super.a();

        if(this.a != null) {
            if(this.a.c != null) {
                this.a.c.a();
            }
        }
    }

    @Override
    protected final View b() {
        Bitmap bitmap = n();

        ImageView imageView = new ImageView(this.b_3);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));

        // With a null bitmap the empty view is still returned but gets no click listener, so the
        // ad cannot be clicked.
        if(bitmap != null) {
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(new b(this));
        }

        return imageView;
    }
}
