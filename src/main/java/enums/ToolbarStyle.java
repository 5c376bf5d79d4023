/*
 * Toolbar layouts a screen can ask for; BaseScreenConfig defaults to TOP_BAR_DEFAULT.
 */
package enums;

public enum ToolbarStyle {
    TOP_BAR_DEFAULT,
    TOP_BAR_CENTERED
}
