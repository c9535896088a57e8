/*
 * Hosts a page whose script URL, title and optional initial data arrive in a serialized map under
 * the "weex_data" intent extra, and handles the page's photo requests. onCreate reads the map and
 * starts rendering, and onViewCreated keeps the rendered instance and attaches its view. A
 * getNativeImage event records a photo tag and offers the camera or the gallery. The chosen image
 * comes back in onActivityResult and is processed and uploaded. The upload callbacks then either
 * hand the URL and tag back to the page or show an error. The photo tag is the state shared along
 * this chain and is cleared after each delivered upload.
 */
package com.daltevia.ajx.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.listener.IJsRenderListener;
import com.daltevia.ajx.listener.IUploadListener;
import com.daltevia.ajx.net.Presenter.UploadPhotoPresenter;
import com.daltevia.ajx.net.model.Photo;
import com.daltevia.ajx.net.model.SerializableBaseMap;
import com.daltevia.ajx.ui.base.PickPhotoActivity;
import com.daltevia.ajx.utils.BusProvider;
import com.daltevia.ajx.utils.StringUtil;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex承载页面
 * 包含拍照, 上传图片数据操作
 */

public class WeexPublicActivity extends PickPhotoActivity implements IJsRenderListener, IUploadListener {
    WXSDKInstance mWXSDKInstance;
    @InjectView(R.id.weex_view_layout)
    RelativeLayout weexLayout;
    @InjectView(R.id.weex_view_title)
    TextView tvWeexTitle;
    /**
     * Full script URL from the intent. Only its last path segment is rendered, and its contents
     * decide whether location permission is requested.
     */
    private String jsUrl;
    /**
     * Optional initial data string for the page. It stays null when the map has no non-blank
     * initData.
     */
    private String initJson;
    /**
     * Tag sent by the page with its image request and echoed back with the uploaded URL. Null
     * means no result is waiting to be delivered.
     */
    private String photoTag;
    private UploadPhotoPresenter uploadPhotoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_public);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);
        // The "weex_data" extra and its title and jsUrl entries are read without null checks, so
        // the caller has to supply all three. initData is the only optional key.
        final SerializableBaseMap serializableBaseMap = (SerializableBaseMap) getIntent().getExtras().get("weex_data");
        Map<String,Object> data = serializableBaseMap.getMap();
        if (StringUtil.isNotBlank(data.get("title").toString())) {
            tvWeexTitle.setText(data.get("title").toString());
        }
        if (data.get("initData") != null&&StringUtil.isNotBlank(data.get("initData").toString())){
            initJson = data.get("initData").toString();
        }
        jsUrl = data.get("jsUrl").toString();
        loadingJsUrl();
        // The presenter reports back through this activity's IUploadListener methods.
        uploadPhotoPresenter = new UploadPhotoPresenter(this);
        // Stores an empty string under oss_token_key each time this screen is created.
        AJXApp.PREF.putString("oss_token_key","");
    }


    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        weexLayout.addView(view);
        // Only pages whose URL contains "submission" ask for fine location, and only when it is
        // not already granted. The request uses code 200.
        if(jsUrl.contains("submission")){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},200);
            }
        }
    }

    @OnClick(R.id.action_go_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                finish();
                break;
        }
    }

    private void loadingJsUrl() {
        if (StringUtil.isNotBlank(jsUrl)) {
            // Example: a jsUrl of "a/b/page.js" splits into three parts and renders "page.js". A
            // URL without slashes is rendered as it is.
            String[] subJsurlArray = jsUrl.split("/");
            renderJs(subJsurlArray[subJsurlArray.length - 1], initJson, "WeexPublic",this);
        }
    }

    @Subscribe
    public void onWeexPublicViewEvent(AppEvent.WeexPublicViewEvent event) {
        if (StringUtil.isBlank(event.eventType)) {
            return;
        }
        // Uses contains rather than equals, so any event type that holds getNativeImage starts the
        // photo flow.
        if (event.eventType.contains("getNativeImage")){
            if(event.params == null){
                return;
            }
            // A request without photo_tag keeps the previous tag, whether that is still set or
            // null.
            if (event.params.get("photo_tag") != null) {
                photoTag = event.params.get("photo_tag").toString();
            }
            if(event.params.get("force_camera")!= null){
                // force_camera has to be a Boolean when present. True goes straight to the camera,
                // and false shows the source dialog.
                boolean forceCamera = (Boolean) event.params.get("force_camera");
                if(!forceCamera){
                    // In this dialog cancelClick takes a photo and defineClick picks one from the
                    // gallery.
                    showHintDialog(new DialogClickLinear() {
                        @Override
                        public void cancelClick() {
                            doTakePhoto();
                        }

                        @Override
                        public void defineClick() {
                            doPickSinglePhotoFromGallery();
                        }
                    }, AJXApp.CONTEXT.getString(R.string.text_daltevia_hint)
                            , AJXApp.CONTEXT.getString(R.string.text_photo_source)
                            , AJXApp.CONTEXT.getString(R.string.text_take_photo)
                            , AJXApp.CONTEXT.getString(R.string.text_pick_photo)
                            , true);
                }else{
                    doTakePhoto();
                }
            }else{
                // Offers the same choice as above, used when the page sends no force_camera.
                showHintDialog(new DialogClickLinear() {
                    @Override
                    public void cancelClick() {
                        doTakePhoto();
                    }

                    @Override
                    public void defineClick() {
                        doPickSinglePhotoFromGallery();
                    }
                }, AJXApp.CONTEXT.getString(R.string.text_daltevia_hint)
                        , AJXApp.CONTEXT.getString(R.string.text_photo_source)
                        , AJXApp.CONTEXT.getString(R.string.text_take_photo)
                        , AJXApp.CONTEXT.getString(R.string.text_pick_photo)
                        , true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3023: photo taken with the camera, 3021: photo picked from the gallery
        if (resultCode != RESULT_OK ||
                (requestCode != 3023 && requestCode != 3021))
            return;
        // Camera results use mUriTemp from the base class. Gallery results resolve the picked
        // content to a file path and wrap it in a file URI.
        Uri uri = (requestCode == 3023) ? mUriTemp
                : Uri.parse("file://" + getPath(this, data.getData()));
        // The dialog stays up through processing and upload, and is dismissed in
        // photoUploadSuccess or photoUploadFail.
        showProgressDialog();
        processPhoto(uri, new OnImageProcessedListener() {
            @Override
            public void onImageProcessed(Photo photo) {
                // Every image is uploaded with the "avatar" type, whatever tag the page sent.
                uploadPhotoPresenter.uploadPhoto(photo.getNativePhotoPath(),"avatar");
            }
        });
    }

    @Override
    public void photoUploadSuccess(String url) {
        dismissProgressDialog();
        // Without a rendered instance or a pending tag the URL is dropped, after the dialog has
        // already been dismissed.
        if(mWXSDKInstance == null||photoTag == null){
            return;
        }
        Map<String,Object> params = new HashMap<>();
        params.put("photo_tag",photoTag);
        params.put("photo_url",url);
        mWXSDKInstance.fireGlobalEventCallback("photoUploadedEvent",params);
        // Once the tag is cleared, a second success without a new request is not delivered.
        photoTag = null;
    }

    @Override
    public void photoUploadFail() {
        dismissProgressDialog();
        toast("图片上传失败，请检查网络设置");
    }

    @Override
    public void updateUserShowWeiget() {

    }

    @Override
    public void resetAccountDialog() {

    }
}
