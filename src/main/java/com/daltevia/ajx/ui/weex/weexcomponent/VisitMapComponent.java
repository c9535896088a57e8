/*
 * Shows a StoreMapView and recenters it on the coordinate given by the centerGps prop.
 */
package com.daltevia.ajx.ui.weex.weexcomponent;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.daltevia.ajx.ui.widget.StoreMapView;
import com.daltevia.ajx.utils.StringUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

@Component(lazyload = true)
public class VisitMapComponent extends WXComponent<StoreMapView> {

    WXSDKInstance mInstance;

    /**
     * Kept so the prop setter can reach the map created in initComponentHostView.
     */
    StoreMapView view;

    public VisitMapComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData
            basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    protected StoreMapView initComponentHostView(Context context) {
        view = new StoreMapView(context);
        return view;
    }

    @WXComponentProp(name = "centerGps")
    public void centerGps(String gps) {
        Log.d("-------", "---gps--" + gps);

        // Blank values leave the map center unchanged. The value is read as latitude then
        // longitude separated by a comma, so "30.5,114.3" centers on LatLng(30.5, 114.3). Parts
        // after the second are ignored, and a non-numeric part makes parseDouble throw
        // NumberFormatException.
        if (StringUtil.isNotBlank(gps)) {
            String[] gpsArr = gps.split(",");
            double lat = Double.parseDouble(gpsArr[0]);
            double lon = Double.parseDouble(gpsArr[1]);

            LatLng centerLL = new LatLng(lat, lon);

            view.setCenterLatlng(centerLL);
        }
    }

}
