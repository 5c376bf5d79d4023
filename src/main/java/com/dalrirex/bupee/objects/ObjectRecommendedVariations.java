/*
 * Carries a recommended weight change toward a goal in kilograms, pounds and stones, plus a day
 * count and two goal dates as text. It is filled by setters and read back by getters, with no
 * logic between them.
 */
package com.dalrirex.bupee.objects;

import java.io.Serializable;

public class ObjectRecommendedVariations implements Serializable {

    /**
     * The three unit fields are independent: setting one does not update the others, so callers
     * must set all three for them to agree.
     */
    private double RecommendedVariationKg = 0.0;
    private double RecommendedVariationLbs = 0.0;
    private double RecommendedVariationSt = 0.0;
    /**
     * Zero is both the initial value and a real count of zero days, so it cannot mark "not set".
     */
    private int NumDaysToObjetive = 0;
    private String DateToObjetive = null;
    /**
     * Separate from DateToObjetive. Both start null, and neither is derived from the other.
     */
    private String DateToObjetiveByUser = null;

    /**
     * CONSTRUCTOR
     */
    public ObjectRecommendedVariations(){

    }

    // GETTERS

    public String getDateToObjetive() {
        return DateToObjetive;
    }

    public String getDateToObjetiveByUser() {
        return DateToObjetiveByUser;
    }

    public int getNumDaysToObjetive() {
        return NumDaysToObjetive;
    }

    public double getRecommendedVariationKg() {
        return RecommendedVariationKg;
    }

    public double getRecommendedVariationLbs() {
        return RecommendedVariationLbs;
    }

    public double getRecommendedVariationSt() {
        return RecommendedVariationSt;
    }

    // SETTERS
    public void setDateToObjetive(String dateToObjetive) {
        DateToObjetive = dateToObjetive;
    }

    public void setDateToObjetiveByUser(String dateToObjetiveByUser) {
        DateToObjetiveByUser = dateToObjetiveByUser;
    }

    public void setNumDaysToObjetive(int numDaysToObjetive) {
        NumDaysToObjetive = numDaysToObjetive;
    }

    public void setRecommendedVariationKg(double recommendedVariationKg) {
        RecommendedVariationKg = recommendedVariationKg;
    }

    public void setRecommendedVariationLbs(double recommendedVariationLbs) {
        RecommendedVariationLbs = recommendedVariationLbs;
    }

    public void setRecommendedVariationSt(double recommendedVariationSt) {
        RecommendedVariationSt = recommendedVariationSt;
    }
}
