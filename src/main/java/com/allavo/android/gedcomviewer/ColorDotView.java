/*
 * Small image view that paints a filled circle in a color that can be changed at runtime.
 */
package com.allavo.android.gedcomviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.allavo.android.AndroidUtils;

final class ColorDotView extends ImageView {

    final GedcomSelectorActivity activity;

    private Paint paint;
    private int diameter;

    public ColorDotView(GedcomSelectorActivity activity, Context context)
    {
	super(context);
	this.activity = activity;

	// The diameter is 6 points converted to pixels for the current display.
	diameter = (int) AndroidUtils.xPointsToPixels(AndroidUtils.getDisplayMetrics(context), 6f);

	setMaxWidth(diameter);
	setMinimumWidth(diameter);
	setMinimumHeight(diameter);
	paint = new Paint();
    }

    public void setColor(int color)
    {
	paint.setColor(color);
	invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
	// The circle is centred in a diameter-sized square and fills its middle half: a diameter of 12
	// gives radius 3 centred at (6,6).
	float radius = diameter / 4f;

	canvas.drawCircle(2f*radius, 2f*radius, radius, paint);
    }
}
