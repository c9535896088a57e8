// Stand-in for the customer-service SDK's logger: prints through android.util.Log.
package com.hyphenate.helpdesk.util;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
