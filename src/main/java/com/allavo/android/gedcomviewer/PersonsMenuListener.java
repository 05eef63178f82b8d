package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs showPersons on the activity; returning true marks the click as handled.
 */
final class PersonsMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    PersonsMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.showPersons(activity);
        return true;
    }
}
