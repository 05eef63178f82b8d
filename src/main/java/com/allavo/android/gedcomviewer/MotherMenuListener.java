package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Sends every click to showMother; returning true consumes the event.
 */
final class MotherMenuListener implements MenuItem.OnMenuItemClickListener
{
	final GedcomViewerActivity activity;
	
	MotherMenuListener(GedcomViewerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onMenuItemClick(final MenuItem item)
	{
		GedcomViewerActivity.showMother(activity);
		return true;
	}
}
