/*
 * Result of a weight upload: the saved and previous weights, the change, the progress towards the
 * goal, and the server status.
 */
package callbacks;

import enums.ObjectiveWeightType;
import enums.TextColor;

/**
 * Answer of WeightService.addWeight (parameters in its order).
 */
public interface AddWeightCallback {
    void onWeightAdded(Double weight, String dateWeightUpdated, boolean metGoal, int numDaysFromInit,
                       double lastWeight, String lastDateWeightAdded, double variationWeight,
                       TextColor color, ObjectiveWeightType progress, int status);

    void onError();
}
