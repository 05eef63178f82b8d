package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs runMenuAction1200 on the activity; returning true marks the click as handled.
 */
final class MenuItem1200Listener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    MenuItem1200Listener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.runMenuAction1200(activity);
        return true;
    }
}
