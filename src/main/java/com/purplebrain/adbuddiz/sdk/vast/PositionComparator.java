package com.purplebrain.adbuddiz.sdk.vast;

import java.util.Comparator;

/** Orders scored media files best first, that is by ascending score (ImpressionPositioner adds penalties). */
public final class PositionComparator implements Comparator {

	/** The positioner has already put its scores on the files. */
	public PositionComparator(ImpressionPositioner positioner) {
	}

	@Override
	public int compare(Object a, Object b) {
		return Double.compare(((ScoredMediaFile) a).score, ((ScoredMediaFile) b).score);
	}
}
