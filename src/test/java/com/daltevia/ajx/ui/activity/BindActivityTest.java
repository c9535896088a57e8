/*
 * Covers the phone-binding screen: requesting a texted code, the 60-second resend countdown,
 * binding and opening home, the WeChat first sign-in that routes here, input checks, the agreement
 * link, and server and network failures. tap clears toasts, clicks a view and waits for the next
 * toast, so each step reads only its own message. The tests share static state: RestClient's
 * access token, the RxJava hooks, AJXApp.PREF and AppConfig's API host. forgetToken resets the
 * first two after each test. The fake backend's sentCode gives the code sent to a number. While a
 * Responder is open, its json field is the reply and the requests it receives are recorded.
 */
package com.daltevia.ajx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.daltevia.ajx.wxapi.WXEntryActivityTest.auth;
import static com.daltevia.ajx.wxapi.WXEntryActivityTest.fromWeChat;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.net.RestClient;
import com.daltevia.ajx.net.RestClientTest.Responder;
import com.daltevia.ajx.net.model.User;
import com.daltevia.ajx.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

public class BindActivityTest extends AppTestBase {
    private static final String PHONE = "13800138000";

    /**
     * The token and scheduler hook are static; without this reset, a later test would send this
     * token or run its timers on a stopped test clock.
     */
    @After
    public void forgetToken() {
        RestClient.getInstance().setAccessToken(null);
        RxJavaHooks.reset();
    }

    /**
     * Resetting first means the await returns only for a toast raised by this click, not one left
     * from an earlier step.
     */
    private static String tap(BindActivity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bindsPhoneWithTextedCodeAndOpensHome() throws Exception {
        // The hook is installed before the screen exists, so the countdown the screen starts can
        // be stepped by hand instead of waiting real seconds.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        BindActivity activity = Robolectric.buildActivity(BindActivity.class).setup().get();
        TextView getCode = activity.tvGetVcode;
        activity.etPhone.setText(PHONE);

        assertEquals(app.getString(R.string.msg_send_success), tap(activity, R.id.tv_get_vcode));
        assertFalse(getCode.isEnabled());
        assertEquals("重新发送(60)", getCode.getText().toString());
        // Trace: the label reads 60 right after the send. 59 one-second steps bring it to 1 with
        // the button still disabled. The 60th step re-enables the button and restores the plain
        // label.
        for (int second = 1; second < 60; second++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
        }
        assertEquals("重新发送(1)", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle();
        assertTrue(getCode.isEnabled());
        assertEquals("重新发送", getCode.getText().toString());

        // The code the fake backend recorded for this number is the one that lets the bind
        // succeed.
        activity.etVCode.setText(backend.sentCode(PHONE));
        activity.findViewById(R.id.btn_bind).performClick();
        await(activity::isFinishing);
        assertEquals(MainIndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        User user = UserHelper.getCurrentUser();
        assertEquals(PHONE, user.cellphone);
        assertEquals(user.authkey, AJXApp.PREF.getString("auth_key", null));

        // The stored key is blanked before the request, so a header equal to user.authkey must
        // come from state the client kept after binding, not from PREF.
        AJXApp.PREF.putString("auth_key", "");
        Responder responder = new Responder("{\"ret\":0}");
        try {
            // toBlocking().first() waits for the reply, so requests already holds this call when
            // it is read.
            RestClient.getInstance().provideApi().getVcode(PHONE, "1", "s").toBlocking().first();
            assertEquals(user.authkey, responder.requests.get(0).getFirst("SJ-Auth-Key"));
        } finally {
            responder.stop();
        }
    }

    /** Signs in from the launcher's button, answering as WeChat does, and returns the screen opened. */
    private Intent signIn(String weChatCode) {
        LoginActivity login = start(LoginActivity.class, null);
        TextView button = login.findViewById(R.id.btn_wx_login);
        assertEquals("微信登录", button.getText().toString());
        button.performClick();
        // The button hands off to WeChat's package. The test then plays WeChat's answer by
        // creating WXEntryActivity with an OK auth response for the given code.
        assertEquals("com.tencent.mm", shadowOf(login).getNextStartedActivity().getComponent().getPackageName());
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(auth(weChatCode), BaseResp.ErrCode.ERR_OK)).create();
        // The answer arrives asynchronously; peek waits without consuming the intent, so the get
        // below still returns it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void newWeChatUserBindsAPhoneOnceThenSignsInStraightHome() {
        Intent bind = signIn("wx-code-9");
        assertEquals(BindActivity.class.getName(), bind.getComponent().getClassName());
        // The expected ids are built from the code passed to signIn; the token is checked only by
        // its 32-character length.
        assertEquals("union_wx-code-9", bind.getStringExtra(BindActivity.UNIONID_KEY));
        assertEquals("open_wx-code-9", bind.getStringExtra(BindActivity.OPENID_KEY));
        assertEquals(32, bind.getStringExtra(BindActivity.SJ_TOKEN_KEY).length());
        assertTrue(bind.getStringExtra(BindActivity.WX_USERINFO_JSON_KEY).contains("微信用户wx-code-9"));

        BindActivity activity = start(BindActivity.class, bind);
        activity.etPhone.setText(PHONE);
        assertEquals(app.getString(R.string.msg_send_success), tap(activity, R.id.tv_get_vcode));
        activity.etVCode.setText(backend.sentCode(PHONE));
        activity.findViewById(R.id.btn_bind).performClick();
        await(activity::isFinishing);
        assertEquals(MainIndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("微信用户wx-code-9", UserHelper.getCurrentUser().nickname);

        // Clears the stored user, the key and the client token, so the second sign-in has to
        // resolve the account from the server. With the phone now bound, it goes straight home.
        AJXApp.PREF.putObject("user", null);
        AJXApp.PREF.putString("auth_key", "");
        RestClient.getInstance().setAccessToken(null);
        assertEquals(MainIndexActivity.class.getName(), signIn("wx-code-9").getComponent().getClassName());
        assertEquals(PHONE, UserHelper.getCurrentUser().cellphone);
        assertEquals(UserHelper.getCurrentUser().authkey, AJXApp.PREF.getString("auth_key", null));
    }

    @Test
    public void refusesBlankOrMalformedInputAndLinksTheAgreement() {
        BindActivity activity = Robolectric.buildActivity(BindActivity.class).setup().get();
        String noPhone = app.getString(R.string.telephone_number);
        String badPhone = app.getString(R.string.cellphone_format_err);
        // With no number, both buttons report the empty-phone message. An 11-digit number that
        // fails the format check gets the format message and leaves the code button enabled, so no
        // countdown started.
        assertEquals(noPhone, tap(activity, R.id.tv_get_vcode));
        assertEquals(noPhone, tap(activity, R.id.btn_bind));
        activity.etPhone.setText("12345678901");
        assertEquals(badPhone, tap(activity, R.id.tv_get_vcode));
        assertTrue(activity.tvGetVcode.isEnabled());
        assertEquals(badPhone, tap(activity, R.id.btn_bind));
        activity.etPhone.setText(PHONE);
        assertEquals(app.getString(R.string.vcode_empty), tap(activity, R.id.btn_bind));
        // A null sentCode confirms that none of the refused attempts reached the backend.
        assertNull(backend.sentCode(PHONE));

        // Calling the first clickable span's onClick acts as a tap on the agreement link; it must
        // open the web view on the terms page under the app web host.
        Spanned notice = (Spanned) activity.registerNotice.getText();
        notice.getSpans(0, notice.length(), ClickableSpan.class)[0].onClick(activity.registerNotice);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppConfig.webHost.getAppWebHost() + "/public/user_term.html", web.getStringExtra("url"));
    }

    @Test
    public void answersRefusedBindsAndNetworkErrors() throws Exception {
        BindActivity activity = Robolectric.buildActivity(BindActivity.class).setup().get();
        activity.etPhone.setText(PHONE);
        activity.etVCode.setText("1234");
        // With the fake backend answering, a wrong code comes back as a toast with the server's
        // message.
        assertEquals("验证码错误", tap(activity, R.id.btn_bind));

        Responder responder = new Responder("{\"ret\":4,\"msg\":\"x\"}");
        try {
            // A reply with ret 4 is shown as the format error, not as its own msg.
            assertEquals(app.getString(R.string.cellphone_format_err), tap(activity, R.id.btn_bind));
            // A successful bind whose auth step fails keeps the user (userid 7) but stores no
            // auth_key, and toasts the auth-failure hint.
            responder.json = "{\"ret\":0,\"detail\":{\"userid\":\"7\",\"cellphone\":\"" + PHONE + "\",\"authkey\":\"ab\"}}";
            assertEquals(app.getString(R.string.hint_getsjauth_fail), tap(activity, R.id.btn_bind));
            assertEquals("7", UserHelper.getCurrentUser().userid);
            assertNull(AJXApp.PREF.getString("auth_key", null));
        } finally {
            responder.stop();
        }

        // Binding to port 0 and closing the socket yields a local port that nothing listens on, so
        // requests to it fail to connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppConfig.apiHost.setServerApiHost("http://127.0.0.1:" + closedPort);
        // The host is changed first and checkoutChannel is called after it; the test needs that
        // order so the next request goes to the closed port.
        RestClient.getInstance().checkoutChannel();
        assertEquals("网络开小差了", tap(activity, R.id.btn_bind));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // A failed code request reports the network problem in a dialog, not a toast, so the await
        // polls for the dialog's message view.
        activity.tvGetVcode.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_msg) != null);
        TextView hint = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_msg);
        assertEquals(app.getString(R.string.msg_check_network), hint.getText().toString());
    }
}
