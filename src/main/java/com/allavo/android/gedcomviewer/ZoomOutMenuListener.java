/*
 * Menu-item handler bound to one GedcomViewerActivity; each click is forwarded to the activity's
 * static zoomOut method, with that activity as the argument.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs zoomOut on the activity; returning true marks the click as handled.
 */
final class ZoomOutMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    ZoomOutMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.zoomOut(activity);
        return true;
    }
}
