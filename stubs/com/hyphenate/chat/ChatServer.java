// Stand-in for the customer-service chat server (backend side): keeps accounts, the visitor's
// login, the network state and each tenant's robot greeting in memory; tests drive it through these static methods.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public final class ChatServer {
    private static final Map<String, String> accounts = new HashMap<>();
    private static boolean networkAvailable = true;
    private static String loggedInUser;
    private static final Map<String, String> greetings = new HashMap<>();

    private ChatServer() {
    }

    public static synchronized void addAccount(String user, String password) {
        accounts.put(user, password);
    }

    public static synchronized void setNetworkAvailable(boolean available) {
        networkAvailable = available;
    }

    /** The robot's greeting that visitors of the tenant are sent. */
    public static synchronized void setRobotGreeting(String tenantId, String text) {
        greetings.put(tenantId, text);
    }

    public static synchronized String robotGreeting(String tenantId) {
        return greetings.get(tenantId);
    }

    /** An agent's text message reaches the logged-in visitor. */
    public static void deliver(String fromAgent, String text) {
        if (!isLoggedIn()) {
            throw new IllegalStateException("no visitor logged in");
        }
        ChatManager.getInstance().receive(new Message(fromAgent, Message.Direct.RECEIVE, Message.Type.TXT, text));
    }

    /** Forgets accounts, login, greetings, messages and message listeners. */
    public static void reset() {
        synchronized (ChatServer.class) {
            accounts.clear();
            greetings.clear();
            networkAvailable = true;
            loggedInUser = null;
        }
        ChatManager.getInstance().reset();
    }

    // The answers below are 0 on success, else the SDK error code.
    static synchronized int login(String user, String password) {
        if (!networkAvailable) {
            return -1003;
        }
        if (!accounts.containsKey(user)) {
            return -1005;
        }
        if (!accounts.get(user).equals(password)) {
            return 202;
        }
        loggedInUser = user;
        return 0;
    }

    static synchronized int register(String user, String password) {
        if (!networkAvailable) {
            return -1003;
        }
        if (accounts.containsKey(user)) {
            return 203;
        }
        accounts.put(user, password);
        return 0;
    }

    static synchronized boolean isLoggedIn() {
        return loggedInUser != null;
    }
}
