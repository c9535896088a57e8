// Stand-in for the customer-service chat SDK's command (pass-through) message body.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    EMCmdMessageBody(String action) {
        super(action);
    }

    public String action() {
        return content;
    }
}
