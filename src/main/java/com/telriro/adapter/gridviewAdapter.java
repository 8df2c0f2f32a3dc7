/*
 * Adapts a list of maps to grid cells, recycling each cell view and showing its "name" string,
 * with the position as the item id. Subclasses reuse the stored context and list and override only
 * getView.
 */
package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telriro.spr.R;

import java.util.List;
import java.util.Map;

/** A grid of text cells, one for each map's "name". */
public class gridviewAdapter extends BaseAdapter {
	protected final Context context;
	/**
	 * Held, not copied; subclasses read rows from it by position.
	 */
	protected final List<Map<String, Object>> list;

	public gridviewAdapter(Context context, List<Map<String, Object>> list) {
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
		if (convertView == null) {
			// Inflating against parent with attachToRoot false keeps the cell's layout params
			// without adding it, since the grid adds the cell itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.itemname)).setText((String) list.get(position).get("name"));
		return convertView;
	}
}
