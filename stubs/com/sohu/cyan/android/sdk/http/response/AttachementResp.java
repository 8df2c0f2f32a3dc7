// Stand-in for the comment service's SDK, written for this project: keeps topics and comments in this process.
package com.sohu.cyan.android.sdk.http.response;

public class AttachementResp {
    public String url;
}
