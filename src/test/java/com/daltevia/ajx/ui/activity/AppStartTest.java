/*
 * Runs the launcher twice and checks both landings. The first launch must show the WeChat login
 * button. After bindUser, the launcher finishes itself, and the intent it started is replayed into
 * MainIndexActivity. That screen's "index" Weex page must have loaded its template, written
 * settings containing apiHost into weex_storage, and requested fine location. The two print
 * overloads walk the decor view depth first and write the text of each visible TextView.
 */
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

/**
 * The app's start, as the README runs it: launches the manifest's launcher through AJXApp, on a
 * clean install and then with a signed-in user, and prints what each screen shows.
 */
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherSignsInOrShowsHomePageAndAsksForLocation() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so the test follows whatever activity the
        // manifest declares as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = start(launcher, launch);
        assertEquals("微信登录", ((TextView) login.findViewById(R.id.btn_wx_login)).getText().toString());
        print(login);

        bindUser("13800000009");
        Activity signedIn = start(launcher, launch);
        // With a stored user the launcher finishes and hands off, so the home screen is built from
        // the intent it started, not from a new one.
        assertTrue(signedIn.isFinishing());
        MainIndexActivity home = start(MainIndexActivity.class, shadowOf(signedIn).getNextStartedActivity());
        RelativeLayout indexView = home.findViewById(R.id.index_view);
        assertEquals(1, indexView.getChildCount());
        print(home);

        WXSDKInstance page = home.mWXSDKInstance;
        assertEquals("index", page.getPageName());
        assertTrue(page.getTemplate().contains("framework"));
        assertTrue(app.getSharedPreferences("weex_storage", 0).getString("user_global", "").contains("apiHost"));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    private static void print(Activity screen) {
        System.out.println("Screen of " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView(), "  ");
    }

    /**
     * Only the view's own visibility is checked, so a visible TextView inside a hidden parent is
     * still printed; the indent is passed on unchanged, so every line shares it.
     */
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
