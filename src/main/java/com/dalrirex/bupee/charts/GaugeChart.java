/*
 * Draws a gauge that is rebuilt on every onDraw from the fields the setters fill in. Each setter
 * stores its value and calls invalidate, so the view redraws once the frame runs. onDraw fits a
 * square arc box into the view and then paints in layers: the background band, the coloured
 * ranges, their labels, the needle, and last the value text. Every position on the arc comes from
 * valueToAngle. The printed number instead goes through scaleValue, which reads the numbers in the
 * limit labels and passes them to AppUtils.interpolate. The five Paint objects are made once and
 * their colour and width are reset while drawing.
 */
package com.dalrirex.bupee.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import gauge.GaugeRange;
import utils.AppUtils;

/**
 * Gauge view: a background arc, the coloured ranges laid over it, their labels inside the arc,
 * their limit labels outside it at each range's end, a needle pointing at the value and the value,
 * read on the scale of the limit labels, written under the centre.
 * Values map linearly onto the arc, minValue at startAngle and maxValue at startAngle + sweepAngle
 * (degrees clockwise from 3 o'clock).
 */
public class GaugeChart extends View {

    /**
     * Drawn in list order, so where ranges overlap a later one paints over an earlier one.
     */
    private final List<GaugeRange> ranges = new ArrayList<>();

    private double minValue = 0;
    private double maxValue = 100;
    private double value = 0;

    /**
     * Degrees, as Canvas.drawArc takes them: 0 with a 360 sweep gives a full circle that starts at
     * 3 o'clock.
     */
    private float startAngle = 0f;
    private float sweepAngle = 360f;
    /**
     * Sets the band's stroke and also the label radii, the needle length and the room kept around
     * the arc.
     */
    private float gaugeBGWidth = 20f;
    private float padding = 0f;

    private int needleColor = Color.DKGRAY;
    private int valueColor = Color.DKGRAY;

    /**
     * Made once because onDraw runs on every frame; drawing only changes their colour or stroke
     * width.
     */
    private final Paint gaugeBackGround = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public GaugeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gaugeBackGround.setStyle(Paint.Style.STROKE);
        gaugeBackGround.setStrokeWidth(gaugeBGWidth);
        rangePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // This 24 px size also decides how much room onDraw keeps outside the band for the limit
        // labels.
        labelPaint.setTextSize(24f);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        needlePaint.setStrokeWidth(8f);
    }

    /**
     * Returns the field itself, so a colour or cap set on it shows at the next redraw.
     */
    public Paint getGaugeBackGround() {
        return gaugeBackGround;
    }

    /**
     * Its text size places the value text. Its colour is overwritten from valueColor on every
     * draw, so use setValueColor instead.
     */
    public Paint getTextPaint() {
        return textPaint;
    }

    public void setGaugeBGWidth(float gaugeBGWidth) {
        this.gaugeBGWidth = gaugeBGWidth;
        invalidate();
    }

    /** Space in pixels kept free on every side of the arc. */
    public void setPadding(float padding) {
        this.padding = padding;
        invalidate();
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidate();
    }

    public List<GaugeRange> getRanges() {
        return ranges;
    }

    public void addRange(GaugeRange range) {
        ranges.add(range);
        invalidate();
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
        invalidate();
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(double value) {
        this.value = value;
        invalidate();
    }

    public void setNeedleColor(int needleColor) {
        this.needleColor = needleColor;
        invalidate();
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
        invalidate();
    }

    /**
     * Angle on the arc for a value. Values outside min..max stop at the arc's ends, so the needle
     * never leaves the scale.
     */
    float valueToAngle(double v) {
        // With min 0, max 100, start 135 and sweep 270, v = 50 gives 0.5 and an angle of 135 + 135
        // = 270, which is 12 o'clock because screen y points down.
        double fraction = (v - minValue) / (maxValue - minValue);
        fraction = Math.max(0d, Math.min(1d, fraction));
        return (float) (startAngle + sweepAngle * fraction);
    }

    /**
     * The value as read on the scale that the limit labels mark (a numeric limit label names the
     * scale value at its range's end), so the text names the value and not the needle's position;
     * the value itself when fewer than two ranges carry a number. Beyond the marks the slope of
     * the nearest pair is kept.
     */
    double scaleValue(double v) {
        // Each mark pairs a range's end value with the number written in its limit label.
        // Double.parseDouble throws NullPointerException on a null label, which is how ranges
        // without a label drop out.
        List<double[]> marks = new ArrayList<>();
        for (GaugeRange range : ranges) {
            try {
                marks.add(new double[]{range.getTo(), Double.parseDouble(range.getLimitLabel())});
            } catch (NullPointerException | NumberFormatException e) {
                // no number at this range's end
            }
        }
        if (marks.size() < 2) {
            return v;
        }
        // Sorted by end value, so the table runs upward whatever order the ranges were added in.
        marks.sort((a, b) -> Double.compare(a[0], b[0]));
        double[] ends = new double[marks.size()];
        double[] labels = new double[marks.size()];
        for (int i = 0; i < ends.length; i++) {
            ends[i] = marks.get(i)[0];
            labels[i] = marks.get(i)[1];
        }
        // With ends {50, 100} and labels {10, 20}, a value of 75 lies halfway and reads 15; 125
        // keeps that slope and reads 25.
        return AppUtils.interpolate(v, ends, labels);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Room outside the band for the limit labels.
        float inset = padding + gaugeBGWidth / 2f + labelPaint.getTextSize() * 1.25f;
        // The box is a square. In a 400×300 view: size = 300 − 80 = 220, left = 90, box (90, 40,
        // 310, 260). It is centred across, and its top always sits at the inset.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        // When the view is too small for the band and its labels, nothing is drawn at all.
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2f;
        arcRect.set(left, inset, left + size, inset + size);
        float cx = arcRect.centerX();
        float cy = arcRect.centerY();
        // drawArc centres the stroke on the oval's outline, so this radius reaches the middle of
        // the band.
        float radius = size / 2f;

        canvas.drawArc(arcRect, startAngle, sweepAngle, false, gaugeBackGround);

        // Set on every draw so the range bands keep the current band width.
        rangePaint.setStrokeWidth(gaugeBGWidth);
        for (GaugeRange range : ranges) {
            float from = valueToAngle(range.getFrom());
            float to = valueToAngle(range.getTo());
            rangePaint.setColor(range.getColor());
            // The angles are clamped, so the part of a range outside min..max is cut off at the
            // arc's ends.
            canvas.drawArc(arcRect, from, to - from, false, rangePaint);
        }

        for (GaugeRange range : ranges) {
            labelPaint.setColor(range.getColor());
            if (range.getLabel() != null) {
                // Written inside the arc, in the middle of its band, turned to follow the arc.
                float mid = (valueToAngle(range.getFrom()) + valueToAngle(range.getTo())) / 2f;
                double rad = Math.toRadians(mid);
                // The band's inner edge is at radius − w/2, so the label sits one more band width
                // inside it.
                float r = radius - gaugeBGWidth * 1.5f;
                float x = cx + (float) (r * Math.cos(rad));
                float y = cy + (float) (r * Math.sin(rad));
                canvas.save();
                // Turning by the angle + 90 lays the baseline along the tangent, with the tops of
                // the letters facing away from the centre.
                canvas.rotate(mid + 90f, x, y);
                canvas.drawText(range.getLabel(), x, y, labelPaint);
                // Restored so that this rotation does not carry over to the next label or to the
                // needle.
                canvas.restore();
            }
            if (range.getLimitLabel() != null) {
                // Written at the range's end, just outside the band, turned to follow the arc.
                float end = valueToAngle(range.getTo());
                double rad = Math.toRadians(end);
                // The baseline sits a quarter text height beyond the band's outer edge and the
                // letters grow outward from it. This stays within the 1.25 text heights kept in
                // the inset.
                float r = radius + gaugeBGWidth / 2f + labelPaint.getTextSize() / 4f;
                float x = cx + (float) (r * Math.cos(rad));
                float y = cy + (float) (r * Math.sin(rad));
                canvas.save();
                canvas.rotate(end + 90f, x, y);
                canvas.drawText(range.getLimitLabel(), x, y, labelPaint);
                canvas.restore();
            }
        }

        // The needle follows the raw value, clamped to the arc, while the text below shows
        // scaleValue of the same value.
        double rad = Math.toRadians(valueToAngle(value));
        // Stops one band width short of the band's middle, so the tip stays inside the band.
        float needleLength = radius - gaugeBGWidth;
        needlePaint.setColor(needleColor);
        canvas.drawLine(cx, cy, cx + (float) (needleLength * Math.cos(rad)),
                cy + (float) (needleLength * Math.sin(rad)), needlePaint);
        // The hub radius is 1.5 × 8 = 12 px. The paint's style is the default FILL, so the hub is
        // a solid disc.
        canvas.drawCircle(cx, cy, needlePaint.getStrokeWidth() * 1.5f, needlePaint);

        textPaint.setColor(valueColor);
        // "#.#" prints at most one decimal: 15.0 shows as "15" and 15.26 as "15.3". The baseline
        // sits half a radius below the centre, plus half a text height.
        canvas.drawText(new DecimalFormat("#.#").format(scaleValue(value)), cx,
                cy + radius / 2f + textPaint.getTextSize() / 2f, textPaint);
    }
}
