/*
 * Holds the Bundle key from which LogReporter.initExtra reads extra report data.
 */
package com.pelvador.logmanager;

public class LogConstants {
    public static final String KEY_EXTRA = "extra";
}
