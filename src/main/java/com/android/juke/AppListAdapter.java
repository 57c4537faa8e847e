/*
 * Builds list rows from a shared AppInfo list, each with icon, title, formatted size and a
 * download button that calls fl.startDownload. An AppInfo whose adId is 0 yields an empty row.
 * Icons come from BitmapUtils with this adapter as the callback. When a missing icon finishes
 * downloading, onDownloadResult reposts notifyDataSetChanged to the UI thread, so getView runs
 * again and picks up the cached bitmap.
 */
package com.android.juke;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.juke.data.AppInfo;
import com.android.juke.ui.DownloadCallback;
import com.android.juke.util.AppUtils;
import com.android.juke.util.BitmapUtils;

import java.util.ArrayList;

/**
 * FL的列表行：图标、标题、大小和下载按钮；空的AppInfo显示空行
 */
class AppListAdapter extends BaseAdapter implements DownloadCallback {

	private final Context context;
	private final FL fl;
	/**
	 * Held by reference, so adds and removes made elsewhere show up after notifyDataSetChanged.
	 */
	private final ArrayList<AppInfo> list;

	AppListAdapter(Context context, FL fl, ArrayList<AppInfo> list) {
		this.context = context;
		this.fl = fl;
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
		final AppInfo info = list.get(position);
		LinearLayout row = new LinearLayout(context);
		// Returned before any padding or children are added, so placeholder rows take almost no
		// height.
		if (info.adId == 0) {
			return row;
		}
		int padding = AppUtils.dp2px(context, 8);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER_VERTICAL);

		ImageView icon = new ImageView(context);
		// A null result means the icon is not cached yet; the ImageView stays blank until the
		// callback triggers a redraw.
		Bitmap bitmap = BitmapUtils.loadBitmapWithCallback(info.adId, info.iconUrl, info.iconName, true, this);
		if (bitmap != null) {
			icon.setImageBitmap(bitmap);
		}
		int iconSize = AppUtils.dp2px(context, 48);
		row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(padding, 0, padding, 0);
		TextView title = new TextView(context);
		title.setText(info.title);
		title.setTextSize(16);
		texts.addView(title);
		TextView size = new TextView(context);
		size.setText(fl.formatSize(info.size));
		texts.addView(size);
		// Width 0 with weight 1 lets the text column take the space left between the icon and the
		// button.
		row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		Button button = new Button(context);
		button.setText("下载");
		button.setFocusable(false);// 行仍可点击
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fl.startDownload(info);
			}
		});
		row.addView(button);
		return row;
	}

	// 图标下载完成(下载线程)，刷新列表
	@Override
	public void onDownloadResult(int adId, String name) {
		fl.runOnUiThread(new Runnable() {
			public void run() {
				notifyDataSetChanged();
			}
		});
	}
}
