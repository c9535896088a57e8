/*
 * Drives the voucher upload page end to end. Each evidence request from its Weex page opens a
 * camera, gallery, in-app camera or multi-picker, and the test answers with generated JPEGs. Each
 * upload must land in the test backend and fire an event back to the page with its tag and URL.
 * open binds one user per test and stores project 7 under customer 3 before starting the page,
 * which fixes the upload path and the temp folder. Uploads complete later, so results are read
 * through awaitEvents. WeexPublicActivityTest reuses the static helpers.
 */
package com.daltevia.ajx.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.net.model.SerializableBaseMap;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SubmitVoucherActivityTest extends AppTestBase {
    /**
     * With this value stored, the next voucher upload fails and the stored key is emptied, as
     * ticketIsReusedForVouchersAndDroppedOnRefusal checks.
     */
    public static final String FORGED_TICKET = "{\"accessKeyId\":\"STS.forged\",\"accessKeySecret\":\"s\",\"securityToken\":\"t\"}";

    /**
     * Writes a 40x30 JPEG at quality 80 to the file, creating its parent folders, and returns the
     * path so callers can wrap it in a file Uri.
     */
    public static String jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file.getPath();
    }

    /**
     * Pairs the arguments as key then value. An odd count throws on kv[i + 1], a non-String key
     * throws on the cast, and a repeated key keeps its last value.
     */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Clicks a button in the most recently shown dialog, which after an evidence request without
     * force_camera true is its source chooser.
     */
    public static void tap(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /**
     * Answers the pending camera request. It writes a JPEG to the file that the activity named
     * through EXTRA_OUTPUT, then returns RESULT_OK with no data intent, so the activity has to
     * read the photo from that file.
     */
    static void shoot(Activity a) throws Exception {
        IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3023, camera.requestCode);
        jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /**
     * Waits until the page has fired at least count events and returns the live list, which may
     * already hold more than count.
     */
    static List<WXSDKInstance.FiredEvent> awaitEvents(WXSDKInstance page, int count) {
        await(() -> page.getFiredEvents().size() >= count);
        return page.getFiredEvents();
    }

    /**
     * The home page stores the project it picked in "user_global", as the pages do.
     */
    public static void storeProject(int projectId) {
        // customer_id is fixed at "3", which is why the voucher URLs below begin with
        // ajx/3/voucher/ followed by the project id.
        ActivityController<MainIndexActivity> home = Robolectric.buildActivity(MainIndexActivity.class).setup();
        home.get().mWXSDKInstance.callModule("storage", "setItem", "user_global", "{\"project\":{\"id\":" + projectId + ",\"customer_id\":\"3\"}}", null);
        home.close();
    }

    /**
     * Set by the first open in a test and reused afterwards, so a second open keeps the same user
     * and camera grant.
     */
    String uid;

    SubmitVoucherActivity open(boolean withProject) {
        if (uid == null) {
            uid = bindUser("13800000001").userid;
            grant(Manifest.permission.CAMERA);
        }
        // Without a stored project the page refuses evidence requests with a toast, as the first
        // part of eachRequestOpensItsSourceAndBackIsLeftToThePage checks.
        if (withProject) {
            storeProject(7);
        }
        SerializableBaseMap data = new SerializableBaseMap();
        data.setMap(map("title", "上传凭证", "pageString", "submit-voucher.js", "initData", "{\"a\":1}"));
        return Robolectric.buildActivity(SubmitVoucherActivity.class, new Intent(app, SubmitVoucherActivity.class).putExtra("weex_data", data)).setup().get();
    }

    @Test
    public void photosFromCameraGalleryAndInAppCameraReachThePage() throws Exception {
        SubmitVoucherActivity a = open(true);
        WXSDKInstance page = a.mWXSDKInstance;
        assertEquals("上传凭证", a.tvWeexTitle.getText().toString());
        assertEquals("submit-voucher-templete", page.getPageName());
        assertEquals("{\"a\":1}", page.getInitData());

        page.callModule("submissionEvent", "getEvidence", map("photo_tag", "door", "force_camera", true));
        shoot(a);
        Map<String, Object> uploaded = awaitEvents(page, 1).get(0).params;
        assertEquals("door", uploaded.get("photo_tag"));
        String prefix = "http://sjpub.oss-cn-hangzhou.aliyuncs.com/";
        String url = (String) uploaded.get("photo_url");
        // The object path is ajx, customer, voucher, project, then uid. Here that is
        // ajx/3/voucher/7/ followed by the bound uid, from storeProject(7).
        assertTrue(url, url.startsWith(prefix + "ajx/3/voucher/7/" + uid + "/"));
        assertNotNull(backend.object("sjpub", url.substring(prefix.length())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        page.callModule("submissionEvent", "getEvidence", map("photo_tag", "shelf", "force_camera", false));
        tap(R.id.dialog_define);
        IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3021, gallery.requestCode);
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(jpeg(new File(app.getCacheDir(), "g.jpeg"))))));
        assertEquals("shelf", awaitEvents(page, 2).get(1).params.get("photo_tag"));

        page.callModule("submissionEvent", "getContinuousEvidence", map("photo_tag", "row", "force_camera", true));
        IntentForResult inApp = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3027, inApp.requestCode);
        // The in-app camera gets a folder named after the user and project, uid-7 under
        // TEMP_CACHE_DIR, and its Thumbnail subfolder must exist before the camera starts.
        String dir = AppConfig.TEMP_CACHE_DIR + File.separator + uid + "-7";
        assertEquals(dir, inApp.intent.getStringExtra("dir"));
        assertTrue(new File(dir, "Thumbnail").isDirectory());
        DalteviaCameraActivity camera = Robolectric.buildActivity(DalteviaCameraActivity.class, inApp.intent).setup().get();
        // Two shots with idle after each, then done. The camera's result code and intent are
        // handed back to the voucher page as its answer.
        camera.findViewById(R.id.btn_shoot).performClick();
        idle();
        camera.findViewById(R.id.btn_shoot).performClick();
        idle();
        camera.findViewById(R.id.btn_done).performClick();
        shadowOf(a).receiveResult(inApp.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog stays up while both photos upload and is hidden once both events
        // have arrived. The two photos must get different URLs.
        assertTrue(progress.isShowing());
        List<WXSDKInstance.FiredEvent> events = awaitEvents(page, 4);
        assertEquals("row", events.get(2).params.get("photo_tag"));
        assertEquals("row", events.get(3).params.get("photo_tag"));
        assertNotEquals(events.get(2).params.get("photo_url"), events.get(3).params.get("photo_url"));
        assertFalse(progress.isShowing());

        page.callModule("submissionEvent", "getContinuousEvidence", map("force_camera", false));
        tap(R.id.dialog_define);
        IntentForResult multi = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(3032, multi.requestCode);
        Intent picked = new Intent();
        // One real file and one missing file. The failure toast appears, yet the real file still
        // reaches the page as the fifth event.
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(new File(jpeg(new File(app.getCacheDir(), "m.jpeg"))))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(new File(app.getCacheDir(), "missing.jpeg"))));
        shadowOf(a).receiveResult(multi.intent, Activity.RESULT_OK, picked);
        assertTrue(progress.isShowing());
        await(() -> !progress.isShowing());
        assertEquals("图片上传失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // This request carried no photo_tag, so the page gets "row", the tag kept from the
        // previous request.
        assertEquals("row", awaitEvents(page, 5).get(4).params.get("photo_tag"));
    }

    @Test
    // FileUtil then reads Robolectric's clock, which stands still: the picks are copied in one millisecond.
    @Config(instrumentedPackages = "com.daltevia.ajx.utils.FileUtil")
    public void multiPickUploadsEachPickedPhotoAndALaterSinglePhotoClosesItsDialog() throws Exception {
        SubmitVoucherActivity a = open(true);
        WXSDKInstance page = a.mWXSDKInstance;
        page.callModule("submissionEvent", "getContinuousEvidence", map("photo_tag", "shelf", "force_camera", false));
        tap(R.id.dialog_define);
        IntentForResult multi = shadowOf(a).getNextStartedActivityForResult();
        Intent picked = new Intent();
        // Four distinct sizes, so each stored object can be matched back to its pick by decoding
        // its dimensions.
        List<String> sizes = Arrays.asList("420x360", "260x380", "300x200", "500x400");
        for (String size : sizes) {
            String[] wh = size.split("x");
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            Bitmap.createBitmap(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            // content Uris are served only by the shadow content resolver, so the activity has to
            // open the picks through it and not as files.
            Uri uri = Uri.parse("content://media/external/images/media/" + size);
            shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
            if (picked.getClipData() == null) {
                picked.setClipData(ClipData.newRawUri("", uri));
            } else {
                picked.getClipData().addItem(new ClipData.Item(uri));
            }
        }
        shadowOf(a).receiveResult(multi.intent, Activity.RESULT_OK, picked);
        List<String> stored = new ArrayList<>();
        String prefix = "http://sjpub.oss-cn-hangzhou.aliyuncs.com/";
        for (WXSDKInstance.FiredEvent e : awaitEvents(page, 4)) {
            byte[] object = backend.object("sjpub", ((String) e.params.get("photo_url")).substring(prefix.length()));
            Bitmap photo = BitmapFactory.decodeByteArray(object, 0, object.length);
            stored.add(photo.getWidth() + "x" + photo.getHeight());
        }
        // Compared as sets because upload order is not fixed. All four picks must still be stored
        // as separate objects at their own size.
        assertEquals(new HashSet<>(sizes), new HashSet<>(stored));

        // A single photo after the multi-pick must fire its own event and close its own progress
        // dialog.
        page.callModule("submissionEvent", "getEvidence", map("photo_tag", "door", "force_camera", true));
        shoot(a);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("door", awaitEvents(page, 5).get(4).params.get("photo_tag"));
        await(() -> !progress.isShowing());
    }

    @Test
    public void eachRequestOpensItsSourceAndBackIsLeftToThePage() throws Exception {
        // With no stored project, both requests only show the same toast, twice, and start no
        // activity.
        SubmitVoucherActivity none = open(false);
        none.mWXSDKInstance.callModule("submissionEvent", "getEvidence", map("photo_tag", "a", "force_camera", true));
        none.mWXSDKInstance.callModule("submissionEvent", "getContinuousEvidence", map());
        assertEquals("未选择项目", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(none).getNextStartedActivity());

        SubmitVoucherActivity a = open(true);
        // Each row holds a method, its params, the chooser button to tap, and the expected request
        // code. The button is 0 when force_camera true shows no chooser; cancel leads to a camera,
        // define to the gallery or picker. The rows run in order on one page. Until a getEvidence
        // call has carried a photo_tag, getEvidence opens the same in-app camera (3027) and
        // multi-picker (3032) as getContinuousEvidence. After the tagged row it opens the single
        // camera (3023) or the gallery (3021).
        Object[][] cases = {
                {"getEvidence", null, R.id.dialog_cancel, 3027},
                {"getEvidence", map("force_camera", false), R.id.dialog_define, 3032},
                {"getEvidence", map(), R.id.dialog_define, 3032},
                {"getEvidence", map("force_camera", true), 0, 3027},
                {"getContinuousEvidence", null, R.id.dialog_define, 3032},
                {"getContinuousEvidence", map(), R.id.dialog_cancel, 3027},
                {"getContinuousEvidence", map("force_camera", false), R.id.dialog_cancel, 3027},
                {"getEvidence", map("photo_tag", "a", "force_camera", false), R.id.dialog_cancel, 3023},
                {"getEvidence", map("force_camera", false), R.id.dialog_define, 3021},
                {"getEvidence", map("force_camera", true), 0, 3023},
                {"getContinuousEvidence", map("force_camera", false), R.id.dialog_cancel, 3027},
                {"getContinuousEvidence", map("force_camera", false), R.id.dialog_define, 3032},
                {"getContinuousEvidence", map("force_camera", true), 0, 3027},
        };
        for (Object[] c : cases) {
            a.mWXSDKInstance.callModule("submissionEvent", (String) c[0], c[1]);
            if ((int) c[2] != 0) {
                tap((int) c[2]);
            }
            assertEquals(c[0] + " " + c[1], c[3], shadowOf(a).getNextStartedActivityForResult().requestCode);
        }

        // Neither the go-back button nor system back finishes the page. Each fires evidenceEvent
        // with updateType existView and leaves the decision to the page.
        a.findViewById(R.id.action_go_back).performClick();
        a.onBackPressed();
        assertEquals(2, a.mWXSDKInstance.getFiredEvents().size());
        for (WXSDKInstance.FiredEvent e : a.mWXSDKInstance.getFiredEvents()) {
            assertEquals("evidenceEvent", e.name);
            assertEquals("existView", e.params.get("updateType"));
        }
        assertFalse(a.isFinishing());
        // Only the page's openEvidenceList call finishes the activity, with RESULT_OK, which is
        // the result that makes the voucher list refresh.
        a.mWXSDKInstance.callModule("baseEvent", "taskUploadViewEvent", "openEvidenceList", null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void ticketIsReusedForVouchersAndDroppedOnRefusal() throws Exception {
        SubmitVoucherActivity a = open(true);
        WXSDKInstance page = a.mWXSDKInstance;
        assertEquals("", AJXApp.PREF.getString("oss_token_key", null));
        page.callModule("submissionEvent", "getEvidence", map("photo_tag", "one", "force_camera", true));
        shoot(a);
        awaitEvents(page, 1);
        String ticket = AJXApp.PREF.getString("oss_token_key", null);
        // The first upload stores a ticket, and the second upload must reuse it unchanged.
        assertTrue(ticket, ticket.contains("STS."));
        page.callModule("submissionEvent", "getEvidence", map("photo_tag", "two", "force_camera", true));
        shoot(a);
        awaitEvents(page, 2);
        assertEquals(ticket, AJXApp.PREF.getString("oss_token_key", null));

        // A refused ticket empties the stored key, shows the failure toast, hides the progress
        // dialog and fires no event.
        AJXApp.PREF.putString("oss_token_key", FORGED_TICKET);
        page.callModule("submissionEvent", "getEvidence", map("photo_tag", "three", "force_camera", true));
        shoot(a);
        await(() -> "".equals(AJXApp.PREF.getString("oss_token_key", null)));
        idle();
        assertEquals("图片上传失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, page.getFiredEvents().size());
        // This request has no photo_tag and still reports "three", the tag of the failed request.
        page.callModule("submissionEvent", "getEvidence", map("force_camera", true));
        shoot(a);
        assertEquals("three", awaitEvents(page, 3).get(2).params.get("photo_tag"));
    }
}
