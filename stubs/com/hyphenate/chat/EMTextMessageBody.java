// Stand-in for the customer-service chat SDK's text message body.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    EMTextMessageBody(String text) {
        super(text);
    }

    public String getMessage() {
        return content;
    }
}
