/*
 * Shows a static Baidu map centred on one store location with a single marker. The constructor
 * inflates the layout, hides the zoom and scale controls and turns off gestures, so the user
 * cannot pan, zoom or rotate. The map changes only through setCenterLatlng, which stores the
 * point, recentres at zoom level 16 and replaces the previous marker. The MapView is destroyed
 * when this view leaves the window.
 */
package com.daltevia.ajx.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.daltevia.ajx.R;

public class StoreMapView extends FrameLayout {
    private LayoutInflater layoutInflater;
    private MapView mMapView;
    private BaiduMap mBaiduMap = null;
    /**
     * One icon descriptor per view, built when the view is constructed and reused by every marker
     * this view adds.
     */
    private BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_location);

    /**
     * Null until setCenterLatlng is first called; getCenterLatlng returns the last point stored.
     */
    private LatLng centerLatlng;
    /**
     * The marker now on the map, or null before the first point; held so that the next point can
     * remove it.
     */
    private Marker myMarker;

    public StoreMapView(Context context) {
        this(context, null);
    }

    public StoreMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.view_store_map, this);
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        //去掉地图缩放比例
        View child = mMapView.getChildAt(1);
        // Only the second child is checked, and it is hidden only if it is an ImageView or
        // ZoomControls; a child of any other type stays visible.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //隐藏缩放按钮
        mMapView.showZoomControls(false);
        //隐藏比例尺
        mMapView.showScaleControl(false);

        //关闭手势操作
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // Turning off all gestures already covers overlook and rotate; the next two calls also set
        // those two off by name.
        uiSettings.setAllGesturesEnabled(false);
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detached when its page or screen is torn down; the map is released with it.
        mMapView.onDestroy();
        super.onDetachedFromWindow();
    }

    public LatLng getCenterLatlng() {
        return centerLatlng;
    }

    public void setCenterLatlng(LatLng centerLatlng) {
        // The value is stored and the map recentred right away. Each call moves the one marker.
        this.centerLatlng = centerLatlng;
        showCenterPoint(centerLatlng);
    }

    private void showCenterPoint(LatLng centerLatlng){
        // Target and zoom go into one status update, so every point is shown at zoom 16, whatever
        // the earlier zoom was.
        MapStatus mMapStatus = new MapStatus.Builder().target(centerLatlng).zoom(16.0f).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        //添加Marker，位于地图正中心的图标就是该Marker
        MarkerOptions myOptions = new MarkerOptions().position(centerLatlng)
                .icon(descriptor)
                .zIndex(9)
                .title("store")
                .draggable(false);
        // An anchor of (0.5, 1.0) puts the icon's horizontal centre and bottom edge on the point,
        // so the bottom of the pin marks the location.
        myOptions.anchor(0.5f, 1.0f);
        myOptions.animateType(MarkerOptions.MarkerAnimateType.none);
        if (myMarker != null) {
            myMarker.remove();
        }
        myMarker = (Marker) mBaiduMap.addOverlay(myOptions);
        // Raised above the other overlays right after it is added.
        myMarker.setToTop();
    }

}
