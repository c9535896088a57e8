// Stand-in for the Baidu map SDK's map view (a renderer that draws nothing): a plain FrameLayout
// owning one BaiduMap; views added with MapViewLayoutParams (popups) become ordinary children.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // The stand-in has no zoom buttons, scale bar or render loop, so these have nothing to do.
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.release();
    }
}
