/*
 * Positions the descendant chart once it has loaded, using center coordinates saved in args[2] and
 * args[3] of its DescendantsPageTask's page state; each must be an Integer when present.
 */
package com.allavo.android.gedcomviewer;

final class DescendantsCenterCallback implements ResultCallback
{
	final DescendantsPageTask task;
	
	DescendantsCenterCallback(final DescendantsPageTask task)
	{
		this.task = task;
	}

	@Override
	public final void onLoaded(final ScrollContainer scroll)
	{
		// If either saved center coordinate is null, the chart centers on its root instead.
		if (null == task.task.args[2] || null == task.task.args[3])
		{
			scroll.centerOnRoot();
		}
		else
		{
			scroll.scrollToCenter(((Integer)task.task.args[2]).intValue(), 
				((Integer)task.task.args[3]).intValue());
		}
	}
}
