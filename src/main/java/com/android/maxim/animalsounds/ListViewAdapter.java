/*
 * Binds a list of maps to rows of list_item_country. Each map supplies an image resource, a title,
 * an info text and a speaker icon resource under fixed keys. Rows are inflated once and then
 * reused through convertView, and item ids are simply positions.
 */
package com.android.maxim.animalsounds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> listItems;

	public ListViewAdapter(Context context, List<Map<String, Object>> listItems) {
		this.context = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is offered. A reused row keeps its views, and every
		// field is overwritten below, so no stale content survives.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_country, parent, false);
		}
		// Values are cast by key: "image" and "speaker" must hold Integer resource ids, and
		// "title" and "info" must hold Strings.
		Map<String, Object> item = listItems.get(position);
		// 第16行没有图片 (0)
		((ImageView) convertView.findViewById(R.id.imageItem)).setImageResource((Integer) item.get("image"));
		((TextView) convertView.findViewById(R.id.titleItem)).setText((String) item.get("title"));
		((TextView) convertView.findViewById(R.id.infoItem)).setText((String) item.get("info"));
		((ImageView) convertView.findViewById(R.id.imageSpeaker)).setImageResource((Integer) item.get("speaker"));
		return convertView;
	}
}
