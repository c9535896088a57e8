/*
 * Tests the store map screen: its position fix, store markers, marker popups, zoom and refresh
 * buttons, and keyword search list. setUp swaps the AsyncTask executor for one that counts each
 * task and runs it directly, so await can wait for an exact number of store answers. The fix is
 * LocationManager's last known GPS location, set by setFix. open stores a project through
 * SubmitVoucherActivityTest.storeProject before building the screen and keeps the controller so a
 * test can destroy it. titles and marker read markers back from the map's overlays.
 */
package com.daltevia.ajx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AJXApp;
import com.daltevia.ajx.net.model.SerializableBaseMap;
import com.daltevia.ajx.ui.weex.weexmodule.WXBaseEventModule;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.TreeSet;

public class MapStoreActivityTest extends AppTestBase {
    /** Store answers the screen has taken: each starts one marker task. */
    private int storeAnswers;
    private ActivityController<MapStoreActivity> controller;

    @Before
    public void setUp() {
        // The task runs inside execute, on the submitting thread, so its result is in place once
        // the count moves.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            storeAnswers++;
            task.run();
        });
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void fixCentresMapOnStoreMarkersWhosePopupOpensVisit() {
        setFix(30.27, 120.16);
        MapStoreActivity a = open(1);
        BaiduMap map = a.mMapView.getMap();
        await(() -> storeAnswers == 2);
        assertEquals(5, map.getOverlays().size());
        assertEquals("[1001, 1002, 1003, 1004, 1005]", titles(map).toString());
        // The map centres on the fix at zoom 15.
        assertStatus(map, 30.27, 120.16, 15);

        // A marker click shows the popup. A map click removes it, and after it is reopened, a zoom
        // change removes it as well.
        map.performMarkerClick(marker(map, "1003"));
        assertEquals("湖滨银泰店", text(a.findViewById(R.id.store_name)));
        assertEquals("1003", text(a.findViewById(R.id.store_id)));
        map.performMapClick(new LatLng(30, 120));
        assertNull(a.findViewById(R.id.store_name));
        map.performMarkerClick(marker(map, "1003"));
        map.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        assertNull(a.findViewById(R.id.store_name));

        // The visit button in 1001's popup opens the store-info page with that store's data.
        map.performMarkerClick(marker(map, "1001"));
        a.findViewById(R.id.goVisit).performClick();
        WeexPublicActivity page = openedPage(a);
        assertTrue(page.mWXSDKInstance.getTemplate().contains("store-info"));
        assertTrue(page.mWXSDKInstance.getInitData().contains("西湖文化广场店"));
    }

    @Test
    public void noProjectNoMapBadFixesIgnoredZoomLimitsAndRefreshRecentres() {
        WXBaseEventModule.writeStorage();
        setFix(30.27, 120.16);
        // Built without open, so no project is stored; even with a valid fix this screen shows no
        // location.
        MapStoreActivity none = Robolectric.buildActivity(MapStoreActivity.class).setup().get();
        idle();
        assertNull(none.mMapView.getMap().getMyLocationData());
        // A missing fix and a fix at 0,0 both leave my-location data empty.
        setFix(null);
        MapStoreActivity a = open(3);
        BaiduMap map = a.mMapView.getMap();
        assertNull(map.getMyLocationData());
        setFix(0, 0);
        click(a, R.id.iv_refresh_mylocation, 1);
        assertNull(map.getMyLocationData());

        setFix(30.25, 120.18);
        click(a, R.id.iv_refresh_mylocation, 1);
        assertStatus(map, 30.25, 120.18, 15);
        // Zoom trace: from 15, seven zoom-ins would reach 22 but the status stops at 21.
        // Twenty-one zoom-outs would go below zero but stop at 1.
        click(a, R.id.map_zoom_in, 7);
        assertStatus(map, 30.25, 120.18, 21);
        click(a, R.id.map_zoom_out, 21);
        assertStatus(map, 30.25, 120.18, 1);
        setFix(30.27, 120.16);
        click(a, R.id.iv_refresh_mylocation, 1);
        assertStatus(map, 30.27, 120.16, 15);

        // After destroy, a new fix and five seconds of looper time must not set location data, so
        // the screen stops updating once destroyed.
        controller.destroy();
        setFix(30.25, 120.18);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(map.getMyLocationData());
    }

    @Test
    public void keywordSearchListsStoreRowsAndCancelClearsIt() {
        setFix(30.27, 120.16);
        MapStoreActivity a = open(1);
        BaiduMap map = a.mMapView.getMap();
        RecyclerView list = a.storeListView;
        await(() -> storeAnswers == 2);
        // Each keyword change produces one store answer. Here the list shows the two matches and
        // the map narrows to their markers.
        a.searchTask.setText("广场");
        await(() -> storeAnswers == 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("[1001, 1002]", titles(map).toString());
        // The list is measured and laid out by hand at 1080x1920 so RecyclerView creates its rows;
        // before that getChildAt has no rows to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        idle();
        View row = list.getChildAt(1);
        assertEquals("武林广场店", text(row.findViewById(R.id.storeName)));
        assertEquals("门店ID:1002", text(row.findViewById(R.id.storeId)));
        assertEquals("杭州市下城区武林广场1号", text(row.findViewById(R.id.storeAddress)));
        // Distances are shown in km with one decimal: 0.3km for row 1 and 1.0km for row 0,
        // measured from the fix 30.27,120.16.
        assertEquals("0.3km", text(row.findViewById(R.id.distance)));
        assertEquals("1.0km", text(list.getChildAt(0).findViewById(R.id.distance)));
        // The fix is stored as "longitude,latitude".
        assertEquals("120.16,30.27", AJXApp.PREF.getString("userLocation", ""));
        row.findViewById(R.id.visit).performClick();
        assertTrue(openedPage(a).mWXSDKInstance.getInitData().contains("武林广场店"));

        // Zooming while results are listed brings back all five markers but leaves the list's two
        // rows.
        map.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        await(() -> storeAnswers == 4);
        assertEquals(5, map.getOverlays().size());
        assertEquals(2, list.getAdapter().getItemCount());

        // A keyword with no match clears both the markers and the rows.
        a.searchTask.setText("无此店");
        await(() -> storeAnswers == 5);
        assertTrue(map.getOverlays().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());

        // Cancel empties the search box and triggers one more answer. The list is hidden again,
        // and the full markers come back, so 1005 can be clicked.
        a.findViewById(R.id.cacel_layout).performClick();
        assertEquals("", a.searchTask.getText().toString());
        await(() -> storeAnswers == 6);
        assertEquals(View.GONE, list.getVisibility());
        map.performMarkerClick(marker(map, "1005"));
        assertEquals("1005", text(a.findViewById(R.id.store_id)));
    }

    private MapStoreActivity open(int projectId) {
        SubmitVoucherActivityTest.storeProject(projectId);
        controller = Robolectric.buildActivity(MapStoreActivity.class).setup();
        idle();
        return controller.get();
    }

    private void setFix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        setFix(fix);
    }

    /**
     * Passing null clears the last known fix.
     */
    private void setFix(Location fix) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Checks that the intent's weex_data carries a jsUrl ending in /store-info.js, then builds the
     * page from that same intent.
     */
    private static WeexPublicActivity openedPage(MapStoreActivity a) {
        Intent visit = shadowOf(a).getNextStartedActivity();
        String jsUrl = ((SerializableBaseMap) visit.getSerializableExtra("weex_data")).getMap().get("jsUrl").toString();
        assertTrue(jsUrl, jsUrl.endsWith("/store-info.js"));
        return Robolectric.buildActivity(WeexPublicActivity.class, visit).setup().get();
    }

    private static void click(MapStoreActivity a, int id, int times) {
        for (int i = 0; i < times; i++) {
            a.findViewById(id).performClick();
        }
        idle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * A delta of 0 makes each comparison exact.
     */
    private static void assertStatus(BaiduMap map, double lat, double lon, float zoom) {
        assertEquals(lat, map.getMapStatus().target.latitude, 0);
        assertEquals(lon, map.getMapStatus().target.longitude, 0);
        assertEquals(zoom, map.getMapStatus().zoom, 0);
    }

    /**
     * A TreeSet sorts titles and drops duplicates, so toString gives a stable list to compare.
     * Every overlay is cast to Marker.
     */
    private static TreeSet<String> titles(BaiduMap map) {
        TreeSet<String> titles = new TreeSet<>();
        for (Overlay o : map.getOverlays()) {
            titles.add(((Marker) o).getTitle());
        }
        return titles;
    }

    /**
     * Fails with the missing title as its message when no marker carries it.
     */
    private static Marker marker(BaiduMap map, String title) {
        for (Overlay o : map.getOverlays()) {
            if (title.equals(((Marker) o).getTitle())) {
                return (Marker) o;
            }
        }
        throw new AssertionError(title);
    }
}
