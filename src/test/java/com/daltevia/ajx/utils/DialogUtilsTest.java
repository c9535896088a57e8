/*
 * Exercises DialogUtils under Robolectric. Each test opens a dialog on a freshly set-up
 * BaseActivity, taps a view found by id in the latest alert dialog, and checks whether that tap
 * dismissed it and which callbacks ran. The shared calls list records callback names in order, so
 * every assertion compares the exact sequence of taps that reached a listener. The update test
 * also reads the download id stored in shared preferences. It then moves the shadow download
 * request through statuses to check the toasts VersionUtil.queryStatus shows.
 */
package com.daltevia.ajx.utils;

import static com.daltevia.ajx.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.shadows.ShadowToast.showedToast;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.ui.base.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DialogUtilsTest extends AppTestBase {
    /**
     * JUnit makes a new test-class instance per test method, so this list starts empty in every
     * test.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Records which button of a two-button dialog reached the listener; the runs that pass a null
     * listener must add nothing here.
     */
    private final DialogUtils.DialogClickLinear linear = new DialogUtils.DialogClickLinear() {
        public void cancelClick() {
            calls.add("cancel");
        }

        public void defineClick() {
            calls.add("define");
        }
    };
    /**
     * setupActivity creates, starts and resumes the activity, so dialogs in each test attach to a
     * live screen of their own.
     */
    private final BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);

    /**
     * ShadowAlertDialog tracks the most recently shown AlertDialog, so each call acts on the
     * dialog opened just before it.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicks the view with this id in the latest dialog and reports whether the dialog is still
     * up, so false means the tap dismissed it.
     */
    private static boolean showsAfterTap(int id) {
        AlertDialog dialog = dialog();
        dialog.findViewById(id).performClick();
        return dialog.isShowing();
    }

    @Test
    public void hintButtonsDismissThenCallBackEvenWithoutCallback() {
        // The one-button hint dialog must close both with a callback and with a null one; only
        // this first run adds "one".
        DialogUtils.showHintDialog(activity, () -> calls.add("one"), "t", "m", "ok", true);
        assertFalse(showsAfterTap(dialog_bt_hint));
        DialogUtils.showHintDialog(activity, (DialogUtils.DialogDefineClick) null, "t", "m", "ok", true);
        assertFalse(showsAfterTap(dialog_bt_hint));
        // Each button is tried on a dialog with the listener and then on one with null; cancel is
        // tried before define, so calls ends with "cancel", "define".
        for (int id : new int[]{dialog_cancel, dialog_define}) {
            DialogUtils.showHintDialog(activity, linear, "t", "m", "no", "yes", false);
            assertFalse(showsAfterTap(id));
            DialogUtils.showHintDialog(activity, (DialogUtils.DialogClickLinear) null, "t", "m", "no", "yes", false);
            assertFalse(showsAfterTap(id));
        }
        assertEquals(Arrays.asList("one", "cancel", "define"), calls);
    }

    @Test
    public void privacyLinksOpenTheAgreementsAndButtonsCallBack() {
        DialogUtils.showPrivacyPolicyDialog(activity, linear);
        // Back presses and outside taps must not close the privacy dialog.
        assertFalse(shadowOf(dialog()).isCancelable());
        TextView msg = dialog().findViewById(dialog_msg);
        Spanned text = (Spanned) msg.getText();
        String privacy = "《个人信息保护与隐私政策》", terms = "《星悦通平台服务协议》";
        String individual = AppConfig.webHost.getAppWebHost() + "/public/individualRegistrationAgreement.html";
        String platform = AppConfig.webHost.getAppWebHost() + "/public/platformAgreement.html";
        // The message must hold four clickable spans, pairing each link text with the page its
        // click opens, in the order getSpans returns them.
        String[][] links = {{privacy, individual}, {terms, platform}, {terms, platform}, {privacy, individual}};
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(links.length, spans.length);
        for (int i = 0; i < spans.length; i++) {
            assertEquals(links[i][0], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            // getNextStartedActivity consumes the intent the click started, so each pass checks
            // only its own span's url extra.
            spans[i].onClick(msg);
            assertEquals(links[i][1], shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        }
        // Define on the first dialog and cancel on a second one must each dismiss it and report to
        // the listener, in that order.
        assertFalse(showsAfterTap(dialog_define));
        DialogUtils.showPrivacyPolicyDialog(activity, linear);
        assertFalse(showsAfterTap(dialog_cancel));
        assertEquals(Arrays.asList("define", "cancel"), calls);
    }

    @Test
    public void updateDownloadsWithStatusToastForcedStaysBadUrlAnswered() {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        String url = "http://dl.example/app.apk";
        // The trailing space checks that the enqueued request carries the trimmed URL, not the raw
        // argument.
        DialogUtils.showUpdateDialog(activity, false, "2.0", "fixes", url + " ");
        assertFalse(showsAfterTap(my_update_id_ok));
        // The download id is read back from the preferences key downloadApk; -1 is only the
        // default when nothing was stored.
        long id = app.getSharedPreferences("ajx_preferences", 0).getLong("downloadApk", -1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(url, request.getUri().toString());
        // Both texts come from the one tap: showedToast searches every toast shown so far, while
        // the latest one must be the updating message.
        assertTrue(showedToast("新版本更新未知错误，请尝试到“应用商店”手动更新"));
        assertEquals("星悦通正在更新中。。。", getTextOfLatestToast());
        // With no active network set, a pending download gives the wait-for-wifi toast; once a
        // connected wifi network is set, the same status gives the downloading toast.
        request.setStatus(DownloadManager.STATUS_PENDING);
        VersionUtil.queryStatus(app, id, manager, "星悦通");
        assertEquals("新版本正在等待wifi网络打开哦", getTextOfLatestToast());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The last argument is the app name used in the toast text, so "星悦通" yields "正在下载星悦通".
        VersionUtil.queryStatus(app, id, manager, "星悦通");
        assertEquals("正在下载星悦通", getTextOfLatestToast());

        // Cancel closes a non-forced dialog. A forced dialog is not cancelable and stays up after
        // OK, yet OK still enqueues, so two requests exist in all.
        DialogUtils.showUpdateDialog(activity, false, "2.0", "fixes", url);
        assertFalse(showsAfterTap(my_update_id_cancel));
        DialogUtils.showUpdateDialog(activity, true, "2.0", "fixes", url);
        assertFalse(shadowOf(dialog()).isCancelable());
        assertTrue(showsAfterTap(my_update_id_ok));
        assertEquals(2, downloads.getRequestCount());
        // A blank URL and a non-http scheme must enqueue nothing, so the count stays at two, and
        // both failure toasts must have been shown.
        for (String bad : new String[]{" ", "ftp://dl.example/app.apk"}) {
            DialogUtils.showUpdateDialog(activity, false, "2.0", "fixes", bad);
            showsAfterTap(my_update_id_ok);
        }
        assertEquals(2, downloads.getRequestCount());
        assertTrue(showedToast("更新地址不能为空") && showedToast("更新失败!"));
    }
}
