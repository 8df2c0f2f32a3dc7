/*
 * Builds a plain ListView in code and asks CyanSdk for the topic named by "key". When the reply
 * arrives, it fills the list with one "nickname: content" line per comment. Failures are only
 * logged, leaving the list empty.
 */
package com.telriro.dqmrsc;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.List;

/** Lists the comments of the topic whose source id is the intent's "key". */
public class Cy_Activity_commentList extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = new ListView(this);
		setContentView(list);
		String key = getIntent().getStringExtra("key");
		// The key is passed as both the first and third argument. ArticleTest expects it to be
		// "nk" followed by the article title.
		CyanSdk.getInstance(this).loadTopic(key, " ", key, null, 30, 1, null, 0, 0,
				new CyanRequestListener<TopicLoadResp>() {
					@Override
					public void onRequestSucceeded(TopicLoadResp data) {
						List<String> rows = new ArrayList<String>();
						for (Comment comment : data.comments) {
							rows.add(comment.passport.nickname + ": " + comment.content);
						}
						// The adapter is built only after the reply, so the list stays blank until
						// then.
						list.setAdapter(new ArrayAdapter<String>(Cy_Activity_commentList.this,
								android.R.layout.simple_list_item_1, rows));
					}

					@Override
					public void onRequestFailed(CyanException e) {
						// Only the SDK's error message is logged; nothing is retried and the list
						// stays empty.
						Log.i("error:", e.error_msg);
					}
				});
	}
}
