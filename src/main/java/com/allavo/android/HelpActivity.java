/*
 * Shows one help page in a full-screen WebView. onCreate builds the view once, and each onStart
 * reads the URL from the launching intent and loads it, closing the activity when the intent
 * carries no URL.
 */
package com.allavo.android;

/**
 *  An activity for displaying help pages.
 */
public class HelpActivity extends android.app.Activity {

    private android.webkit.WebView webView;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new android.webkit.WebView(this);
        setContentView(webView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page comes from the launching intent's "com.allavo.android.HELP_FILE_URL_KEY" extra.
        String url = getIntent().getStringExtra("com.allavo.android.HELP_FILE_URL_KEY");
        if (url == null) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }
}
