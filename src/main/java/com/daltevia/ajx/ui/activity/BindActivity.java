/*
 * Lets a user link a phone number to the account identified by values passed in the launching
 * Intent. onCreate reads those extras and creates a LoginPresenter, which sends verification
 * codes, and a BindPresenter, which sends the bind request. onClick checks the phone and code
 * fields before calling either presenter, and the presenters report back through the listener
 * callbacks here. Requesting a code starts a 60-second countdown on the code button; the
 * subscription is kept in sub and cancelled in onDestroy. A bind failure reported through
 * serverExecption triggers one automatic resend before the error is shown.
 */
package com.daltevia.ajx.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.listener.IBindListener;
import com.daltevia.ajx.listener.ILoginListener;
import com.daltevia.ajx.net.Presenter.BindPresenter;
import com.daltevia.ajx.net.Presenter.LoginPresenter;
import com.daltevia.ajx.ui.base.BaseActivity;
import com.daltevia.ajx.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BindActivity extends BaseActivity implements ILoginListener, IBindListener {

    /**
     * These are the Intent extra keys a caller must use. Any extra left out is read as null in
     * onCreate and passed to the bind request unchanged.
     */
    public static final String SJ_TOKEN_KEY = "sj_token_key";
    public static final String UNIONID_KEY = "unionid";
    public static final String OPENID_KEY = "openid";
    public static final String WX_USERINFO_JSON_KEY = "wx_userinfo_json";
    @InjectView(R.id.et_telephone)
    EditText etPhone;
    @InjectView(R.id.et_vcode)
    EditText etVCode;
    @InjectView(R.id.tv_get_vcode)
    TextView tvGetVcode;
    @InjectView(R.id.register_notice)
    TextView registerNotice;

    private LoginPresenter loginPresenter;
    private Subscription sub;
    private BindPresenter presenter;
    private String sjToken;
    private String unionid;
    private String openid;
    private String wxUserJson;
    /**
     * Set once the single automatic bind retry has been sent; bind() clears it, so each
     * user-started bind gets its own retry.
     */
    private boolean bindRetried;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        ButterKnife.inject(this);
        loginPresenter = new LoginPresenter(this);
        // Must run after ButterKnife.inject, because it writes into registerNotice.
        setRegisterNotice();

        sjToken = getIntent().getStringExtra(SJ_TOKEN_KEY);
        unionid = getIntent().getStringExtra(UNIONID_KEY);
        openid = getIntent().getStringExtra(OPENID_KEY);
        wxUserJson = getIntent().getStringExtra(WX_USERINFO_JSON_KEY);

        presenter = new BindPresenter(this);
    }


    @Override
    public void onDestroy() {
        // Stops a running countdown so its callback cannot update tvGetVcode after the activity is
        // destroyed.
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick({R.id.action_go_back, R.id.btn_bind, R.id.tv_get_vcode})
    public void onClick(View view) {
        if (view.getId() == R.id.action_go_back) {
            finish();
        } else if (view.getId() == R.id.btn_bind) {
            // The checks run in order: blank phone, phone format, blank code. Only the first
            // failing check is toasted, and bind() runs only when all three pass.
            if (StringUtil.isBlank(etPhone.getText().toString())) {
                toast(getString(R.string.telephone_number));
            } else if (!StringUtil.isMobilePhone(etPhone.getText().toString())) {
                toast(getString(R.string.cellphone_format_err));
            } else if (StringUtil.isBlank(etVCode.getText().toString())) {
                toast(getString(R.string.vcode_empty));
            } else {
                bind();
            }
        } else if (view.getId() == R.id.tv_get_vcode) {
            if (StringUtil.isBlank(etPhone.getText().toString())) {
                toast(getString(R.string.telephone_number));
            } else if (StringUtil.isMobilePhone(etPhone.getText().toString())) {
                loginPresenter.getVCode(etPhone.getText().toString());
                // The countdown starts as soon as the request is issued, not when sendVCodeSuccess
                // arrives, so the button stays locked even if sending fails.
                colddownVCode();
            } else {
                toast(getString(R.string.cellphone_format_err));
            }
        }
    }

    private void setRegisterNotice() {
        String str = "未注册爱零工的手机号，登录时将自动注册并代表您已经同意《爱零工注册协议》";
        SpannableStringBuilder builder = new SpannableStringBuilder(str);

        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_text_color));
        // Index 27 is where the bracketed agreement title starts; the styled spans run from there
        // to the end of the text.
        builder.setSpan(blueSpan, 27, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerNotice.setText(builder);

        SpannableString spStr = new SpannableString(str);
        // Tapping the title opens the user terms page under the configured web host in
        // WebviewActivity.
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(WebviewActivity.getStartIntent(BindActivity.this, AppConfig.webHost.getAppWebHost() + "/public/user_term.html"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.blue_text_color));
                // Keeps the link blue and drops the default underline.
                ds.setUnderlineText(false);
            }
        }, 27, spStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        registerNotice.setText(spStr);
        // LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
        // highlight hides the pressed background.
        registerNotice.setMovementMethod(LinkMovementMethod.getInstance());
        registerNotice.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void sendVCodeSuccess() {
        toast(getString(R.string.msg_send_success));
    }

    @Override
    public void sendVCodeFaild(String msg) {
        // The dialog's confirm action is empty, so the dialog only shows the server message.
        showHintDialog(new DialogDefineClick() {
            @Override
            public void defineClick() {

            }
        }, AJXApp.CONTEXT.getString(R.string.text_daltevia_hint), msg, "我知道了", true);
    }

    @Override
    public void loginSuccess() {

    }

    private void colddownVCode() {
        tvGetVcode.setEnabled(false);
        tvGetVcode.setText(getString(R.string.vcode_send_again) + "(60)");
        // timer emits once a second after a one-second delay, and zip pairs each tick with 1 to 60
        // from range, which gives 59, 58 and so on down to 0. The stream ends after those 60
        // values.
        sub = Observable.zip(Observable.timer(1, 1, TimeUnit.SECONDS), Observable.range(1, 60), (aLong, integer) -> 60 - integer)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> {
                    // At 0, reached after 60 seconds, the button is re-enabled with its plain
                    // label; before that it shows, for example, (42) after 18 seconds.
                    if (count == 0) {
                        tvGetVcode.setEnabled(true);
                        tvGetVcode.setText(R.string.vcode_send_again);
                    } else {
                        tvGetVcode.setText(getString(R.string.vcode_send_again) + "(" + count + ")");
                    }
                }, throwable -> {
                });
    }

    private void bind() {
        bindRetried = false;
        presenter.bind(sjToken, unionid, openid, wxUserJson, etPhone.getText().toString(), etVCode.getText().toString());
    }

    @Override
    public void bindSuccess() {
        // Records an analytics event, then opens MainIndexActivity; finish removes this screen
        // from the back stack.
        MobclickAgent.onEvent(this, "um_function_bind_user_click");
        Intent intent = new Intent(this, MainIndexActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void noBind() {
    }

    @Override
    public void serverExecption(String failedTip) {
        if (presenter != null && !bindRetried) {
            // Repeats the bind once with the current field values, but only when they still pass
            // the phone-format and non-blank-code checks; otherwise the failure is shown.
            if (StringUtil.isMobilePhone(etPhone.getText().toString()) && StringUtil.isNotBlank(etVCode.getText().toString())) {
                // The flag is set before the resend, so a second failure reaches the toast instead
                // of retrying again.
                bindRetried = true;
                presenter.bind(sjToken, unionid, openid, wxUserJson, etPhone.getText().toString(), etVCode.getText().toString());
                return;
            }
        }
        toast(failedTip);
    }
}
