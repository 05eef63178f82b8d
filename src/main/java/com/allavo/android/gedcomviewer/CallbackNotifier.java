package com.allavo.android.gedcomviewer;

/**
 * Runnable that hands the given result container to the callback when run, so delivery can be
 * posted to run after the current UI-thread pass.
 */
final class CallbackNotifier implements Runnable
{
	final ShowAncestorsRunnable owner;

	private final ResultCallback callback;
	private final ScrollContainer result;

	CallbackNotifier(ShowAncestorsRunnable owner, ResultCallback callback, ScrollContainer result)
	{
		this.owner = owner;
		this.callback = callback;
		this.result = result;
	}

	@Override
	public final void run()
	{
		callback.onLoaded(result);
	}
}
