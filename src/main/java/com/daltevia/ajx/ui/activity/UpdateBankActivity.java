/*
 * Hosts the bank-card page rendered from account-bank.js inside a native container and answers the
 * page's requests sent over the event bus. onCreate registers with the bus and starts rendering,
 * and onViewCreated keeps the rendered instance and attaches its view. A page event can close the
 * screen with RESULT_OK, open a city picker or launch the camera for a card scan. The picked city
 * or the recognised card number comes back through onActivityResult and is pushed into the page
 * through mWXSDKInstance.
 */
package com.daltevia.ajx.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.listener.IJsRenderListener;
import com.daltevia.ajx.ui.base.PickPhotoActivity;
import com.daltevia.ajx.utils.BusProvider;
import com.daltevia.ajx.utils.RecognizeService;
import com.daltevia.ajx.utils.StringUtil;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex 结算管理 银行卡
 */

public class UpdateBankActivity extends PickPhotoActivity implements IJsRenderListener {
    /**
     * Output path for the scanned card image, set in onCreate from PHOTO_DIR. The camera launch
     * and the recognition call both read it, so they agree on one file.
     */
    private static String BANKCARD_OUT_FILE_PATH_FRONT;
    /**
     * Rendered page instance, assigned in onViewCreated. It is used to refresh the page with a
     * chosen city or to fire the card-number event.
     */
    WXSDKInstance mWXSDKInstance;
    @InjectView(R.id.account_bank_view)
    RelativeLayout modifyBankView;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the city picker from the card scan.
     */
    public final static int CHOOSE_CITY = 100;
    public final static int SCAN_BANKCARD = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_bank);
        ButterKnife.inject(this);
        // Pairs with the unregister in onDestroy. While registered, the @Subscribe handler below
        // receives AccountBankViewEvent posts.
        BusProvider.getInstance().register(this);
        // Passes this activity as the render listener, so the rendered view comes back through
        // onViewCreated.
        renderJs("account-bank.js", null, "上传银行卡",this);
        BANKCARD_OUT_FILE_PATH_FRONT =  PHOTO_DIR + "bank_kard.jpg";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        // The page view goes into the injected container, so ButterKnife.inject has to run before
        // rendering delivers the view.
        modifyBankView.addView(view);
    }


    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }


    @OnClick(R.id.action_go_back)
    public void onClick(View view) {
        finish();
    }


    @Subscribe
    public void onUpdateBankViewEvent(AppEvent.AccountBankViewEvent event) {
        // A blank event type is ignored, and any type not matched below also falls through with no
        // action.
        if (StringUtil.isBlank(event.eventType)){
            return;
        }
        // The caller receives RESULT_OK before the screen closes.
        if (event.eventType.equals("finish")) {
            setResult(RESULT_OK);
            finish();
        }else if (event.eventType.equals("chooseCity")){
            Intent intent = new Intent(UpdateBankActivity.this, ChooseCityActivity.class);
            // The picked city is read back from the "city" extra in onActivityResult.
            intent.putExtra("isBankGO", true);
            startActivityForResult(intent, CHOOSE_CITY);
        }else if (event.eventType.equals("getBankcardNum")){
            // Without camera permission this handler only requests it, with request code 1, and
            // starts no scan.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            }else{
                // The camera screen is given the output path and a bankCard content type. The same
                // path is passed to recognition when the result comes back.
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("outputFilePath",
                        BANKCARD_OUT_FILE_PATH_FRONT);
                intent.putExtra("contentType",
                        "bankCard");
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent, SCAN_BANKCARD);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for both request codes, so the page keeps its
        // current state.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CHOOSE_CITY:
                // The city name reaches the page by refreshing the instance with a bankCity
                // parameter.
                String cityName = data.getStringExtra("city");
                Map<String, Object> params = new HashMap<>();
                params.put("bankCity", cityName);
                mWXSDKInstance.refreshInstance(params);
                break;
            case SCAN_BANKCARD:
                // The progress dialog shown here is dismissed in the recognition callback on both
                // the success path and the blank-result path.
                showProgressDialog();
                RecognizeService.recBankCard(this,BANKCARD_OUT_FILE_PATH_FRONT, new RecognizeService.ServiceListener() {
                    @Override
                    public void onResult(String result) {
                        dismissProgressDialog();
                        // A non-blank result is sent to the page as a bankInfoChange event with
                        // updateType bankcard. A blank result leaves the page unchanged and shows
                        // a retry toast.
                        if (StringUtil.isNotBlank(result)){
                            Map<String,Object> paramsBankCard = new HashMap<>();
                            paramsBankCard.put("updateType","bankcard");
                            paramsBankCard.put("bankcardNum",result);
                            mWXSDKInstance.fireGlobalEventCallback("bankInfoChange",paramsBankCard);
                        }else{
                            toast("银行卡扫描失败，请重新扫描!");
                        }
                    }
                });
                break;
        }
    }
}
