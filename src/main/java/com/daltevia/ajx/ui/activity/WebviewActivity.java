/*
 * Loads the URL passed through getStartIntent into a JavaScript-enabled WebView, and the title bar
 * follows each loaded page's title. Every navigation is checked against the app web host plus
 * SIGN_END_PATH. A match is not loaded; instead it sends the user back to MainIndexActivity with
 * the sign-end extras.
 */
package com.daltevia.ajx.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.daltevia.ajx.R;
import com.daltevia.ajx.app.AppConfig;
import com.daltevia.ajx.ui.base.BaseActivity;

/**
 * Shows a web page in the app. When the e-sign page ends on its return address, the home screen
 * comes back with EQIANBAO_SIGN_END_KEY 0 and the address that ended it.
 */
public class WebviewActivity extends BaseActivity {
    public static final String EQIANBAO_SIGN_END_KEY = "eqianbao_sign_end_key";
    public static final String EQIANBAO_SIGN_END_URL_KEY = "eqianbao_sign_end_url_key";
    private static final String URL_KEY = "url";
    private static final String SIGN_END_PATH = "/public/eqianbao_sign_end";

    /**
     * Callers must start this screen through this intent, because onCreate reads the address only
     * under URL_KEY.
     */
    public static Intent getStartIntent(Context context, String url) {
        return new Intent(context, WebviewActivity.class).putExtra(URL_KEY, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        findViewById(R.id.action_go_back).setOnClickListener(v -> finish());
        final TextView title = (TextView) findViewById(R.id.title_homepage);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a prefix test, so query strings after the sign-end path still match;
                // returning false lets the WebView load every other address itself.
                if (!url.startsWith(AppConfig.webHost.getAppWebHost() + SIGN_END_PATH)) {
                    return false;
                }
                Intent home = new Intent(WebviewActivity.this, MainIndexActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to the existing MainIndexActivity, removes the
                // screens above it, and delivers this intent to it instead of creating a new one.
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                home.putExtra(EQIANBAO_SIGN_END_KEY, 0);
                home.putExtra(EQIANBAO_SIGN_END_URL_KEY, url);
                startActivity(home);
                finish();
                // Returning true stops the WebView from loading the sign-end page.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page, so the title tracks navigation inside the view.
                title.setText(view.getTitle());
            }
        });
        webView.loadUrl(getIntent().getStringExtra(URL_KEY));
    }
}
