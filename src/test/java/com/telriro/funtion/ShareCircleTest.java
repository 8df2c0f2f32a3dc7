/*
 * Drives the circle tab of MainActivity against the CyanSdk comment service. load and seed read
 * and post comments on TOPIC straight through the SDK. The tests open the tab, answer its picture
 * pickers with generated PNG files, drag the pull-to-refresh list and read rows back from its
 * adapter as maps keyed content, attachurl and time. activity is replaced on every showCircle
 * call, so list, rows, item and row always read the latest launch.
 */
package com.telriro.funtion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sohu.cyan.android.sdk.activity.CyanCommentActivity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.telriro.AppTest;
import com.telriro.adapter.DBManager;
import com.telriro.dqmrsc.Cy_Activity_commentList;
import com.telriro.dqmrsc.MainActivity;
import com.telriro.dqmrsc.PictureDisplayActivity;
import com.telriro.spr.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/** The share circle tab: comments of one topic with pictures, posting with up to three pictures, paging. */
public class ShareCircleTest extends AppTest {
	/**
	 * The topic used by the SDK helpers. The tests expect the tab to list this same topic, so
	 * seeded comments appear in it.
	 */
	private static final String TOPIC = "spr.funtion.gwd.test";
	private MainActivity activity;

	@Test
	public void opensAsSavedOrRandomUserAndListsCommentsWithPictures() throws Exception {
		// Two attachment URLs joined by @gwd@. The row then shows image and imagecontent1 and
		// hides imagecontent2. Tapping imagecontent1 opens the second URL, as a later test shows.
		seed("two pictures", "file:///a.png@gwd@file:///b.png");
		// The tab's first toast reports the topic's cmt_sum, so the sum is read through the SDK
		// before the tab opens.
		int sum = load().cmt_sum;
		openCircle();
		assertEquals("最新数据获取" + sum + "条", ShadowToast.getTextOfLatestToast());
		View row = row(0);
		assertEquals("two pictures", text(row, R.id.content));
		assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imagecontent1).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.imagecontent2).getVisibility());
		// This seed is posted before any login_user row exists. Its nickname is a three-character
		// prefix plus five digits, and those digits equal the five characters after the first one
		// of isv_refer_id.
		Comment random = seed("as random", "file:///c.png");
		assertTrue(random.passport.nickname, random.passport.nickname.matches("用户-\\d{5}"));
		assertEquals(random.passport.isv_refer_id.substring(1, 6), random.passport.nickname.substring(3));

		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.openDatabase();
		// A saved login row makes the next launch post with its uid, name and picture URL, which
		// the next seed then carries.
		db.getDatabase().execSQL("insert into login_user (uid, name, url) values (?,?,?)",
				new Object[] { "u42", "Saved Name", "http://127.0.0.1/me.png" });
		db.closeDatabase();
		openCircle();
		Comment saved = seed("as saved", "file:///d.png");
		assertEquals("Saved Name", saved.passport.nickname);
		assertEquals("u42", saved.passport.isv_refer_id);
		assertEquals("http://127.0.0.1/me.png", saved.passport.img_url);
	}

	@Test
	public void sendNeedsAPictureAndText() throws Exception {
		openCircle();
		activity.findViewById(R.id.send_btn).performClick();
		assertEquals("加个图呗~~", ShadowToast.getTextOfLatestToast());
		pick(R.id.pic1, Color.RED);
		((EditText) activity.findViewById(R.id.edit)).setText("  ");
		// The picture check comes first, as the empty send shows. Once a picture is set, text that
		// is only spaces still counts as missing.
		activity.findViewById(R.id.send_btn).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postsThreePicturesWithTextAndClearResets() throws Exception {
		openCircle();
		// Each slot gets its own color so every uploaded file can be matched byte for byte to its
		// slot.
		byte[][] picked = { pick(R.id.pic1, Color.RED), pick(R.id.pic2, Color.GREEN), pick(R.id.pic3, Color.BLUE) };
		EditText edit = (EditText) activity.findViewById(R.id.edit);
		edit.setText("three pictures");
		activity.findViewById(R.id.send_btn).performClick();
		// Sending is not finished when the click returns, so the test waits for the new comment to
		// reach row 0.
		waitFor(() -> rows() > 0 && "three pictures".equals(item(0).get("content")));
		String[] urls = ((String) item(0).get("attachurl")).split("@gwd@");
		assertEquals(3, urls.length);
		for (int i = 0; i < 3; i++) {
			// Each attachment comes back as a file URI, in slot order, whose file holds exactly
			// the bytes picked for that slot.
			assertTrue(urls[i], urls[i].startsWith("file:"));
			assertArrayEquals(picked[i], Files.readAllBytes(new File(Uri.parse(urls[i]).getPath()).toPath()));
		}

		pick(R.id.pic1, Color.RED);
		edit.setText("to be cleared");
		// Clear empties the text and also drops the picked picture, so the next send asks for a
		// picture again.
		activity.findViewById(R.id.clear).performClick();
		assertEquals("", edit.getText().toString());
		activity.findViewById(R.id.send_btn).performClick();
		assertEquals("加个图呗~~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onMiuiEachPictureButtonOpensOneChooserForItsSlot() throws Exception {
		// With the ro.miui.ui.version.name property set, the picture buttons ask with
		// ACTION_GET_CONTENT instead of ACTION_PICK.
		ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
		seed("miui", "file:///m.png");
		openCircle();
		int[] buttons = { R.id.pic1, R.id.pic2, R.id.pic3 };
		for (int slot = 1; slot <= 3; slot++) {
			activity.findViewById(buttons[slot - 1]).performClick();
			IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
			// Only the low 16 bits are compared, because the support library may put a fragment
			// index above them. The slot number, 1 to 3, is the request code.
			assertEquals(slot, started.requestCode & 0xffff);
			// Each click must start exactly one chooser.
			assertNull(shadowOf(activity).getNextStartedActivityForResult());
			shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(Color.RED))));
			idle();
		}
		// After all three slots are filled, the hint names all three pictures.
		assertEquals("已加图1图2图3", ((EditText) activity.findViewById(R.id.edit)).getHint().toString());
	}

	@Test
	public void afterAFailedLoadSendAndPullDownLoadAgain() throws Exception {
		seed("kept", "file:///k.png");
		// With no active network the first load fails and shows the failure toast.
		offline(true);
		showCircle();
		waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
		offline(false);
		pick(R.id.pic1, Color.RED);
		((EditText) activity.findViewById(R.id.edit)).setText("after a failed load");
		// A send after the failed load must still post and fill the list, which had no adapter.
		activity.findViewById(R.id.send_btn).performClick();
		waitFor(() -> list().getAdapter() != null && rows() > 0);

		offline(true);
		// Reopening the tab while offline fails again. A pull-down after coming back online must
		// then load the list.
		activity.findViewById(R.id.tab_circle).performClick();
		waitFor(() -> "数据获取失败".equals(ShadowToast.getTextOfLatestToast()));
		offline(false);
		pull(200);
		waitFor(() -> list().getAdapter() != null && rows() > 0);
	}

	@Test
	public void pullUpAppendsNextPageAndPullDownReloadsFirst() throws Exception {
		// Sixty comments, newest first, at 30 rows a page: page 1 runs from c60 down to c31, and
		// page 2 from c30 down to c1.
		for (int i = 1; i <= 60; i++) {
			seed("c" + i, "file:///c" + i + ".png");
		}
		openCircle();
		assertEquals(30, rows());
		assertEquals("c31", item(29).get("content"));
		ListView list = list();
		// Scrolling to the last row makes the list ready to be pulled from its end.
		list.setSelection(rows() - 1);
		idle();
		assertEquals(29, list.getLastVisiblePosition());
		PullToRefreshListView pullView = (PullToRefreshListView) activity.findViewById(R.id.htmllistshow);
		offline(true);
		// An offline pull-up shows the footer while loading and hides it when the load fails.
		pull(-200);
		assertTrue(pullView.isShownFooter());
		waitFor(() -> !pullView.isShownFooter());
		offline(false);
		pull(-200);
		waitFor(() -> rows() == 60);
		// Page 2 is appended after page 1: row 30 is c30 and row 59 is c1.
		assertEquals("c30", item(30).get("content"));
		assertEquals("c1", item(59).get("content"));

		seed("c61", "file:///c61.png");
		list.setSelection(0);
		idle();
		assertEquals(0, list.getFirstVisiblePosition());
		// Back at the top, a pull-down reloads only page 1. It now starts with the new c61 and so
		// ends at c32.
		pull(200);
		waitFor(() -> rows() == 30 && "c61".equals(item(0).get("content")));
		assertEquals("c32", item(29).get("content"));
	}

	@Test
	public void opensCommentsPictureAndCircle() throws Exception {
		openCircle();
		String second = Uri.fromFile(png(Color.GREEN)).toString();
		seed("clicked", "file:///x1.png@gwd@" + second); // by the tab's user, who has no login row
		openCircle();
		ListView list = list();
		// Tapping a row opens the comment activity. Its topic source id is the row's time followed
		// by its content.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Intent comments = started(activity, CyanCommentActivity.class);
		assertEquals(item(0).get("time") + "clicked", comments.getStringExtra("topicSourceId"));

		// imagecontent1 opens the second attachment. It is a real file, so PictureDisplayActivity
		// can load it into the first child of its content view.
		row(0).findViewById(R.id.imagecontent1).performClick();
		Intent picture = started(activity, PictureDisplayActivity.class);
		assertEquals(second, picture.getStringExtra("imgurl"));
		ViewGroup content = start(PictureDisplayActivity.class, picture).findViewById(android.R.id.content);
		waitFor(() -> ((ImageView) content.getChildAt(0)).getDrawable() != null);

		// The quanquan button opens Cy_Activity_commentList with a fixed key.
		activity.findViewById(R.id.quanquan).performClick();
		Intent circle = started(activity, Cy_Activity_commentList.class);
		assertEquals("com.telriro.rxjl.gsq", circle.getStringExtra("key"));
	}

	/** Opens the circle tab and waits for its comments. */
	private void openCircle() throws InterruptedException {
		showCircle();
		waitFor(() -> list() != null && list().getAdapter() != null && rows() > 0);
	}

	/** Launches the app, its home tab's slides pointed at a closed local port, and opens the circle tab. */
	private void showCircle() {
		// Four complete slides of three fields each, so the list is used in place of the built-in
		// slides.
		config("home_images", String.join(",", Collections.nCopies(4, "http://127.0.0.1:9/s.png,http://127.0.0.1:9/s,s")));
		activity = launch();
		activity.findViewById(R.id.tab_circle).performClick();
	}

	/** Takes the device off the network, or puts it back on. */
	private static void offline(boolean off) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the connectivity manager reports no connection. Back
		// online, it reports a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(off ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private ListView list() {
		PullToRefreshListView pull = (PullToRefreshListView) activity.findViewById(R.id.htmllistshow);
		return pull == null ? null : pull.getRefreshableView();
	}

	private int rows() {
		return list().getAdapter().getCount();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> item(int position) {
		return (Map<String, Object>) list().getAdapter().getItem(position);
	}

	private View row(int position) {
		// Builds a fresh row view from the adapter instead of reading a list child, so rows that
		// are off screen work too.
		return list().getAdapter().getView(position, null, list());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Drags on the pull-to-refresh view by dy pixels: positive pulls down, negative pulls up. */
	private void pull(float dy) {
		View view = activity.findViewById(R.id.htmllistshow);
		// Down, move and up share one down time t and are spaced 10 ms apart. Only the move
		// carries the drag, so the pull view measures dy from it and decides on up.
		long t = SystemClock.uptimeMillis();
		float y = 300;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	/** Picks a new one-pixel PNG file of the color for the picture button, lets its upload finish and returns its bytes. */
	private byte[] pick(int button, int color) throws Exception {
		activity.findViewById(button).performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Without the property override, the picture buttons ask with ACTION_PICK.
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		File png = png(color);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// Runs queued work so the picked file is handled before its bytes are returned.
		idle();
		return Files.readAllBytes(png.toPath());
	}

	/** A new one-pixel PNG file of the color. */
	private static File png(int color) throws Exception {
		File png = File.createTempFile("pick", ".png");
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	private static CyanSdk sdk() {
		return CyanSdk.getInstance(RuntimeEnvironment.getApplication());
	}

	private static TopicLoadResp load() {
		TopicLoadResp[] resp = new TopicLoadResp[1];
		// Loads page 1 at 30 per page. A failure throws so the test fails. idle runs the callback
		// before resp[0] is read, and resp[0] stays null if the callback never ran.
		sdk().loadTopic(TOPIC, " ", "title", null, 30, 1, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
			public void onRequestSucceeded(TopicLoadResp data) {
				resp[0] = data;
			}

			public void onRequestFailed(CyanException e) {
				throw new AssertionError(e.error_msg);
			}
		});
		idle();
		return resp[0];
	}

	/** Adds a comment to the tab's topic through the SDK as the current account and returns it. */
	private static Comment seed(String content, String attachUrl) throws CyanException {
		// Posts, then reloads the topic and checks that the newest comment, at index 0, is this
		// one.
		sdk().submitComment(load().topic_id, content, 0, attachUrl, 43, 0, "metadata", null);
		Comment newest = load().comments.get(0);
		assertEquals(content, newest.content);
		return newest;
	}
}
