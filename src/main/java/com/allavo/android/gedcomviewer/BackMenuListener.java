/*
 * Menu-item handler bound to one GedcomViewerActivity; each click is forwarded to the activity's
 * static handleBack method, with that activity as the argument.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs handleBack on the activity; returning true marks the click as handled.
 */
final class BackMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    BackMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.handleBack(activity);
        return true;
    }
}
