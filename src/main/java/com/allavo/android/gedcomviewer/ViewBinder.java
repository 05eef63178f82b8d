package com.allavo.android.gedcomviewer;

import android.view.View;

/**
 * Helper object interface for SavedPageState objects that receives
 * a page's view once it is ready. 
 */
interface ViewBinder 
{
	/**
	 * Receives the built view together with the page it belongs to.
	 */
	public abstract void bindView(final View view, final SavedPageState viewState);
}
