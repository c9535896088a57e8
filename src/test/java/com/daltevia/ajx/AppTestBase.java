package com.daltevia.ajx;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.net.Api;
import com.daltevia.ajx.net.RestClient;
import com.daltevia.ajx.net.SignUtil;
import com.daltevia.ajx.net.ShopFindRestClient;
import com.daltevia.ajx.net.model.User;
import com.daltevia.ajx.utils.BusProvider;
import com.hyphenate.chat.ChatServer;
import com.wonderkiln.camerakit.utils.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app as it starts, against the backend stand-in on loopback: the API and chat hosts point
 * at it, and the OSS SDK reaches its object store through it as the HTTP proxy. The chat server
 * stand-in is reset after each test, as each test starts the app anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer backend;
    protected Application app;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() {
        backend = BackendServer.start();
        pointAppAt(backend);
        app = RuntimeEnvironment.getApplication();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() {
        started.forEach(ActivityController::close);
        backend.stop();
        ChatServer.reset();
    }

    /**
     * Starts the screen (closed after the test, so it leaves the shared event bus).
     */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    public static void pointAppAt(BackendServer backend) {
        AppConfig.apiHost.setServerApiHost(backend.getBaseUrl());
        AppConfig.apiHost.setAjxApiHost(backend.getBaseUrl() + "/api");
        AppConfig.ossEndPoint = "http://oss-cn-shanghai.aliyuncs.com";
        AppConfig.ossHzEndPoint = "http://oss-cn-hangzhou.aliyuncs.com";
        AppConfig.serviceChatHost = backend.getBaseUrl();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        RestClient.getInstance().checkoutChannel();
        ShopFindRestClient.getInstance().checkoutChannel();
    }

    protected void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive from other threads).
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Binds the phone through the app's API as the bind screen does, and keeps the user and token.
     */
    protected User bindUser(String cellphone) {
        Api api = RestClient.getInstance().provideApi();
        String timestamp = DateUtil.getCurrentTime();
        api.getVcode(cellphone, timestamp, new SignUtil.SignBuilder().put("cellphone", cellphone).put("timestamp", timestamp).build()).toBlocking().first();
        String code = backend.sentCode(cellphone);
        String sig = new SignUtil.SignBuilder().put("platform", "1").put("cellphone", cellphone).put("vcode", code).put("timestamp", timestamp).build();
        User user = api.wxBind(null, null, "1", null, null, cellphone, code, timestamp, sig).toBlocking().first().detail;
        AJXApp.PREF.putObject("user", user);
        AJXApp.PREF.putSaveToken("auth_key", user.authkey);
        return user;
    }

    protected static void post(Object event) {
        BusProvider.getInstance().post(event);
    }
}
