package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs runMenuAction1700 on the activity; returning true marks the click as handled.
 */
final class MenuItem1700Listener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    MenuItem1700Listener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.runMenuAction1700(activity);
        return true;
    }
}
