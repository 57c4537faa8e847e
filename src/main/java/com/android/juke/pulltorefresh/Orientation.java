/*
 * Scroll direction that refreshable views report; vertical is the only value.
 */
package com.android.juke.pulltorefresh;

public enum Orientation {
	VERTICAL
}
