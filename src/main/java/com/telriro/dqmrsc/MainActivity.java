/*
 * Hosts one tab fragment at a time in tab_content. Each tab-bar click builds a fresh fragment and
 * swaps it in, so a tab's state is not kept between visits.
 */
package com.telriro.dqmrsc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.telriro.funtion.Funtion_Frame_Comment_list;
import com.telriro.spr.R;

/** The launcher: one fragment container and a tab bar of the home, second home and share circle tabs. */
public class MainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// After recreation the fragment manager restores the open tab itself, so the home tab is
		// added only on a first launch.
		if (savedInstanceState == null) {
			show(new Home_Frame());
		}
		findViewById(R.id.tab_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(new Home_Frame());
			}
		});
		findViewById(R.id.tab_home2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(new Home_Frame2());
			}
		});
		findViewById(R.id.tab_circle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(new Funtion_Frame_Comment_list());
			}
		});
	}

	// Only one tab's views may be in the activity at a time: the tabs look their views up
	// through the activity, and several of their ids are the same.
	private void show(Fragment tab) {
		// commit runs the swap later on the main thread, so the new tab's views are not there yet
		// when this returns.
		getSupportFragmentManager().beginTransaction().replace(R.id.tab_content, tab).commit();
	}
}
