/*
 * Immutable screen settings made through Builder, which starts from TOP_BAR_DEFAULT with no bottom
 * navigation; build copies the builder's current values.
 */
package models;

import enums.ToolbarStyle;

/**
 * What a screen asks of its base activity: the toolbar style and whether the bottom navigation shows.
 */
public class BaseScreenConfig {
    private final ToolbarStyle toolbarStyle;
    private final boolean bottomNavigation;

    /**
     * Private, so Builder is the only way to make a config, and later builder changes do not reach
     * one already built.
     */
    private BaseScreenConfig(Builder builder) {
        this.toolbarStyle = builder.toolbarStyle;
        this.bottomNavigation = builder.bottomNavigation;
    }

    public static class Builder {
        private ToolbarStyle toolbarStyle = ToolbarStyle.TOP_BAR_DEFAULT;
        private boolean bottomNavigation;

        /**
         * A null style is stored as given; nothing replaces it with the default.
         */
        public Builder setToolbarStyle(ToolbarStyle toolbarStyle) {
            this.toolbarStyle = toolbarStyle;
            return this;
        }

        public Builder setBottomNavigation(boolean bottomNavigation) {
            this.bottomNavigation = bottomNavigation;
            return this;
        }

        public BaseScreenConfig build() {
            return new BaseScreenConfig(this);
        }
    }
}
