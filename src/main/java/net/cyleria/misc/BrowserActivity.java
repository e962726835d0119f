/*
 * Shows a web page inside the app, with an optional title, for a URL passed in as an intent extra.
 * Callers start it through either static browseUrl helper, which puts the URL and title under the
 * same keys the two extra fields read. Once the views are injected, browse sets the header, starts
 * the page load, and shows a loading dialog from each page start until the matching page finish.
 */
package net.cyleria.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.cyleria.R;
import net.cyleria.activity.BaseActionBarActivity;
import net.cyleria.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

/**
 * AndroidAnnotations generates the BrowserActivity_ subclass from this annotation, and that
 * subclass supplies the intent builder used by both browseUrl helpers.
 */
@EActivity(R.layout.activity_browser)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class BrowserActivity extends BaseActionBarActivity {
    @ViewById(R.id.web_view)
    WebView mWebView;

    /**
     * These keys must match the strings passed to extra() in both browseUrl helpers, or the values
     * arrive as null.
     */
    @Extra("Url")
    String mUrl;
    @Extra("Title")
    String mTitle;

    /**
     * Starts the browser without a title, so mTitle stays null and browse leaves the title alone.
     */
    public static void browseUrl(Context context, String url) {
        BrowserActivity_.intent(context)
            .extra("Url", url)
            .start();
    }

    public static void browseUrl(Context context, String url, String title) {
        BrowserActivity_.intent(context)
                .extra("Url", url)
                .extra("Title", title)
                .start();
    }

    /**
     * Runs once the layout is inflated and mWebView is bound, so the WebView can be used here
     * without a null check.
     */
    @AfterViews
    void browse() {
        initHeader();
        mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Page starts and finishes come in pairs, so each dialog shown in onPageStarted is
                // hidden here.
                hideNetLoadingDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showNetLoadingDialog();
            }
        });

        // An empty or null title is skipped, which leaves whatever title the base activity set.
        if (StringUtils.isNotEmpty(mTitle)) {
            setTitle(mTitle);
            // The title view comes from the base class and may be absent from this layout, so it
            // is only written when present.
            if (title != null) {
                title.setText(mTitle);
            }
        }
    }
}
