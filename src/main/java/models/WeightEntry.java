/*
 * Mutable record of one weight reading, filled through setters. It holds the reading and its unit,
 * where it stands against the user's objective (type, target weight, goal reached), its date text
 * and how it is drawn in a list. Defaults are 0, null and false, except color, which starts at
 * TextColor.DEFAULT so a row drawn before any colour is set still has one.
 */
package models;

import enums.BodyPart;
import enums.ObjectiveWeightType;
import enums.TextColor;
import types.MeasureUnit;

/**
 * One weight record, as WeightService reads it from the weight lists.
 */
public class WeightEntry {
    private String id;
    private double weight;
    /**
     * Unit of this reading. It can differ from the user's current unit, so compare weights only in
     * the same unit.
     */
    private MeasureUnit measureUnits;
    /**
     * Direction of this reading, using the same type as objective so the two can be compared
     * directly.
     */
    private ObjectiveWeightType progress;
    private ObjectiveWeightType objective;
    /**
     * Target weight in force when this reading was made.
     */
    private double objectiveWeight;
    /**
     * Date kept as text as received, not parsed.
     */
    private String datePublish;
    /**
     * Starts at DEFAULT rather than null, so getColor never returns null unless setColor(null) is
     * called.
     */
    private TextColor color = TextColor.DEFAULT;
    private boolean maintainOutMargins;
    /**
     * Stays 0 until setDifference is called; 0 also means no change.
     */
    private double difference;
    private BodyPart bodyPart;
    private boolean estimated;
    private boolean goalReached;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public MeasureUnit getMeasureUnits() {
        return measureUnits;
    }

    public void setMeasureUnits(MeasureUnit measureUnits) {
        this.measureUnits = measureUnits;
    }

    public ObjectiveWeightType getProgress() {
        return progress;
    }

    public void setProgress(ObjectiveWeightType progress) {
        this.progress = progress;
    }

    public ObjectiveWeightType getObjective() {
        return objective;
    }

    public void setObjective(ObjectiveWeightType objective) {
        this.objective = objective;
    }

    public double getObjectiveWeight() {
        return objectiveWeight;
    }

    public void setObjectiveWeight(double objectiveWeight) {
        this.objectiveWeight = objectiveWeight;
    }

    public String getDatePublish() {
        return datePublish;
    }

    public void setDatePublish(String datePublish) {
        this.datePublish = datePublish;
    }

    public TextColor getColor() {
        return color;
    }

    public void setColor(TextColor color) {
        this.color = color;
    }

    public void setMaintainOutMargins(boolean maintainOutMargins) {
        this.maintainOutMargins = maintainOutMargins;
    }

    public double getDifference() {
        return difference;
    }

    /** Size of the change from the weight before (WeightHistoryActivity works it out from the history). */
    public void setDifference(double difference) {
        this.difference = difference;
    }

    public BodyPart getBodyPart() {
        return bodyPart;
    }

    public boolean isEstimated() {
        return estimated;
    }

    public boolean isGoalReached() {
        return goalReached;
    }

    public void setGoalReached(boolean goalReached) {
        this.goalReached = goalReached;
    }
}
