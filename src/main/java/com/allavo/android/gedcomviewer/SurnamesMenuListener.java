/*
 * Menu-item handler bound to one GedcomViewerActivity; the item argument is ignored, so every
 * click passes that activity to the static showSurnames.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs showSurnames on the activity; returning true marks the click as handled.
 */
final class SurnamesMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    SurnamesMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.showSurnames(activity);
        return true;
    }
}
