/*
 * Sets up the Hyphenate helpdesk chat client for the app through one shared instance. init reads
 * the app key and tenant id from Preferences and initializes ChatClient. Only if that succeeds
 * does it prepare UIProvider, the avatar and nick provider, the notification texts and launch
 * intent, a message listener and an incoming-call receiver. Incoming chat messages are rebroadcast
 * inside the app under RECEIVE_SERVICE_MSG_ACTION, while command messages are only logged. The
 * other methods build visitor and queue identity info from the current user or hand work to
 * UIProvider, so they rely on init having set _uiProvider, which otherwise stays null.
 */
package com.daltevia.ajx.ui.HuanXin.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.Notifier;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.util.CommonUtils;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.hyphenate.helpdesk.model.ContentFactory;
import com.hyphenate.helpdesk.model.MessageHelper;
import com.hyphenate.helpdesk.model.QueueIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;
import com.hyphenate.helpdesk.util.Log;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.ui.HuanXin.receiver.CallReceiver;
import com.daltevia.ajx.ui.HuanXin.utils.GlideCircleTransform;
import com.daltevia.ajx.ui.activity.ServiceActivity;
import com.daltevia.ajx.utils.StringUtil;

import java.util.List;

import org.json.JSONObject;

public class HXHelper {
    /**
     * Identity codes passed to getQueueIdentityInfo; each one picks a different queue label.
     */
    public static final int DALTEVIA_STORE_INDENTITY = 1001;
    public static final int MAIN_PLATFORM_INDENTITY = 1000;
    /**
     * Created and registered with the chat manager by registerEventListener.
     */
    protected ChatManager.MessageListener messageListener = null;
    /**
     * Receivers must filter on this action, and they must belong to this app, because each
     * broadcast is restricted to the app's own package.
     */
    public static final String RECEIVE_SERVICE_MSG_ACTION = "receive_service_msg_action";
    /**
     * Created on the first setGlobalListeners call and reused after that.
     */
    private CallReceiver callReceiver;
    private ChatClient.ConnectionListener connectionListener;

    /**
     * Set by init before any listener is registered, because broadcasts and receiver registration
     * both go through it.
     */
    private Context appContext;
    private UIProvider _uiProvider;
    private static final String TAG = "HXHelper";

    // status of video call
    public boolean isVideoCalling;

    /**
     * Created eagerly when the class loads, so getInstance always hands back this same object.
     */
    public static HXHelper instance = new HXHelper();

    private HXHelper() {
    }

    public synchronized static HXHelper getInstance() {
        return instance;
    }


    public void init(Context context) {
        appContext = context;
        // Preferences must be initialized before its getters are read on the next lines.
        Preferences.init(appContext);
        ChatClient.Options options = new ChatClient.Options();
        options.setAppkey(Preferences.getInstance().getAppKey());
        options.setTenantId(Preferences.getInstance().getTenantId());
        options.showAgentInputState().showVisitorWaitCount().showMessagePredict();
        // ChatClient.init reports success as a boolean; on false the UI provider and all listeners
        // are skipped, leaving _uiProvider null.
        if (ChatClient.getInstance().init(context, options)) {

            _uiProvider = UIProvider.getInstance();
            _uiProvider.init(context);

            setEaseUIProvider(context);
            setGlobalListeners();
        }

    }

    private void setEaseUIProvider(final Context context) {

        // set user avatar and nick name
        _uiProvider.setUserProfileProvider(new UIProvider.UserProfileProvider() {
            @Override
            public void setNickAndAvatar(Context context, Message message, ImageView userAvatarView,
                                         TextView usernickView) {
                // Messages received from the agent get a fixed nickname and the bundled round
                // avatar; the user's own messages use the current user's avatar instead.
                if (message.direct() == Message.Direct.RECEIVE) {
                    MessageHelper.getAgentInfo(message);
                    if (usernickView != null) {
                        usernickView.setText("客服小秘");
                    }
                    if (userAvatarView != null) {
                        Glide.with(context).load(R.mipmap.default_hxuser_avatar)
                                .transform(new GlideCircleTransform(context)).into(userAvatarView);
                    }
                } else {
                    if (userAvatarView != null) {
                        // A non-blank avatar path is loaded from its URL with full disk caching
                        // and a placeholder while it loads; a blank path falls back to the bundled
                        // default avatar.
                        if (StringUtil.isNotBlank(UserHelper.getCurrentUser().avatarpath)) {
                            Glide.with(context).load(UserHelper.getCurrentUser().avatarpath).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.hd_default_avatar).transform(new GlideCircleTransform(context)).into(userAvatarView);
                        } else {
                            Glide.with(context).load(R.drawable.hd_default_avatar).transform(new GlideCircleTransform(context)).into(userAvatarView);
                        }
                    } else {
                        // With no avatar view supplied, the current user's avatar is still
                        // requested through Glide, into a new ImageView that is not attached
                        // anywhere.
                        ImageView view = new ImageView(appContext);
                        Glide.with(context).load(UserHelper.getCurrentUser().avatarpath).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.hd_default_avatar).transform(new GlideCircleTransform(context)).into(view);
                    }

                }
            }
        });

        _uiProvider.getNotifier().setNotificationInfoProvider(new Notifier.NotificationInfoProvider() {

            @Override
            public String getTitle(Message message) {
                //修改标题,默认为应用名称

                return null;
            }

            @Override
            public int getSmallIcon(Message message) {
                //设置小图标，默认为应用icon

                return 0;
            }

            @Override
            public String getDisplayedText(Message message) {
                // 设置状态栏的消息提示，可以根据message的类型做相应提示

                String ticker = CommonUtils.getMessageDigest(message, context);
                // For text messages, bracketed tokens of two or three characters are swapped for
                // the expression label, so "hi [ab]" becomes "hi " followed by that label, while
                // "[abcd]" is left unchanged.
                if (message.getType() == Message.Type.TXT) {
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", context.getString(R.string.noti_text_expression));
                }
                // The ticker is prefixed with the sender id, giving "sender: text".
                return message.from() + ": " + ticker;
            }

            @Override
            public String getLatestText(Message message, int fromUsersNum,
                                        int messageNum) {
                return null;

            }

            @Override
            public Intent getLaunchIntent(Message message) {
                // Visitor info comes from the current user, with the market name as the company
                // name and the qq, description and email fields left empty.
                VisitorInfo vivistorInfo = ContentFactory.createVisitorInfo(null);
                vivistorInfo.nickName(UserHelper.getCurrentUser().nickname).name(UserHelper.getCurrentUser().realname)
                        .qq("").phone(UserHelper.getCurrentUser().cellphone).companyName(UserHelper.getCurrentUser().getMarketinfo().getMarketname())
                        .description("").email("");
                // Tapping the notification opens ServiceActivity with this visitor info and the
                // user's nickname shown.
                return new IntentBuilder(context).setTargetClass(ServiceActivity.class).setServiceIMNumber("YOUR_SERVICE_IM_NUMBER")
                        .setVisitorInfo(vivistorInfo).setTitleName("YOUR_SERVICE_IM_NUMBER").setShowUserNick(true).build();
            }
        });

    }


    private void setGlobalListeners() {

        registerEventListener();
        // The action is the package name followed by IncomingCallAction, so for package P the
        // filter matches "P.action.incomingcall".
        IntentFilter callFilter = new IntentFilter(appContext.getPackageName() + IncomingCallAction);
        if (callReceiver == null) {
            callReceiver = new CallReceiver();
        }
        //register incoming call receiver

        appContext.registerReceiver(callReceiver, callFilter);
    }

    private static final String IncomingCallAction = ".action.incomingcall";

    /**
     * global message listener, rebroadcasts received messages
     */
    protected void registerEventListener() {
        messageListener = new ChatManager.MessageListener() {


            @Override
            public void onMessage(List<Message> msgs) {
                // One broadcast is sent per message, in list order.
                for (Message message : msgs) {
                    Log.d(TAG, "onMessageReceived id : " + message.messageId());
                    Intent intent = new Intent();
                    intent.setAction(RECEIVE_SERVICE_MSG_ACTION);
                    // Setting the package keeps delivery inside this app's components.
                    intent.setPackage(appContext.getPackageName());
                    intent.putExtra("msg", message);
                    appContext.sendBroadcast(intent);
                }

            }

            @Override
            public void onCmdMessage(List<Message> msgs) {
                for (Message message : msgs) {
                    Log.d(TAG, "收到透传消息");
                    //获取消息body
                    EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.body();
                    final String action = cmdMsgBody.action();//获取自定义action
                    // The custom action is only written to the log; nothing else acts on it.
                    Log.d(TAG, String.format("透传消息: action:%s,message:%s", action, message.toString()));
                }

            }

            @Override
            public void onMessageStatusUpdate() {


            }

            @Override
            public void onMessageSent() {


            }

        };
        // This runs only from init after ChatClient has initialized, so the chat manager exists at
        // this point.
        ChatClient.getInstance().chatManager().addMessageListener(messageListener);

    }


    //*********************notification********************

    public String getEventNameByNotification(Message message) {
        // The code walks the weichat attribute down to event and then eventName; a missing level
        // gives null, and any exception while reading is printed and also gives null.
        try {
            JSONObject weichat = message.getJSONObjectAttribute("weichat");
            if (null != weichat) {
                if (weichat.has("event")) {
                    JSONObject event = weichat.getJSONObject("event");
                    if (null != event) {
                        if (event.has("eventName")) {
                            return event.getString("eventName");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public void pushActivity(Activity activity) {

        // Like popActivity and getNotifier below, this delegates to _uiProvider and needs a
        // successful init first.
        _uiProvider.pushActivity(activity);
    }


    public void popActivity(Activity activity) {

        _uiProvider.popActivity(activity);
    }

    public Notifier getNotifier() {

        return _uiProvider.getNotifier();
    }


    public VisitorInfo getVisitorInfo() {
        VisitorInfo vivistorInfo = ContentFactory.createVisitorInfo(null);
        // The nickname carries the user id in parentheses, so nickname "Amy" with userid "42"
        // becomes "Amy(42)"; unlike the launch intent, the company name is left empty here.
        vivistorInfo.nickName(UserHelper.getCurrentUser().nickname + "(" + UserHelper.getCurrentUser().userid + ")").name(UserHelper.getCurrentUser().realname)
                .qq("").phone(UserHelper.getCurrentUser().cellphone).companyName("").email("").
                description("");
        return vivistorInfo;

    }

    /**
     * Returns null for codes other than MAIN_PLATFORM_INDENTITY and DALTEVIA_STORE_INDENTITY.
     */
    public QueueIdentityInfo getQueueIdentityInfo(int identity) {
        // The label passed to createQueueIdentityInfo is what separates the two queues, main
        // platform entrance and store.
        QueueIdentityInfo queueIdentityInfo = null;
        if (identity == HXHelper.MAIN_PLATFORM_INDENTITY) {
            queueIdentityInfo = ContentFactory.createQueueIdentityInfo("主平台入口");
        } else if (identity == HXHelper.DALTEVIA_STORE_INDENTITY) {
            queueIdentityInfo = ContentFactory.createQueueIdentityInfo("小零商城");
        }
        return queueIdentityInfo;
    }

}
