package com.allavo.android.gedcomviewer;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.Serializable;

/**
 * Standard Android WebView client -- provides hooks for resolving HTML links
 * in web pages. 
 */
final class PageLinkClient extends WebViewClient
{
	final WebPageTask host;
	
	private final GedcomViewerActivity activity;
	
	PageLinkClient(WebPageTask host, GedcomViewerActivity activity)
	{
		this.host = host;
		this.activity = activity;
	}

	/**
	 * Every link becomes a new web page state passed to navigateTo. Returning true stops the
	 * WebView from loading the URL itself.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url)
	{
		final SavedPageState goToPage = new SavedPageState(GedcomWebView.class, new Serializable[]{url});
		activity.navigateTo(goToPage);
		return true;  // always means we load it as a web page
	}
}
