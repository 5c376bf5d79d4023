/*
 * Three mutually exclusive goal choices: lose, gain or maintain weight.
 */
package enums;

/**
 * The user's goal. Lower-cased names are radio tags and string-resource names.
 */
public enum ObjectiveWeightType {
    LOSE_WEIGHT,
    GAIN_WEIGHT,
    MAINTAIN_WEIGHT
}
