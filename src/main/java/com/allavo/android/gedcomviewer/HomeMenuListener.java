/*
 * Menu-item handler bound to one GedcomViewerActivity; each click is forwarded to the activity's
 * static showHome method, with that activity as the argument.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs showHome on the activity; returning true marks the click as handled.
 */
final class HomeMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    HomeMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.showHome(activity);
        return true;
    }
}
