/*
 * Presenter that fetches nearby stores for a project and keyword and sends either the list or the
 * server message to an IStoreListener on the main thread.
 */
package com.daltevia.ajx.net.Presenter;

import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.listener.IStoreListener;
import com.daltevia.ajx.net.SignUtil;
import com.daltevia.ajx.net.model.StoreDetail;
import com.daltevia.ajx.net.response.Response;
import com.wonderkiln.camerakit.utils.DateUtil;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class StorePresenter extends ShopFindPresenter{

    private IStoreListener view;

    public StorePresenter(IStoreListener view) {
        this.view = view;
    }

    public void getNearbyStore(String projectId, String keyword) {
        String timestamp = DateUtil.getCurrentTime();
        UserHelper.getCurrentUser();
        // The signature covers only the timestamp; projectId and keyword are sent but not signed.
        SignUtil.SignBuilder sigBuilder = new SignUtil.SignBuilder()
                .put("timestamp", timestamp);
        String sig = sigBuilder.build();

        Observable<Response<List<StoreDetail>>> req = restClient.provideApi().getNearbyStores(projectId, keyword, timestamp, sig);
        req.observeOn(AndroidSchedulers.mainThread()).subscribe(res -> {
            // A successful response with a null detail calls nothing on the view, neither the list
            // callback nor a toast.
            if (res.ret == 0) {
                if (res.detail != null) {
                    view.showStoreList(res.detail);
                }
            } else {
                view.toast(res.msg);
            }
        }, e -> view.getStoreError());
    }
}
