/*
 * Weight and length unit pair used for the profile and each weight reading.
 */
package types;

/**
 * Weight / length unit pair. Lower-cased names are string-resource names (kg_cm, lbs_inches, st_inches).
 */
public enum MeasureUnit {
    KG_CM,
    LBS_INCHES,
    ST_INCHES
}
