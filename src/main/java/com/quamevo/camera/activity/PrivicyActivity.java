/*
 * Activity whose whole content is a WebView built in code, filling the screen and loading a fixed
 * privacy page; no layout resource is used.
 */
package com.quamevo.camera.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

public final class PrivicyActivity extends AppCompatActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webView.loadUrl("https://app-docs.example/docs/privacy.html");
    }
}
