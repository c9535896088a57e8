/*
 * Exercises the bank-card scan, ID-card recognition with upload, and face liveness, all started
 * through the screens' Weex modules. capture acts as the camera: it takes the started
 * CameraActivity intent, writes the given text to the requested output path, clicks the camera's
 * first content child, and hands the camera's result back to the host. Pictures are written as
 * "key: value" lines, and the assertions show which keys end up in which card fields. uploaded
 * waits for a given number of fired events, checks the last one's updateType and the backend
 * object its imageUrl names, and returns the path. close turns the OCR network back on after each
 * test.
 */
package com.daltevia.ajx.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.daltevia.ajx.net.model.IDcardInfo;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The bank card scan, startFaceDetection and the ID verification.
 */
public class CardRecognitionTest extends AppTestBase {

    /**
     * setNetworkAvailable is static and the failure test switches it off; restoring it keeps later
     * tests from inheriting that.
     */
    @After
    public void close() {
        OCR.setNetworkAvailable(true);
    }

    /**
     * The upload tests need a bound user; the failure test starts the screen without one.
     */
    private IdCardVerifyActivity verifyScreen() {
        bindUser("13800138000");
        return start(IdCardVerifyActivity.class, null);
    }

    private void capture(Activity host, String picture) throws IOException {
        Intent request = shadowOf(host).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), request.getComponent().getClassName());
        // The picture is written before the camera starts, so its confirm click finds content at
        // the requested path.
        Files.write(new File(request.getStringExtra("outputFilePath")).toPath(), picture.getBytes(StandardCharsets.UTF_8));
        CameraActivity camera = start(CameraActivity.class, request);
        ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // The camera's result is handed to the host explicitly, since Robolectric does not deliver
        // results between activities by itself.
        shadowOf(host).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
    }

    private void shoot(IdCardVerifyActivity screen, int side, String picture) throws IOException {
        screen.mWXSDKInstance.callModule("meEvent", "getIDcardImage", Collections.singletonMap("imageType", side));
        capture(screen, picture);
    }

    private String uploaded(List<WXSDKInstance.FiredEvent> fired, int count, String updateType) {
        await(() -> fired.size() == count);
        Map<String, Object> params = fired.get(count - 1).params;
        assertEquals(updateType, params.get("updateType"));
        URI url = URI.create((String) params.get("imageUrl"));
        // The bucket is the first label of the host and the key is the path without its leading
        // slash; e.g. host b.example and path /k/x.jpg check object "k/x.jpg" in bucket "b".
        assertTrue(backend.object(url.getHost().split("\\.")[0], url.getPath().substring(1)).length > 0);
        return url.getPath();
    }

    private static boolean progressShowing() {
        // Looks across every dialog ever shown, so a spinner left open by any step makes this
        // true.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void bankCardScanAsksCameraThenFillsNumberOrToasts() throws IOException {
        UpdateBankActivity bank = start(UpdateBankActivity.class, null);
        bank.mWXSDKInstance.callModule("accountBankEvent", "accountBankViewEvent", "getBankcardNum", Collections.emptyMap());
        // Without the camera permission, the scan asks for it and starts only the system
        // permission request, so the second lookup is null.
        assertEquals(Manifest.permission.CAMERA, shadowOf(bank).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(bank).getNextStartedActivity().getAction());
        assertNull(shadowOf(bank).getNextStartedActivity());

        grant(Manifest.permission.CAMERA);
        bank.mWXSDKInstance.callModule("accountBankEvent", "accountBankViewEvent", "getBankcardNum", Collections.emptyMap());
        capture(bank, "bankCardNumber: 6222020200112233445\n");
        WXSDKInstance.FiredEvent fired = bank.mWXSDKInstance.getFiredEvents().get(0);
        assertEquals("bankInfoChange", fired.name);
        assertEquals("6222020200112233445", fired.params.get("bankcardNum"));
        assertEquals("bankcard", fired.params.get("updateType"));

        // An empty picture and an unreadable one both toast the scan failure, close the spinner
        // and fire nothing, so the count stays at 1.
        for (String unreadable : new String[]{"", "blurred"}) {
            bank.mWXSDKInstance.callModule("accountBankEvent", "accountBankViewEvent", "getBankcardNum", Collections.emptyMap());
            ShadowToast.reset();
            capture(bank, unreadable);
            assertEquals("银行卡扫描失败，请重新扫描!", ShadowToast.getTextOfLatestToast());
            assertFalse(progressShowing());
        }
        assertEquals(1, bank.mWXSDKInstance.getFiredEvents().size());
    }

    @Test
    public void idCardSidesAreRecognisedThenUploaded() throws IOException {
        IdCardVerifyActivity screen = verifyScreen();
        List<WXSDKInstance.FiredEvent> fired = screen.mWXSDKInstance.getFiredEvents();
        // The front side first fires InfoChange with the parsed fields, with agency empty because
        // the front has none. The upload then fires a second event.
        shoot(screen, 0, "name: 张三\nidNumber: 110101199001011234\nethnic: 汉\naddress: 北京市东城区\ngender: 男\nbirthday: 19900101\n");
        assertEquals("InfoChange", fired.get(0).name);
        assertEquals("imgPortrait", fired.get(0).params.get("updateType"));
        IDcardInfo front = (IDcardInfo) fired.get(0).params.get("cardInfo");
        assertArrayEquals(new String[]{"张三", "110101199001011234", "汉", "北京市东城区", "男", "19900101", ""},
                new String[]{front.realname, front.idnum, front.nation, front.address, front.gender, front.birthDate, front.agency});
        // Event order: 0 and 1 are the front's recognition and upload; 2 and 3 are the back's.
        assertTrue(uploaded(fired, 2, "imgPortrait").contains("_idphoto_"));
        assertFalse(progressShowing());

        shoot(screen, 1, "issueAuthority: 北京市公安局东城分局\nsignDate: 20150101\nexpiryDate: 20350101\n");
        assertEquals("imgEmblem", fired.get(2).params.get("updateType"));
        IDcardInfo back = (IDcardInfo) fired.get(2).params.get("cardInfo");
        assertArrayEquals(new String[]{"北京市公安局东城分局", "20150101", "20350101", ""},
                new String[]{back.agency, back.issueddate, back.expiredate, back.realname});
        assertTrue(uploaded(fired, 4, "imgEmblem").contains("_idphoto_back_"));
    }

    @Test
    public void idCardRecognitionFailuresAreAnswered() throws IOException {
        IdCardVerifyActivity screen = start(IdCardVerifyActivity.class, null);
        // Each case is a picture and the expected dialog message. A lone name and an unreadable
        // picture cannot be detected. A complete front with the OCR network off fails on the
        // connection. An empty picture leaves a ProgressDialog as the latest dialog, although none
        // is showing.
        String[][] cases = {{"name: 张三\n", "无法检测身份信息，请重新拍摄~"}, {"blurred", "无法检测身份信息，请重新拍摄~"},
                {"name: 张三\nidNumber: 110101199001011234\n", "网络连接失败，请重试"}, {"", null}};
        for (String[] c : cases) {
            // The network is off only for the connection-failure case.
            OCR.setNetworkAvailable(!"网络连接失败，请重试".equals(c[1]));
            shoot(screen, 0, c[0]);
            assertFalse(progressShowing());
            Dialog latest = ShadowDialog.getLatestDialog();
            if (c[1] == null) {
                assertTrue(latest instanceof ProgressDialog);
            } else {
                assertEquals(c[1], ((TextView) latest.findViewById(R.id.dialog_msg)).getText().toString());
            }
        }
        // imageType 2 is neither side: no camera starts and no event is fired.
        screen.mWXSDKInstance.callModule("meEvent", "getIDcardImage", Collections.singletonMap("imageType", 2));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.mWXSDKInstance.getFiredEvents().isEmpty());
    }

    private Intent detectFace(IdCardVerifyActivity screen, int resultCode) {
        screen.mWXSDKInstance.callModule("meEvent", "startFaceDetection");
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The screen asks for liveness with request code 113; the result is returned under the
        // same request.
        assertEquals(113, request.requestCode);
        assertEquals(MyFaceLivenessActivity.class.getName(), request.intent.getComponent().getClassName());
        MyFaceLivenessActivity liveness = start(MyFaceLivenessActivity.class, request.intent);
        // Ten seconds of looper time lets the liveness screen finish on its own, whether it times
        // out or returns a frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(liveness.isFinishing());
        assertEquals(resultCode, shadowOf(liveness).getResultCode());
        shadowOf(screen).receiveResult(request.intent, resultCode, shadowOf(liveness).getResultIntent());
        return shadowOf(liveness).getResultIntent();
    }

    @Test
    public void faceDetectionTimesOutOrUploadsTheFace() throws IOException {
        IdCardVerifyActivity screen = verifyScreen();
        // Result code 99 is answered with a timeout toast and no upload.
        detectFace(screen, 99);
        assertEquals("人像识别超时，请重试", ShadowToast.getTextOfLatestToast());

        // The OK result must carry this cache file's bytes, base64-encoded, under imageEncode_key.
        File frame = new File(app.getCacheDir(), "face_camera_frame.jpg");
        try (FileOutputStream out = new FileOutputStream(frame)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent face = detectFace(screen, Activity.RESULT_OK);
        assertArrayEquals(Files.readAllBytes(frame.toPath()), Base64.decode(face.getStringExtra("imageEncode_key"), 0));
        // The face upload is the first fired event because the timeout round fired none.
        assertTrue(uploaded(screen.mWXSDKInstance.getFiredEvents(), 1, "imgFaceDet").contains("_face_detection_"));
    }
}
