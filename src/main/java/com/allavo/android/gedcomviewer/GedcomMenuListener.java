/*
 * Menu-item handler that closes the GedcomViewerActivity it was built with by calling finish on
 * every click, whichever item fired.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Closes the activity; returning true marks the click as handled.
 */
final class GedcomMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    GedcomMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        activity.finish();
        return true;
    }
}
