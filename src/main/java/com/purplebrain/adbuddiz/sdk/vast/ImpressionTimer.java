/*
 * One-shot countdown that sends the VAST impression through VastImpressionHelper when it expires.
 */
package com.purplebrain.adbuddiz.sdk.vast;

import android.os.CountDownTimer;

import com.purplebrain.adbuddiz.sdk.util.DebugLog;
import com.purplebrain.adbuddiz.sdk.util.ErrorReporter;

public final class ImpressionTimer extends CountDownTimer {

	final VastImpressionHelper helper;
	
	public ImpressionTimer(VastImpressionHelper helper, long millisInFuture) {
		super(millisInFuture, 250);
		this.helper = helper;
	}
	
	/**
	 * Ticks every 250 ms and does nothing on them; only expiry matters.
	 */
	@Override
	public final void onTick(long millisUntilFinished) {
	}

	@Override
	public final void onFinish() {
		try {
			// Errors from tracking are reported and logged, not thrown.
			helper.sendImpression();
		} catch (Throwable t) {
			ErrorReporter.reportError("ABVASTImpressionHelper#ABVASTImpressionTimer.onFinish", null, t);
			DebugLog.log("ABVASTImpressionHelper#ABVASTImpressionTimer.onFinish()", t);
		}
	}
}
