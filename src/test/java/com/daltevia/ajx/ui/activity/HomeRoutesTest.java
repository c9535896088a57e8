/*
 * Checks the home page's module routes. Calls to baseEvent homeViewEvent and to meEvent must start
 * the matching screens. An Otto listener records each IdVerifyViewEvent posted on the bus. The
 * controller is only built here; each test sets it up and close() tears it down. listen grants
 * fine location and registers the listener before each test, and close unregisters it afterwards.
 */
package com.daltevia.ajx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.utils.BusProvider;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The home page's routes and the "me" module it calls.
 */
public class HomeRoutesTest extends AppTestBase {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh controller, posted list and
     * listener.
     */
    private final ActivityController<MainIndexActivity> home = Robolectric.buildActivity(MainIndexActivity.class);
    private final List<Object> posted = new ArrayList<>();
    private final Object listener = new Object() {
        @Subscribe
        public void on(AppEvent.IdVerifyViewEvent event) {
            posted.add(event);
        }
    };

    @Before
    public void listen() {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        BusProvider.getInstance().register(listener);
    }

    @After
    public void close() {
        home.close();
        BusProvider.getInstance().unregister(listener);
    }

    @Test
    public void uploadEvidenceOpensVoucherThenListAndProfileChangeRefreshesPage() {
        ShadowActivity shadow = shadowOf(home.setup().get());
        WXSDKInstance page = home.get().mWXSDKInstance;
        // A null event and openMap both start nothing, so the first started-activity lookup is
        // null.
        page.callModule("baseEvent", "homeViewEvent", (Object) null);
        page.callModule("baseEvent", "homeViewEvent", "openMap");
        assertNull(shadow.getNextStartedActivity());
        page.callModule("baseEvent", "homeViewEvent", "openUploadEvidence");
        Intent voucher = shadow.getNextStartedActivity();
        assertEquals(SubmitVoucherActivity.class.getName(), voucher.getComponent().getClassName());

        // A cancelled voucher result does nothing; only an OK result opens the voucher list.
        shadow.receiveResult(voucher, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        shadow.receiveResult(voucher, Activity.RESULT_OK, null);
        assertEquals(SubmitVoucherListActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // A posted profile change must make the page fire infoChange with updateType "all".
        post(new AppEvent.ProfileChangedEvent());
        WXSDKInstance.FiredEvent fired = page.getFiredEvents().get(0);
        assertEquals("infoChange", fired.name);
        assertEquals("all", fired.params.get("updateType"));
    }

    @Test
    public void meModuleOpensScreensAndPostsIdCardRequest() {
        WXSDKInstance page = home.setup().get().mWXSDKInstance;
        ShadowActivity shadow = shadowOf(home.get());
        String[][] routes = {{"openWithdraw", "WithdrawActivity"}, {"openAccountInfo", "AccountShowActivity"},
                {"openWithdrawHistory", "WithdrawHistoryActivity"}, {"openIdAuthen", "IdCardVerifyActivity"}};
        for (String[] route : routes) {
            page.callModule("meEvent", route[0]);
            // route[0] is the assertion message, so a failure names the route; each screen is
            // expected in this test's package.
            assertEquals(route[0], getClass().getPackage().getName() + "." + route[1], shadow.getNextStartedActivity().getComponent().getClassName());
        }

        Map<String, Object> params = Collections.singletonMap("type", "front");
        page.callModule("meEvent", "getIDcardImage", params);
        // assertSame shows that the module passes the caller's map on in the event, not a copy.
        assertSame(params, ((AppEvent.IdVerifyViewEvent) posted.get(0)).params);
    }
}
