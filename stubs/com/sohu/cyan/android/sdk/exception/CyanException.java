// Stand-in for the comment service's SDK, written for this project: keeps topics and comments in this process.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
    public String error_msg;

    public CyanException(String msg) {
        super(msg);
        error_msg = msg;
    }
}
