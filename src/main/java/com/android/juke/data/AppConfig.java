/*
 * Process-wide mutable flags read and written statically; the defaults are true, false and false.
 */
package com.android.juke.data;

public class AppConfig {
	public static boolean fullScreen = true;
	public static boolean scrollDisabled = false;
	public static boolean bothModes = false;
}
