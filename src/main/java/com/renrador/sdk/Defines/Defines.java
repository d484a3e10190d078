/*
 * Shared log tag and a switch that gates the Utils log helpers.
 */
package com.renrador.sdk.Defines;

public class Defines {
    public static final String LOG_TAG = "LOG_FRCS";
    public static final boolean logEnabled = false;
}
