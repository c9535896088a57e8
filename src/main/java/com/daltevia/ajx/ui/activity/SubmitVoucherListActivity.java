/*
 * Shows the Weex list of uploaded vouchers and opens SubmitVoucherActivity for an entry. The page
 * renders into taskListView, and its requests arrive on the Otto bus as TaskListViewEvent. An
 * openUploadEvidence request starts the submit screen for a result. When that screen ends with
 * RESULT_OK, a refreshTaskList event tells the page to reload.
 */
package com.daltevia.ajx.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.listener.IJsRenderListener;
import com.daltevia.ajx.ui.base.BaseActivity;
import com.daltevia.ajx.utils.BusProvider;
import com.daltevia.ajx.utils.StringUtil;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

public class SubmitVoucherListActivity extends BaseActivity implements IJsRenderListener {

    @InjectView(R.id.taskListView)
    RelativeLayout taskListView;
    WXSDKInstance mWXSDKInstance;
    /**
     * Request code that links the submit screen's result back to the list refresh.
     */
    private final static int TO_TASK_DETAIL_REQUEST_CODE = 9238;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        renderJs("submit-voucher-list.js", null, "已上传列表", SubmitVoucherListActivity.this);
    }

    @OnClick({R.id.action_go_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                // Unlike on the submit screen, go-back closes this screen at once.
                finish();
                break;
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
        taskListView.addView(view);
    }

    @Subscribe
    public void onTaskListEvent (AppEvent.TaskListViewEvent event) {
        if (!StringUtil.isBlank(event.eventType)) {
            // Matched with contains. The voucher id is added as a string extra only when the page
            // sent one. REORDER_TO_FRONT brings an existing submit screen forward instead of
            // stacking a new one.
            if (event.eventType.contains("openUploadEvidence")) {
                Intent toTaskDetail = new Intent(this, SubmitVoucherActivity.class);
                if (event.params.get(SubmitVoucherActivity.VOUCHER_ID) != null) {
                    toTaskDetail.putExtra(SubmitVoucherActivity.VOUCHER_ID, event.params.get(SubmitVoucherActivity.VOUCHER_ID).toString());
                }
                toTaskDetail.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(toTaskDetail, TO_TASK_DETAIL_REQUEST_CODE);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the submit screen triggers the refresh; the event carries
        // an empty map.
        if (resultCode == RESULT_OK && requestCode == TO_TASK_DETAIL_REQUEST_CODE) {
            Map<String, Object> params = new HashMap<>();
            if (mWXSDKInstance != null) {
                mWXSDKInstance.fireGlobalEventCallback("refreshTaskList", params);
            }

        }

    }
}
