package com.purplebrain.adbuddiz.sdk.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.config.impression.Impression;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdCandidate;
import com.purplebrain.adbuddiz.sdk.config.impression.candidate.AdType;
import com.purplebrain.adbuddiz.sdk.display2.OrientationHelper;
import com.purplebrain.adbuddiz.sdk.manager.AdCache;
import com.purplebrain.adbuddiz.sdk.util.AdClickManager;
import com.purplebrain.adbuddiz.sdk.util.AdSelector;
import com.purplebrain.adbuddiz.sdk.util.DebugLog;

import java.io.InputStream;

/**
 * Shows the ad as a single image. A click on it starts the landing flow in ImageClickListener.
 */
public final class ImageAdDisplayer extends BaseAdDisplayer {

    protected AdClickManager clickManager = null;

    /**
     * When no creative matches, this logs and falls back to the opposite orientation. A decode
     * failure or a null decode is reported to logger, which must be set, and yields null.
     */
    private Bitmap getBitmap() {
        final AdRequest orientation = OrientationHelper.getOrientation();
        AdCandidate candidate = AdSelector.findFirstOfType(ad, AdType.VIDEO, orientation);

        if(candidate == null) {
            DebugLog.log("No matching creative available for '" + orientation + "' orientation.");
            DebugLog.log("Please check that your app has the following orientation on the AdBuddiz publisher portal: '" + orientation + "' or 'Both'.");
            candidate = AdSelector.findFirstOfType(ad, AdType.VIDEO, AdRequest.opposite(orientation));
        }

        InputStream stream = null;
        Bitmap bitmap;

        try {
            stream = AdCache.openAdStream(candidate);
            bitmap = BitmapFactory.decodeStream(stream);
        }
        catch (Throwable ex) {
            DebugLog.log("ABAdBuddizAdDisplayer.getBitmap() : Cannot decode bitmap.", ex);
            logger.log(ex);
            return null;
        }
        finally {
            try {
                stream.close();
            } catch (Throwable ex) {
            }
        }

        if(bitmap == null) {
            DebugLog.log("ABAdBuddizAdDisplayer.getBitmap() : Decode returned null.");
            logger.log(new Exception("Bitmap returned null."));
        }

        return bitmap;
    }

    @Override
    public final View createView(Activity activity, Bundle extras, Impression impression, String placement) {
        View rootView = super.createView(activity, extras, impression, placement);
        // tracker must be set beforehand. It is notified only after the view is built.
        this.tracker.track(impression, placement, true);

        return rootView;
    }

    @Override
    protected final void notifyDismissed() {
        // Also cancels the launcher's worker when a click has started one.
        super.notifyDismissed();

        if(this.clickManager != null) {
            if(this.clickManager.worker != null) {
                this.clickManager.worker.cancel();
            }
        }
    }

    @Override
    protected final View createContentView() {
        Bitmap bitmap = getBitmap();

        ImageView imageView = new ImageView(this.context);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // With a null bitmap the empty view is still returned but gets no click listener, so the
        // ad cannot be clicked.
        if(bitmap != null) {
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
            imageView.setOnClickListener(new ImageClickListener(this));
        }

        return imageView;
    }
}
