/*
 * Starts a worker thread that downloads the page with Jsoup and keeps the anchors whose visible
 * text contains the keyword. The result is posted back to the main thread, which adds the links to
 * the shared list and sets a text grid adapter. The status line then shows an empty string, a
 * no-results message naming the keyword, or a network failure message. The click listener reads
 * the same list, so each position maps to the link shown.
 */
package com.telriro.funtion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telriro.adapter.gridviewAdapter;
import com.telriro.dqmrsc.DWeb_Content;
import com.telriro.spr.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the search page at "url" and lists the links whose text contains "searchcontent". A
 * link opens the article screen.
 */
public class SearchWebList extends Activity {
	private final List<Map<String, Object>> links = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_web_list);
		final String url = getIntent().getStringExtra("url");
		final String keyword = getIntent().getStringExtra("searchcontent");
		final TextView status = (TextView) findViewById(R.id.status);
		final ListView list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> link = links.get(position);
				Intent intent = new Intent(SearchWebList.this, DWeb_Content.class);
				intent.putExtra("url", (String) link.get("url"));
				intent.putExtra("title", (String) link.get("name"));
				startActivity(intent);
			}
		});
		// Created on the main thread, so the worker's posts run there, where views may be touched.
		final Handler handler = new Handler();
		new Thread() {
			@Override
			public void run() {
				// Results are gathered in a local list and handed over only in the post, so links
				// is touched only on the main thread.
				final List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				String message;
				try {
					for (Element a : Jsoup.connect(url).get().select("a[href]")) {
						if (a.text().contains(keyword)) {
							Map<String, Object> link = new HashMap<String, Object>();
							link.put("name", a.text());
							// "abs:href" resolves a relative href against the page URL, so /g2
							// becomes the page's scheme and host followed by /g2.
							link.put("url", a.attr("abs:href"));
							found.add(link);
						}
					}
					// The empty string clears the status when links were found.
					message = found.isEmpty() ? "没有找到“" + keyword + "”的相关内容" : "";
				} catch (Exception e) {
					// Any failure, such as a 404 answer, ends in the same network message and an
					// empty list.
					message = "网络被堵啦，或页面已经不存在";
				}
				// Copied to a final local so the posted Runnable can read it.
				final String shown = message;
				handler.post(new Runnable() {
					@Override
					public void run() {
						links.addAll(found);
						list.setAdapter(new gridviewAdapter(SearchWebList.this, links));
						status.setText(shown);
					}
				});
			}
		}.start();
	}
}
