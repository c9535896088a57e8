/*
 * Template for single-page screens. A subclass names the bundled script, the title and optional
 * start data, and onCreate passes them to BaseActivity.renderJs, with the title doubling as the
 * page name. When the rendered view arrives, it is added to weex_view_layout and its instance is
 * kept.
 */
package com.daltevia.ajx.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltevia.ajx.R;
import com.daltevia.ajx.listener.IJsRenderListener;
import com.daltevia.ajx.ui.base.BaseActivity;
import com.taobao.weex.WXSDKInstance;

/**
 * A screen that only hosts one bundled page under a title bar.
 */
public abstract class WeexPageActivity extends BaseActivity implements IJsRenderListener {
    /**
     * Set in onViewCreated; null until rendering has produced a view.
     */
    WXSDKInstance mWXSDKInstance;

    protected abstract String jsFile();

    protected abstract String title();

    /**
     * The page's start data as JSON, or null.
     */
    protected String initJson() {
        // Null means the page starts with no start data.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_public);
        ((TextView) findViewById(R.id.weex_view_title)).setText(title());
        findViewById(R.id.action_go_back).setOnClickListener(v -> finish());
        renderJs(jsFile(), initJson(), title(), this);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        mWXSDKInstance = instance;
        ((RelativeLayout) findViewById(R.id.weex_view_layout)).addView(view);
    }
}
