/*
 * Checks the first home tab, which MainActivity shows on launch: a four-slide MyImgScroll carousel
 * with one dot per slide, two article grids, a search box and buttons that open lists. Each test
 * launches its own activity and follows clicks to the intent they start. The last test sets remote
 * settings with config before launching and launches again so that the new values are read.
 */
package com.telriro.dqmrsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.telriro.AppTest;
import com.telriro.adapter.Constants;
import com.telriro.adapter.MyImgScroll;
import com.telriro.funtion.SearchWebList;
import com.telriro.funtion.update_app;
import com.telriro.spr.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class HomeFrameTest extends AppTest {
	/**
	 * Four slides written as twelve comma-separated fields, three per slide. Each slide's image
	 * URL comes first, since the full list makes the first slide show i1.
	 */
	private static final String SLIDES = "i1,c1,t1,i2,c2,t2,i3,c3,t3,i4,c4,t4";

	@Test
	public void opensWithCarouselGridsAndSearchHint() {
		MainActivity activity = launch();
		MyImgScroll pager = (MyImgScroll) activity.findViewById(R.id.myvp);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.vb);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		assertDot(dots, 0);
		assertEquals(9, count(activity, R.id.xsgridview));
		assertEquals(6, count(activity, R.id.gsgridview));
		assertEquals("在线搜看看~", ((EditText) activity.findViewById(R.id.myet)).getHint().toString());

		// Advancing the main looper by four simulated seconds lets the carousel's delayed step
		// run. The checks need exactly one step to have run, which leaves slide 1 and dot 1
		// current.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, pager.getCurIndex());
		assertDot(dots, 1);
	}

	@Test
	public void gridItemsOpenTheirArticles() {
		MainActivity activity = launch();
		click(activity, R.id.xsgridview, 2);
		assertOpens(activity, DWeb_Content.class, "http://news.4399.com/gonglue/jiedsy/xinde/m/487166.html", "沉船宝物");
		click(activity, R.id.gsgridview, 5);
		assertOpens(activity, DWeb_Content.class, "http://news.4399.com/jiedsy/xinde/m/725641.html", "独角鲸吃船");
	}

	@Test
	public void slideTapOpensTheCurrentSlide() {
		MainActivity activity = launch();
		MyImgScroll pager = (MyImgScroll) activity.findViewById(R.id.myvp);
		// Moving to slide 2 first shows that a tap opens the current slide, here in TWeb_Content,
		// and not the first one.
		pager.setCurrentItem(2);
		pager.getChildAt(0).performClick();
		assertOpens(activity, TWeb_Content.class, "http://news.4399.com/jiedsy/xinde/m/716500.html", "黑螃蟹怎么出现");
	}

	@Test
	public void searchOpensWebSearchOrSaysWhatIsMissing() {
		MainActivity activity = launch();
		EditText box = (EditText) activity.findViewById(R.id.myet);
		box.setText("巨齿鲨");
		activity.findViewById(R.id.search).performClick();
		Intent intent = started(activity, SearchWebList.class);
		// The URL holds a fixed prefix followed by the typed words percent-encoded as UTF-8, while
		// searchcontent keeps the raw text.
		assertEquals("http://www.4399.cn/search.html?type=news&w=饥饿的鲨鱼：%E5%B7%A8%E9%BD%BF%E9%B2%A8", intent.getStringExtra("url"));
		assertEquals("巨齿鲨", intent.getStringExtra("searchcontent"));

		box.setText("");
		activity.findViewById(R.id.search).performClick();
		// An empty query starts nothing and only shows the toast checked next.
		assertNull(nextStarted(activity));
		assertEquals("没发现你要查找什么哦。。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listButtonsOpenDatabaseLists() {
		MainActivity activity = launch();
		activity.findViewById(R.id.wdall).performClick();
		Intent intent = started(activity, SearchList.class);
		assertEquals("select * from  wenda", intent.getStringExtra("sql"));

		activity.findViewById(R.id.hcall).performClick();
		intent = started(activity, SearchList.class);
		// SearchList is built from the intent the hcall button started. This way the list is
		// checked as that button shows it: four rows, with row 1 opening its article.
		SearchList list = start(SearchList.class, intent);
		GridView grid = (GridView) list.findViewById(R.id.listgridview);
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertOpens(list, DWeb_Content.class, "http://news.4399.com/gonglue/jiedsy/xinde/m/540515.html", "鲨鱼翻译");
	}

	@Test
	public void remoteConfigReplacesSlidesSetsAdIdsAndAsksForUpdate() {
		// Cutting SLIDES at its last comma leaves 11 fields, one short of four full slides. The
		// launch still shows the built-in first slide, so an incomplete list is not used. With
		// update set to 1.2, nothing is started, either on launch or after switching to the second
		// tab and back.
		config("home_images", SLIDES.substring(0, SLIDES.lastIndexOf(',')));
		config("update", "1.2");
		MainActivity activity = launch();
		assertEquals("http://newsimg.5054399.com/uploads/userup/1702/21160QRB6.jpg", firstSlide(activity).getImageURL());
		assertNull(nextStarted(activity));
		activity.findViewById(R.id.tab_home2).performClick();
		idle();
		assertNull(nextStarted(activity));
		activity.findViewById(R.id.tab_home).performClick();
		idle();

		// Relaunches with the full 12-field list, ad ids split at commas into the Constants
		// fields, a download URL and update 2. This time update_app is started.
		config("home_images", SLIDES);
		config("mnsj_app_banner_id", "app1,banner1,inter1");
		config("mnsj_app_banner_id_bd", "key1,bdbanner1");
		config("mnsj_download", "http://127.0.0.1/new.apk");
		config("update", "2");
		activity = launch();
		assertEquals("i1", firstSlide(activity).getImageURL());
		assertEquals("app1", Constants.APPID);
		assertEquals("banner1", Constants.BannerPosID);
		assertEquals("inter1", Constants.InterstitialPosID);
		assertEquals("key1", Constants.SDK_APP_KEY);
		assertEquals("bdbanner1", Constants.SDK_BANNER_AD_ID);
		Intent intent = started(activity, update_app.class);

		update_app update = start(update_app.class, intent);
		// The download button starts an intent whose data is the mnsj_download URL.
		update.findViewById(R.id.download).performClick();
		assertEquals("http://127.0.0.1/new.apk", nextStarted(update).getDataString());
	}

	private static NetworkImageView firstSlide(MainActivity activity) {
		MyImgScroll pager = (MyImgScroll) activity.findViewById(R.id.myvp);
		return (NetworkImageView) pager.getChildAt(0);
	}

	private static void assertDot(LinearLayout dots, int focused) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			// Reads which drawable resource each dot's ad_item_v background was created from. Only
			// the focused index may use dot_focused.
			int background = shadowOf(dots.getChildAt(i).findViewById(R.id.ad_item_v).getBackground()).getCreatedFromResId();
			assertEquals(i == focused ? R.drawable.dot_focused : R.drawable.dot_normal, background);
		}
	}

	private static int count(MainActivity activity, int grid) {
		return ((GridView) activity.findViewById(grid)).getAdapter().getCount();
	}
}
