package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs runMenuAction1500 on the activity; returning true marks the click as handled.
 */
final class MenuItem1500Listener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    MenuItem1500Listener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.runMenuAction1500(activity);
        return true;
    }
}
