package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Sends every click to showHusband; returning true consumes the event.
 */
final class ViewMenuListener implements MenuItem.OnMenuItemClickListener
{
	final GedcomViewerActivity activity;
	
	ViewMenuListener(GedcomViewerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onMenuItemClick(final MenuItem item)
	{
		GedcomViewerActivity.showHusband(activity);
		return true;
	}
}
