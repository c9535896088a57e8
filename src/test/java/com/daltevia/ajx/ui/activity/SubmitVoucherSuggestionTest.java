/*
 * Opens the voucher page through the list's template route. It then checks that getInputSuggestion
 * answers with one poiEvent whose nearbyStores hold named places with their addresses.
 */
package com.daltevia.ajx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.net.model.MyPoiInfo;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitVoucherSuggestionTest extends AppTestBase {

    @Test
    public void inputSuggestionFiresNamedPlacesWithAddress() {
        SubmitVoucherListActivity list = Robolectric.buildActivity(SubmitVoucherListActivity.class).setup().get();
        list.mWXSDKInstance.callModule("submissionEvent", "openSubVoucherTemplate", params("title", "上传凭证", "pageString", "submit-voucher.js"));
        SubmitVoucherActivity a = Robolectric.buildActivity(SubmitVoucherActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        WXSDKInstance page = a.mWXSDKInstance;
        // Two queries are sent. The second keyword matches nothing and must fire no event at all,
        // so exactly one event is expected.
        page.callModule("submissionEvent", "getInputSuggestion", params("keyword", "西湖", "city", "杭州市"));
        page.callModule("submissionEvent", "getInputSuggestion", params("keyword", "无此地", "city", "杭州市"));
        // idle runs the pending work, so the suggestion results are fired before the events are
        // read.
        idle();

        List<String> names = new ArrayList<>();
        for (WXSDKInstance.FiredEvent e : page.getFiredEvents()) {
            assertEquals("poiEvent", e.name);
            for (Object poi : (List<?>) e.params.get("nearbyStores")) {
                names.add(((MyPoiInfo) poi).getName() + "|" + ((MyPoiInfo) poi).getAddress());
            }
        }
        assertEquals(1, page.getFiredEvents().size());
        // Each place is written as name|address in result order, so the expected string fixes both
        // the content and the order.
        assertEquals("[西湖文化广场|中山北路与环城北路交叉口, 文三路|西湖区文三路]", names.toString());
    }

    /**
     * Works like SubmitVoucherActivityTest.map but takes only strings; an odd count throws.
     */
    private static Map<String, Object> params(String... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }
}
