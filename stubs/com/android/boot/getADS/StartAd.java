// A plain stand-in for an outside ad SDK (StartAd): logs that the app reached it.
package com.android.boot.getADS;

import android.content.Context;
import android.util.Log;

public class StartAd {

	public StartAd(Context context) {
		Log.i("StartAd", "StartAd " + context.getPackageName());
	}
}
