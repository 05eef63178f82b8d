/*
 * Menu-item handler bound to one GedcomViewerActivity; each click is forwarded to the activity's
 * static handleForward method, with that activity as the argument.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Runs handleForward on the activity; returning true marks the click as handled.
 */
final class ForwardMenuListener implements
    MenuItem.OnMenuItemClickListener {

    final GedcomViewerActivity activity;

    ForwardMenuListener(final GedcomViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        GedcomViewerActivity.handleForward(activity);
        return true;
    }
}
