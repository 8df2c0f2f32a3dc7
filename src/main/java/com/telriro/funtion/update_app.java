/*
 * Shows the update screen; the download button asks the system to view Constants.APP_DOWNLOAD. The
 * field is read at click time, so a value set after the screen opened is still used.
 */
package com.telriro.funtion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telriro.adapter.Constants;
import com.telriro.spr.R;

/** Tells that a new version exists; the button opens its download page. */
public class update_app extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_app);
		findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_DOWNLOAD)));
			}
		});
	}
}
