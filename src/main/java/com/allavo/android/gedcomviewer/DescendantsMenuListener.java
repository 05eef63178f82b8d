/*
 * Menu-item handler bound to one GedcomViewerActivity; the item argument is ignored, so every
 * click passes that activity to the static showDescendants.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs showDescendants on the activity; returning true marks the click as handled.
 */
final class DescendantsMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    DescendantsMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.showDescendants(activity);
        return true;
    }
}
