/*
 * Menu-item handler bound to one GedcomViewerActivity; each click calls the activity's static
 * showHusband, passing that activity, and ignores the item.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Sends every click to showHusband; returning true consumes the event.
 */
final class HusbandMenuListener implements MenuItem.OnMenuItemClickListener
{
	final GedcomViewerActivity activity;
	
	HusbandMenuListener(GedcomViewerActivity activity)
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
