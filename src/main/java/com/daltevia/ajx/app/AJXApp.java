/*
 * Sets up process-wide state when the application starts, before any activity runs. onCreate
 * stores the application context and a settings object in static fields that other classes read.
 * It then starts the Weex engine and binds each module and component name to its native class.
 * Last, it starts the image loader and the chat helper.
 */
package com.daltevia.ajx.app;

import android.app.Application;
import android.content.Context;

import com.daltevia.ajx.ui.HuanXin.helper.HXHelper;
import com.daltevia.ajx.ui.weex.weexcomponent.PieChartComponent;
import com.daltevia.ajx.ui.weex.weexcomponent.RecyclerComponent;
import com.daltevia.ajx.ui.weex.weexcomponent.RichTextComponent;
import com.daltevia.ajx.ui.weex.weexcomponent.VisitMapComponent;
import com.daltevia.ajx.ui.weex.weexmodule.AccountAliEventModule;
import com.daltevia.ajx.ui.weex.weexmodule.AccountBankEventModule;
import com.daltevia.ajx.ui.weex.weexmodule.AccountShowEventModule;
import com.daltevia.ajx.ui.weex.weexmodule.AccountWXEventModule;
import com.daltevia.ajx.ui.weex.weexmodule.MeEventModule;
import com.daltevia.ajx.ui.weex.weexmodule.SubmissionEventModule;
import com.daltevia.ajx.ui.weex.weexmodule.WXBaseEventModule;
import com.daltevia.ajx.ui.weex.weexmodule.WithdrawEventModule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taobao.weex.WXSDKEngine;

/**
 * Starts what the screens rely on: the settings, the Weex engine with the app's modules and
 * components under the names the pages use, the image loader and the service chat's SDK.
 */
public class AJXApp extends Application {
    /**
     * Assigned once in onCreate and null before that; other classes read it to resolve strings and
     * resources without their own Context.
     */
    public static Context CONTEXT;
    public static AppPreferences PREF;

    @Override
    public void onCreate() {
        super.onCreate();
        CONTEXT = getApplicationContext();
        PREF = new AppPreferences(this);

        // The engine is initialized before anything is registered. Each string below is the name a
        // Weex page uses to reach that module or to use that component tag, so the two must match.
        WXSDKEngine.initialize(this);
        WXSDKEngine.registerModule("baseEvent", WXBaseEventModule.class);
        WXSDKEngine.registerModule("meEvent", MeEventModule.class);
        WXSDKEngine.registerModule("submissionEvent", SubmissionEventModule.class);
        WXSDKEngine.registerModule("withdrawEvent", WithdrawEventModule.class);
        WXSDKEngine.registerModule("accountShowEvent", AccountShowEventModule.class);
        WXSDKEngine.registerModule("accountAliEvent", AccountAliEventModule.class);
        WXSDKEngine.registerModule("accountBankEvent", AccountBankEventModule.class);
        WXSDKEngine.registerModule("accountWXEvent", AccountWXEventModule.class);
        WXSDKEngine.registerComponent("pie-chart", PieChartComponent.class);
        WXSDKEngine.registerComponent("rich-text", RichTextComponent.class);
        WXSDKEngine.registerComponent("visit-map", VisitMapComponent.class);
        WXSDKEngine.registerComponent("photo-recycler", RecyclerComponent.class);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Receives the context stored in CONTEXT above, so it must stay after that assignment.
        HXHelper.getInstance().init(CONTEXT);
    }
}
