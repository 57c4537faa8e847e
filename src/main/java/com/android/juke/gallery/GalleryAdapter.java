/*
 * Gallery adapter with one full-size ImageView per screenshot name, each loaded from the cache or
 * downloaded under adId and baseUrl. Names are trimmed first, so " b.png" and "b.png" map to the
 * same file. When a download completes, onDownloadResult posts notifyDataSetChanged through the
 * caller's handler, so that handler must belong to the UI thread.
 */
package com.android.juke.gallery;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.juke.ui.DownloadCallback;
import com.android.juke.util.BitmapUtils;

/**
 * 截图浏览适配器：每张截图一个ImageView，未缓存的截图先下载，完成后刷新
 */
public class GalleryAdapter extends BaseAdapter implements DownloadCallback {
	private final Context context;
	private final Handler handler;
	private final int adId;
	private final String baseUrl;
	private final String[] names;
	private int orientation = Configuration.ORIENTATION_PORTRAIT;

	public GalleryAdapter(Context context, Handler handler, int adId, String baseUrl, String[] names) {
		this.context = context;
		this.handler = handler;
		this.adId = adId;
		this.baseUrl = baseUrl;
		this.names = names;
	}

	/**
	 * Affects only views built afterwards; visible views are restyled only after
	 * notifyDataSetChanged.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = new ImageView(context);
		view.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		// Landscape keeps the aspect ratio with FIT_CENTER, while portrait stretches the image
		// with FIT_XY to fill the view.
		view.setScaleType(orientation == Configuration.ORIENTATION_LANDSCAPE ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.FIT_XY);
		view.setImageBitmap(BitmapUtils.loadBitmapWithCallback(adId, baseUrl, names[position].trim(), true, this));
		return view;
	}

	@Override
	public void onDownloadResult(int adId, String name) {
		handler.post(new Runnable() {
			public void run() {
				notifyDataSetChanged();
			}
		});
	}
}
