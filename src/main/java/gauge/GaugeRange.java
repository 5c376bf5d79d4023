/*
 * Immutable value for one gauge band, made only through Builder. Each Builder setter stores one
 * field and returns the builder for chaining. build copies all fields into a new GaugeRange, and
 * the getters return the stored values unchanged. No values are checked, so from may exceed to and
 * the labels may be null.
 */
package gauge;

/**
 * One coloured band of a gauge, from one value to another. The label is written along the arc in
 * the middle of the band; the limit label is written at the band's end (to), just outside the arc.
 * labelX, labelY and labelAngle are kept as given but play no part in drawing.
 */
public class GaugeRange {

    /**
     * A packed colour int exactly as passed to the builder; it is zero if color was never called.
     */
    private final int color;
    private final String label;
    private final String limitLabel;
    private final float labelX;
    private final float labelY;
    private final float labelAngle;
    private final double from;
    private final double to;

    /**
     * Private, so Builder.build is the only way to make a range, and later changes to the builder
     * do not reach a range already built.
     */
    private GaugeRange(Builder builder) {
        this.color = builder.color;
        this.label = builder.label;
        this.limitLabel = builder.limitLabel;
        this.labelX = builder.labelX;
        this.labelY = builder.labelY;
        this.labelAngle = builder.labelAngle;
        this.from = builder.from;
        this.to = builder.to;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public String getLimitLabel() {
        return limitLabel;
    }

    public float getLabelX() {
        return labelX;
    }

    public float getLabelY() {
        return labelY;
    }

    public float getLabelAngle() {
        return labelAngle;
    }

    public double getFrom() {
        return from;
    }

    public double getTo() {
        return to;
    }

    /**
     * Fields that are never set keep Java defaults: color 0, labels null and all numbers 0.
     */
    public static class Builder {
        private int color;
        private String label;
        private String limitLabel;
        private float labelX;
        private float labelY;
        private float labelAngle;
        private double from;
        private double to;

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder limitLabel(String limitLabel) {
            this.limitLabel = limitLabel;
            return this;
        }

        public Builder labelX(float labelX) {
            this.labelX = labelX;
            return this;
        }

        public Builder labelY(float labelY) {
            this.labelY = labelY;
            return this;
        }

        public Builder labelAngle(float labelAngle) {
            this.labelAngle = labelAngle;
            return this;
        }

        public Builder from(double from) {
            this.from = from;
            return this;
        }

        public Builder to(double to) {
            this.to = to;
            return this;
        }

        /**
         * Each call makes a new range from the builder's current values, so one builder can make
         * several ranges that differ in a single field.
         */
        public GaugeRange build() {
            return new GaugeRange(this);
        }
    }
}
