/*
 * Menu-item handler bound to one GedcomViewerActivity; each click is forwarded to the activity's
 * static handleUp method, with that activity as the argument.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs handleUp on the activity; returning true marks the click as handled.
 */
final class UpMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    UpMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.handleUp(activity);
        return true;
    }
}
