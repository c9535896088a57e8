/*
 * Starts the generic Weex page host with a jsUrl and checks its title, template, init data and
 * location permission request. It then drives getNativeImage photo requests through the shared
 * helpers of SubmitVoucherActivityTest. Photos from this host go to the useravatar bucket under a
 * path built from the user id. A jsUrl under /private/build1.0/ must start without any permission
 * request.
 */
package com.daltevia.ajx.ui.activity;

import static com.daltevia.ajx.ui.activity.SubmitVoucherActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.net.model.SerializableBaseMap;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

public class WeexPublicActivityTest extends AppTestBase {

    /**
     * Each page here gets the title, the jsUrl and the init data {"id":5} through weex_data, the
     * same extra the voucher page reads.
     */
    WeexPublicActivity open(String jsUrl) {
        SerializableBaseMap data = new SerializableBaseMap();
        data.setMap(map("title", "门店", "jsUrl", jsUrl, "initData", "{\"id\":5}"));
        return Robolectric.buildActivity(WeexPublicActivity.class, new Intent(app, WeexPublicActivity.class).putExtra("weex_data", data)).setup().get();
    }

    @Test
    public void pagePhotoIsUploadedAndReported() throws Exception {
        String uid = bindUser("13800000002").userid;
        grant(Manifest.permission.CAMERA);
        WeexPublicActivity a = open("http://web/submission/store-info.js");
        WXSDKInstance page = a.mWXSDKInstance;
        assertEquals("门店", a.tvWeexTitle.getText().toString());
        assertTrue(page.getTemplate().contains("store-info"));
        assertEquals("{\"id\":5}", page.getInitData());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);

        // Even with the ticket value the voucher upload refuses stored in preferences, this upload
        // must still succeed.
        AJXApp.PREF.putString("oss_token_key", FORGED_TICKET);
        page.callModule("baseEvent", "weexPublicViewEvent", "getNativeImage", map("photo_tag", "face"));
        tap(R.id.dialog_define);
        IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3021, gallery.requestCode);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(jpeg(new File(app.getCacheDir(), "g.jpeg"))))));
        Map<String, Object> uploaded = awaitEvents(page, 1).get(0).params;
        assertEquals("face", uploaded.get("photo_tag"));
        String prefix = "http://useravatar.oss-cn-shanghai.aliyuncs.com/";
        String url = (String) uploaded.get("photo_url");
        // The path is uid mod 1000, then uid, then uid_uid_. For uid 1042 that is
        // 42/1042/1042_1042_.
        assertTrue(url, url.startsWith(prefix + Long.parseLong(uid) % 1000 + "/" + uid + "/" + uid + "_" + uid + "_"));
        assertNotNull(backend.object("useravatar", url.substring(prefix.length())));

        page.callModule("baseEvent", "weexPublicViewEvent", "getNativeImage", map("force_camera", false));
        // Cancel in the chooser starts the camera. That request is left unanswered, and the next
        // call starts another one.
        tap(R.id.dialog_cancel);
        assertEquals(3023, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // This camera photo ends with the progress dialog hidden while the page still holds only
        // the first event.
        page.callModule("baseEvent", "weexPublicViewEvent", "getNativeImage", map("force_camera", true));
        shoot(a);
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertEquals(1, page.getFiredEvents().size());

        a.findViewById(R.id.action_go_back).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(open("http://web/private/build1.0/store-info.js")).getLastRequestedPermission());
    }
}
