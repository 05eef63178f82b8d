package com.allavo.android.gedcomviewer;

import android.view.View;

/**
 * Shows a bound view only while its page is still the activity's current entry; views for other
 * pages are dropped.
 */
final class ContentViewSwitcher implements ViewBinder {

    final GedcomViewerActivity activity;

    ContentViewSwitcher(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void bindView(final View view,
        final SavedPageState page)
    {
        if (page == activity.currentEntry) {
            // Only show the view if its page is still the current one.
            activity.setContentView(view);
        }
    }
}
