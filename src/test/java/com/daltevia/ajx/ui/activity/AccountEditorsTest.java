/*
 * Drives the Alipay and bank card editors through their Weex module events and checks the activity
 * results they set. The bank test makes a full round trip: the chooseCity event starts the city
 * list, a row click there returns a city, and that result is handed back to the bank screen and
 * must reach the page as a refresh. A cancelled pick must leave the refreshes as they were.
 */
package com.daltevia.ajx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The Alipay and bank card editors, and the city list the bank card editor opens.
 */
public class AccountEditorsTest extends AppTestBase {


    @Test
    public void alipayPageFinishReturnsOkAndBackReturnsNothing() {
        UpdateAliPayActivity back = start(UpdateAliPayActivity.class, null);
        // Going back leaves RESULT_CANCELED, the default when no result is set.
        back.findViewById(R.id.action_go_back).performClick();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());

        UpdateAliPayActivity done = start(UpdateAliPayActivity.class, null);
        // Calls the module as a page would: module accountAliEvent, method accountAliViewEvent and
        // argument "finish".
        done.mWXSDKInstance.callModule("accountAliEvent", "accountAliViewEvent", "finish", new HashMap<>());
        assertTrue(done.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void bankPageChoosesCityFromCityListAndFinishes() {
        UpdateBankActivity bank = start(UpdateBankActivity.class, null);
        bank.mWXSDKInstance.callModule("accountBankEvent", "accountBankViewEvent", "chooseCity", new HashMap<>());
        Intent choose = shadowOf(bank).getNextStartedActivity();
        // The same launch intent is reused below, both to start the list and to deliver its
        // result.
        assertTrue(choose.getBooleanExtra("isBankGO", false));

        ChooseCityActivity cities = start(ChooseCityActivity.class, choose);
        RecyclerView list = cities.findViewById(R.id.city_list);
        assertEquals(52 + 22, list.getAdapter().getItemCount());
        // The hot cities header and its eight cities come first, then each letter header followed
        // by its cities.
        String[] rows = {"热门城市", "北京市", "成都市", "广州市", "杭州市", "南京市", "上海市", "深圳市", "武汉市", "A", "安庆市", "鞍山市", "B", "保定市"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) list.getChildAt(i)).getText().toString());
        }
        // Index 11 is the first city under A, 鞍山市, which is the value the refresh check below
        // expects.
        list.getChildAt(11).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
        // Robolectric does not pass results between screens by itself, so the list's result intent
        // is handed to the bank screen by hand.
        shadowOf(bank).receiveResult(choose, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        // The first refresh sent to the page carries the chosen city under bankCity.
        assertEquals("鞍山市", bank.mWXSDKInstance.getRefreshes().get(0).get("bankCity"));

        ChooseCityActivity again = start(ChooseCityActivity.class, choose);
        again.findViewById(R.id.action_go_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        shadowOf(bank).receiveResult(choose, Activity.RESULT_CANCELED, null);
        // There is still one refresh, so a cancelled pick sends nothing to the page.
        assertEquals(1, bank.mWXSDKInstance.getRefreshes().size());

        bank.mWXSDKInstance.callModule("accountBankEvent", "accountBankViewEvent", "finish", new HashMap<>());
        assertTrue(bank.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
    }
}
