/*
 * Creates the pie-chart and rich-text components from a bare page instance and feeds them
 * properties the way a page would. The pie chart turns an sku count and a total into one slice
 * whose value is their ratio, and a second pair of values replaces that slice rather than adding
 * one. The rich-text view is laid out at a fixed width before content is set. The test then checks
 * the rendered text, its bold span, the line event fired to the page, and the link opened by a
 * tap.
 */
package com.daltevia.ajx.ui.weex.weexcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.net.model.PieData;
import com.daltevia.ajx.ui.widget.PieView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The pie chart and rich text components as a page creates and feeds them.
 */
public class ComponentsTest extends AppTestBase {

    @Test
    public void pieChartTakesSkuThenTotalAsOneSliceAndAnUpdateReplacesIt() {
        WXSDKInstance page = new WXSDKInstance(app);
        WXComponent<?> pie = page.createComponent("pie-chart");
        // sku is set before total: 30 of 120 gives a slice value of 0.25 in the fixed colour.
        pie.updateProperty("sku", 30);
        pie.updateProperty("total", 120);
        List<PieData> slices = ((PieView) pie.getHostView()).getData();
        assertEquals(1, slices.size());
        assertEquals(0.25f, slices.get(0).getValue(), 0);
        assertEquals(Color.parseColor("#50ACF6"), slices.get(0).getColor());

        // 60 of 120 gives 0.5, and the list still holds a single slice.
        pie.updateProperty("sku", 60);
        pie.updateProperty("total", 120);
        slices = ((PieView) pie.getHostView()).getData();
        assertEquals(1, slices.size());
        assertEquals(0.5f, slices.get(0).getValue(), 0);
    }

    @Test
    public void richTextShowsContentReportsHeightAndOpensLinks() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        WXSDKInstance page = new WXSDKInstance(host.get());
        WXComponent<?> rich = page.createComponent("rich-text");
        TextView view = (TextView) rich.getHostView();
        // The view is measured and laid out at 300 px before any content arrives, so the line
        // count it reports has a width to wrap against.
        view.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 300, view.getMeasuredHeight());

        // The content arrives HTML-escaped. Once unescaped, the anchor and bold tags render as
        // styled text, CRLF becomes LF, and the trailing newlines are dropped, leaving three
        // lines.
        rich.updateProperty("content", "&lt;a href=&quot;http://example.test/a&quot;&gt;go&lt;/a&gt; &lt;b&gt;now&lt;/b&gt;\nline two\r\nthree\n\n");
        assertEquals("go now\nline two\nthree", view.getText().toString());
        Spanned text = (Spanned) view.getText();
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("now", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
        WXSDKInstance.FiredEvent fired = page.getFiredEvents().get(0);
        assertEquals("richComponentEvent", fired.name);
        // The expected value is written as 3 times 43, tying it to the three rendered lines.
        assertEquals(3 * 43, fired.params.get("richLineCount"));

        // An up event at (1, 1) lands on the linked "go" at the start of the text and opens an
        // intent carrying its href.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent link = shadowOf(host.get()).getNextStartedActivity();
        assertEquals("http://example.test/a", link.getDataString());
        host.close();
    }
}
