/*
 * Places the visit-map component in a plain activity and checks how its centerGps property drives
 * the map. A "latitude,longitude" string centres the map at zoom 16 with one marker at that point.
 * A blank value sent afterwards changes nothing, and destroying the activity clears the overlays.
 */
package com.daltevia.ajx.ui.weex.weexcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VisitMapComponentTest extends AppTestBase {

    @Test
    public void centerGpsCentresMapOnOneMarkerAndBlankIsIgnoredAndClosingReleasesMap() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        WXComponent<?> component = new WXSDKInstance(host.get()).createComponent("visit-map");
        // The component's view becomes the activity's content before any property is set, so the
        // map view is attached when the centre arrives.
        host.get().setContentView(component.getHostView());
        component.updateProperty("centerGps", "30.2781,120.1652");
        // The empty string comes last, so the checks below show that it neither moves the map nor
        // removes the marker. The first number in the pair is the latitude.
        component.updateProperty("centerGps", "");
        BaiduMap map = ((MapView) component.getHostView().findViewById(R.id.bmapView)).getMap();
        assertEquals(30.2781, map.getMapStatus().target.latitude, 0);
        assertEquals(120.1652, map.getMapStatus().target.longitude, 0);
        assertEquals(16, map.getMapStatus().zoom, 0);
        assertEquals(1, map.getOverlays().size());
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(30.2781, marker.getPosition().latitude, 0);
        assertEquals(120.1652, marker.getPosition().longitude, 0);
        // Destroying the host without closing the controller is enough to empty the overlay list.
        host.destroy();
        assertTrue(map.getOverlays().isEmpty());
    }
}
