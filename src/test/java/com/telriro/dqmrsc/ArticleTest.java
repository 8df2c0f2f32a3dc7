/*
 * Exercises the article screens, the comment screens and web search against pages served locally.
 * Each article test starts DWeb_Content or TWeb_Content with "url" and "title" extras and waits
 * for its progress dialog to close. It then inspects the HTML loaded into the video_webview
 * WebView, the latest toast, or the intents the screen started. The comment tests use CyanSdk to
 * create a topic and comments, then follow the screens that list them. The search test checks
 * matching, opening and the failure message of SearchWebList.
 */
package com.telriro.dqmrsc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.activity.CyanCommentActivity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.telriro.AppTest;
import com.telriro.funtion.SearchWebList;
import com.telriro.spr.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ArticleTest extends AppTest {
	/**
	 * A page whose content block is empty, for tests that need the screen but not its text.
	 */
	private static final String EMPTY = "<div class=content></div>";

	@Test
	public void dWebShowsCleanedContentOrToastWhenPageIsMissing() throws Exception {
		// The first paragraph holds text the screen is expected to strip, the second text it must
		// keep.
		String url = serve("/d", "<div class=content><p>更多精彩</p><p>正文保留</p></div>");
		String html = shownHtml(open(DWeb_Content.class, url, "D文章"));
		assertTrue(html, html.contains("正文保留"));
		assertFalse(html, html.contains("更多精彩"));
		// No toast on success, so a later toast can only come from the failing page.
		assertNull(ShadowToast.getTextOfLatestToast());

		// Appending 404 gives a path the server answers with 404.
		Activity missing = open(DWeb_Content.class, url + "404", "D缺失");
		assertTrue(ShadowToast.getTextOfLatestToast().contains("网络被堵啦"));
		// On failure nothing is loaded into the WebView.
		assertNull(shadowOf((WebView) missing.findViewById(R.id.video_webview)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void tWebDropsTheLastTwoTablesOfTheContent() throws Exception {
		// Three tables in the content, of which the screen should keep only the first.
		String url = serve("/t", "<div class=content><table><tr><td>表一</td></tr></table>"
				+ "<table><tr><td>表二</td></tr></table><table><tr><td>表三</td></tr></table></div>");
		String html = shownHtml(open(TWeb_Content.class, url, "T文章"));
		assertTrue(html, html.contains("表一"));
		assertFalse(html, html.contains("表二"));
		assertFalse(html, html.contains("表三"));
	}

	@Test
	public void commentButtonShowsCountAndOpensTheTopicsComments() throws Exception {
		String title = "计数文章";
		CyanSdk sdk = CyanSdk.getInstance(RuntimeEnvironment.getApplication());
		// An array so the listener can write the id; it stays -1 if the load never succeeds.
		long[] topic = {-1};
		// Loads or creates the topic under the source id the article screen uses, "nk" plus the
		// title, so comments posted here are counted there.
		sdk.loadTopic("nk" + title, " ", title, null, 30, 1, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
			public void onRequestSucceeded(TopicLoadResp data) { topic[0] = data.topic_id; }
			public void onRequestFailed(CyanException e) { fail(e.error_msg); }
		});
		// Runs the SDK's posted reply so topic holds the id before comments are submitted.
		idle();
		sdk.submitComment(topic[0], "第一条", 0, null, 43, 0, "", null);
		sdk.submitComment(topic[0], "第二条", 0, null, 43, 0, "", null);

		Activity article = open(DWeb_Content.class, serve("/c", EMPTY), title);
		Button count = article.findViewById(R.id.ucommentnumber);
		// The count arrives asynchronously, so the button text is polled instead of read once.
		waitFor(() -> count.getText().toString().contains("当前已有2条评"));

		count.performClick();
		Intent intent = started(article, Cy_Activity_commentList.class);
		assertEquals("nk" + title, intent.getStringExtra("key"));
		// The started intent is replayed into a real instance to check the list it shows.
		Activity comments = start(Cy_Activity_commentList.class, intent);
		idle();
		String rows = rows(first(comments, ListView.class));
		assertTrue(rows, rows.contains("第一条") && rows.contains("第二条"));
		// Exactly two rows, matching the two comments submitted above.
		assertEquals(2, first(comments, ListView.class).getAdapter().getCount());
	}

	@Test
	public void commentToolbarOpensCommentScreenWherePostedCommentIsListed() throws Exception {
		String title = "工具栏文章";
		Activity article = open(DWeb_Content.class, serve("/w", EMPTY), title);
		// The comment toolbar's first child is expected to be the write-comment button.
		Button bar = (Button) ((ViewGroup) article.findViewById(R.id.container)).getChildAt(0);
		assertEquals("写评论", bar.getText().toString());
		bar.performClick();
		Intent intent = started(article, CyanCommentActivity.class);
		assertEquals("nk" + title, intent.getStringExtra("topicSourceId"));
		assertEquals(title, intent.getStringExtra("topicTitle"));

		// first finds the comment screen's input and send button without knowing their ids.
		Activity screen = start(CyanCommentActivity.class, intent);
		idle();
		first(screen, EditText.class).setText("写得好");
		first(screen, Button.class).performClick();
		idle();
		// Each row is expected to show the posted text after ": ".
		assertTrue(rows(first(screen, ListView.class)).contains(": 写得好"));
	}

	@Test
	public void fullscreenVideoIsLeftByBackThenBackCloses() throws Exception {
		DWeb_Content article = open(DWeb_Content.class, serve("/v", EMPTY), "视频文章");
		WebChromeClient chrome = shadowOf((WebView) article.findViewById(R.id.video_webview)).getWebChromeClient();
		ViewGroup videoView = article.findViewById(R.id.video_view);
		View video = new View(article);
		boolean[] hidden = {false};
		// Stands in for the WebView going fullscreen; the callback records when the screen asks to
		// hide the video.
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertEquals(View.VISIBLE, videoView.getVisibility());
		assertSame(videoView, video.getParent());

		// The first Back must leave fullscreen without finishing the activity.
		article.onBackPressed();
		assertTrue(hidden[0]);
		assertEquals(View.GONE, videoView.getVisibility());
		assertNull(video.getParent());
		assertFalse(article.isFinishing());

		// With no video showing, Back finishes as usual.
		article.onBackPressed();
		assertTrue(article.isFinishing());
	}

	@Test
	public void searchListsMatchingLinksOpensArticleOrShowsFailure() throws Exception {
		String url = serve("/s", "<a href='/g1'>攻略一</a><a href='/n'>新闻</a><a href='/g2'>新手攻略二</a>");
		SearchWebList search = start(SearchWebList.class,
				new Intent().putExtra("url", url).putExtra("searchcontent", "攻略"));
		ListView list = search.findViewById(R.id.list);
		// The adapter is set only in the main-thread post from the worker, so a non-null adapter
		// means the search finished.
		waitFor(() -> list.getAdapter() != null);
		// Two of the three link texts contain the keyword, so the news link is skipped.
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is the second match, the /g2 link, which must open with its absolute URL and
		// its text.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertOpens(search, DWeb_Content.class, url.replace("/s", "/g2"), "新手攻略二");

		// The same page with 404 appended fails, and the status must show the network message.
		SearchWebList failed = start(SearchWebList.class,
				new Intent().putExtra("url", url + "404").putExtra("searchcontent", "攻略"));
		TextView status = failed.findViewById(R.id.status);
		waitFor(() -> status.getText().toString().contains("网络被堵啦"));
	}

	/** Starts the article screen and waits until its worker thread has delivered the page (or the failure). */
	private static <T extends Activity> T open(Class<T> type, String url, String title) throws Exception {
		T activity = start(type, new Intent().putExtra("url", url).putExtra("title", title));
		// The screen must have shown a dialog while loading; otherwise the latest dialog is null
		// and the lambda throws.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	private static String shownHtml(Activity activity) {
		WebView web = activity.findViewById(R.id.video_webview);
		// Fails here with an assertion rather than a null pointer when nothing was loaded.
		assertNotNull(shadowOf(web).getLastLoadDataWithBaseURL());
		// data is the HTML string passed to loadDataWithBaseURL.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static String rows(ListView list) {
		List<Object> rows = new ArrayList<>();
		// Each adapter item's toString ends up in one bracketed, comma-separated string, such as
		// [a: x, b: y], for contains checks.
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getItem(i));
		return rows.toString();
	}

	/** The first view of the type in the activity's content, depth first. */
	private static <V extends View> V first(Activity activity, Class<V> type) {
		// Starts from the content root, so window decor views are never matched.
		List<View> queue = new ArrayList<>(List.of(activity.findViewById(android.R.id.content)));
		while (!queue.isEmpty()) {
			View view = queue.remove(0);
			if (type.isInstance(view)) return type.cast(view);
			// Children go to the front of the queue in order, so the next view taken is the first
			// child. A parent is followed by its first child's whole subtree, then the second's,
			// which makes the search depth first.
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
				queue.add(i, ((ViewGroup) view).getChildAt(i));
		}
		// Reached when no view of the type exists in the content.
		throw new AssertionError("no " + type.getSimpleName());
	}
}
