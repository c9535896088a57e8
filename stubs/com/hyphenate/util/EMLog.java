// Stand-in for the chat SDK's logger: prints through android.util.Log.
package com.hyphenate.util;

public class EMLog {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
