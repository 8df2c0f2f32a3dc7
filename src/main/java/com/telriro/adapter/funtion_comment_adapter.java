/*
 * Builds share-circle rows on top of gridviewAdapter's list of maps. Each row fills its text
 * fields from the map and shows up to three pictures, hiding unused slots. loadImage fetches each
 * picture on its own new thread and sets it on the main thread. The view's tag is used to drop
 * results that arrive after the row was reused for another URL. Picture clicks go to
 * MyClickListener together with the row position.
 */
package com.telriro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telriro.spr.R;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows of the share circle: nickname, time, content and up to three pictures, whose URLs are
 * joined by "@gwd@" in "attachurl". A picture click goes to the listener with the row position.
 */
public class funtion_comment_adapter extends gridviewAdapter {
	private static final int[] PICTURE_IDS = { R.id.image, R.id.imagecontent1, R.id.imagecontent2 };
	private final MyClickListener listener;
	/**
	 * Formats the "time" value, read as a Long of milliseconds since the epoch, in the device's
	 * default time zone.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

	public interface MyClickListener {
		void myOnClick(int position, View v);
	}

	public funtion_comment_adapter(Context context, List<Map<String, Object>> list, MyClickListener listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.funtion_comment_item, parent, false);
		}
		Map<String, Object> item = list.get(position);
		((TextView) convertView.findViewById(R.id.nickname)).setText("" + item.get("nickname"));
		((TextView) convertView.findViewById(R.id.time)).setText(sdf.format(new Date((Long) item.get("time"))));
		((TextView) convertView.findViewById(R.id.content)).setText("" + item.get("content"));
		// For "a@gwd@b", slots one and two load a and b and the third is hidden. An empty string
		// splits into one empty entry, so every slot is hidden.
		String[] pictures = ("" + item.get("attachurl")).split("@gwd@");
		for (int i = 0; i < PICTURE_IDS.length; i++) {
			ImageView picture = (ImageView) convertView.findViewById(PICTURE_IDS[i]);
			// Clearing first keeps a reused row from showing the previous row's picture while the
			// new one loads.
			picture.setImageDrawable(null);
			if (i < pictures.length && pictures[i].length() > 0) {
				picture.setVisibility(View.VISIBLE);
				loadImage(picture, pictures[i]);
				picture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.myOnClick(position, v);
					}
				});
			} else {
				picture.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/** Loads the picture at url (http or file) off the main thread and shows it in view. */
	public static void loadImage(final ImageView view, final String url) {
		final Handler main = new Handler(Looper.getMainLooper());
		// The tag records the latest URL asked of this view. A reused view gets a new tag, so an
		// older download that finishes later is discarded below.
		view.setTag(url);
		new Thread() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					main.post(new Runnable() {
						@Override
						public void run() {
							// Runs on the main thread, the only thread allowed to change views.
							if (url.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// Bad URLs and read errors are only logged, and the view is left as it was.
					Log.i("loadImage", url + " " + e);
				}
			}
		}.start();
	}
}
