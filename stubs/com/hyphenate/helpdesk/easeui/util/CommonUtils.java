// Stand-in for the customer-service SDK's UI utilities.
package com.hyphenate.helpdesk.easeui.util;

import android.content.Context;

import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;

public class CommonUtils {
    /** The text of a text message; empty for other types. */
    public static String getMessageDigest(Message message, Context context) {
        return message.getType() == Message.Type.TXT ? ((EMTextMessageBody) message.body()).getMessage() : "";
    }
}
