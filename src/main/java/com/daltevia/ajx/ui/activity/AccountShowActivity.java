/*
 * Shows the account page by rendering a Weex script into accountShowView and reacts to bus events
 * posted from that page. Those events open the bank or Alipay editing screens, or run an SMS
 * verification first before a bank change. Verification registers PhoneMsgReceiver, shows a
 * dialog, counts down the resend button, requests and submits a code through RestClient, and on
 * success opens the bank editor. Incoming SMS text passes from the receiver to the handler, which
 * copies a four-character code into tvVcode. When an editor returns RESULT_OK, the current user is
 * pushed back to the page as a global event.
 */
package com.daltevia.ajx.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.listener.IJsRenderListener;
import com.daltevia.ajx.net.RestClient;
import com.daltevia.ajx.net.SignUtil;
import com.daltevia.ajx.net.model.User;
import com.daltevia.ajx.net.response.Response;
import com.daltevia.ajx.ui.base.BaseActivity;
import com.daltevia.ajx.utils.BusProvider;
import com.daltevia.ajx.utils.StringUtil;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;
import com.wonderkiln.camerakit.utils.DateUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AccountShowActivity extends BaseActivity implements IJsRenderListener {

	@InjectView(R.id.account_show_view) RelativeLayout accountShowView;

	/**
	 * Created by smsVerfiy; onDestroy treats a non-null value as the sign that the SMS receiver
	 * may still be registered.
	 */
	private AlertDialog alertDialog;
	private PhoneMsgReceiver phoneMsgReceiver;

	/**
	 * The dialog's code field; it stays null until smsVerfiy runs, and the handler skips filling
	 * it while null.
	 */
	private TextView tvVcode = null;

	/**
	 * Set in onViewCreated once Weex has rendered; onActivityResult fires its global event, so it
	 * must be set before an editor returns.
	 */
	WXSDKInstance mWXSDKInstance;

	/**
	 * Separate request codes let onActivityResult refresh the page only for results coming from
	 * the bank or Alipay editors.
	 */
	public static final int REQUEST_CODE_UPDATE_BANK	= 14001;
	public static final int REQUEST_CODE_UPDATE_ALIPAY	= 14002;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_show);
		ButterKnife.inject(this);
		// Bus registration is what delivers AccountShowViewEvent to onShowBankViewEvent; onDestroy
		// removes it.
		BusProvider.getInstance().register(this);
		// Rendering completes asynchronously, and this activity receives the rendered view through
		// onViewCreated.
		renderJs("account-show.js", null, "账户信息", this);
	}

	@OnClick(R.id.action_go_back) public void onClick(View view) {
		switch (view.getId()) {
			case R.id.action_go_back:
				this.finish();
				break;
		}
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override public void onDestroy() {
		BusProvider.getInstance().unregister(this);
		if (alertDialog != null) {
			alertDialog.dismiss();
			try {
				// This throws IllegalArgumentException when a dialog button already removed the
				// receiver; the exception is caught and logged.
				unregisterReceiver(phoneMsgReceiver);
			} catch (IllegalArgumentException e) {
				Log.d("daltevia", "receiver not register");
			}
		}
		super.onDestroy();
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		mWXSDKInstance = instance;
		accountShowView.addView(view);
	}

	// 消息处理器
	private Handler handler = new Handler() {
		// 处理接收到的消息，从短信中取出4位验证码
		@Override public void handleMessage(Message msg) {
			// msg.obj is the SMS body attached by PhoneMsgReceiver. The handler was built together
			// with the activity, so this runs on that thread and may touch views.
			String msgContent = msg.obj.toString();
			if (tvVcode != null && StringUtil.isNotBlank(msgContent)) {
				// Example: a body "…验证码:5821，…" splits into a second part starting "5821", and its
				// first four characters 5821 fill the field. Bodies without the prefix, or with
				// fewer than four characters after it, are ignored.
				String[] str = msgContent.split("验证码:");
				if (str.length > 1 && str[1].length() >= 4) {
					tvVcode.setText(str[1].substring(0, 4));
				}
			}
			super.handleMessage(msg);
		}
	};

	@Subscribe public void onShowBankViewEvent(AppEvent.AccountShowViewEvent event) {
		if (!StringUtil.isBlank(event.eventType)) {
			// modifyBank opens the bank editor directly, while verifyModifyBank reaches it only
			// after SMS verification succeeds.
			if (event.eventType.equals("modifyBank")) {
				startActivityForResult(new Intent(this, UpdateBankActivity.class), REQUEST_CODE_UPDATE_BANK);

			} else if (event.eventType.equals("verifyModifyBank")) {
				smsVerfiy();
			} else if (event.eventType.equals("openAlipay")) {
				startActivityForResult(new Intent(this, UpdateAliPayActivity.class), REQUEST_CODE_UPDATE_ALIPAY);
			} else if (event.eventType.equals("openModifyWeixin")) {

			}
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_UPDATE_BANK || requestCode == REQUEST_CODE_UPDATE_ALIPAY)) {

			// 更新当前用户信息到Js container，刷新页面
			User user = UserHelper.getCurrentUser();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userinfo", user);
			// The freshly read current user is passed under the userinfo key to any page handler
			// of the userInfoChange global event.
			mWXSDKInstance.fireGlobalEventCallback("userInfoChange", params);
		}
	}

	public void smsVerfiy() {
		//动态注册短信广播接收器
		phoneMsgReceiver = new AccountShowActivity.PhoneMsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// The highest priority asks to receive the SMS broadcast ahead of receivers registered
		// with lower priorities.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(phoneMsgReceiver, intentFilter);

		//验证码对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);// 获取AlertDialog对象
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_password_verification, null);
		TextView tvphone = (TextView) dialogView.findViewById(R.id.et_telephone);
		Button btGetCode = (Button) dialogView.findViewById(R.id.btn_get_vcode);
		tvVcode = (TextView) dialogView.findViewById(R.id.et_vcode);
		Button dialogCancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
		Button dialogDefine = (Button) dialogView.findViewById(R.id.dialog_define);
		builder.setView(dialogView);
		// The dialog is not cancelable by back press or outside touch, so it closes only through
		// its buttons, a successful applyVCode, or onDestroy.
		builder.setCancelable(false);
		alertDialog = builder.create();
		alertDialog.show();
		tvphone.setText(UserHelper.getCurrentUser().cellphone);
		// The number comes from the current user and cannot be focused for editing, so codes are
		// requested and checked for that number.
		tvphone.setFocusable(false);
		btGetCode.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The countdown starts before the request, so the button stays disabled for 60
				// seconds even if getVCode fails.
				colddownVCode(btGetCode);
				getVCode(tvphone.getText().toString().trim());
			}
		});
		//点击取消按钮
		dialogCancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				alertDialog.dismiss();
				try {
					AccountShowActivity.this.unregisterReceiver(phoneMsgReceiver); //注销广播接收器
				} catch (IllegalArgumentException e) {
					Log.d("daltevia", "receiver not register");
				}
			}
		});

		//点击确定按钮
		dialogDefine.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				String codeStr = tvVcode.getText().toString().trim();
				if (codeStr.length() < 1) {
					toast(AJXApp.CONTEXT.getString(R.string.text_please_writecode));
				} else {
					// 验证验证码
					applyVCode(tvphone.getText().toString().trim(), tvVcode.getText().toString().trim());

				}
				// The receiver is removed on every confirm click, including when the field was
				// empty and only a toast was shown. The catch covers a later click after it is
				// already gone.
				try {
					AccountShowActivity.this.unregisterReceiver(phoneMsgReceiver); //注销广播接收器
				} catch (IllegalArgumentException e) {
					Log.d("daltevia", "receiver not register");
				}
			}
		});
	}

	private void colddownVCode(Button btnGetVcode) {
		btnGetVcode.setEnabled(false);

		btnGetVcode.setText(getString(R.string.vcode_send_again) + "(60)");

		// timer(1, 1, SECONDS) emits once per second after a one-second delay. Zipping it with
		// range(1, 60) pairs the nth tick with count n, so remaining runs 59, 58 and so on down to
		// 0, and the stream ends when the range completes.
		Observable.zip(Observable.timer(1, 1, TimeUnit.SECONDS), Observable.range(1, 60),
				(time, count) -> 60 - count).observeOn(AndroidSchedulers.mainThread()).subscribe(remaining -> {
			// Remaining reaches zero 60 seconds after the click; the button is then re-enabled
			// with its plain label.
			if (remaining == 0) {
				btnGetVcode.setEnabled(true);

				btnGetVcode.setText(R.string.vcode_send_again);
			} else {
				btnGetVcode.setText(getString(R.string.vcode_send_again) + "(" + remaining + ")");
			}
		}, e -> {

		});
	}

	/**
	 * 提交验证码
	 */
	private void applyVCode(String cellphone, String vCode) {
		String timestamp = DateUtil.getCurrentTime();
		// The signature covers the same cellphone, vcode and timestamp values that are sent in the
		// request.
		String sig = new SignUtil.SignBuilder().put("cellphone", cellphone).put("vcode", vCode).put("timestamp", timestamp).build();

		RestClient.getInstance().provideApi().updateBankApply(cellphone, vCode, timestamp, sig).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
			// A ret of 0 means success; any other value shows the server's msg text. On success
			// the bank editor opens under REQUEST_CODE_UPDATE_BANK, so its RESULT_OK later
			// refreshes the page.
			if (res.ret == 0) {
				alertDialog.dismiss();
				startActivityForResult(new Intent(this, UpdateBankActivity.class), REQUEST_CODE_UPDATE_BANK);
			} else {
				toast(res.msg);
			}
		}, e -> toast("请检查网络!"));
	}

	/**
	 * 获取验证码
	 */
	private void getVCode(String cellphone) {
		String timestamp = DateUtil.getCurrentTime();
		String sig = new SignUtil.SignBuilder().put("cellphone", cellphone).put("timestamp", timestamp).build();

		// Results are observed on the main thread so the toasts can run there; a ret of 0 reports
		// that the code was sent.
		RestClient.getInstance().provideApi().getVcode(cellphone, timestamp, sig).observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
			if (res.ret == 0) {
				toast(getString(R.string.msg_send_success));
			} else {
				toast(res.msg);
			}
		}, e -> toast("验证发送失败，请检查网络"));
	}

	/**
	 * 短信广播接收器
	 */
	public class PhoneMsgReceiver extends BroadcastReceiver {

		@Override public void onReceive(Context context, Intent intent) {
			// pdus holds one byte array per message part, and a long SMS arrives as several parts.
			// Each part is checked on its own, so the marker and the code prefix must fall in the
			// same part.
			Object[] objs = (Object[]) intent.getExtras().get("pdus");//pdus短信固定格式,内容为字节数组
			for (Object obj : objs) {
				byte[] pdu = (byte[]) obj;
				SmsMessage sms = SmsMessage.createFromPdu(pdu);//把字节数组转换成短信字符串
				String message = sms.getMessageBody();//获得信息内容
				String from = sms.getOriginatingAddress();//信息来源电话
				if (StringUtil.isNotBlank(from) && StringUtil.isNotBlank(message)) {
					// Only parts that contain a fixed marker text are forwarded, so other messages
					// never reach the handler.
					if (message.contains("爱零工")) {
						Message msg = Message.obtain();
						msg.obj = message;
						// Posting to the handler moves the field update onto the handler's thread
						// instead of the broadcast callback.
						handler.sendMessage(msg);
					}
				}
			}
		}
	}
}
