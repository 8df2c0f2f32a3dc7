// Stand-in for the comment service's SDK, written for this project: keeps topics and comments in this process.
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {
    void success();

    void error(CyanException e);
}
