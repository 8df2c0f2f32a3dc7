// Stand-in for the remote-config service: values come from this app's local storage.
package com.umeng.onlineconfig;

import android.content.Context;
import android.util.Log;

public class OnlineConfigAgent {
    private static final String PREFS = "onlineconfig";
    private static OnlineConfigAgent instance;
    private boolean debug;

    private OnlineConfigAgent() {
    }

    public static synchronized OnlineConfigAgent getInstance() {
        if (instance == null) {
            instance = new OnlineConfigAgent();
        }
        return instance;
    }

    public void updateOnlineConfig(Context ctx) {
        // Nothing to fetch: values live in local SharedPreferences.
    }

    public String getConfigParams(Context ctx, String key) {
        // Reads only values this app saved under PREFS, whereas the SDK returns ones downloaded
        // from its server.
        String value = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
        if (debug) {
            Log.d("OnlineConfigAgent", key + " = " + value);
        }
        return value;
    }

    public void setDebugMode(boolean debug) {
        this.debug = debug;
    }
}
