// Stand-in for the customer-service chat SDK's message manager: conversations in memory and
// listeners told of incoming messages on the main looper.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.helpdesk.easeui.UIProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatManager {
    private static final ChatManager instance = new ChatManager();
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String imNumber;

    public interface MessageListener {
        void onMessage(List<Message> msgs);

        void onCmdMessage(List<Message> msgs);

        void onMessageStatusUpdate();

        void onMessageSent();
    }

    public static ChatManager getInstance() {
        return instance;
    }

    /** Sets the service IM number whose conversation receives the agents' messages. */
    public void bindChat(String imNumber) {
        this.imNumber = imNumber;
    }

    public void addMessageListener(MessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    public synchronized Conversation getConversation(String id) {
        Conversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new Conversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }

    void receive(final Message message) {
        String id = imNumber;
        getConversation(id != null ? id : message.from()).add(message);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (MessageListener listener : listeners) {
                listener.onMessage(Collections.singletonList(message));
            }
            UIProvider.getInstance().getNotifier().notify(message);
        });
    }

    synchronized void reset() {
        conversations.clear();
        listeners.clear();
    }
}
