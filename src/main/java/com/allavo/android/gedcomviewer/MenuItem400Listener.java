package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs runMenuAction400 on the activity; returning true marks the click as handled.
 */
final class MenuItem400Listener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    MenuItem400Listener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.runMenuAction400(activity);
        return true;
    }
}
