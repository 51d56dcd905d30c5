// Stand-in for DecoView's SeriesItem (com.hookedonplay:decoviewlib): one data series of the chart,
// with just the Builder calls the app makes and the values DecoView draws.
package com.hookedonplay.decoviewlib.charts;

public class SeriesItem {
    private final int color;
    private final float minValue;
    private final float maxValue;
    private final float initialValue;
    private final boolean initialVisibility;
    private final boolean capRounded;

    private SeriesItem(Builder builder) {
        color = builder.color;
        minValue = builder.minValue;
        maxValue = builder.maxValue;
        initialValue = builder.initialValue;
        initialVisibility = builder.initialVisibility;
        capRounded = builder.capRounded;
    }

    public int getColor() {
        return color;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getInitialValue() {
        return initialValue;
    }

    public boolean getInitialVisibility() {
        return initialVisibility;
    }

    public boolean isCapRounded() {
        return capRounded;
    }

    public static class Builder {
        private final int color;
        private float minValue = 0;
        private float maxValue = 100;
        private float initialValue = 0;
        private boolean initialVisibility = true;
        private boolean capRounded = true;

        public Builder(int color) {
            this.color = color;
        }

        /**
         * Throws IllegalArgumentException unless min < max and min <= initial <= max.
         */
        public Builder setRange(float minValue, float maxValue, float initialValue) {
            if (minValue >= maxValue) {
                throw new IllegalArgumentException("SeriesItem: Min value must be smaller than max value.");
            }
            if (initialValue < minValue || initialValue > maxValue) {
                throw new IllegalArgumentException("SeriesItem: Initial value must be between min and max value.");
            }
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.initialValue = initialValue;
            return this;
        }

        public Builder setInitialVisibility(boolean visible) {
            initialVisibility = visible;
            return this;
        }

        public Builder setCapRounded(boolean capRounded) {
            this.capRounded = capRounded;
            return this;
        }

        /**
         * Accepted for the callers; the stand-in DecoView draws no edges.
         */
        public Builder addEdgeDetail(EdgeDetail edgeDetail) {
            // The edge detail is thrown away here, whereas the library's Builder keeps each edge
            // detail it is given on the series it builds.
            return this;
        }

        public SeriesItem build() {
            return new SeriesItem(this);
        }
    }
}
