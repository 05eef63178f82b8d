/*
 * Shows the string from the intent extra TEXT_TO_VIEW in a scrolling text view: the view is built
 * in onCreate and filled in onStart.
 */
package com.allavo.android;

/**
 *  An activity for displaying plain text.
 */
public class DisplayTextActivity extends android.app.Activity {

    private android.widget.TextView textView;

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.widget.ScrollView scrollView = new android.widget.ScrollView(this);
        textView = new android.widget.TextView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    @Override
    public void onStart() {
        super.onStart();
        String text = getIntent().getStringExtra("TEXT_TO_VIEW");
        // Without the extra, the activity is finished.
        if (text == null) finish();
        textView.setText(text);
    }
}
