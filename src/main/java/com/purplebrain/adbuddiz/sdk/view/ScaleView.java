package com.purplebrain.adbuddiz.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.purplebrain.adbuddiz.sdk.config.AdRequest;
import com.purplebrain.adbuddiz.sdk.display2.PixelConverter;
import com.purplebrain.adbuddiz.sdk.player.SkipControl;

/**
 * The pane an ad is shown in. It keeps the creative's aspect ratio when one is set (null fills the
 * space inside its padding) and carries the close button in its top right corner: pressing it runs
 * closeListener while closing is enabled; while it is not, the button shows the seconds left.
 */
public class ScaleView extends RelativeLayout implements SkipControl {
	/** Side of the close button, in dp, on the 320 x 480 dp reference screen. */
	static final int CLOSE_SIZE = 26;

	public Double ratio = null;
	public Drawable closeImage;
	public Drawable closePressedImage;
	public Drawable closeDisabledImage;
	public boolean closeEnabled = false;
	public Runnable closeListener;
	final Button closeButton;

	public ScaleView(Context context) {
		super(context);
		this.closeButton = new Button(context);
		this.closeButton.setText("Close");
		this.closeButton.setTextColor(Color.WHITE);
		this.closeButton.setTextSize(8);
		this.closeButton.setPadding(0, 0, 0, 0);
		LayoutParams params = new LayoutParams(PixelConverter.toPixels(context, 2 * CLOSE_SIZE),
				PixelConverter.toPixels(context, CLOSE_SIZE));
		params.addRule(ALIGN_PARENT_TOP);
		params.addRule(ALIGN_PARENT_RIGHT);
		this.closeButton.setLayoutParams(params);
		this.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeEnabled && closeListener != null) {
					closeListener.run();
				}
			}
		});
		addView(this.closeButton);
	}

	/**
	 * The margins, in close buttons, left around the ad so that the close button never covers it:
	 * the top row in portrait, the right column in landscape.
	 */
	public static RectF getBounds(AdRequest orientation) {
		if (orientation == AdRequest.LANDSCAPE) {
			return new RectF(0, 0, 1, 0);
		}
		return new RectF(0, 1, 0, 0);
	}

	public final void setCloseEnabled(boolean enabled) {
		this.closeEnabled = enabled;
		this.closeButton.setEnabled(enabled);
		StateListDrawable background = new StateListDrawable();
		if (this.closePressedImage != null) {
			background.addState(new int[] {android.R.attr.state_pressed}, this.closePressedImage);
		}
		if (this.closeDisabledImage != null) {
			background.addState(new int[] {-android.R.attr.state_enabled}, this.closeDisabledImage);
		}
		if (this.closeImage != null) {
			background.addState(new int[0], this.closeImage);
		}
		this.closeButton.setBackground(background);
	}

	@Override
	public final void setSkipEnabled(boolean enabled) {
		setCloseEnabled(enabled);
		if (enabled) {
			this.closeButton.setText("Close");
		}
	}

	@Override
	public final void setSkipCountdown(Integer seconds) {
		this.closeButton.setText(seconds == null ? (this.closeEnabled ? "Close" : "") : seconds.toString());
	}

	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// the close button stays above the ad and its progress strip
		if (child != this.closeButton) {
			bringChildToFront(this.closeButton);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int width = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
		int height = MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom();
		if (this.ratio != null && width > 0 && height > 0) {
			// e.g. a 320 x 480 creative (ratio 0.667) in 1080 x 1920 px keeps 1080 x 1620
			if (width > height * this.ratio) {
				width = (int) Math.round(height * this.ratio);
			} else {
				height = (int) Math.round(width / this.ratio);
			}
			widthSpec = MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
			heightSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthSpec, heightSpec);
	}
}
