/*
 * Button handler bound to one LauncherActivity. It starts an ACTION_VIEW intent for a fixed web
 * address, leaving the platform to choose the app that opens it.
 */
package com.allavo.android.gedcomviewer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class LauncherPurchaseListener implements View.OnClickListener
{
	final LauncherActivity activity;
	
	LauncherPurchaseListener(LauncherActivity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Button handler that opens the vendor's web site to make a purchase.
	 */
	@Override
	public final void onClick(final View view)
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example")));
	}
}
