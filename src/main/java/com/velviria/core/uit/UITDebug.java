/*
 * Process-wide switch; when true, the UIT classes write log lines.
 */
package com.velviria.core.uit;

public class UITDebug {
    public static boolean enabled;
}
