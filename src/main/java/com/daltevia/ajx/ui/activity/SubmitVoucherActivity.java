/*
 * Hosts a Weex page for submitting vouchers and gives it native photo capture, photo upload and
 * place-suggestion services. onCreate renders the page from the weex_data extras and reads the
 * user_global storage entry to pick the project and build a cache directory for this user and
 * project. The page's requests arrive on the Otto bus as TaskUploadViewEvent. Photo requests start
 * camera or gallery flows whose results return through onActivityResult, are uploaded by
 * UploadPhotoPresenter and are reported to the page as photoUploadedEvent. photoTag, resultPhotos
 * and uploadIndex are shared across these steps and decide which tag each URL carries and when the
 * progress dialog closes.
 */
package com.daltevia.ajx.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.app.AppEvent;
import com.daltevia.ajx.app.ProjectHelper;
import com.daltevia.ajx.app.UserHelper;
import com.daltevia.ajx.listener.IJsRenderListener;
import com.daltevia.ajx.listener.IUploadListener;
import com.daltevia.ajx.net.Presenter.UploadPhotoPresenter;
import com.daltevia.ajx.net.model.AppConfigBean;
import com.daltevia.ajx.net.model.MyPoiInfo;
import com.daltevia.ajx.net.model.Photo;
import com.daltevia.ajx.net.model.SerializableBaseMap;
import com.daltevia.ajx.net.model.User;
import com.daltevia.ajx.ui.base.PickPhotoActivity;
import com.daltevia.ajx.utils.BusProvider;
import com.daltevia.ajx.utils.FileUtil;
import com.daltevia.ajx.utils.StringUtil;
import com.squareup.otto.Subscribe;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.storage.WXStorageModule;
import com.taobao.weex.bridge.JSCallback;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubmitVoucherActivity extends PickPhotoActivity implements IJsRenderListener, IUploadListener {

    /**
     * Intent extra key under which SubmitVoucherListActivity passes the voucher id, as a string,
     * when it opens this screen.
     */
    public final static String VOUCHER_ID = "voucherId";

    @InjectView(R.id.taskUploadView)
    RelativeLayout taskUploadView;
    @InjectView(R.id.title_homepage)
    TextView tvWeexTitle;
    /**
     * Set in onViewCreated and null until the page has rendered; every call that sends an event to
     * the page checks it first.
     */
    WXSDKInstance mWXSDKInstance;
    private String jsUrl = null;
    private String initJson; //初始化JSON数据

    /**
     * Read once, when the activity object is built; its userid is part of the cache directory
     * name.
     */
    private User user = UserHelper.getCurrentUser();
    /**
     * Default project id, replaced by the project found in the stored user_global config.
     */
    private int ajxProjectId = 1;
    /**
     * Photo cache root for this user and project. It stays null until the storage callback builds
     * it, and the evidence events start no photo flow while it is blank.
     */
    private String cacheDir;
    /**
     * Tag of the photo slot the page asked to fill, sent back with each uploaded URL. It persists
     * between events, so an event without photo_tag reuses the last tag.
     */
    private String photoTag;
    private UploadPhotoPresenter uploadPhotoPresenter;
    /**
     * Paths of a batch upload, or null for a single processed photo. The upload callbacks treat
     * null as one upload and otherwise compare uploadIndex with the list size.
     */
    private List<String> resultPhotos;
    /**
     * Count of finished uploads in the current batch, counting failures as well as successes.
     */
    private int uploadIndex =0;
    private int takePhotoAuxiliaryLine;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_upload);
        ButterKnife.inject(this);
        BusProvider.getInstance().register(this);

        // Expected extras: a SerializableBaseMap under weex_data whose map holds title, an
        // optional initData and pageString, the script that is rendered into the container.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            SerializableBaseMap serializableBaseMap = (SerializableBaseMap) bundle.get("weex_data");
            if (serializableBaseMap != null) {
                Map<String, Object> data = serializableBaseMap.getMap();
                if (data != null) {
                    if (StringUtil.isNotBlank(data.get("title").toString())) {
                        tvWeexTitle.setText(data.get("title").toString());
                    }
                    if (data.get("initData") != null && StringUtil.isNotBlank(data.get("initData").toString())) {
                        initJson = data.get("initData").toString();
                    }
                    jsUrl = data.get("pageString").toString();
                    loadingJsUrl();
                }
            }
        }

        // The user_global item holds the app config as JSON in the callback map's data entry. A
        // project found there becomes the current project in ProjectHelper and fixes the cache
        // directory.
        WXStorageModule storageModule = new WXStorageModule();
        storageModule.getItem("user_global", new JSCallback() {
            @Override
            public void invoke(Object o) {
                String appConfigJson = (String) ((Map)o).get("data");
                if (StringUtil.isNotBlank(appConfigJson)) {
                    Gson mGson = new Gson();
                    AppConfigBean appConfig = mGson.fromJson(appConfigJson, AppConfigBean.class);
                    if (appConfig != null) {
                        AppConfigBean.AjxProjectBean ajxProjectBean = appConfig.getProject();
                        if (ajxProjectBean != null) {
                            ProjectHelper.updateProject(ajxProjectBean);
                            ajxProjectId = ajxProjectBean.id;
                            // Example: userid 42 and project id 7 give TEMP_CACHE_DIR/42-7, with
                            // Thumbnail and Photo subfolders.
                            cacheDir = AppConfig.TEMP_CACHE_DIR + File.separator + user.userid + "-" + ajxProjectId;
                            // The subfolders are made only when createDirIfNotExisted reports
                            // success for the root.
                            if (FileUtil.createDirIfNotExisted (cacheDir, false)) {
                                FileUtil.createDirIfNotExisted (cacheDir + File.separator + "Thumbnail", false);
                                FileUtil.createDirIfNotExisted (cacheDir + File.separator + "Photo", false);
                            }
                        }
                    }
                }
            }

            @Override
            public void invokeAndKeepAlive(Object o) {

            }
        });

        // The presenter reports back to this activity through photoUploadSuccess and
        // photoUploadFail.
        uploadPhotoPresenter = new UploadPhotoPresenter(this);

        AJXApp.PREF.putString("oss_token_key", ""); //清空OSS_TOKEN
    }


    @OnClick({R.id.action_go_back})
    public void onClick(View view) {
        // Go-back does not finish the activity itself. It sends the page an evidenceEvent with
        // updateType existView, and the page can then close the screen with an openEvidenceList
        // event. Before the page has rendered, the tap does nothing.
        switch (view.getId()) {
            case R.id.action_go_back:
                if (mWXSDKInstance != null) {
                    Map<String, Object> finishParams = new HashMap<>();
                    finishParams.put("updateType", "existView");
                    mWXSDKInstance.fireGlobalEventCallback("evidenceEvent", finishParams);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is overridden without calling super, so it does not close the screen directly; it
        // sends the same evidenceEvent as the go-back button.
        if (mWXSDKInstance != null) {
            Map<String, Object> finishParams = new HashMap<>();
            finishParams.put("updateType", "existView");
            mWXSDKInstance.fireGlobalEventCallback("evidenceEvent", finishParams);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from the bus before super so that bus events stop reaching a screen that is
        // being destroyed.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Keeps the instance for sending events and puts the rendered page inside the upload
        // container.
        this.mWXSDKInstance = instance;
        taskUploadView.addView(view);
    }

    @Subscribe
    public void onTaskUploadViewEvent(AppEvent.TaskUploadViewEvent event) {
        // Dispatches page requests by eventType. getEvidence and getContinuousEvidence start photo
        // flows, openEvidenceList closes the screen with RESULT_OK, and getInputSuggestion runs a
        // place suggestion search.
        if (!StringUtil.isBlank(event.eventType)) {
            if (event.eventType.equals("getEvidence")) {
                // A photo flow needs the cache directory, so until the project is known this only
                // shows a toast.
                if (StringUtil.isNotBlank(cacheDir)) {

                    if (event.params != null) {
                        if (event.params.get("photo_tag") != null) {
                            photoTag = event.params.get("photo_tag").toString();
                        }

                        // For getEvidence: force_camera false with a tag lets the user choose
                        // between the camera and the gallery. False without a tag uses
                        // doGetPhotoAction. True with a tag takes a photo, and true without one
                        // calls doMyTaskPhoto. Missing force_camera or missing params fall back to
                        // doGetPhotoAction.
                        if (event.params.get("force_camera") != null) {
                            boolean forceCamera = (boolean) event.params.get("force_camera");
                            if (!forceCamera) {
                                if (StringUtil.isNotBlank(photoTag)) {
                                    // cancelClick takes a photo; defineClick picks a single photo
                                    // from the gallery.
                                    showHintDialog(new DialogClickLinear() {
                                        @Override
                                        public void cancelClick() {
                                            doTakePhoto();
                                        }

                                        @Override
                                        public void defineClick() {
                                            doPickSinglePhotoFromGallery();
                                        }
                                    }, AJXApp.CONTEXT.getString(R.string.text_daltevia_hint),
                                            AJXApp.CONTEXT.getString(R.string.text_photo_source),
                                            AJXApp.CONTEXT.getString(R.string.text_take_photo),
                                            AJXApp.CONTEXT.getString(R.string.text_pick_photo), true);

                                } else {
                                    doGetPhotoAction(cacheDir, false, 15, 0);
                                }
                            } else {
                                if (StringUtil.isNotBlank(photoTag)) {
                                    doTakePhoto();
                                } else {
                                    doMyTaskPhoto(cacheDir, false, 0);
                                }
                            }

                        } else {
                            doGetPhotoAction(cacheDir, false, 15, 0);
                        }

                    } else {
                        doGetPhotoAction(cacheDir, false, 15, 0);
                    }
                } else {
                    toast("未选择项目");
                }
            } else if (event.eventType.equals("getContinuousEvidence")) {
                // Runs the same checks as getEvidence, but the camera paths use doMyTaskPhoto with
                // takePhotoAuxiliaryLine and the gallery choice allows picking several photos. A
                // forced camera skips the tag check.
                if (StringUtil.isNotBlank(cacheDir)) {

                    if (event.params != null) {
                        if (event.params.get("photo_tag") != null) {
                            photoTag = event.params.get("photo_tag").toString();
                        }

                        if (event.params.get("force_camera") != null) {
                            boolean forceCamera = (boolean) event.params.get("force_camera");
                            if (!forceCamera) {
                                if (StringUtil.isNotBlank(photoTag)) {
                                    showHintDialog(new DialogClickLinear() {
                                        @Override
                                        public void cancelClick() {
                                            doMyTaskPhoto(cacheDir, false, takePhotoAuxiliaryLine);
                                        }

                                        @Override
                                        public void defineClick() {
                                            doPickPhotoFromGallery(15);
                                        }
                                    }, AJXApp.CONTEXT.getString(R.string.text_daltevia_hint),
                                            AJXApp.CONTEXT.getString(R.string.text_photo_source),
                                            AJXApp.CONTEXT.getString(R.string.text_take_photo),
                                            AJXApp.CONTEXT.getString(R.string.text_pick_photo), true);

                                } else {
                                    doGetPhotoAction(cacheDir, false, 15, takePhotoAuxiliaryLine);
                                }
                            } else {
                                doMyTaskPhoto(cacheDir, false, takePhotoAuxiliaryLine);
                            }

                        } else {
                            doGetPhotoAction(cacheDir, false, 15, takePhotoAuxiliaryLine);
                        }

                    } else {
                        doGetPhotoAction(cacheDir, false, 15, takePhotoAuxiliaryLine);
                    }
                } else {
                    toast("未选择项目");
                }
            } else if (event.eventType.contains("openEvidenceList")) {
                setResult(RESULT_OK);
                finish();
            } else if (event.eventType.equals("getInputSuggestion")) {
                // The search runs only when the page sent a keyword.
                if (event.params.get("keyword") != null) {
                    String keyword = event.params.get("keyword").toString();
                    String city = (String) event.params.get("city");
                    String lat = null;
                    String lon = null;
                    if (event.params.get("lat") != null) {
                        lat = event.params.get("lat").toString();
                    }
                    if (event.params.get("lon") != null) {
                        lon = event.params.get("lon").toString();
                    }
                    LatLng latLng = null;
                    // The search gets a location only when both lat and lon are non-blank, for
                    // example lat 30.5 and lon 114.3; otherwise location stays null.
                    if (StringUtil.isNotBlank(lat) && StringUtil.isNotBlank(lon)) {
                        latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                    }
                    // A new search object is made per request; results arrive later in the
                    // listener, which then destroys it.
                    SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
                    suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
                        @Override
                        public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                            // When the suggestion list is null the page gets no poiEvent, but the
                            // search object is still destroyed below.
                            List<SuggestionResult.SuggestionInfo> suggestionInfoList = suggestionResult.getAllSuggestions();
                            if (suggestionInfoList != null) {
                                ArrayList<MyPoiInfo> myPoiInfoList = new ArrayList<MyPoiInfo>();
                                for (int i = 0; i < suggestionInfoList.size(); i++) {
                                    SuggestionResult.SuggestionInfo suggestionInfo = suggestionInfoList.get(i);
                                    MyPoiInfo myPoiInfo = new MyPoiInfo();
                                    myPoiInfo.setCity(suggestionInfo.getCity());
                                    myPoiInfo.setDistrict(suggestionInfo.getDistrict());
                                    myPoiInfo.setAddress(suggestionInfo.getAddress());
                                    myPoiInfo.setName(suggestionInfo.getKey());
                                    // Suggestions without a name (taken from the suggestion key)
                                    // or without an address are dropped.
                                    if (StringUtil.isNotBlank(myPoiInfo.getName()) && StringUtil.isNotBlank(myPoiInfo.getAddress())) {
                                        myPoiInfoList.add(myPoiInfo);
                                    }

                                }
                                if (mWXSDKInstance != null) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("nearbyStores", myPoiInfoList);
                                    mWXSDKInstance.fireGlobalEventCallback("poiEvent", params);
                                }
                            }
                            suggestionSearch.destroy();
                        }
                    });
                    // citylimit(true) limits results to the given city.
                    suggestionSearch.requestSuggestion(new SuggestionSearchOption()
                            .city(city)
                            .keyword(keyword).citylimit(true)
                            .location(latLng));
                }

            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 3023 and 3021 each return one image: 3023 reads it from mUriTemp, and 3021
        // turns the returned content Uri into a file path.
        if (resultCode == RESULT_OK &&
                (requestCode == 3023 || requestCode == 3021)) {
            Uri sourceImageUri = requestCode == 3023 ? mUriTemp : Uri.parse("file://" + getPath(this, data.getData()));
            // null marks single-photo mode for the upload callbacks; the image is processed first
            // and its native path is then uploaded.
            resultPhotos = null;
            showProgressDialog();
            processPhoto(sourceImageUri, new OnImageProcessedListener() {
                @Override
                public void onImageProcessed(Photo photo) {
                    uploadPhotoPresenter.uploadPhoto(photo.getNativePhotoPath(), "submit_voucher");
                }
            });
        } else if (resultCode == RESULT_OK && requestCode == 3027){
            // Code 3027 returns file paths in the resultPhotos extra. All of them are uploaded at
            // once, and uploadIndex counts the callbacks as they arrive.
            uploadIndex = 0;
            if (data.getStringArrayListExtra("resultPhotos") != null) {
                resultPhotos = data.getStringArrayListExtra("resultPhotos");
                if (resultPhotos.size() != 0) {
                    showProgressDialog ();
                    for (int i = 0; i<resultPhotos.size(); i++) {
                        String imagePath = resultPhotos.get(i);
                        uploadPhotoPresenter.uploadPhoto(imagePath, "submit_voucher");
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 3032) {
            uploadIndex = 0;
            // Code 3032 is a Matisse selection; its Uris become file paths before the same batch
            // upload.
            List<Uri> mSelectedPhotos = Matisse.obtainResult(data);
            if (mSelectedPhotos != null) {
                resultPhotos = new ArrayList<>();
                for (int i = 0; i < mSelectedPhotos.size() ; i++) {
                    Uri uri = mSelectedPhotos.get (i);
                    String imagePath = FileUtil.getPath(this, uri);
                    resultPhotos.add (imagePath);
                }
                showProgressDialog ();
                for (int i = 0; i<resultPhotos.size(); i++) {
                    String imagePath = resultPhotos.get(i);
                    uploadPhotoPresenter.uploadPhoto(imagePath, "submit_voucher");
                }
            }
        }
    }

    /**
     * Renders the page only when the extras gave a non-blank script; initJson may be null.
     */
    private void loadingJsUrl() {
        if (StringUtil.isNotBlank(jsUrl)) {
            renderJs(jsUrl, initJson, "submit-voucher-templete", this);
        }

    }

    @Override
    public void photoUploadSuccess(String fileUrl) {
        // Counted before the mode check so that batch completion includes this upload.
        uploadIndex ++;
        // Single mode: the dialog closes on the first callback. The tag is cleared after it is
        // reported, so a later upload without a new tag is not reported.
        if (resultPhotos == null) {
            dismissProgressDialog();
            if (mWXSDKInstance != null && photoTag != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("photo_tag", photoTag);
                params.put("photo_url", fileUrl);
                mWXSDKInstance.fireGlobalEventCallback("photoUploadedEvent", params);
                photoTag = null;
            }
        } else {
            // Batch mode keeps photoTag, so every URL in the batch is reported under the same tag.
            if (mWXSDKInstance != null && photoTag != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("photo_tag", photoTag);
                params.put("photo_url", fileUrl);
                mWXSDKInstance.fireGlobalEventCallback("photoUploadedEvent", params);
            }
            // Example: three paths give uploadIndex 1, 2 and 3, and the dialog closes on the third
            // callback, whether that upload succeeded or failed.
            if (uploadIndex == resultPhotos.size()) {
                dismissProgressDialog();
            }

        }
    }

    @Override
    public void photoUploadFail() {
        // A failure counts toward uploadIndex just like a success, so a batch with failed uploads
        // still closes its dialog; nothing is sent to the page.
        uploadIndex ++;
        toast("图片上传失败，请检查网络设置");
        if (resultPhotos == null) {
            dismissProgressDialog();
        } else {
            if (uploadIndex == resultPhotos.size()) {
                dismissProgressDialog();
            }
        }
    }


    @Override
    public void resetAccountDialog() {

    }

    @Override
    public void updateUserShowWeiget() {

    }
}
