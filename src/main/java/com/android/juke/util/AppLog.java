/*
 * Sends debug messages straight to Log.d under the given tag.
 */
package com.android.juke.util;

import android.util.Log;

public class AppLog {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
