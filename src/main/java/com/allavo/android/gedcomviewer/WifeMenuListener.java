/*
 * Menu-item handler bound to one GedcomViewerActivity; each click is forwarded to the activity's
 * static showWife method, with that activity as the argument.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs showWife on the activity; returning true marks the click as handled.
 */
final class WifeMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    WifeMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.showWife(activity);
        return true;
    }
}
