/*
 * Receives the scroll container once its content has been built and set.
 */
package com.allavo.android.gedcomviewer;

public interface ResultCallback
{
	public void onLoaded(ScrollContainer view);
}
