/*
 * Grid adapter over a shared AppInfo list that shows each app's icon and title in white,
 * single-line, ellipsized text. Cells are built once and reused through convertView, and getView
 * only rebinds the bitmap and the title. Icons come from BitmapUtils with this adapter as the
 * callback. onDownloadResult posts notifyDataSetChanged to the main looper because the callback
 * can arrive on a download thread.
 */
package com.android.juke.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.juke.data.AppInfo;
import com.android.juke.ui.DownloadCallback;
import com.android.juke.util.AppUtils;
import com.android.juke.util.BitmapUtils;

import java.util.ArrayList;

/**
 * 推荐应用格子：图标和标题，图标下载完成后刷新
 */
public class AppGridAdapter extends BaseAdapter implements DownloadCallback {
	private final Context context;
	private final ArrayList<AppInfo> list;
	/**
	 * Bound to the main looper, so posts from download threads land on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AppGridAdapter(Context context, ArrayList<AppInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every cell this adapter returns is a LinearLayout with the
		// ImageView as child 0 and the TextView as child 1.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			int pad = AppUtils.dp2px(context, 4);
			cell.setPadding(pad, pad, pad, pad);
			int size = AppUtils.dp2px(context, 48);
			cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
			TextView title = new TextView(context);
			title.setTextColor(Color.WHITE);
			title.setTextSize(12);
			title.setGravity(Gravity.CENTER);
			title.setSingleLine(true);
			title.setEllipsize(TextUtils.TruncateAt.END);
			cell.addView(title);
		}
		AppInfo info = list.get(position);
		((ImageView) cell.getChildAt(0)).setImageBitmap(BitmapUtils.loadBitmapWithCallback(info.adId, info.iconUrl, info.iconName, true, this));
		((TextView) cell.getChildAt(1)).setText(info.title);
		return cell;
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
