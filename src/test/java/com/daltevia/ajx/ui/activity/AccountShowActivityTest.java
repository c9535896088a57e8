/*
 * Drives the account screen through its Weex page and checks what each page event opens. pageEvent
 * calls the "accountShowEvent" module as the page would, drains the looper, and returns the next
 * activity the screen started for a result, or null. The first test expects the bank and Alipay
 * events to open their editors, and only an OK result to fire a userInfoChange event that carries
 * the bound user. The second walks the SMS verification dialog, feeding it texts through sms,
 * before the bank editor may open. Both tests call bindUser before the activity is built, so the
 * screen has a user and a phone number.
 */
package com.daltevia.ajx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.widget.TextView;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.daltevia.ajx.net.model.User;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountShowActivityTest extends AppTestBase {
    private static final String PHONE = "13800138000";

    /**
     * The result is null when the event showed a dialog instead of starting an activity; the SMS
     * test relies on that on its first call.
     */
    private static IntentForResult pageEvent(AccountShowActivity activity, String eventType) {
        activity.mWXSDKInstance.callModule("accountShowEvent", "accountShowViewEvent", eventType);
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void pageEventsOpenEditorsAndOkReturnRefreshesUser() {
        User user = bindUser(PHONE);
        AccountShowActivity activity = Robolectric.buildActivity(AccountShowActivity.class).setup().get();
        WXSDKInstance page = activity.mWXSDKInstance;

        IntentForResult bank = pageEvent(activity, "modifyBank");
        assertEquals(UpdateBankActivity.class.getName(), bank.intent.getComponent().getClassName());
        // A cancelled result must fire nothing. That also keeps the fired list empty, so get(0)
        // below is the event from the Alipay result.
        shadowOf(activity).receiveResult(bank.intent, Activity.RESULT_CANCELED, null);
        assertTrue(page.getFiredEvents().isEmpty());

        IntentForResult alipay = pageEvent(activity, "openAlipay");
        assertEquals(UpdateAliPayActivity.class.getName(), alipay.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(alipay.intent, Activity.RESULT_OK, null);
        assertEquals("userInfoChange", page.getFiredEvents().get(0).name);
        assertEquals(user.userid, ((User) page.getFiredEvents().get(0).params.get("userinfo")).userid);
    }

    private void sms(String from, String body) {
        // status 1 (read from the SIM) makes a 3GPP SMS-DELIVER; the leading 0 is the empty
        // service-centre address the receiver's createFromPdu expects.
        SmsMessage.SubmitPdu pdu = SmsMessage.getSmsPdu(0, 1, null, from, body, System.currentTimeMillis());
        // Java zero-fills the new array, so copying the encoded message from offset 1 leaves byte
        // 0 at zero without writing it.
        byte[] deliver = new byte[pdu.encodedMessage.length + 1];
        System.arraycopy(pdu.encodedMessage, 0, deliver, 1, pdu.encodedMessage.length);
        // Sent as a broadcast so that a receiver registered by the dialog parses it; idle lets the
        // receiver run before the field is read.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{deliver}));
        idle();
    }

    @Test
    public void smsDialogFillsTextedCodeAndVerifiesBeforeBankEditor() {
        bindUser(PHONE);
        AccountShowActivity activity = Robolectric.buildActivity(AccountShowActivity.class).setup().get();
        // The verify event opens a dialog and starts no activity, so the first started-for-result
        // lookup is null.
        assertNull(pageEvent(activity, "verifyModifyBank"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TextView code = dialog.findViewById(R.id.et_vcode);
        assertEquals(PHONE, ((TextView) dialog.findViewById(R.id.et_telephone)).getText().toString());

        dialog.findViewById(R.id.btn_get_vcode).performClick();
        // The button is disabled as soon as it is clicked; await then waits for the success toast
        // that follows the backend round trip.
        assertFalse(dialog.findViewById(R.id.btn_get_vcode).isEnabled());
        await(() -> app.getString(R.string.msg_send_success).equals(ShadowToast.getTextOfLatestToast()));
        String texted = backend.sentCode(PHONE);
        // A text that lacks the code the backend sent must leave the field empty; only the second
        // text, which contains texted, fills it.
        sms("10690000", "验证码:9999");
        assertEquals("", code.getText().toString());
        sms("10690000", "【爱零工】您的验证码:" + texted + "，5分钟内有效");
        assertEquals(texted, code.getText().toString());

        dialog.findViewById(R.id.dialog_define).performClick();
        await(() -> !dialog.isShowing());
        assertEquals(UpdateBankActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Second round: confirming with the code field empty shows the prompt toast, keeps the
        // dialog open and starts no editor.
        pageEvent(activity, "verifyModifyBank");
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        again.findViewById(R.id.dialog_define).performClick();
        idle();
        assertEquals(app.getString(R.string.text_please_writecode), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
