// Stand-in for the customer-service SDK's chat screen: lists the conversation with the service IM
// number given in the arguments and refreshes when messages arrive.
package com.hyphenate.helpdesk.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;
import com.hyphenate.helpdesk.model.VisitorInfo;

import java.util.List;

/**
 * Builds a read-only list of the conversation, one row of avatar, nick and text per message, with
 * no input for writing or sending; this stub does less than the SDK's chat screen, which also has
 * an input bar for sending messages.
 */
public class ChatFragment extends Fragment {
    public static final String EXTRA_SERVICE_IM_NUMBER = "extra_service_im_number";
    public static final String EXTRA_VISITOR_INFO = "extra_visitor_info";
    protected String serviceImNumber;
    protected VisitorInfo visitorInfo;
    private LinearLayout messageList;

    private final ChatManager.MessageListener messageListener = new ChatManager.MessageListener() {
        @Override
        public void onMessage(List<Message> msgs) {
            refresh();
        }

        @Override
        public void onCmdMessage(List<Message> msgs) {
        }

        @Override
        public void onMessageStatusUpdate() {
        }

        @Override
        public void onMessageSent() {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        serviceImNumber = args.getString(EXTRA_SERVICE_IM_NUMBER);
        visitorInfo = args.getParcelable(EXTRA_VISITOR_INFO);
        ScrollView scroll = new ScrollView(getActivity());
        messageList = new LinearLayout(getActivity());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        ChatManager.getInstance().addMessageListener(messageListener);
        refresh();
        return scroll;
    }

    @Override
    public void onDestroyView() {
        ChatManager.getInstance().removeMessageListener(messageListener);
        messageList = null;
        super.onDestroyView();
    }

    /** Rebuilds the list from the conversation: avatar, nick and text per message. */
    protected void refresh() {
        if (messageList == null) {
            return;
        }
        Context context = getActivity();
        UIProvider.UserProfileProvider profiles = UIProvider.getInstance().getUserProfileProvider();
        int avatarSize = (int) (40 * getResources().getDisplayMetrics().density);
        messageList.removeAllViews();
        for (Message message : ChatManager.getInstance().getConversation(serviceImNumber).getAllMessages()) {
            LinearLayout row = new LinearLayout(context);
            ImageView avatar = new ImageView(context);
            TextView nick = new TextView(context);
            TextView text = new TextView(context);
            text.setText(CommonUtils.getMessageDigest(message, context));
            row.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
            row.addView(nick);
            row.addView(text);
            if (profiles != null) {
                profiles.setNickAndAvatar(context, message, avatar, nick);
            }
            messageList.addView(row);
        }
    }
}
