package com.purplebrain.adbuddiz.sdk.vast;

import com.purplebrain.adbuddiz.sdk.config.Segment;

import java.util.List;

public final class ImpressionPositioner {

    public Segment segment;

    private double screenSize;

    public ImpressionPositioner(Segment segment, int width, int height, float density) {
        this.segment = segment;
        // Width plus height in dp, e.g. 1080 x 1920 px at density 3.0 gives 1000.
        screenSize = ((double) width + height) / density;
    }

    /**
     * floor((base / reference - 1) / step), e.g. base 1000, reference 500, step 0.5 gives 2. The
     * result is negative when base is below reference.
     */
    private static int stepIndex(double reference, double base, double step) {
        return (int) Math.floor((base / reference - 1) / step);
    }

    /**
     * Uses width plus height as the base. Non-negative steps add largerPenalty per step, and
     * negative steps add smallerPenalty per step of distance.
     */
    public final void scoreBySize(List items) {
        for (ScoredMediaFile item : (List<ScoredMediaFile>) items) {
            double mediaSize = item.mediaFile.getWidth() + item.mediaFile.getHeight();
            int steps = ImpressionPositioner.stepIndex(screenSize, mediaSize, segment.sizeStep);

            if (steps >= 0) {
                item.score += steps * segment.largerPenalty;
            } else {
                item.score += -steps * segment.smallerPenalty;
            }
        }
    }

    /**
     * Media types without a penalty keep their score.
     */
    public final void scoreByType(List items) {
        for (ScoredMediaFile item : (List<ScoredMediaFile>) items) {
            Double typePenalty = (Double) segment.typePenalties.get(item.mediaFile.getType());
            if (typePenalty != null) {
                item.score += typePenalty;
            }
        }
    }

    /**
     * Only files with a bitrate are scored, and abs makes both directions count the same.
     */
    public final void scoreByBitrate(List items) {
        for (ScoredMediaFile item : (List<ScoredMediaFile>) items) {
            if (item.mediaFile.getBitrate() != null) {
                int steps = ImpressionPositioner.stepIndex(segment.targetBitrate, item.mediaFile.getBitrate(), segment.bitrateStep);
                item.score += Math.abs(steps) * segment.bitratePenalty;
            }
        }
    }
}
