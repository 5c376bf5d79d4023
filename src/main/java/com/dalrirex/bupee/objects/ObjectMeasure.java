/*
 * Holds one body-measurement record as a serializable bean: an ID, a MeasureUnit, thirteen
 * circumference values (split into left and right where a limb is paired) and a publish date kept
 * as text. Callers build it with the empty constructor and fill it through setters. Nothing is
 * computed, converted or validated, so each getter returns exactly what was last set.
 */
package com.dalrirex.bupee.objects;

import types.MeasureUnit;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes it, and copies serialized before the change can no longer be read back.
 */
public class ObjectMeasure implements Serializable {

    /**
     * Null until setID is called; nothing in this class generates or checks it.
     */
    private String ID;
    /**
     * Names the unit of every measurement below. The values are not converted when it changes, so
     * switching units means the caller must rewrite each one. A non-null value must itself be
     * serializable for this object to serialize.
     */
    private MeasureUnit MeasureUnits;

    /**
     * Unset measurements stay at the Java default of 0.0, so these fields alone cannot tell a zero
     * apart from a value that was never measured.
     */
    private double Neck;
    private double Shoulders;
    private double Chest;
    private double BicepsLeft;
    private double BicepsRight;

    private double ForearmLeft;
    private double ForearmRight;

    private double Waist;
    private double Hip;
    private double ThighLeft;

    private double ThighRight;
    private double CalfLeft;
    private double CalfRight;

    /**
     * Kept as a String in whatever format the caller supplies. It is null until set, and nothing
     * here parses or orders it.
     */
    private String DatePublish;

    /**
     * CONSTRUCTOR
     */
    public ObjectMeasure(){

    }

    /**
     * GETTERS
     */
    public double getBicepsLeft() {
        return BicepsLeft;
    }

    public double getBicepsRight() {
        return BicepsRight;
    }

    public double getCalfLeft() {
        return CalfLeft;
    }

    public double getCalfRight() {
        return CalfRight;
    }

    public double getChest() {
        return Chest;
    }

    public String getDatePublish() {
        return DatePublish;
    }

    public double getForearmLeft() {
        return ForearmLeft;
    }

    public double getForearmRight() {
        return ForearmRight;
    }

    public double getHip() {
        return Hip;
    }

    public String getID() {
        return ID;
    }

    public MeasureUnit getMeasureUnits() {
        return MeasureUnits;
    }

    public double getNeck() {
        return Neck;
    }

    public double getShoulders() {
        return Shoulders;
    }

    public double getThighLeft() {
        return ThighLeft;
    }

    public double getThighRight() {
        return ThighRight;
    }

    public double getWaist() {
        return Waist;
    }

    /**
     * SETTERS
     */
    public void setBicepsLeft(double bicepsLeft) {
        // This and the other measurement setters accept any double, including negative values, NaN
        // and infinity, with no check.
        BicepsLeft = bicepsLeft;
    }

    public void setBicepsRight(double bicepsRight) {
        BicepsRight = bicepsRight;
    }

    public void setCalfLeft(double calfLeft) {
        CalfLeft = calfLeft;
    }

    public void setCalfRight(double calfRight) {
        CalfRight = calfRight;
    }

    public void setChest(double chest) {
        Chest = chest;
    }

    public void setDatePublish(String datePublish) {
        DatePublish = datePublish;
    }

    public void setForearmLeft(double forearmLeft) {
        ForearmLeft = forearmLeft;
    }

    public void setForearmRight(double forearmRight) {
        ForearmRight = forearmRight;
    }

    public void setHip(double hip) {
        Hip = hip;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setMeasureUnits(MeasureUnit measureUnits) {
        MeasureUnits = measureUnits;
    }

    public void setNeck(double neck) {
        Neck = neck;
    }

    public void setShoulders(double shoulders) {
        Shoulders = shoulders;
    }

    public void setThighLeft(double thighLeft) {
        ThighLeft = thighLeft;
    }

    public void setThighRight(double thighRight) {
        ThighRight = thighRight;
    }

    public void setWaist(double waist) {
        Waist = waist;
    }
}
