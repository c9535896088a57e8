/*
 * Hosts the Weex home page "index.js" inside the index container, and keeps the rendered instance
 * so native events can be pushed back to the page. Bus events open the voucher upload screen or
 * tell the page to refresh its info. A successful return from that screen opens the voucher list,
 * and a new intent carrying a finished-signing flag fires "eqianbaoSuccess".
 */
package com.daltevia.ajx.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.listener.IJsRenderListener;
import com.daltevia.ajx.ui.base.BaseActivity;
import com.daltevia.ajx.ui.weex.weexmodule.WXBaseEventModule;
import com.daltevia.ajx.utils.BusProvider;
import com.daltevia.ajx.utils.StringUtil;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class MainIndexActivity extends BaseActivity implements IJsRenderListener {
    /**
     * Used both to launch SubmitVoucherActivity and to match its result in onActivityResult.
     */
    private static final int TO_UPLOAD_TASK_REQUEST_CODE = 9999;

    WXSDKInstance mWXSDKInstance;

    @InjectView(R.id.index_view)
    RelativeLayout indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        // Must run before renderJs, since onViewCreated adds the page view into indexView.
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);

        WXBaseEventModule.writeStorage();

        renderJs("index.js", null, "index", this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        indexView.addView(view);
        //请求授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the new extras.
        setIntent(intent);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The -1 default covers a missing key; only the value 0 fires the event. The URL is
            // included only when it is non-blank, and nothing is sent before the page has
            // rendered.
            int isDone = extras.getInt(WebviewActivity.EQIANBAO_SIGN_END_KEY, -1);
            if (isDone == 0) {
                String url = extras.getString(WebviewActivity.EQIANBAO_SIGN_END_URL_KEY);
                Map<String, Object> params = new HashMap<String, Object>();
                if (StringUtil.isNotBlank(url)) {
                    params.put("url", url);
                }
                if (mWXSDKInstance != null) {
                    mWXSDKInstance.fireGlobalEventCallback("eqianbaoSuccess", params);
                }
            }
        }
    }

    @Subscribe
    public void onHomeEvent(AppEvent.HomeViewEvent event) {
        if (!StringUtil.isBlank(event.eventType)) {
            // Matches by substring, so any eventType containing "openUploadEvidence" opens the
            // upload screen.
            if (event.eventType.contains("openUploadEvidence")) {
                Intent intent = new Intent(this, SubmitVoucherActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, TO_UPLOAD_TASK_REQUEST_CODE);
            }
        }
    }

    @Subscribe
    public void onProfileChanged(AppEvent.ProfileChangedEvent event) {
        // Tells the page to refresh all its info, but only once the page has rendered.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("updateType", "all");
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("infoChange", params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the voucher upload screen opens the voucher list. Other
        // results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == TO_UPLOAD_TASK_REQUEST_CODE) {
            Intent intent = new Intent(this, SubmitVoucherListActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
