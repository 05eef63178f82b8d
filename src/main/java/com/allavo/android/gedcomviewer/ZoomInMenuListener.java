/*
 * Menu-item handler bound to one GedcomViewerActivity; each click is forwarded to the activity's
 * static zoomIn method, with that activity as the argument.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs zoomIn on the activity; returning true marks the click as handled.
 */
final class ZoomInMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    ZoomInMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.zoomIn(activity);
        return true;
    }
}
