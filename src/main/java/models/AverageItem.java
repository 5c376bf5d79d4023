/*
 * Mutable holder filled through setters. month and year are kept as strings as given, and the
 * average is kept as a double with its unit beside it.
 */
package models;

import types.MeasureUnit;

/**
 * Monthly average of a body part's measurements, as MeasureApi reads it.
 */
public class AverageItem {
    private String month;
    private String year;
    /**
     * Zero until setAverage runs; the number is only meaningful together with the unit from
     * getMeasureUnits.
     */
    private double average;
    private MeasureUnit measureUnits;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public double getAverage() {
        return average;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public MeasureUnit getMeasureUnits() {
        return measureUnits;
    }

    public void setMeasureUnits(MeasureUnit measureUnits) {
        this.measureUnits = measureUnits;
    }
}
