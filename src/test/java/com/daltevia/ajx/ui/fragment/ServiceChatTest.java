/*
 * Exercises ServiceActivity and HXHelper against the chat SDK's ChatServer class. Accounts are
 * bound locally and registered on the server, the activity is built, and the main looper is idled.
 * Whether the chat fragment sits in service_container2 shows whether login went through. Camera
 * and microphone permissions are granted before each test, and the controller is held in a field
 * so the After hook closes whatever screen was opened last. Other tests cover login failures, the
 * more menu and clear action, and the helper's rebroadcast, notification, visitor info and queue
 * names.
 */
package com.daltevia.ajx.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.net.model.User;
import com.daltevia.ajx.ui.HuanXin.helper.Constant;
import com.daltevia.ajx.ui.HuanXin.helper.HXHelper;
import com.daltevia.ajx.ui.HuanXin.ui.CustomChatFragment;
import com.daltevia.ajx.ui.activity.MainIndexActivity;
import com.daltevia.ajx.ui.activity.ServiceActivity;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The service chat screen and HXHelper's SDK hooks.
 */
public class ServiceChatTest extends AppTestBase {
    private static final String[] CHAT = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /**
     * Overwritten by each call to open, so the After hook closes only the screen opened last.
     */
    private ActivityController<ServiceActivity> controller;

    @Before
    public void grantChat() {
        grant(CHAT);
    }

    @After
    public void close() {
        if (controller != null) {
            controller.close();
        }
    }

    /**
     * Binds the phone as the current user and also registers it on the chat server so login finds
     * it. Calling bindUser alone leaves the account unknown to the server, which is the case the
     * registration test covers.
     */
    private User account(String phone) {
        User user = bindUser(phone);
        ChatServer.addAccount(phone, "YOUR_CHAT_PASSWORD");
        return user;
    }

    /**
     * Idles after setup because login and fragment attachment finish on later looper tasks.
     */
    private ServiceActivity open() {
        controller = Robolectric.buildActivity(ServiceActivity.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Returns null while no fragment has been added, which the refusal and offline checks rely on.
     */
    private static CustomChatFragment chat(ServiceActivity activity) {
        return (CustomChatFragment) activity.getSupportFragmentManager().findFragmentById(R.id.service_container2);
    }

    @Test
    public void homePageOpensChatAfterLoginAndRobotGreetingIsSaved() {
        account("13800000001");
        ChatServer.setRobotGreeting(Constant.DEFAULT_TENANT_ID, "您好，我是客服小秘");
        MainIndexActivity home = start(MainIndexActivity.class, null);
        // A fresh page instance on the home activity calls openService. Only the started intent is
        // checked, so the service screen is then built separately through open.
        new WXSDKInstance(home).callModule("baseEvent", "openService");
        assertEquals(ServiceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chat(open()).isAdded());
        // The greeting is written to preferences asynchronously, so the test polls for it instead
        // of asserting at once.
        await(() -> "您好，我是客服小秘".equals(AJXApp.PREF.getString("robot_welcome", null)));
    }

    @Test
    public void unknownAccountRegistersThroughBackendThenLogsIn() {
        // No ChatServer account is added, so the screen must register the account through the
        // backend before login can succeed; await polls until the fragment appears.
        bindUser("13800000002");
        ServiceActivity activity = open();
        await(() -> chat(activity) != null);
    }

    @Test
    public void chatPermissionRefusedForGood() {
        shadowOf(app).denyPermissions(CHAT);
        account("13800000003");
        ServiceActivity activity = open();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions are refused. The toast is matched by part of its text, and no chat
        // fragment is added.
        activity.onRequestPermissionsResult(request.requestCode, CHAT, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("麦克风和摄像头"));
        assertNull(chat(activity));
    }

    @Test
    public void loginErrorsShowReconnectDialog() {
        // The server holds this account under a different password from the one account() uses, so
        // login fails and the generic failure message is shown.
        ChatServer.addAccount(bindUser("13800000014").cellphone, "another password");
        open();
        assertEquals(app.getString(R.string.connect_service_failure), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        account("13800000004");
        // With the network off, login fails with the check-network message and no fragment.
        // Turning the network back on and clicking the dialog's positive button retries, and after
        // idling the fragment is added.
        ChatServer.setNetworkAvailable(false);
        ServiceActivity activity = open();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_check_network), shadowOf(dialog).getMessage());
        assertNull(chat(activity));
        ChatServer.setNetworkAvailable(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(chat(activity).isAdded());
    }

    @Test
    public void menuShowsAndHidesAndClearEmptiesTheChat() {
        account("13800000005");
        ServiceActivity activity = open();
        ChatServer.deliver("agent", "hello");
        idle();
        ViewGroup list = (ViewGroup) ((ViewGroup) chat(activity).getView()).getChildAt(0);
        // The first row's second child holds the sender's display name, which is a fixed label
        // rather than the sender id "agent".
        assertEquals("客服小秘", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getText());
        View rootView = activity.findViewById(R.id.rootView);
        activity.findViewById(R.id.action_more).performClick();
        assertEquals(View.VISIBLE, rootView.getVisibility());
        rootView.performClick();
        // The overlay hides on a timer, so the looper is advanced one second before its visibility
        // is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, rootView.getVisibility());

        activity.findViewById(R.id.clear_msg).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Clearing empties both the stored conversation and the list view that shows it.
        assertEquals(0, ChatManager.getInstance().getConversation("YOUR_KEFU_IM_NUMBER").getAllMessages().size());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void helperRebroadcastsNotifiesAndDescribesTheVisitor() {
        User user = account("13800000006");
        // The screen is opened, closed and opened again. The later check for exactly one broadcast
        // shows that a message is still rebroadcast only once after reopening.
        open();
        controller.close();
        open();
        List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(HXHelper.RECEIVE_SERVICE_MSG_ACTION));
        // The broadcast keeps the text as sent, but the notification text replaces only [ab] with
        // a placeholder word and leaves [a] and [abcd] untouched.
        ChatServer.deliver("agent7", "hi [ab] [a] [abcd]");
        idle();
        assertEquals(1, received.size());
        Message message = received.get(0).getParcelableExtra("msg");
        assertEquals("hi [ab] [a] [abcd]", ((EMTextMessageBody) message.body()).getMessage());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("agent7: hi [表情] [a] [abcd]", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's content intent reopens ServiceActivity.
        Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ServiceActivity.class.getName(), launch.getComponent().getClassName());

        Parcel parcel = Parcel.obtain();
        // The visitor info's first parcel string is the nickname followed by the user id in
        // parentheses.
        HXHelper.getInstance().getVisitorInfo().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(user.nickname + "(" + user.userid + ")", parcel.readString());
        // Queue ids 1000 and 1001 map to named queues, while 1002 has no entry and gives null.
        assertEquals("主平台入口", HXHelper.getInstance().getQueueIdentityInfo(1000).getName());
        assertEquals("小零商城", HXHelper.getInstance().getQueueIdentityInfo(1001).getName());
        assertNull(HXHelper.getInstance().getQueueIdentityInfo(1002));
        // The incoming-call receiver is registered for the action made from the package name plus
        // ".action.incomingcall".
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(app.getPackageName() + ".action.incomingcall")));
    }
}
