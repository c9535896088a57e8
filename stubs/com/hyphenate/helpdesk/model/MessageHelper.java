// Stand-in for the customer-service SDK's message helper.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

public class MessageHelper {
    /** The agent who sent a received message; null for the visitor's own messages. */
    public static String getAgentInfo(Message message) {
        return message.direct() == Message.Direct.RECEIVE ? message.from() : null;
    }
}
