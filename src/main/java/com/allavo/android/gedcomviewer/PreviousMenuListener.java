package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs handlePrevious on the activity; returning true marks the click as handled.
 */
final class PreviousMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    PreviousMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.handlePrevious(activity);
        return true;
    }
}
