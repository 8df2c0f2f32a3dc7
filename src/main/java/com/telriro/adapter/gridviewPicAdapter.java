/*
 * Extends the text grid so each cell also shows a drawable looked up by name at runtime from the
 * map's "img" value, which SearchList fills from the database.
 */
package com.telriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telriro.spr.R;

import java.util.List;
import java.util.Map;

/** A grid of cells with each map's "name" under the drawable named by its "img". */
public class gridviewPicAdapter extends gridviewAdapter {

	public gridviewPicAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_pic_item, parent, false);
		}
		Map<String, Object> item = list.get(position);
		((TextView) convertView.findViewById(R.id.itemname)).setText((String) item.get("name"));
		// getIdentifier turns a resource name into its drawable id in this package and returns 0
		// when no drawable has that name.
		int img = context.getResources().getIdentifier((String) item.get("img"), "drawable",
				context.getPackageName());
		((ImageView) convertView.findViewById(R.id.itemimg)).setImageResource(img);
		return convertView;
	}
}
