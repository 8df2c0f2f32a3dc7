/*
 * Checks that MainActivity opens on Home_Frame and that each tab button swaps the fragment in
 * tab_content. The shown fragment is read through the support FragmentManager, and the previous
 * tab's views must be gone. idle() is called after each click so queued work, such as a pending
 * fragment transaction, runs before the checks.
 */
package com.telriro.dqmrsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;

import com.telriro.AppTest;
import com.telriro.funtion.Funtion_Frame_Comment_list;
import com.telriro.spr.R;

import org.junit.Test;

public class MainActivityTest extends AppTest {
	@Test
	public void opensOnHomeAndSwitchesTabs() {
		MainActivity activity = launch();
		assertEquals(Home_Frame.class, shown(activity).getClass());
		assertNotNull(activity.findViewById(R.id.myvp));

		activity.findViewById(R.id.tab_home2).performClick();
		idle();
		assertEquals(Home_Frame2.class, shown(activity).getClass());
		assertNotNull(activity.findViewById(R.id.view_pager));
		assertNull(activity.findViewById(R.id.myvp));

		activity.findViewById(R.id.tab_circle).performClick();
		idle();
		assertEquals(Funtion_Frame_Comment_list.class, shown(activity).getClass());
		assertNotNull(activity.findViewById(R.id.htmllistshow));
		assertNull(activity.findViewById(R.id.view_pager));

		activity.findViewById(R.id.tab_home).performClick();
		idle();
		assertEquals(Home_Frame.class, shown(activity).getClass());
		assertNull(activity.findViewById(R.id.htmllistshow));
	}

	private static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.tab_content);
	}
}
