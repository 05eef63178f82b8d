package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs handleNext on the activity; returning true marks the click as handled.
 */
final class NextMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    NextMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.handleNext(activity);
        return true;
    }
}
