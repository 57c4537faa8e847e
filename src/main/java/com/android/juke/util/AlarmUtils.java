/*
 * Formats epoch milliseconds down to the minute, in the default time zone and locale.
 */
package com.android.juke.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmUtils {

	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
