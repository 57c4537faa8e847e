/*
 * Loads built-in images by resource id, passing every id first through resolveId so that a stored
 * custom list can replace it.
 */
package com.android.juke.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.juke.prefs.AppSettings;

/**
 * SDK内置图片，可由FM.setResId替换为自定义资源
 */
public class BitmapLoader {

	// 指示点(未选中、选中)、描述箭头(向下、向上)、刷新
	private static final int[] SDK_IDS = { 2131034117, 2131034118, 2131034122, 2131034123, 2131034124 };

	/**
	 * When a ;-separated list is stored, an id found at position i of SDK_IDS is replaced by the
	 * i-th entry of that list. Ids not in SDK_IDS, or no stored list, come back unchanged.
	 */
	static int resolveId(int id) {
		String custom = AppSettings.getCustomResIds();
		if (!StringUtils.isEmpty(custom)) {
			String[] ids = custom.split(";");
			for (int i = 0; i < SDK_IDS.length; i++) {
				if (SDK_IDS[i] == id) {
					return Integer.parseInt(ids[i]);
				}
			}
		}
		return id;
	}

	public static Drawable loadDrawable(Context context, int id) {
		return context.getResources().getDrawable(resolveId(id));
	}

	public static Bitmap loadBitmapResource(Context context, int id) {
		return BitmapFactory.decodeResource(context.getResources(), resolveId(id));
	}

	public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
