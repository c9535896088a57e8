package com.daltevia.ajx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltevia.ajx.AppTestBase;
import com.daltevia.ajx.R;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Job 1, and the README's start command: launches the manifest's launcher through AJXApp and
 * prints what the screen shows.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherShowsHomePageAndAsksForLocation() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainIndexActivity home = (MainIndexActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        RelativeLayout indexView = home.findViewById(R.id.index_view);
        assertEquals(1, indexView.getChildCount());
        System.out.println("Screen of " + home.getClass().getSimpleName() + ":");
        print(home.getWindow().getDecorView(), "  ");

        WXSDKInstance page = home.mWXSDKInstance;
        assertEquals("index", page.getPageName());
        assertTrue(page.getTemplate().contains("framework"));
        assertTrue(app.getSharedPreferences("weex_storage", 0).getString("user_global", "").contains("apiHost"));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    private static void print(View view, String indent) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
