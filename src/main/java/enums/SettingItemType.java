/*
 * Kinds of settings row: a plain row, or a row with a switch.
 */
package enums;

public enum SettingItemType {
    DEFAULT,
    SWITCH
}
