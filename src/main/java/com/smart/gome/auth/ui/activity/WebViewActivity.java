/*
 * Shows the page whose address arrives in the "url" intent extra. initData reads the extra, binds
 * the views and configures the WebView, attaches the clients, then loads the page, in that order
 * because the clients and the load need the bound views. The page title fills the header when each
 * page finishes, and the progress bar tracks loading. Lifecycle callbacks pause and resume the
 * WebView, and onDestroy tears it down.
 */
package com.smart.gome.auth.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.auth.core.module.R;
import com.common.lib.utils.ToastUtils;
import com.ml512.base.BaseActivity;

import java.io.File;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {


    private WebView webView;

    private ImageView backIcon;
    private TextView titleText;
    private ProgressBar progressBar;

	private String pageUrl;

    /**
     * A null or empty address shows an error toast and leaves the WebView blank.
     */
    private void loadPage(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(R.string.text_web_url_error);
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * get url from intent
     */
    private void readUrlExtra() {
        Intent intent = getIntent();
        if (intent != null) {
			// With no intent, pageUrl stays null, which loadPage treats as empty.
			pageUrl = intent.getStringExtra("url");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        // The views are bound here, before the try block, so setupWebClients can rely on them even
        // if configuration fails.
        titleText = findViewById(R.id.tv_title);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);
        backIcon = findViewById(R.id.iv_back);
        // Any exception from these settings is swallowed, leaving every setting after the failing
        // call unapplied.
        try {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(false);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
			webSettings.setNeedInitialFocus(false);
			webSettings.setSaveFormData(false);
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setAppCacheEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setDatabaseEnabled(true);
			webSettings.setGeolocationDatabasePath(
					getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());

			webSettings.setPluginState(WebSettings.PluginState.ON);
			webSettings.setGeolocationEnabled(true);
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

			// Mixed-content mode exists only from API 21; NEVER_ALLOW blocks plain-http resources
			// on secure pages.
			if (Build.VERSION.SDK_INT >= 21) {
				webSettings.setMixedContentMode(webSettings.MIXED_CONTENT_NEVER_ALLOW);
			}
            if(!webSettings.getDefaultTextEncodingName().equals("UTF-8"))
            {
                webSettings.setDefaultTextEncodingName("UTF-8");
            }

			//add user-agent
			String ua = webSettings.getUserAgentString();
			// The contains check keeps the suffix from being appended twice.
			if (!TextUtils.isEmpty(ua)) {
				if (!ua.contains("examplecloud")) {
					ua = ua + " " + "/examplecloud";
					webSettings.setUserAgentString(ua);
				}
			}

			// The external cache can be unavailable and return null, so the internal cache
			// directory is used instead.
			File appCache = activity.getExternalCacheDir();
			if (appCache == null) {
				appCache = activity.getCacheDir();
			}
			webSettings.setAppCachePath(appCache.getAbsolutePath());
			webSettings.setAllowContentAccess(true);

			// These two setters exist from API 16; they stop file URLs from reading other file or
			// cross-origin content.
			if (Build.VERSION.SDK_INT >= 16) {
				webSettings.setAllowUniversalAccessFromFileURLs(false);
				webSettings.setAllowFileAccessFromFileURLs(false);
			}


		} catch (Exception e) {

        }
    }

    private void setupWebClients() {
        backIcon.setOnClickListener(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
				// Reads the title from the field rather than the parameter; both are the same
				// WebView here.
				if (titleText != null) {
					titleText.setText(WebViewActivity.this.webView.getTitle());
				}
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (progressBar == null) {
                    return;
                }
                progressBar.setProgress(newProgress);
                // The bar is hidden only at 100, so it reappears when a new navigation starts
                // reporting progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        readUrlExtra();
        initWebSettings();
        setupWebClients();
        loadPage(pageUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy: loading about:blank and stopping clear the page, and
        // detaching the clients keeps late callbacks away before destroy.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        // pauseTimers halts JavaScript timers for every WebView in the process, and resumeTimers
        // in onResume undoes it.
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    protected void onResume() {
        webView.onResume();
        webView.resumeTimers();
        super.onResume();
    }
}
