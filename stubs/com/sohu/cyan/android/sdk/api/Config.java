// Stand-in for the comment service's SDK, written for this project: keeps topics and comments in this process.
package com.sohu.cyan.android.sdk.api;

public class Config {
    public Ui ui = new Ui();

    public static class Ui {
        public int toolbar_bg = 0xFFEEEEEE;
    }
}
