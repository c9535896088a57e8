// Stand-in for the customer-service chat SDK's message body.
package com.hyphenate.chat;

public abstract class EMMessageBody {
    final String content;

    EMMessageBody(String content) {
        this.content = content;
    }
}
