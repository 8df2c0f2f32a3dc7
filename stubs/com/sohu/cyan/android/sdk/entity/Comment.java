// Stand-in for the comment service's SDK, written for this project: keeps topics and comments in this process.
package com.sohu.cyan.android.sdk.entity;

import java.util.List;

public class Comment {
    public long comment_id;
    public String content;
    public long create_time;
    public AccountInfo passport;
    public List<Attachment> attachments;
}
