package com.allavo.android.gedcomviewer;

/**
 * Common interface imposed on objects that implement text scaling 
 * policies.
 */
public interface TextSizeable 
{
	/**
	 * The factor multiplies the base text size. In PersonTextView, a factor of 1 gives 8-point
	 * text.
	 */
	void setTextScale(float scaleFactor);
}
