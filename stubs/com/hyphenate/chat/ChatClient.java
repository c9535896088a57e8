// Stand-in for the customer-service chat SDK client: login and registration go to ChatServer and
// the answers come back on the main looper.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    private static final ChatClient instance = new ChatClient();

    public interface ConnectionListener {
    }

    /** SDK settings; the show* display flags have no effect on the stand-in's chat screen. */
    public static class Options {
        String appkey;
        String tenantId;

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setTenantId(String tenantId) {
            this.tenantId = tenantId;
        }

        public Options showAgentInputState() {
            return this;
        }

        public Options showVisitorWaitCount() {
            return this;
        }

        public Options showMessagePredict() {
            return this;
        }
    }

    public static ChatClient getInstance() {
        return instance;
    }

    /** Fails only without an app key or tenant id. */
    public boolean init(Context context, Options options) {
        return options.appkey != null && !options.appkey.isEmpty()
                && options.tenantId != null && !options.tenantId.isEmpty();
    }

    public void register(String user, String password, Callback callback) {
        answer(ChatServer.register(user, password), callback);
    }

    public void login(String user, String password, Callback callback) {
        answer(ChatServer.login(user, password), callback);
    }

    public boolean isLoggedInBefore() {
        return ChatServer.isLoggedIn();
    }

    public ChatManager chatManager() {
        return ChatManager.getInstance();
    }

    private static void answer(final int code, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(code, code == -1003 ? "network unavailable"
                        : code == 203 ? "user already exist" : code == 202 ? "invalid password" : "user not found");
            }
        });
    }
}
