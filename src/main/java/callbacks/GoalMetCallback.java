/*
 * Receives the goal check: the latest weight, its date, the day count and whether the goal is met.
 */
package callbacks;

/**
 * Answer of WeightService.getGoalMet; metGoal is null when the request failed.
 */
public interface GoalMetCallback {
    void onGoalMetResult(Double lastWeight, String dateWeightUpdated, int numDays, Boolean metGoal, int status);
}
