/*
 * Mutable holder for one measurement, filled through setters: the BodyPart, the numeric value in
 * measureUnits, and the publish date kept as the string given.
 */
package models;

import enums.BodyPart;
import types.MeasureUnit;

import java.io.Serializable;

/**
 * One measurement of a body part, as MeasureApi reads it.
 */
public class MeasureItem implements Serializable {
    /**
     * Null until set; it holds the enum constant, not its resName.
     */
    private BodyPart bodyPart;
    /**
     * Zero until setValue runs; the number is only meaningful together with measureUnits.
     */
    private double value;
    private MeasureUnit measureUnits;
    private String datePublish;

    public BodyPart getBodyPart() {
        return bodyPart;
    }

    public void setBodyPart(BodyPart bodyPart) {
        this.bodyPart = bodyPart;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public MeasureUnit getMeasureUnits() {
        return measureUnits;
    }

    public void setMeasureUnits(MeasureUnit measureUnits) {
        this.measureUnits = measureUnits;
    }

    public String getDatePublish() {
        return datePublish;
    }

    public void setDatePublish(String datePublish) {
        this.datePublish = datePublish;
    }
}
