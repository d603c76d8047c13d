package com.purplebrain.adbuddiz.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The ad screen's root: a dark backdrop over what lies behind the translucent screen, with the ad
 * pane centred on it.
 */
public final class AdContainer extends RelativeLayout {
	public static final float BACKDROP_ALPHA = 0.85f;

	public final View backdrop;

	public AdContainer(Context context) {
		super(context);
		this.backdrop = new View(context);
		this.backdrop.setBackgroundColor(Color.BLACK);
		addView(this.backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		LayoutParams centred = new LayoutParams(params);
		centred.addRule(CENTER_IN_PARENT);
		return centred;
	}
}
