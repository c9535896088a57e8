/*
 * Hosts the Weex page for setting the user's Alipay account. The page renders into
 * modifyAliPayView. When the page posts a finish event on the Otto bus, the screen closes with
 * RESULT_OK, while go-back closes it without setting a result.
 */
package com.daltevia.ajx.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.listener.IJsRenderListener;
import com.daltevia.ajx.ui.base.PickPhotoActivity;
import com.daltevia.ajx.utils.BusProvider;
import com.daltevia.ajx.utils.StringUtil;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

public class UpdateAliPayActivity extends PickPhotoActivity implements IJsRenderListener {

    @InjectView(R.id.account_ali_view)
    RelativeLayout modifyAliPayView;

    WXSDKInstance mWXSDKInstance;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_alipay);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        renderJs("account-alipay.js", null, "上传支付宝", UpdateAliPayActivity.this);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Keeps the instance and puts the rendered page inside the account container.
        mWXSDKInstance = instance;
        modifyAliPayView.addView(view);
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }


    @OnClick({R.id.action_go_back})
    public void onClick(View view) {
        // Closes on any click, since the go-back view is the only view bound to this handler.
        finish();
    }

    @Subscribe
    public void onUpdateAlipayViewEvent(AppEvent.AccountAliViewEvent event) {
        // Only an eventType of exactly finish closes the screen; other AccountAliViewEvent types
        // are ignored.
        if (!StringUtil.isBlank(event.eventType) && event.eventType.equals("finish")) {
            setResult(RESULT_OK);
            finish();
        }
    }


}
