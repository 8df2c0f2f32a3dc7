/*
 * Runs the query passed in "sql" against the database that DBManager copies from resources. Each
 * row becomes a map of name, image name and page URL, shown in a picture grid. Tapping a cell
 * opens DWeb_Content with that row's URL and name.
 */
package com.telriro.dqmrsc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.gridviewPicAdapter;
import com.telriro.spr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Lists the rows that the intent's "sql" selects from the app's database. */
public class SearchList extends Activity {
	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);
		DBManager dbHelper = new DBManager(this);
		dbHelper.openDatabase();
		// The query must return columns named name, imgname and url. getColumnIndex gives -1 for a
		// missing one, and the reads below then fail.
		Cursor cursor = dbHelper.getDatabase().rawQuery(getIntent().getStringExtra("sql"), null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			// imgname is stored under "img", the key gridviewPicAdapter reads to find the
			// drawable.
			map.put("img", cursor.getString(cursor.getColumnIndex("imgname")));
			map.put("url", cursor.getString(cursor.getColumnIndex("url")));
			rows.add(map);
		}
		cursor.close();
		// All rows are copied into maps first, so the cursor and database can be closed before the
		// grid is shown.
		dbHelper.closeDatabase();
		GridView grid = (GridView) findViewById(R.id.listgridview);
		grid.setAdapter(new gridviewPicAdapter(this, rows));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchList.this, DWeb_Content.class);
				// The clicked position indexes the same list the adapter shows, so it maps
				// straight to its row.
				intent.putExtra("url", (String) rows.get(position).get("url"));
				intent.putExtra("title", (String) rows.get(position).get("name"));
				startActivity(intent);
			}
		});
	}
}
