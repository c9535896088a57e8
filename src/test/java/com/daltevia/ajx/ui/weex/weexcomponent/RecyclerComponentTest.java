/*
 * Tests the photo-recycler component inside a SubmitVoucherActivity or a plain activity. Local
 * files added through addPhotos are uploaded, with progress shown in each cell's status view and
 * results pushed to the page as refresh maps; http URLs are shown as given. Each cell is looked up
 * only after the strip is measured and laid out, because a RecyclerView creates view holders
 * during layout. In these tests the strip shows one cell more than its photos, and clicking that
 * trailing cell fires evidenceEvent.
 */
package com.daltevia.ajx.ui.weex.weexcomponent;

import static com.daltevia.ajx.ui.activity.SubmitVoucherActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.ui.activity.SubmitVoucherActivity;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RecyclerComponentTest extends AppTestBase {

    /**
     * Measures and lays out at 2000 by 300 px on every call so holders exist for newly added
     * items. An id of 0 returns the whole item view instead of a child.
     */
    static View cell(RecyclerView strip, int position, int id) {
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 2000, 300);
        View item = strip.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    /**
     * Copies the varargs into a new ArrayList, so each property gets its own resizable list rather
     * than the fixed-size Arrays.asList view.
     */
    static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void localPhotoUploadsRetriesPreviewsAndDeletes() throws Exception {
        bindUser("13800000003");
        storeProject(7);
        SubmitVoucherActivity host = Robolectric.buildActivity(SubmitVoucherActivity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(host);
        RecyclerComponent component = (RecyclerComponent) page.createComponent("photo-recycler");
        RecyclerView strip = component.getHostView();

        // With FORGED_TICKET stored as the upload token, the first upload fails. The component
        // then clears the key to an empty string, which is checked below.
        AJXApp.PREF.putString("oss_token_key", FORGED_TICKET);
        component.updateProperty("addPhotos", list(jpeg(new File(app.getCacheDir(), "p.jpeg"))));
        TextView status = (TextView) cell(strip, 0, R.id.status);
        await(() -> "上传失败请重试".equals(status.getText().toString()));
        // The first refresh marks the upload as in progress.
        assertEquals(Collections.singletonMap("isOnUpload", true), page.getRefreshes().get(0));
        assertEquals("", AJXApp.PREF.getString("oss_token_key", null));
        // Clicking the failed status retries the upload. The third refresh (index 2) carries
        // isOnUpload false and the uploaded URL.
        status.performClick();
        await(() -> page.getRefreshes().size() == 3);
        assertEquals("100%", status.getText().toString());
        assertEquals(View.GONE, status.getVisibility());
        Map<String, Object> end = page.getRefreshes().get(2);
        assertEquals(false, end.get("isOnUpload"));
        String url = ((List<String>) end.get("addPhotoPaths")).get(0);
        // The object path contains the project id 7 stored by storeProject above.
        assertTrue(url, url.startsWith("http://sjpub.oss-cn-hangzhou.aliyuncs.com/ajx/3/voucher/7/"));

        // Tapping an uploaded photo opens its remote URL for viewing. Tapping the trailing cell
        // fires evidenceEvent with count 2.
        cell(strip, 0, 0).performClick();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, preview.getAction());
        assertEquals(url, preview.getDataString());
        cell(strip, 1, 0).performClick();
        assertEquals("evidenceEvent", page.getFiredEvents().get(0).name);
        assertEquals(2, page.getFiredEvents().get(0).params.get("count"));
        // Delete asks for confirmation first. After define, the page receives an empty
        // addPhotoPaths list and only the trailing cell remains.
        cell(strip, 0, R.id.delete).performClick();
        tap(R.id.dialog_define);
        assertEquals(Collections.singletonMap("addPhotoPaths", list()), page.getRefreshes().get(3));
        assertEquals(1, strip.getAdapter().getItemCount());

        component.updateProperty("photos", list("http://a/1.jpeg", "http://a/2.jpeg"));
        component.updateProperty("photos", list("http://a/2.jpeg"));
        // Setting photos to two URLs and then to one leaves three items, so the second photos
        // value does not cut the strip down to a single photo plus the trailing cell.
        assertEquals(3, strip.getAdapter().getItemCount());
        component.updateProperty("addPhotos", list("http://a/3.jpeg"));
        assertEquals(2, strip.getAdapter().getItemCount());
        component.updateProperty("interaction", false);
        // With interaction off, the photo's delete button and the trailing cell's image are both
        // gone.
        assertEquals(View.GONE, cell(strip, 0, R.id.delete).getVisibility());
        assertEquals(View.GONE, cell(strip, 1, R.id.image).getVisibility());
        component.updateProperty("addPhotos", list());
        assertEquals(1, strip.getAdapter().getItemCount());
        // hide uses INVISIBLE rather than GONE, so the strip keeps its space in the layout.
        component.updateProperty("hide", true);
        assertEquals(View.INVISIBLE, strip.getVisibility());
        component.updateProperty("hide", false);
        assertEquals(View.VISIBLE, strip.getVisibility());
    }

    /**
     * Checks that adding a second local photo while the first is still uploading does not start
     * the first photo's upload again.
     */
    @Test
    public void aPhotoAddedDuringAnUploadDoesNotUploadTheFirstAgain() throws Exception {
        bindUser("13800000019");
        storeProject(7);
        SubmitVoucherActivity host = Robolectric.buildActivity(SubmitVoucherActivity.class).setup().get();
        WXSDKInstance page = new WXSDKInstance(host);
        RecyclerComponent component = (RecyclerComponent) page.createComponent("photo-recycler");
        RecyclerView strip = component.getHostView();
        component.updateProperty("addPhotos", list(jpeg(new File(app.getCacheDir(), "a.jpeg"))));
        // Laying out binds the first cell, which starts its upload.
        cell(strip, 0, 0);
        // Runs the main looper only until the upload starts, so its answer is still to come.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Sleeps briefly while the looper is idle so background work can post its next task. The
        // 15-second limit ends the loop if no refresh ever arrives.
        long end = System.currentTimeMillis() + 15000;
        while (page.getRefreshes().isEmpty() && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
        assertEquals(1, page.getRefreshes().size());
        // Binding again after the new photo would add a second in-progress refresh if the first
        // upload restarted; the count staying at one shows it did not.
        component.updateProperty("addPhotos", list(jpeg(new File(app.getCacheDir(), "b.jpeg"))));
        cell(strip, 0, 0);
        assertEquals(1, page.getRefreshes().size());
    }

    @Test
    public void urlsThePageSetsAreShown() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        RecyclerComponent component = (RecyclerComponent) new WXSDKInstance(host.get()).createComponent("photo-recycler");
        RecyclerView strip = component.getHostView();
        // With no photos, the strip still shows the single trailing cell.
        cell(strip, 0, 0);
        assertEquals(1, strip.getChildCount());
        component.updateProperty("addPhotos", list("http://a/1.jpeg", "http://a/2.jpeg"));
        cell(strip, 0, 0);
        assertEquals(3, strip.getChildCount());
        host.close();
    }
}
