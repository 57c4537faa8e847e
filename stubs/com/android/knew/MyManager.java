// A plain stand-in for an outside ad SDK (MyManager): logs each call the app makes.
package com.android.knew;

import android.content.Context;
import android.util.Log;

public class MyManager {

	private static MyManager instance;

	public static MyManager getInstance(Context context) {
		if (instance == null) {
			instance = new MyManager();
		}
		Log.i("MyManager", "getInstance " + context.getPackageName());
		return instance;
	}

	public void setCooId(Context context, String id) {
		Log.i("MyManager", "setCooId " + id);
	}

	public void receiveMessage(Context context, boolean on) {
		Log.i("MyManager", "receiveMessage " + on);
	}
}
