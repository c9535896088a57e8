/*
 * Starts the voucher list page and drives its Weex modules, checking which activity each route
 * starts, which extras or init data it carries, and how result codes and bus events come back.
 * Each test begins from the list opened in setup. A bus subscriber is registered after the list
 * starts and removed in teardown, so the evidence requests the list forwards land in a list owned
 * by that test. The page-host test starts each routed intent as its own activity and reads the
 * template and init data it renders.
 */
package com.daltevia.ajx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.net.model.SerializableBaseMap;
import com.daltevia.ajx.utils.BusProvider;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The voucher list, the submission module's routes and the page hosts they open.
 */
public class SubmissionRoutesTest extends AppTestBase {
    /**
     * Filled in arrival order by the subscriber below, so the index 0 and 1 checks depend on the
     * order of the calls.
     */
    private final List<AppEvent.TaskUploadViewEvent> posted = new ArrayList<>();
    private final Object listener = new Object() {
        @Subscribe
        public void on(AppEvent.TaskUploadViewEvent event) {
            posted.add(event);
        }
    };
    private SubmitVoucherListActivity list;

    /**
     * Runs a submissionEvent module method on the list page and returns the next activity it
     * started, or null. Each read consumes that intent, so make one call per expected start.
     */
    private Intent call(String method, Object... args) {
        list.mWXSDKInstance.callModule("submissionEvent", method, args);
        return shadowOf(list).getNextStartedActivity();
    }

    @Before
    public void openList() {
        list = start(SubmitVoucherListActivity.class, null);
        BusProvider.getInstance().register(listener);
    }

    @After
    public void close() {
        BusProvider.getInstance().unregister(listener);
    }

    @Test
    public void voucherListOpensVoucherAndRefreshesOnItsOkReturn() {
        // The voucher id goes in as an Integer and must come out as the string extra "42".
        list.mWXSDKInstance.callModule("baseEvent", "taskListViewEvent", "openUploadEvidence", Collections.singletonMap("voucherId", 42));
        Intent voucher = shadowOf(list).getNextStartedActivity();
        assertEquals(SubmitVoucherActivity.class.getName(), voucher.getComponent().getClassName());
        assertEquals("42", voucher.getStringExtra(SubmitVoucherActivity.VOUCHER_ID));

        // A cancelled return fires nothing on the page, and only RESULT_OK makes the list fire
        // refreshTaskList.
        shadowOf(list).receiveResult(voucher, Activity.RESULT_CANCELED, null);
        assertTrue(list.mWXSDKInstance.getFiredEvents().isEmpty());
        shadowOf(list).receiveResult(voucher, Activity.RESULT_OK, null);
        assertEquals("refreshTaskList", list.mWXSDKInstance.getFiredEvents().get(0).name);
    }

    @Test
    public void submissionModuleRoutesAndEvidenceRequests() {
        assertEquals(SubmitVoucherListActivity.class.getName(), call("openVoucherList", "x").getComponent().getClassName());
        Map<String, Object> params = Collections.singletonMap("taskId", "7");
        Intent template = call("openSubVoucherTemplate", params);
        assertEquals(SubmitVoucherActivity.class.getName(), template.getComponent().getClassName());
        // The route wraps the caller's map in a SerializableBaseMap under weex_data, and an equal
        // map must come back out of it.
        assertEquals(params, ((SerializableBaseMap) template.getSerializableExtra("weex_data")).getMap());
        assertEquals(MapStoreActivity.class.getName(), call("openMarketMap").getComponent().getClassName());

        // On the list page these two requests open no camera. They are posted on the bus as
        // TaskUploadViewEvent, in call order, and carry the very same map instance.
        call("getEvidence", params);
        call("getContinuousEvidence", params);
        assertEquals("getEvidence", posted.get(0).eventType);
        assertEquals("getContinuousEvidence", posted.get(1).eventType);
        assertSame(params, posted.get(1).params);

        assertFalse(list.isFinishing());
        call("popCurrentView");
        assertTrue(list.isFinishing());
    }

    @Test
    public void pageHostsRenderTheirPagesFromModuleRoutes() {
        // Init data is the JSON of the route's map, so a map holding marketId 9 becomes exactly
        // the string checked below.
        WXSDKInstance market = start(MarketListActivity.class, call("openMarketList", Collections.singletonMap("marketId", 9))).mWXSDKInstance;
        assertTrue(market.getTemplate().contains("market-list"));
        assertEquals("{\"marketId\":9}", market.getInitData());

        MyVisitStoreActivity store = start(MyVisitStoreActivity.class, call("goMyStore"));
        assertTrue(store.mWXSDKInstance.getTemplate().contains("my-visit-store"));
        assertEquals("我的门店", ((TextView) store.findViewById(R.id.weex_view_title)).getText().toString());
        // The go-back button finishes the host directly, with no page event in between.
        store.findViewById(R.id.action_go_back).performClick();
        assertTrue(store.isFinishing());

        WXSDKInstance history = start(MyVisitHistoryActivity.class, call("goMyVisitHistory", Collections.singletonMap("keyword", "超市"))).mWXSDKInstance;
        assertTrue(history.getTemplate().contains("my-visit-history"));
        assertEquals("{\"keyword\":\"超市\"}", history.getInitData());
    }
}
