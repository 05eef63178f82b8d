/*
 * Shows one individual record as a clickable, bordered text box. The constructor builds a name
 * line plus optional birth and death lines and keeps the identifier for getPersonId. setTextScale
 * derives text size, padding and border width from display metrics, and onDraw paints the border
 * over the text.
 */
package com.allavo.android.gedcomviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.allavo.android.AndroidUtils;
import com.allavo.gedcom.IndividualEvent;
import com.allavo.gedcom.DateValue;
import com.allavo.gedcom.IndividualRecord;
import com.allavo.gedcom.PersonalName;
import com.allavo.gedcom.Place;

import java.util.Locale;

/**
 * An object that represents a person specifically in the context of an ancestor or descendant 
 * view.
 */
public final class PersonTextView extends TextView implements TextSizeable
{
	private Locale locale = Locale.getDefault();
	private Paint borderPaint = new Paint();
    private float textScale = 1f;
    private String personId;

	public PersonTextView(final Context context, final IndividualRecord person, final View.OnClickListener clickListener)
	{
		super(context);
		personId = person.getIdentifier();
		if (null != clickListener) setOnClickListener(clickListener);
		// Lets onDraw run so the border gets painted.
		setWillNotDraw(false);
		borderPaint.setStyle(Paint.Style.STROKE);
		final PersonalName name = person.getPrimaryName();
		String t = "";
		if (name != null)
		{
			t += name.getFullName();
		}
		else
		{
			// A record without a primary name shows three underscores.
			t += "___";
		}
		final IndividualEvent birth = person.getEvent("BIRT");
		final IndividualEvent death = person.getEvent("DEAT");
		if (birth != null || death != null)
		{
			DateValue date;
			Place place;
	
			if (birth != null)
			{
				date = birth.getDate();
				place = birth.getPlace();
				// A dateless event still gets its label, so a birth with place parts "Paris", "",
				// "France" reads "b.  Paris,France" with two spaces.
				t += "\nb. "+ (date == null ? "" : date.format(locale))
				+ (place == null ? "" : " "+joinPlaceParts(place));
			}
			if (death != null)
			{
				date = death.getDate();
				place = death.getPlace();
				t += "\nd. "+ (date == null ? "" : date.format(locale))
				+ (place == null ? "" : " "+joinPlaceParts(place));
			}
		}
		setText(t);
		setTextScale(1f);
	}
	
	/**
	 * Joins the non-empty parts of a place with commas.
	 */
	private static String joinPlaceParts(final Place place)
	{
		int count = 0;
		String answer = "";
		final String[] strings = place.getPlaceParts().getParts();
		for (int i = 0; i < strings.length; i++)
		{
			// Empty parts are skipped and commas get no space, so "", "Lyon", "", "France" gives
			// "Lyon,France"; every part must be non-null.
			if (!strings[i].equals(""))
			{
				if (count++ == 0)
				{
					answer += strings[i];
				}
				else
				{
					answer += "," + strings[i];
				}
			}
		}
		return answer;
	}

	public final String getPersonId()
	{
		return this.personId;
	}
	
    /**
     * Re-render the text object and the bounding box at a new 
     * scale factor.
     */
    @Override
	public final void setTextScale(float scaleFactor)
    {
    	this.textScale = scaleFactor;
    	final DisplayMetrics metrics = AndroidUtils.getDisplayMetrics(getContext());
    	
    	// The size is 8 points in pixels times the scale, so a scale of 1.5 gives 12 points'
    	// worth.
    	this.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtils.yPointsToPixels(metrics, 8f) * textScale);
    	
		final int padSize = (int)AndroidUtils.xPointsToPixels(metrics, 4f);
		// Padding ignores the scale: 4 points plus 2 pixels on each side, and 2 pixels above and
		// below.
		this.setPadding(padSize + 2, 2, padSize + 2, 2);
		
    	final float borderWidth = AndroidUtils.halfPointToPixels(metrics);
    	
    	/* Borders thinner than two pixels are drawn as hairlines (width 0) */
    	this.borderPaint.setStrokeWidth(borderWidth < 2f ? 0f : borderWidth);
    	this.invalidate();
    }

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// Pulls the right and bottom edges in by the stroke width, or by one pixel for a hairline,
		// so the rectangle stays inside the view.
		final float offset = borderPaint.getStrokeWidth() < 1f ? 1f : borderPaint.getStrokeWidth();
		canvas.drawRect(0f, 0f, getWidth() - offset, getHeight() - offset, borderPaint);
	}	
   
}
