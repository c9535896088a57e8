/*
 * Maps Weex script calls for task submission to native actions. Most methods start an activity
 * from the Weex instance's context, three post TaskUploadViewEvents on the BusProvider bus, and
 * one closes the current page. Script maps reach the started screens in one of two ways: wrapped
 * whole in a SerializableBaseMap under the "weex_data" extra, or, for visit history, as a single
 * "keyword" string extra.
 */
package com.daltevia.ajx.ui.weex.weexmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.net.model.SerializableBaseMap;
import com.daltevia.ajx.ui.activity.MapStoreActivity;
import com.daltevia.ajx.ui.activity.MarketListActivity;
import com.daltevia.ajx.ui.activity.MyVisitHistoryActivity;
import com.daltevia.ajx.ui.activity.MyVisitStoreActivity;
import com.daltevia.ajx.ui.activity.SubmitVoucherActivity;
import com.daltevia.ajx.ui.activity.SubmitVoucherListActivity;
import com.daltevia.ajx.utils.BusProvider;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

public class SubmissionEventModule extends WXModule {

    /**
     * 打开添加凭证入口
     */
    @WXModuleAnno
    public void openVoucherList(String eventType) {
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), SubmitVoucherListActivity.class));
    }

    /**
     * 获取需要交任务的图片
     */
    @WXModuleAnno
    public void getEvidence(Map<String, Object> params) {
        // The first argument names the requesting method, so one event class carries all three
        // requests and subscribers tell them apart by that string.
        BusProvider.getInstance().post(new AppEvent.TaskUploadViewEvent("getEvidence", params));
    }

    @WXModuleAnno
    public void getContinuousEvidence(Map<String, Object> params) {
        BusProvider.getInstance().post(new AppEvent.TaskUploadViewEvent("getContinuousEvidence", params));
    }

    @WXModuleAnno
    public void getInputSuggestion(Map<String, Object> params) {
        BusProvider.getInstance().post(new AppEvent.TaskUploadViewEvent("getInputSuggestion", params));
    }

    /**
     * 打开提交任务页面
     */
    @WXModuleAnno
    public void openSubVoucherTemplate(Map<String, Object> params) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), SubmitVoucherActivity.class);
        Bundle bundle = new Bundle();
        // The Map parameter type is not Serializable in itself, so the map is wrapped in
        // SerializableBaseMap before it goes into the Bundle under "weex_data".
        SerializableBaseMap tmpmap = new SerializableBaseMap();
        tmpmap.setMap(params);
        bundle.putSerializable("weex_data", tmpmap);
        intent.putExtras(bundle);

        mWXSDKInstance.getContext().startActivity(intent);
    }
    /**
     * 打开商圈列表
     */
    @WXModuleAnno
    public void openMarketList(Map<String, Object> params) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), MarketListActivity.class);
        Bundle bundle = new Bundle();
        // Uses the same wrapping and key as openSubVoucherTemplate, so both target screens receive
        // the script map in the same form.
        SerializableBaseMap tmpmap = new SerializableBaseMap();
        tmpmap.setMap(params);
        bundle.putSerializable("weex_data", tmpmap);
        intent.putExtras(bundle);

        mWXSDKInstance.getContext().startActivity(intent);
    }
    /**
     * 关闭当前页面
     */
    @WXModuleAnno
    public void popCurrentView() {
        // Finishing needs an Activity; if the instance runs in any other kind of context, the call
        // has no effect.
        if (mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            activity.finish();
        }
    }

    /**
     * 去我的店铺页面
     */
    @WXModuleAnno
    public void goMyStore(){
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), MyVisitStoreActivity.class));
    }

    /**
     * 去我的拜访历史页面
     */
    @WXModuleAnno
    public void goMyVisitHistory(Map<String, Object> params){
        Intent intent = new Intent(mWXSDKInstance.getContext(),MyVisitHistoryActivity.class);
        // A null map starts the screen with no keyword extra. A map without "keyword" puts a null
        // extra, and a present value must be a String or the cast throws.
        if(params!=null) {
            String keyword = (String) params.get("keyword");
            intent.putExtra("keyword", keyword);
        }
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 去地图找店铺页面
     */
    @WXModuleAnno
    public void openMarketMap(){
        mWXSDKInstance.getContext().startActivity(new Intent(mWXSDKInstance.getContext(), MapStoreActivity.class));
    }



}
