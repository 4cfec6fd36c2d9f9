// Stand-in for the Cocos2d-x JavaScript bridge, which can't be had here: it logs each script it is handed.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJsBridge";

    /**
     * This only logs the script. The engine's bridge runs it in JavaScript.
     */
    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
