/*
 * Checks the second home tab of MainActivity. openTab clicks the tab button and lets queued work
 * run. The tests then read the carousel pager, its dot row, the two grids and the title view,
 * click them, and check which screen starts and with what extras. activity is set only by openTab,
 * and the @After closeTab uses it, so every test must call openTab first.
 */
package com.telriro.dqmrsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriro.AppTest;
import com.telriro.spr.R;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

public class HomeFrame2Test extends AppTest {
	private MainActivity activity;

	private void openTab() {
		activity = launch();
		activity.findViewById(R.id.tab_home2).performClick();
		idle();
	}

	// Detaching the tab stops its carousel timer from reaching the next test.
	@After
	public void closeTab() {
		activity.findViewById(R.id.tab_home).performClick();
		idle();
	}

	@Test
	public void opensWithCarouselAndGrids() {
		openTab();
		assertEquals("审判日吃鸡技巧", title());
		assertEquals(4, ((LinearLayout) activity.findViewById(R.id.dotgroup)).getChildCount());
		assertEquals(10, ((GridView) activity.findViewById(R.id.maingridview)).getAdapter().getCount());
		GridView pictures = (GridView) activity.findViewById(R.id.hcgridview);
		int cells = pictures.getAdapter().getCount();
		// The picture grid's size is only bounded, from two to twelve cells. Its last cell is
		// always the more entry checked next.
		assertTrue(cells > 1 && cells <= 12);
		assertEquals("更多", ((Map<?, ?>) pictures.getAdapter().getItem(cells - 1)).get("name"));
	}

	@Test
	public void carouselAdvancesAndOpensTheCurrentSlide() throws Exception {
		openTab();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// Waits for the timer-driven carousel to move to slide 1. The title view follows the
		// current slide, so it must now show that slide's title.
		waitFor(() -> pager.getCurrentItem() == 1);
		assertEquals("推荐游戏手机机型", title());
		pager.getChildAt(0).performClick();
		assertOpens(activity, DWeb_Content.class, "http://news.4399.com/dhky/xinde/m/798232.html", "推荐游戏手机机型");
	}

	@Test
	public void moreOpensTheQzListAndMainGridOpensArticles() {
		openTab();
		GridView pictures = (GridView) activity.findViewById(R.id.hcgridview);
		// The last cell is the more entry. It opens SearchList with a query over the qz table
		// instead of an article.
		click(activity, R.id.hcgridview, pictures.getAdapter().getCount() - 1);
		Intent intent = started(activity, SearchList.class);
		assertEquals("select * from  qz", intent.getStringExtra("sql"));

		click(activity, R.id.maingridview, 3);
		assertOpens(activity, DWeb_Content.class, "http://news.4399.com/dhky/xinde/m/800468.html", "道具详解");
	}

	@Test
	public void leavingTheTabEndsItsCarouselTimer() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		openTab();
		Thread[] timer = new Thread[1];
		// Looks for a thread that did not exist before launch and has DelayedWorkQueue, the queue
		// of a ScheduledThreadPoolExecutor, in its stack. It is stored in timer[0] by an
		// assignment inside the lambda, which is why a one-element array holds it.
		waitFor(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> !before.contains(t.getKey())
				&& Arrays.toString(t.getValue()).contains("DelayedWorkQueue") && (timer[0] = t.getKey()) != null));
		closeTab();
		waitFor(() -> !timer[0].isAlive());
	}

	private String title() {
		return ((TextView) activity.findViewById(R.id.NewsTitle)).getText().toString();
	}
}
