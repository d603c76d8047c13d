package com.purplebrain.adbuddiz.sdk.vast;

import com.purplebrain.adbuddiz.sdk.config.Segment;

import java.util.List;

public final class ImpressionPositioner {

    public Segment config;

    private double position;

    public ImpressionPositioner(Segment config, int impressions, int shows, float rate) {
        this.config = config;
        // For example, 3 impressions plus 1 show at rate 2.0 gives position 2.0.
        position = ((double) impressions + shows) / rate;
    }

    /**
     * floor((base / position - 1) / weight), e.g. base 1000, position 500, weight 0.5 gives 2. The
     * result is negative when base is below position.
     */
    private static int stepIndex(double position, double base, double weight) {
        return (int) Math.floor((base / position - 1) / weight);
    }

    /**
     * Uses width plus height as the base. Non-negative steps add minValue per step, and negative
     * steps add maxValue per step of distance.
     */
    public final void applyStepOffsets(List items) {
        for (ScoredMediaFile item : (List<ScoredMediaFile>) items) {
            double countIndex = item.mediaFile.getWidth() + item.mediaFile.getHeight();
            int steps = ImpressionPositioner.stepIndex(position, countIndex, config.weight);

            if (steps >= 0) {
                item.score += steps * config.minValue;
            } else {
                item.score += -steps * config.maxValue;
            }
        }
    }

    /**
     * Media types without a bucket weight keep their score.
     */
    public final void applyMediaOffsets(List items) {
        for (ScoredMediaFile item : (List<ScoredMediaFile>) items) {
            Double bucketWeight = (Double) config.bucketWeights.get(item.mediaFile.getType());
            if (bucketWeight != null) {
                item.score += bucketWeight;
            }
        }
    }

    /**
     * Only files with a bitrate are scored, and abs makes both directions count the same.
     */
    public final void applyDurationOffsets(List items) {
        for (ScoredMediaFile item : (List<ScoredMediaFile>) items) {
            if (item.mediaFile.getBitrate() != null) {
                int steps = ImpressionPositioner.stepIndex(config.count, item.mediaFile.getBitrate(), config.bidSize);
                item.score += Math.abs(steps) * config.bidPerSecond;
            }
        }
    }
}
