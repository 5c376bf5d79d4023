/*
 * A single mutable global flag, false until some code sets it.
 */
package utils;

/**
 * Debug switch set by the login and account views.
 */
public class DebugConfig {
    public static boolean debugMode = false;
}
