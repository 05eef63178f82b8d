/*
 * Menu-item handler bound to one GedcomViewerActivity; each click calls the activity's static
 * showFather, passing that activity, and ignores the item.
 */
package com.allavo.android.gedcomviewer;

import android.view.MenuItem;

/**
 * Sends every click to showFather; returning true consumes the event.
 */
final class FatherMenuListener implements MenuItem.OnMenuItemClickListener
{
	final GedcomViewerActivity activity;
	
	FatherMenuListener(GedcomViewerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onMenuItemClick(final MenuItem item)
	{
		GedcomViewerActivity.showFather(activity);
		return true;
	}
}
