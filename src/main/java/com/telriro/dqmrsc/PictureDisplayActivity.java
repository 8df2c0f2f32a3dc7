/*
 * Shows one picture by handing an ImageView built in code, plus the "imgurl" extra, to the comment
 * adapter's background loader. The image appears once the download finishes.
 */
package com.telriro.dqmrsc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.telriro.adapter.funtion_comment_adapter;

/** Shows the picture at the intent's "imgurl". */
public class PictureDisplayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		setContentView(image);
		funtion_comment_adapter.loadImage(image, getIntent().getStringExtra("imgurl"));
	}
}
