/*
 * Menu-item handler bound to one GedcomViewerActivity; the item argument is ignored, so every
 * click passes that activity to the static showAncestors.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs showAncestors on the activity; returning true marks the click as handled.
 */
final class AncestorsMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    AncestorsMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.showAncestors(activity);
        return true;
    }
}
