/*
 * Broadcast receiver that acts only when the chat client reports an earlier login: it then reads
 * the intent's from, type and to string extras and writes a debug log entry; otherwise it does
 * nothing.
 */
package com.daltevia.ajx.ui.HuanXin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.util.EMLog;

public class CallReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        if(ChatClient.getInstance().isLoggedInBefore()){
            String from = intent.getStringExtra("from");
            String type = intent.getStringExtra("type");
            String param = intent.getStringExtra("to");
            EMLog.d("callreceiver" ,  "app receiver");

        }
    }
}
