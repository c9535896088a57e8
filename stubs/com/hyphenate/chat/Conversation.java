// Stand-in for the customer-service chat SDK's conversation: the messages kept in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Message> messages = new ArrayList<>();

    public synchronized List<Message> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized void clearAllMessages() {
        messages.clear();
    }

    synchronized void add(Message message) {
        messages.add(message);
    }
}
