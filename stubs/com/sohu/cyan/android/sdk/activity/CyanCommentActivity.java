// Stand-in for the comment service's SDK, written for this project: a simple comment screen built in code.
package com.sohu.cyan.android.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

public class CyanCommentActivity extends Activity {
    private String topicSourceId;
    private String topicTitle;
    private long topicId = -1;
    private ArrayAdapter<String> adapter;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicSourceId = getIntent().getStringExtra("topicSourceId");
        topicTitle = getIntent().getStringExtra("topicTitle");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(topicTitle != null ? topicTitle : "");
        title.setTextSize(18);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);

        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottom = new LinearLayout(this);
        input = new EditText(this);
        input.setHint("写评论");
        bottom.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发表");
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { submit(); }
        });
        bottom.addView(send);
        root.addView(bottom);
        setContentView(root);
        reload();
    }

    private void reload() {
        CyanSdk.getInstance(this).loadTopic(topicSourceId, " ", topicTitle, null, 30, 1, null, 0, 0,
                new CyanRequestListener<TopicLoadResp>() {
                    public void onRequestSucceeded(TopicLoadResp data) {
                        topicId = data.topic_id;
                        adapter.clear();
                        for (Comment c : data.comments) {
                            adapter.add(c.passport.nickname + ": " + c.content);
                        }
                    }

                    public void onRequestFailed(CyanException e) { toast(e.error_msg); }
                });
    }

    private void submit() {
        String text = input.getText().toString().trim();
        if (text.length() == 0) {
            toast("请输入评论内容");
            return;
        }
        try {
            CyanSdk.getInstance(this).submitComment(topicId, text, 0, null, 43, 0, "metadata",
                    new CyanRequestListener<SubmitResp>() {
                        public void onRequestSucceeded(SubmitResp data) { }

                        public void onRequestFailed(CyanException e) { toast(e.error_msg); }
                    });
            input.setText("");
            reload();
        } catch (CyanException e) {
            toast(e.error_msg);
        }
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
