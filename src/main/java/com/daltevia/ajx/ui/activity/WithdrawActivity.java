/*
 * Hosts the withdrawal page rendered from withdraw.js and reacts to the page's events from the
 * bus. Page events open the bank setup screen or UpdateAliPayActivity for a result, close the
 * screen, or play a success sound. When either setup screen returns, the page is told to reload
 * all its info. Leaving through the back button, the back key or the finish event also posts a
 * ProfileChangedEvent.
 */
package com.daltevia.ajx.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.listener.IJsRenderListener;
import com.daltevia.ajx.ui.base.BaseActivity;
import com.daltevia.ajx.utils.BusProvider;
import com.daltevia.ajx.utils.StringUtil;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */
public class WithdrawActivity extends BaseActivity implements IJsRenderListener {

    WXSDKInstance mWXSDKInstance;

    @InjectView(R.id.witdfraw_view)
    RelativeLayout witdfrawView;
    // 设置银行卡用的参数
    public static final int REQUEST_CODE_UPDATE_BANK = 14002;
    // 设置支付宝用的参数
    public static final int REQUEST_CODE_UPDATE_ALIPAY = 14003;
    // 设置身份证用的参数
    public static final int REQUEST_CODE_UPDATE_ID_CARD = 15002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        renderJs("withdraw.js", null,"提现", this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for either setup request code whatever the resultCode is, and tells the page to
        // reload with an infoChange event of updateType all.
        if (requestCode == REQUEST_CODE_UPDATE_BANK
                || requestCode == REQUEST_CODE_UPDATE_ALIPAY) {
            try {
                Map<String,Object> params = new HashMap<>();
                params.put("updateType","all");
                mWXSDKInstance.fireGlobalEventCallback("infoChange",params);
            } catch (Exception e) {
                e.getStackTrace();
                umengCustomErrorLog("提现页面刷新报错:userid=" + UserHelper.getCurrentUser().userid+"原因:"+e.getMessage());
            }
        }
    }

    @OnClick(R.id.action_go_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                finish();
                // Posted after finish so that subscribers can refresh profile data. The back key
                // and the finish event run the same pair of steps.
                BusProvider.getInstance().post(new AppEvent.ProfileChangedEvent());
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here so it behaves like the back button, including the
        // ProfileChangedEvent post. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            BusProvider.getInstance().post(new AppEvent.ProfileChangedEvent());
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        witdfrawView.addView(view);
    }


    @Subscribe
    public void onWighdrawViewEvent(AppEvent.WithdrawViewEvent event) {
        if (StringUtil.isBlank(event.eventType)) {
            return;
        }
        if (event.eventType.equals("modifyBank")) {
            // UpdateBankActivity sets RESULT_OK when its page sends finish, and its result arrives
            // in onActivityResult above.
            startActivityForResult(new Intent(WithdrawActivity.this, UpdateBankActivity.class), REQUEST_CODE_UPDATE_BANK);
        } else if (event.eventType.equals("openAlipay")) {
            startActivityForResult(new Intent(WithdrawActivity.this, UpdateAliPayActivity.class), REQUEST_CODE_UPDATE_ALIPAY);
        } else if (event.eventType.equals("modifyWeixin")) {

        } else if(event.eventType.equals("finish")) {
            finish();
            BusProvider.getInstance().post(new AppEvent.ProfileChangedEvent());
        }else if(event.eventType.equals("playerWithdrawAudio")){
            // A new player is created for each event, and release is its completion listener, so
            // each player frees itself after playing.
            MediaPlayer mMediaPlayer = MediaPlayer.create(this, R.raw.whithdraw_success_audio);
            mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mMediaPlayer.start();
        }
    }
}
