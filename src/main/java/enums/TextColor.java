/*
 * Three colours; NewWeightDialogFragment maps RED and GREEN, and everything else to the default.
 */
package enums;

/**
 * Colour the server gives to a weight variation.
 */
public enum TextColor {
    DEFAULT,
    RED,
    GREEN
}
