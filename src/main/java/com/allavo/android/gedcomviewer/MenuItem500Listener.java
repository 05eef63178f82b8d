package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs runMenuAction500 on the activity; returning true marks the click as handled.
 */
final class MenuItem500Listener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    MenuItem500Listener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.runMenuAction500(activity);
        return true;
    }
}
