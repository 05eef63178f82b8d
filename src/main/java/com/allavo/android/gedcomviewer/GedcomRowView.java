/*
 * List row that shows a status dot beside the GEDCOM file name, with the file's path and size on a
 * line below. bind fills these from a File and picks the dot color from the file manager and the
 * map cache.
 */
package com.allavo.android.gedcomviewer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allavo.android.AndroidUtils;

import java.io.File;

final class GedcomRowView extends LinearLayout {

    final GedcomSelectorActivity activity;

    private ColorDotView colorDot;
    private TextView nameView;
    private TextView sizeView;

    public GedcomRowView(GedcomSelectorActivity activity, Context context)
    {
	super(context);
	this.activity = activity;

	// 6 points of vertical padding, converted to pixels.
	int padding = (int) AndroidUtils.yPointsToPixels(AndroidUtils.getDisplayMetrics(context), 6f);
	setPadding(0, padding, 0, padding);
	setOrientation(HORIZONTAL);

	colorDot = new ColorDotView(activity, context);
	addView(colorDot, new LinearLayout.LayoutParams(
		LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

	LinearLayout textLayout = new LinearLayout(context);
	textLayout.setOrientation(VERTICAL);
	addView(textLayout);

	nameView = new TextView(context);
	nameView.setTextSize(20f);
	textLayout.addView(nameView);

	sizeView = new TextView(context);
	sizeView.setTextSize(100f/7f);
	textLayout.addView(sizeView);
    }

    public void bind(File file)
    {
	nameView.setText(file.getName());

	long fileLen = file.length();
	// Rounds up to whole kilobytes: 1500 bytes gives (1500+1023)/1024 = 2 KB. Files under 1024
	// bytes show the exact byte count instead.
	long sizeK = (fileLen + 1023l) / 1024l;
	String sizeStr = "(" +
		((fileLen < 1024l) ? ("" + fileLen + " B") : ("" + sizeK + " KB")) +
		")";
	sizeView.setText("" + file.getAbsolutePath() + " " + sizeStr);

	GedcomFileManager mgr = GedcomFileManager.getInstance(activity.activity);
	GedcomMapCache cache = GedcomMapCache.getInstance(activity.activity);
	colorDot.setVisibility(View.VISIBLE);
	// Checks go from most to least loaded: green for indexed, orange for mapped, yellow when only
	// a cached map exists on disk. Otherwise the dot is hidden but still keeps its space.
	if (mgr.isIndexed(file))
	    colorDot.setColor(Color.GREEN);
	else if (mgr.isMapped(file))
	    colorDot.setColor(0xFFFF8000);
	else if (cache.hasMapFor(file))
	    colorDot.setColor(Color.YELLOW);
	else
	    colorDot.setVisibility(View.INVISIBLE);

	invalidate();
    }
}
