/*
 * Hands the finished scroll container to the callback; AfterBuildRunnable posts it to the view
 * after setting the new content.
 */
package com.allavo.android.gedcomviewer;

final class PostLayoutRunnable implements Runnable
{
	final AfterBuildRunnable owner;

	private final ResultCallback callback;
	private final ScrollContainer view;

	PostLayoutRunnable(AfterBuildRunnable owner, ResultCallback callback, ScrollContainer view)
	{
		this.owner = owner;
		this.callback = callback;
		this.view = view;
	}

	@Override
	public final void run()
	{
		callback.onLoaded(view);
	}
}
