package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Closes the activity; returning true marks the click as handled.
 */
final class FinishMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    FinishMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        activity.finish();
        return true;
    }
}
