/*
 * Gallery subclass with no added behaviour; having only a Context constructor, it can be created
 * from code but not inflated from XML.
 */
package com.android.juke.gallery;

import android.content.Context;
import android.widget.Gallery;

// 截图浏览
public class GalleryView extends Gallery {

	public GalleryView(Context context) {
		super(context);
	}
}
