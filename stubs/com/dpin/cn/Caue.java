// A plain stand-in for an outside ad SDK (Caue, an offer wall): logs each call the app makes.
package com.dpin.cn;

import android.content.Context;
import android.util.Log;

public class Caue {

	private static Caue instance;

	public static Caue getIs(Context context, String key) {
		if (instance == null) {
			instance = new Caue();
		}
		Log.i("Caue", "getIs " + key);
		return instance;
	}

	public void lcp(Context context) {
		Log.i("Caue", "lcp");
	}

	public void cfg(Context context, int a, int b, boolean c, boolean d, boolean e) {
		Log.i("Caue", "cfg " + a + "," + b + "," + c + "," + d + "," + e);
	}

	public void newcfg(Context context, boolean a, boolean b, int c) {
		Log.i("Caue", "newcfg " + a + "," + b + "," + c);
	}

	public void scp(Context context) {
		Log.i("Caue", "scp");
	}
}
