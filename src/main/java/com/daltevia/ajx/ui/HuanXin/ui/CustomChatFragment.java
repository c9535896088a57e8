/*
 * Extends the library's chat screen with a confirmation dialog whose positive button deletes the
 * stored messages of the current service conversation.
 */
package com.daltevia.ajx.ui.HuanXin.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.easeui.ui.ChatFragment;

/**
 * The customer-service chat screen, with a confirmed "clear history" action.
 */
public class CustomChatFragment extends ChatFragment {

    public void showAlertDialog() {
        new AlertDialog.Builder(getActivity())
                .setMessage("确定清空聊天记录吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // serviceImNumber is inherited from ChatFragment. refresh is called after
                        // clearing so the list stops showing the removed messages.
                        ChatClient.getInstance().chatManager().getConversation(serviceImNumber).clearAllMessages();
                        refresh();
                    }
                })
                .show();
    }
}
