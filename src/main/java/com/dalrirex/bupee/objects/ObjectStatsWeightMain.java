/*
 * Holds computed weight statistics for display: variation and distance to the goal (each also as a
 * percent), average change per day, week and month, a text colour, and a not-recommended flag with
 * a weekly maximum. It is a plain serializable bean. All numbers start at 0.0 and are only stored,
 * and the colour is the only value converted when read.
 */
package com.dalrirex.bupee.objects;

import enums.TextColor;

import java.io.Serializable;

public class ObjectStatsWeightMain implements Serializable {

    // STATS APP
    private double WeightVariation = 0.0;
    /**
     * Percent fields are stored as given; nothing here fixes their scale or keeps them consistent
     * with their absolute counterparts.
     */
    private double WeightVariationPercent = 0.0;
    private double WeightToObjective = 0.0;
    private double WeightToObjectivePercent = 0.0;
    private double VariationByDay = 0.0;
    private double VariationByWeek = 0.0;
    private double VariationByMonth = 0.0;
    /**
     * Stored as the constant's name string rather than the TextColor itself. It starts as
     * DEFAULT's toString, and getVariationTextColor turns it back into a constant.
     */
    private String VariationTextColor = TextColor.DEFAULT.toString();
    private boolean ChangeWeightNotRecommended = false;
    /**
     * Set independently of ChangeWeightNotRecommended; neither setter updates the other.
     */
    private double MaxChangeWeightEveryWeek =0.0;

    /**
     * CONSTRUCTOR
     */
    public ObjectStatsWeightMain(){

    }

    /**
     * GETTERS
     */

    public double getMaxChangeWeightEveryWeek() {
        return MaxChangeWeightEveryWeek;
    }

    public double getVariationByDay() {
        return VariationByDay;
    }

    public double getVariationByMonth() {
        return VariationByMonth;
    }

    public double getVariationByWeek() {
        return VariationByWeek;
    }

    public TextColor getVariationTextColor() {

        // A null string, for example after setVariationTextColor(null), falls back to DEFAULT
        // instead of reaching valueOf.
        if (VariationTextColor == null)
            return TextColor.DEFAULT;

        // Any other string goes to valueOf unchecked. A string it does not accept, such as a
        // misspelt name passed to the setter, raises valueOf's exception here on read, not when it
        // is stored.
        return TextColor.valueOf(VariationTextColor);
    }

    public double getWeightToObjective() {
        return WeightToObjective;
    }

    public double getWeightToObjectivePercent() {
        return WeightToObjectivePercent;
    }

    public double getWeightVariation() {
        return WeightVariation;
    }

    public double getWeightVariationPercent() {
        return WeightVariationPercent;
    }

    public boolean isChangeWeightNotRecommended() {
        return ChangeWeightNotRecommended;
    }

    /**
     * SETTERS
     */

    public void setChangeWeightNotRecommended(boolean changeWeightNotRecommended) {
        ChangeWeightNotRecommended = changeWeightNotRecommended;
    }

    public void setMaxChangeWeightEveryWeek(double maxChangeWeightEveryWeek) {
        MaxChangeWeightEveryWeek = maxChangeWeightEveryWeek;
    }

    public void setVariationByDay(double variationByDay) {
        VariationByDay = variationByDay;
    }

    public void setVariationByMonth(double variationByMonth) {
        VariationByMonth = variationByMonth;
    }

    public void setVariationByWeek(double variationByWeek) {
        VariationByWeek = variationByWeek;
    }

    public void setVariationTextColor(String variationTextColor) {
        // Takes a raw String with no check, so a bad colour name is only detected later by the
        // getter.
        VariationTextColor = variationTextColor;
    }

    public void setWeightToObjective(double weightToObjective) {
        WeightToObjective = weightToObjective;
    }

    public void setWeightToObjectivePercent(double weightToObjectivePercent) {
        WeightToObjectivePercent = weightToObjectivePercent;
    }

    public void setWeightVariation(double weightVariation) {
        WeightVariation = weightVariation;
    }

    public void setWeightVariationPercent(double weightVariationPercent) {
        WeightVariationPercent = weightVariationPercent;
    }
}
