/*
 * Converts VAST time strings to milliseconds: "HH:MM:SS" with an optional ".mmm" part, or a
 * whole-number percentage of a given duration. Any malformed input becomes a VastException with
 * PARSE_ERROR.
 */
package com.purplebrain.adbuddiz.sdk.vast;

import com.purplebrain.adbuddiz.sdk.vast.error.VastErrorCode;
import com.purplebrain.adbuddiz.sdk.vast.error.VastException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TimeParser {

	private static double parsePercent(String token) throws VastException {
		int percent;
		
		try {
			// Drops the last character, e.g. "25%" gives 0.25. Non-integers and values outside 0
			// to 100 fail.
			percent = Integer.parseInt(token.substring(0, token.length() - 1));
			if(percent < 0 || percent > 100) {
				throw new IllegalArgumentException();
			}
		} catch(Throwable e) {
			throw new VastException(VastErrorCode.PARSE_ERROR);
		}
		
		return percent / 100.0;
	}

	public static long parseDuration(String durationString) throws VastException {
		int hours;
		int minutes;
		int seconds;
		int millis = 0;
		// Each field needs exactly two digits, e.g. "01:02:03.500" gives 3723500.
		final Matcher matcher = Pattern.compile("([0-9]{2}):([0-9]{2}):([0-9]{2})(\\.([0-9]{3}))?").matcher(durationString);
		if (!matcher.matches()) {
			throw new VastException(VastErrorCode.PARSE_ERROR);
		}
		
		try {
			hours = Integer.parseInt(matcher.group(1));
			minutes = Integer.parseInt(matcher.group(2));
			seconds = Integer.parseInt(matcher.group(3));
	
			// Group 5 is null when the fraction is absent, so millis stays 0.
			if (matcher.groupCount() > 3 && matcher.group(5) != null) {
				millis = Integer.parseInt(matcher.group(5));
			}
		}
		catch(NumberFormatException e) {
			throw new VastException(VastErrorCode.PARSE_ERROR);
		}

		return hours * 3600000L + minutes * 60000L + seconds * 1000L + millis;
	}
	
	public static long parseOffset(String offset, long duration) throws VastException {
		// Any string containing "%" is a percentage, e.g. "50%" of 30000 gives 15000.
		if (offset.contains("%")) {
			return (long) (parsePercent(offset) * duration);
		}
		
		long parsed = parseDuration(offset);
		// Times past the end clamp to the duration.
		if(parsed > duration) {
			return duration;
		}
		
		return parsed;
	}
}
