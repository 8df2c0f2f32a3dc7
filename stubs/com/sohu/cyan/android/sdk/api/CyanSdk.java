// Stand-in for the comment service's SDK, written for this project: keeps topics and comments in this process.
package com.sohu.cyan.android.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import com.sohu.cyan.android.sdk.activity.CyanCommentActivity;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Attachment;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyanSdk {
    private static Config config = new Config();
    private static CyanSdk instance;

    private static class Topic {
        long id;
        final List<Comment> comments = new ArrayList<Comment>(); // newest first
    }

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Topic> topicsBySource = new HashMap<String, Topic>();
    private final Map<Long, Topic> topicsById = new HashMap<Long, Topic>();
    private long nextTopicId = 1;
    private long nextCommentId = 1;
    private int nextFileNo = 1;
    private AccountInfo account;

    private CyanSdk(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Ignores appId, appKey and redirectUrl and only keeps cfg, so no credentials are ever
     * checked, whereas the service's SDK registers the app with them.
     */
    public static synchronized void register(Context ctx, String appId, String appKey, String redirectUrl,
            Config cfg) throws CyanException {
        config = cfg != null ? cfg : new Config();
    }

    public static synchronized CyanSdk getInstance(Context ctx) {
        if (instance == null) {
            Context app = ctx.getApplicationContext();
            instance = new CyanSdk(app != null ? app : ctx);
        }
        return instance;
    }

    public synchronized void setAccountInfo(AccountInfo info, final CallBack cb) {
        account = info;
        if (cb != null) {
            mainHandler.post(new Runnable() {
                public void run() { cb.success(); }
            });
        }
    }

    public void addCommentToolbar(ViewGroup container, String topicSourceId, String topicTitle, String topicUrl) {
        container.addView(makeToolbar(container.getContext(), topicSourceId, topicTitle));
    }

    public void addCommentToolbar(Activity activity, String topicSourceId, String topicTitle, String topicUrl) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        content.addView(makeToolbar(activity, topicSourceId, topicTitle), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private Button makeToolbar(final Context ctx, final String topicSourceId, final String topicTitle) {
        Button bar = new Button(ctx);
        bar.setText("写评论");
        bar.setBackgroundColor(config.ui.toolbar_bg);
        bar.setTextColor(0xFF333333);
        bar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ctx, CyanCommentActivity.class);
                intent.putExtra("topicSourceId", topicSourceId);
                intent.putExtra("topicTitle", topicTitle);
                if (!(ctx instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        });
        return bar;
    }

    /**
     * Answers from in-memory maps and creates a topic the first time a source id is seen, whereas
     * the service's SDK asks its server. topicUrl, topicCategoryId, hotSize, orderBy, subSize and
     * depth are ignored here.
     */
    public synchronized void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String topicCategoryId,
            int pageSize, int hotSize, String orderBy, int subSize, int depth,
            CyanRequestListener<TopicLoadResp> listener) {
        if (offline(listener)) {
            return;
        }
        Topic topic = topicsBySource.get(topicSourceId);
        if (topic == null) {
            topic = new Topic();
            topic.id = nextTopicId++;
            topicsBySource.put(topicSourceId, topic);
            topicsById.put(topic.id, topic);
        }
        TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = topic.id;
        resp.cmt_sum = topic.comments.size();
        resp.comments = page(topic.comments, pageSize, 1);
        succeed(listener, resp);
    }

    public synchronized void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, int subSize,
            int depth, CyanRequestListener<TopicCommentsResp> listener) {
        Topic topic = knownTopic(topicId, listener);
        if (topic == null) {
            return;
        }
        TopicCommentsResp resp = new TopicCommentsResp();
        resp.comments = page(topic.comments, pageSize, pageNo);
        succeed(listener, resp);
    }

    /**
     * Stores the comment only in this process, so it is lost when the process ends. replyId,
     * clientType, score and metadata are ignored, whereas the service's SDK sends them to its
     * server.
     */
    public synchronized void submitComment(long topicId, String content, long replyId, String attachUrl,
            int clientType, float score, String metadata, CyanRequestListener<SubmitResp> listener)
            throws CyanException {
        Topic topic = knownTopic(topicId, listener);
        if (topic == null) {
            return;
        }
        Comment c = new Comment();
        c.comment_id = nextCommentId++;
        c.content = content;
        c.create_time = System.currentTimeMillis();
        // Like a server's answer, the passport holds strings: "" where the account has none.
        c.passport = new AccountInfo();
        c.passport.nickname = account == null ? "游客" : text(account.nickname);
        c.passport.isv_refer_id = account == null ? "" : text(account.isv_refer_id);
        c.passport.img_url = account == null ? "" : text(account.img_url);
        c.attachments = new ArrayList<Attachment>();
        if (attachUrl != null && attachUrl.length() > 0) {
            Attachment a = new Attachment();
            a.url = attachUrl;
            c.attachments.add(a);
        }
        topic.comments.add(0, c);
        SubmitResp resp = new SubmitResp();
        resp.id = c.comment_id;
        succeed(listener, resp);
    }

    /**
     * Copies the file into the app's files dir and answers with a local file URI, whereas the
     * service's SDK uploads it and returns its server's URL.
     */
    public synchronized void attachUpload(File file, CyanRequestListener<AttachementResp> listener)
            throws CyanException {
        if (offline(listener)) {
            return;
        }
        if (file == null || !file.isFile() || !file.canRead()) {
            fail(listener, "cannot read file: " + file);
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : "";
        File dir = new File(appContext.getFilesDir(), "cyan");
        File copy = new File(dir, "attach_" + System.currentTimeMillis() + "_" + (nextFileNo++) + ext);
        dir.mkdirs();
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (IOException e) {
            copy.delete();
            fail(listener, "upload failed: " + e.getMessage());
            return;
        }
        AttachementResp resp = new AttachementResp();
        resp.url = Uri.fromFile(copy).toString();
        succeed(listener, resp);
    }

    // Like a server's, requests fail while the device has no network: true, with the listener told.
    private boolean offline(CyanRequestListener<?> listener) {
        NetworkInfo net = ((ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (net != null && net.isConnected()) {
            return false;
        }
        fail(listener, "network unavailable");
        return true;
    }

    /** The topic with this id; null, with the listener told, when offline or the topic is unknown. */
    private Topic knownTopic(long topicId, CyanRequestListener<?> listener) {
        if (offline(listener)) {
            return null;
        }
        Topic topic = topicsById.get(topicId);
        if (topic == null) {
            fail(listener, "topic not found: " + topicId);
        }
        return topic;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static List<Comment> page(List<Comment> all, int pageSize, int pageNo) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return from >= to ? new ArrayList<Comment>() : new ArrayList<Comment>(all.subList(from, to));
    }

    private <T> void succeed(final CyanRequestListener<T> listener, final T data) {
        if (listener == null) return;
        mainHandler.post(new Runnable() {
            public void run() { listener.onRequestSucceeded(data); }
        });
    }

    private void fail(final CyanRequestListener<?> listener, String msg) {
        if (listener == null) return;
        final CyanException e = new CyanException(msg);
        mainHandler.post(new Runnable() {
            public void run() { listener.onRequestFailed(e); }
        });
    }
}
