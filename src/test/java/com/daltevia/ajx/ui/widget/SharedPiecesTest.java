/*
 * Covers several shared widgets and helpers, each test recording callbacks into one list and
 * comparing it at the end. The share sheet is reopened for each of its buttons. The flow tag
 * layout is measured at 100 px with four 40 by 20 tags and tapped in single, multi and none
 * checked modes. The city database is opened twice to show it is copied once, and the listener
 * manager broadcasts around registrations and removals. The version helper is checked to return
 * one cached instance.
 */
package com.daltevia.ajx.ui.widget;

import static com.daltevia.ajx.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.data.CityDataHelper;
import com.daltevia.ajx.ui.HuanXin.interfaces.IListener;
import com.daltevia.ajx.ui.HuanXin.utils.ListenerManager;
import com.daltevia.ajx.ui.HuanXin.widget.flow.FlowTagLayout;
import com.daltevia.ajx.ui.HuanXin.widget.flow.OnInitSelectedPosition;
import com.daltevia.ajx.ui.base.BaseActivity;
import com.daltevia.ajx.utils.VersionUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPiecesTest extends AppTestBase {
    /**
     * Shared by every callback in the class; each test compares it with the exact sequence its
     * actions should produce.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void shareSheetShowsTitleAndEachShareCallsBackCancelOnlyCloses() {
        ActionHorizontalSheetDialog sheet = new ActionHorizontalSheetDialog(Robolectric.setupActivity(BaseActivity.class)).builder().setTitle("Share it");
        sheet.setOnSheetItemClickListener(new ActionHorizontalSheetDialog.OnSheetItemClickListener() {
            public void onShareWechatClick() {
                calls.add("wechat");
            }

            public void onShareFriendClick() {
                calls.add("moments");
            }
        });
        // The sheet is shown again before each click because every button, cancel included,
        // dismisses it, and cancel adds nothing to calls.
        for (int id : new int[]{share_wechat, share_friend, txt_cancel}) {
            sheet.show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Share it", ((TextView) dialog.findViewById(txt_title)).getText().toString());
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(Arrays.asList("wechat", "moments"), calls);
    }

    /**
     * Four fixed 40 by 20 tags. Positions 2 and 3 report as preselected, which takes effect here
     * only in multi mode.
     */
    private class Tags extends ArrayAdapter<String> implements OnInitSelectedPosition {
        Tags() {
            super(app, 0, Arrays.asList("a", "b", "c", "d"));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View tag = new View(app);
            tag.setLayoutParams(new ViewGroup.MarginLayoutParams(40, 20));
            return tag;
        }

        public boolean isSelectedPosition(int position) {
            return position >= 2;
        }
    }

    /**
     * Clicks one tag, then returns one mark per child: x for selected and - for not, so "x---"
     * means only tag 0 is selected.
     */
    private static String tapped(FlowTagLayout flow, int tag) {
        flow.getChildAt(tag).performClick();
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            marks.append(flow.getChildAt(i).isSelected() ? 'x' : '-');
        }
        return marks.toString();
    }

    @Test
    public void flowTagsWrapIntoRowsAndReportClicksAndSelections() {
        FlowTagLayout flow = new FlowTagLayout(app);
        flow.setOnTagClickListener((parent, view, position) -> calls.add("click" + position));
        flow.setOnTagSelectListener((parent, list) -> calls.add("select" + list));
        flow.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE);
        flow.setAdapter(new Tags());
        // At 100 px two 40 px tags fit in a row, but a third would need 120, so the four tags wrap
        // into two 20 px rows for a height of 40; tag 2 starts the second row at left 0 and top
        // 20.
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 0);
        flow.layout(0, 0, 100, flow.getMeasuredHeight());
        assertEquals(40, flow.getMeasuredHeight());
        assertEquals(Arrays.asList(40, 0, 20), Arrays.asList(flow.getChildAt(1).getLeft(), flow.getChildAt(2).getLeft(), flow.getChildAt(2).getTop()));
        assertEquals("x---", tapped(flow, 0));
        // In single mode, a second tap on the selected tag clears it, and the select callback
        // reports an empty list.
        assertEquals("----", tapped(flow, 0));
        flow.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);
        // A new adapter is set after each mode change so the selection is rebuilt under that mode.
        flow.setAdapter(new Tags());
        // Multi mode starts from the preselected tags 2 and 3, so tapping 1 gives positions 1, 2
        // and 3.
        assertEquals("-xxx", tapped(flow, 1));
        flow.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_NONE);
        flow.setAdapter(new Tags());
        // In none mode a tap is reported as a click, but nothing is selected and no select
        // callback runs.
        assertEquals("----", tapped(flow, 3));
        assertEquals(Arrays.asList("click0", "select[0]", "click0", "select[]", "click1", "select[1, 2, 3]", "click3"), calls);
    }

    @Test
    public void cityDbIsCopiedOnFirstUseAndALaterOpenKeepsIt() {
        SQLiteDatabase first = new CityDataHelper().openDataBase(app);
        // The copied database's city table holds 52 rows.
        assertEquals(52, DatabaseUtils.queryNumEntries(first, "city"));
        // A marker table is created in the first copy; finding it after a second open shows the
        // file was kept rather than copied over again.
        first.execSQL("CREATE TABLE opened(n)");
        first.close();
        assertEquals(1, DatabaseUtils.queryNumEntries(new CityDataHelper().openDataBase(app), "sqlite_master", "name = 'opened'"));
    }

    @Test
    public void listenersHearEachBroadcastOnceAndVersionInfoIsKept() {
        IListener a = (action, param) -> calls.add("a " + action + param);
        IListener b = (action, param) -> calls.add("b " + action + param);
        ListenerManager listeners = ListenerManager.getInstance();
        listeners.registerListener(a);
        // Registering a twice must still add it only once, because a hears the first broadcast a
        // single time.
        listeners.registerListener(a);
        listeners.registerListener(b);
        listeners.sendBroadCast("msg", 1);
        listeners.unRegisterListener(a);
        // Once a is removed, only b hears the second broadcast.
        listeners.sendBroadCast("msg", 2);
        listeners.unRegisterListener(b);
        assertEquals(Arrays.asList("a msg1", "b msg1", "b msg2"), calls);

        assertEquals("1.0.0", VersionUtil.dalteviaVersionInfo().versionName);
        // Repeat calls return the same instance, so the version info is built once and cached.
        assertSame(VersionUtil.dalteviaVersionInfo(), VersionUtil.dalteviaVersionInfo());
    }
}
