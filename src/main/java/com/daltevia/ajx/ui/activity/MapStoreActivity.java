/*
 * Shows stores on a map and in a keyword search list, for the project read from the stored app
 * config. onCreate reads that config through Weex storage, and only a config carrying a project
 * runs initMap, which creates the presenter and starts location updates. Once the presenter
 * exists, the first location fix, each finished map move and each search edit ask it for nearby
 * stores. Its showStoreList callback keeps the result, redraws the markers through an AsyncTask
 * and fills the list for searches. Tapping a marker highlights it and anchors an info view at the
 * store, and the visit actions open a Weex page for that store.
 */
package com.daltevia.ajx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.ProjectHelper;
import com.daltevia.ajx.listener.IStoreListener;
import com.daltevia.ajx.net.Presenter.StorePresenter;
import com.daltevia.ajx.net.model.AppConfigBean;
import com.daltevia.ajx.net.model.SerializableBaseMap;
import com.daltevia.ajx.net.model.StoreDetail;
import com.daltevia.ajx.net.model.StoreMapMarkerOverlay;
import com.daltevia.ajx.net.model.WebHost;
import com.daltevia.ajx.ui.adapter.StoreListAdapter;
import com.daltevia.ajx.ui.base.BaseActivity;
import com.daltevia.ajx.utils.AndroidUtil;
import com.daltevia.ajx.utils.StringUtil;
import com.taobao.weex.appfram.storage.WXStorageModule;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IStoreListener so the presenter, created with this activity, can deliver results to
 * showStoreList and getStoreError.
 */
public class MapStoreActivity extends BaseActivity implements IStoreListener {

    /**
     * Default project id, replaced in onCreate's storage callback before initMap runs. Store
     * requests need the presenter that initMap creates, so they carry the stored id rather than
     * this default.
     */
    private int ajxProjectId = 1;

    /**
     * These four fields are filled by the generated injector, so they must stay non-private.
     */
    @InjectView(R.id.et_search)
    EditText searchTask;//关键词搜索
    @InjectView(R.id.cacel_layout)
    FrameLayout cacelLayout;
    @InjectView(R.id.bmapView)
    MapView mMapView;
    @InjectView(R.id.store_list)
    RecyclerView storeListView;

    //AJxapp定位想关数据
    private LocationClient locationClient;
    /**
     * Null until initMap runs. changeMapZoom and the location listener use it without a check, so
     * they need initMap to have run first.
     */
    private BaiduMap mBaiduMap = null;
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    private float mCurrentX;
    private float mCurrentAccracy;
    /**
     * True when the next location fix should recentre the map and request stores. The location
     * button sets it again, and the listener clears it after one use.
     */
    private boolean ifFirstLoadData = true;
    /**
     * Marks whether the latest store request came from the search box, and showStoreList fills the
     * list only when it is set. Location fixes, finished map moves and the cancel button clear it.
     */
    private boolean isSearch;
    /**
     * Centre of the map after its last finished move; the location button resets both to 0.
     */
    private double lat, lon;
    /**
     * Zoom level shared by the zoom buttons, initMap and the first-fix recentre.
     * onMapStatusChangeFinish copies the map's own zoom back into it, so the buttons step from
     * what is on screen. Example: after a pinch to 17.4, zoom in gives 18.4.
     */
    private float zoom = 15;
    //地图上面的marker
    private Marker myMarker;//我的位置
    private LatLng startLatlng;
    private BDLocation currentBDLocation;//当前定位信息
    public static final String MY_LOCATION = "mylocation";

    private Map<String, StoreMapMarkerOverlay> map = new HashMap<>();
    /**
     * Every marker showMarket adds, highlighted ones included, so the marker task can remove them
     * all before it redraws.
     */
    private List<Marker> listMarkers = new ArrayList<>();//存储加载到地图上面的marker
    private List<LatLng> myStorePoints = new ArrayList<>();
    private BitmapDescriptor mIconLocation = BitmapDescriptorFactory.fromResource(R.mipmap.ic_my_location); //我的位置图标

    /**
     * Set while a store info view is on the map. Map taps, map move starts and marker taps remove
     * that view and null this field.
     */
    private View storeInfoview;           //点击marker后弹出门店信息

    private StorePresenter presenter;

    /**
     * Stores from the latest result, replaced as a whole by showStoreList. The marker task and the
     * marker-tap lookup both read it.
     */
    private List<StoreDetail> storeDetailListSum = new ArrayList<>();
    /**
     * Store whose info view was opened last. It is kept so that closing the view can redraw the
     * store with the normal icon.
     */
    private StoreDetail clickStore;
    private StoreListAdapter storeListAdapter;
    /**
     * Highlighted marker of clickStore, removed when its info view closes.
     */
    private Marker clickMarker;
    /**
     * Pending marker redraw. A newer result or onStop cancels it before anything else happens.
     */
    private AddMarketPointTask addMarketPointTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_store);
        // Must follow setContentView so the injector finds the layout's views; initView then uses
        // the injected search box.
        ButterKnife.inject(this);
        initView();

        // The map is set up only inside this callback, and only when the stored value parses to a
        // config with a project. Otherwise the presenter is never created and no store requests
        // are made.
        WXStorageModule storageModule = new WXStorageModule();
        storageModule.getItem("user_global", new JSCallback() {
            @Override
            public void invoke(Object data) {
                // Assumes the callback data is a Map whose data entry holds the config as a JSON
                // string. A blank value skips all setup.
                String appConfigJson = (String) ((Map) data).get("data");

                if (StringUtil.isNotBlank(appConfigJson)) {
                    Gson mGson = new Gson();
                    AppConfigBean appConfig = mGson.fromJson(appConfigJson, AppConfigBean.class);
                    if (appConfig != null) {
                        AppConfigBean.AjxProjectBean ajxProjectBean = appConfig.getProject();
                        if (ajxProjectBean != null) {
                            //更新当前项目
                            ProjectHelper.updateProject(ajxProjectBean);
                            // The id is stored before initMap so the first store request already
                            // carries it.
                            ajxProjectId = ajxProjectBean.id;
                            initMap();
                        }
                    }
                }
            }

            @Override
            public void invokeAndKeepAlive(Object o) {

            }
        });

        // The list adapter is set up whatever the config holds; its visit action opens the same
        // Weex page as the info view.
        storeListAdapter = new StoreListAdapter(onClickListener, this);
        storeListView.setLayoutManager(new LinearLayoutManager(this));
        storeListView.setAdapter(storeListAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }


    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        // A cancelled AsyncTask does not run onPostExecute, so a pending redraw does not touch the
        // map after the screen stops.
        if (addMarketPointTask != null && !addMarketPointTask.isCancelled()) {
            addMarketPointTask.cancel(true);
            addMarketPointTask = null;
            System.gc();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // locationClient exists only once startLocating has run, which needs the config callback,
        // so it can still be null here.
        if (locationClient != null) {
            locationClient.stop();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    @OnClick({
            R.id.action_go_back,
            R.id.iv_refresh_mylocation,
            R.id.map_zoom_in,
            R.id.map_zoom_out,
            R.id.cacel_layout
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_go_back:
                finish();
                break;
            case R.id.iv_refresh_mylocation://我的位置
                // Setting ifFirstLoadData again makes the next fix recentre at zoom 15 and request
                // stores again. startLocating replaces the running client.
                ifFirstLoadData = true;
                zoom = 15;
                lat = 0;
                lon = 0;
                startLocating();
                break;
            case R.id.map_zoom_in:
                // The limit is checked before the step. A zoom of 20 becomes 21 and then steps no
                // further, and 20.5 does not step at all.
                if (zoom <= 20) {
                    ++zoom;
                    changeMapZoom(zoom);
                }
                break;
            case R.id.map_zoom_out:
                // Likewise, 2 steps down to 1, and 1.5 does not step.
                if (zoom >= 2) {
                    --zoom;
                    changeMapZoom(zoom);
                }
                break;
            case R.id.cacel_layout:
                // Clearing the text fires the text watcher, which sends a search for an empty
                // keyword and sets isSearch. isSearch is cleared again below, so a result that
                // arrives afterwards does not fill the list.
                searchTask.setText("");
                searchTask.clearFocus();
                cacelLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                isSearch = false;
                storeListView.setVisibility(View.GONE);
                break;
        }
    }

    private void initView() {
        searchTask.requestFocus();
        searchTask.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Index 2 holds the right-hand compound drawable, which is the clear icon the text
                // watcher sets while there is text.
                Drawable drawable = searchTask.getCompoundDrawables()[2];
                //如果右边没有图片，显示取消按钮
                if (drawable == null) {
                    searchTask.requestFocus();
                    cacelLayout.setVisibility(View.VISIBLE);
                    return false;
                }
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // A release inside the strip the icon covers at the right edge clears the text.
                // Example: with width 600, right padding 20 and an icon 40 wide, a release at any
                // x above 540 clears it.
                if (event.getX() > searchTask.getWidth() - searchTask.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    searchTask.setText("");
                }
                // Returns false in every branch, so the EditText still handles the touch itself.
                return false;
            }
        });

        searchTask.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change toggles the clear icon and sends a keyword search, so each
                // keystroke makes one request once the presenter exists.
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_search_close);
                // setCompoundDrawables draws the icon at its own bounds, so they are set to its
                // minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

                if (StringUtil.isBlank(searchTask.getText().toString())) {
                    searchTask.setCompoundDrawables(null, null, null, null);
                } else {
                    searchTask.setCompoundDrawables(null, null, drawable, null);
                }
                // The keyword is trimmed, and an empty keyword is sent as well.
                keywordSearchTask(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Does nothing until initMap has created the presenter, so typing before the config is read
     * sends no request.
     */
    public void keywordSearchTask(String keyWord) {
        if (presenter != null) {
            isSearch = true;
            presenter.getNearbyStore("" + ajxProjectId, keyWord);
        }
    }

    //地图的初始化
    private void initMap() {
        //获取地图控件引用
        mBaiduMap = mMapView.getMap();
        //隐藏logo
        View child = mMapView.getChildAt(1);
        if ((child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showZoomControls(false);//隐藏自带的缩放按钮
        mMapView.showScaleControl(false);//隐藏比例尺控件
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);//设置禁止旋转
        uiSettings.setOverlookingGesturesEnabled(false);
        // The map starts at the shared zoom, and the first location fix sets its centre.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoom);
        mBaiduMap.animateMapStatus(mapStatusUpdate);

        mBaiduMap.setMyLocationEnabled(true);//显示我的位置

        // Keyword searches, location fixes and map moves all check this presenter for null, so
        // none of them request stores before this line runs.
        presenter = new StorePresenter(this);

        mBaiduMap.setOnMapStatusChangeListener(new MyMapMoveListener());
        // Marker taps are handled from here on, before the first store result can add any markers.
        setFlagImageClick();
        startLocating();

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A map tap closes an open info view and redraws its store with the normal icon in
                // place of the highlighted marker.
                if (storeInfoview != null) {
                    mMapView.removeView(storeInfoview);
                    storeInfoview = null;
                    if (clickMarker != null) {
                        clickMarker.remove();
                        clickMarker = null;
                    }
                    if (clickStore != null) {
                        showMarket(clickStore, false);
                    }
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    //改变地图缩放比例
    private void changeMapZoom(float zoom) {
        //设置地图的缩放
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoom);
        // zoomTo takes an absolute level, so callers pass the new zoom rather than a step.
        mBaiduMap.animateMapStatus(mapStatusUpdate);

    }

    //开始定位
    private void startLocating() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll"); // 设置返回值的坐标类型
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setIsNeedAddress(true);  //设置需要地址信息;
        option.setOpenGps(true);
        option.setLocationNotify(true);
        // Fixes repeat every 2000 ms; each call stops the previous client and starts a new one.
        option.setScanSpan(2000);//2秒定时请求
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(this);
        locationClient.setLocOption(option);
        // The same listener object is registered on each new client.
        locationClient.registerLocationListener(bdAbstractLocationListener);
        locationClient.start();
    }

    //定位回调接口
    private BDAbstractLocationListener bdAbstractLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Skipped fixes change nothing, and ifFirstLoadData stays set, so the next valid fix
            // still recentres the map.
            if (bdLocation == null || bdLocation.getLongitude() == Double.MIN_VALUE || bdLocation.getLatitude() == Double.MIN_VALUE ||
                    bdLocation.getLongitude() == 0 || bdLocation.getLatitude() == 0)
                return;
            mCurrentLantitude = bdLocation.getLatitude();
            mCurrentLongitude = bdLocation.getLongitude();
            currentBDLocation = bdLocation;
            MyLocationData data = new MyLocationData.Builder()
                    .direction(mCurrentX)
                    .accuracy(mCurrentAccracy)
                    .latitude(mCurrentLantitude)
                    .longitude(mCurrentLongitude)
                    .build();
            // Every valid fix moves the my-location dot, and the location layer configuration is
            // set again each time.
            mBaiduMap.setMyLocationData(data);
            MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mIconLocation);
            mBaiduMap.setMyLocationConfigeration(configuration);
            //第一次定位时，将地图位置移动到当前位置
            if (ifFirstLoadData) {
                // Only the first fix after locating starts, or after the location button,
                // recentres at the shared zoom and requests stores with an empty keyword. Later
                // fixes only move the dot.
                startLatlng = new LatLng(mCurrentLantitude, mCurrentLongitude);
                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(startLatlng)
                        .zoom(zoom)
                        .build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);
                // isSearch is cleared so this result redraws the markers but does not fill the
                // list.
                isSearch = false;
                if (presenter != null)
                    presenter.getNearbyStore("" + ajxProjectId, "");
                ifFirstLoadData = false;
            }
        }
    };

    //地图的移动/缩放监听类
    class MyMapMoveListener implements BaiduMap.OnMapStatusChangeListener {

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // Any move or zoom that starts closes an open info view the same way a map tap does.
            if (myMarker != null) {
                myMarker.remove();
                myMarker = null;
            }
            if (storeInfoview != null) {
                mMapView.removeView(storeInfoview);
                storeInfoview = null;
                if (clickMarker != null) {
                    clickMarker.remove();
                    clickMarker = null;
                }
                if (clickStore != null) {
                    showMarket(clickStore, false);
                }
            }
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // When a move ends, its centre and zoom are stored and stores are requested again with
            // an empty keyword. isSearch is cleared so the result does not refill the list.
            LatLng mCenterLatLng = mapStatus.target;
            lat = mCenterLatLng.latitude;
            lon = mCenterLatLng.longitude;
            zoom = mapStatus.zoom;
            isSearch = false;
            if (presenter != null)
                presenter.getNearbyStore("" + ajxProjectId, "");
        }
    }

    //门店列表加载回调
    @Override
    public void showStoreList(List<StoreDetail> storeDetails) {
        // Replaces the whole store list, then starts a fresh task that replaces the markers with
        // one for each store.
        storeDetailListSum.clear();
        // storeDetails must not be null, and an empty list makes the task remove every marker.
        storeDetailListSum.addAll(storeDetails);

        if (addMarketPointTask != null && !addMarketPointTask.isCancelled()) {
            addMarketPointTask.cancel(true);
            addMarketPointTask = null;
            System.gc();
        }
        addMarketPointTask = new AddMarketPointTask();
        addMarketPointTask.execute();
        // The list opens only for search results with at least one store; an empty result empties
        // an open list.
        if (isSearch) {
            if (storeDetails.size() != 0) {
                storeListView.setVisibility(View.VISIBLE);
            }
            // The adapter gets the caller's list itself, while the markers are drawn from the copy
            // held in storeDetailListSum.
            storeListAdapter.setStoreList(storeDetails);
        }
    }

    /**
     * On an error the current markers and list stay as they are.
     */
    @Override
    public void getStoreError() {

    }

    /**
     * Replaces the markers with one normal marker per store in storeDetailListSum, on the main
     * thread.
     */
    private class AddMarketPointTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Removes every marker recorded so far, highlighted ones included, before drawing
            // again.
            for (Marker marker : listMarkers) {
                marker.remove();
            }
            listMarkers.clear();
            // Example: with 3 stores, 3 normal markers are added and listMarkers ends with 3
            // entries.
            for (int i = 0; i < storeDetailListSum.size(); i++) {
                StoreDetail storeDetail = storeDetailListSum.get(i);
                showMarket(storeDetail, false);
            }
        }
    }

    public void setFlagImageClick() {
        // showMarket titles each marker with its store id, so a tap is matched back to its store
        // by comparing the title with each id.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Any open info view is closed first, so only one is on the map at a time.
                if (storeInfoview != null) {
                    mMapView.removeView(storeInfoview);
                    storeInfoview = null;
                    if (clickMarker != null) {
                        clickMarker.remove();
                        clickMarker = null;
                    }
                    if (clickStore != null) {
                        showMarket(clickStore, false);
                    }
                }

                // A marker with a blank title matches no store, so the tap only closes any open
                // view.
                if (StringUtil.isNotBlank(marker.getTitle())) {
                    for (int i = 0; i < storeDetailListSum.size(); i++) {
                        StoreDetail storeDetail = storeDetailListSum.get(i);
                        if (marker.getTitle().equals("" + storeDetail.getId())) {
                            clickStore = storeDetail;
                            showMarket(clickStore, true);
                            showStoreInfoPop(clickStore);
                        }
                    }
                }
                return false;
            }
        });
    }

    private void showStoreInfoPop(final StoreDetail storeDetail) {
        // Inflated without a parent because the map view places it through MapViewLayoutParams.
        storeInfoview = LayoutInflater.from(MapStoreActivity.this).inflate(R.layout.dialog_store_info, null);
        ImageView storePhoto = (ImageView) storeInfoview.findViewById(R.id.market_photo);
        TextView storeName = (TextView) storeInfoview.findViewById(R.id.store_name);
        TextView storeId = (TextView) storeInfoview.findViewById(R.id.store_id);
        TextView goVisit = (TextView) storeInfoview.findViewById(R.id.goVisit);
        String photo = "";
        double lat = storeDetail.getLatitude();
        double lon = storeDetail.getLongitude();
        final LatLng ll = new LatLng(lat, lon);

        // mapMode places the view at the store's latitude and longitude rather than at a screen
        // position.
        MapViewLayoutParams p = new MapViewLayoutParams.Builder()
                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                .position(ll)
                .width(ViewGroup.LayoutParams.WRAP_CONTENT)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .build();
        mMapView.addView(storeInfoview, p);

        storeName.setText(storeDetail.getName());  //门店名称
        storeId.setText("" + storeDetail.getId());  //门店ID

        List<String> photos = storeDetail.getPhotos();

        // Only the first photo is loaded. With no photos, the ImageView keeps whatever the layout
        // gives it.
        if (photos != null && photos.size() != 0) {
            photo = photos.get(0);
            Glide.with(MapStoreActivity.this).load(photo).placeholder(R.drawable.hd_default_image).into(storePhoto);
        }

        // The visit action builds the Weex page parameters. The script URL is made from the web
        // host, the app's version name and the store-info script, and initData carries the whole
        // store as JSON.
        goVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebHost webHost = new WebHost();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("jsUrl", webHost.getAppWebHost() + "/private/build" + AndroidUtil.getVersionName(MapStoreActivity.this) + "/store-info.js");
                params.put("title", "门店拜访");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("store", storeDetail);
                params.put("initData", jsonObject);
                Intent intent = new Intent(MapStoreActivity.this, WeexPublicActivity.class);
                Bundle bundle = new Bundle();
                // The parameter map is wrapped in SerializableBaseMap so it can go into the Bundle
                // under the weex_data key.
                SerializableBaseMap tmpmap = new SerializableBaseMap();
                tmpmap.setMap(params);
                bundle.putSerializable("weex_data", tmpmap);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the same parameters as the info view's visit action, for a store tapped in the search
     * list.
     */
    private StoreListAdapter.ItemClickListener onClickListener = new StoreListAdapter.ItemClickListener() {
        @Override
        public void onItemVisitClick(StoreDetail storeDetail, int pos) {
            WebHost webHost = new WebHost();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("jsUrl", webHost.getAppWebHost() + "/private/build" + AndroidUtil.getVersionName(MapStoreActivity.this) + "/store-info.js");
            params.put("title", "门店拜访");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("store", storeDetail);
            params.put("initData", jsonObject);
            Intent intent = new Intent(MapStoreActivity.this, WeexPublicActivity.class);
            Bundle bundle = new Bundle();
            SerializableBaseMap tmpmap = new SerializableBaseMap();
            tmpmap.setMap(params);
            bundle.putSerializable("weex_data", tmpmap);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Each call adds a new marker, which the next store result removes. With isClick it uses the
     * highlight icon and is stored in clickMarker so it can be removed later.
     */
    public void showMarket(StoreDetail storeDetail, boolean isClick) {
        // The empty TextView only carries the icon as its background, which fromView turns into
        // the marker image.
        TextView view = new TextView(this);

        if (isClick) {
            view.setBackgroundResource(R.mipmap.ic_market_click);
        } else {
            view.setBackgroundResource(R.mipmap.ic_market);
        }
        LatLng llA = new LatLng(storeDetail.getLatitude(), storeDetail.getLongitude()); // 标记的位置
        BitmapDescriptor mBitmapN = BitmapDescriptorFactory.fromView(view); // 将textview转换成bitmap
        // The title holds the store id so marker taps can find the store. zIndex 999 draws store
        // markers above overlays with lower values.
        MarkerOptions ooA = new MarkerOptions().position(llA).icon(mBitmapN).title(storeDetail.getId() + "").zIndex(999);
        ooA.animateType(MarkerOptions.MarkerAnimateType.none);
        Marker oMarker = (Marker) mBaiduMap.addOverlay(ooA);
        if (isClick) {
            clickMarker = oMarker;
        }
        listMarkers.add(oMarker);
        mBitmapN.recycle();
    }
}
