/*
 * Lays out a person's descendants as a horizontal tree: the person's card, a fixed-width gap, then
 * a vertical column with one subtree per child of each spouse family. Each subtree is built by
 * calling the constructor again with one fewer generation. When the budget reaches zero, each
 * child becomes a boxed "..." placeholder instead. onDraw joins the card to each child subtree
 * with a straight line. setTextScale pushes one scale through the whole tree, resizing text, gaps
 * and padding.
 */
package com.allavo.android.gedcomviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allavo.android.AndroidUtils;
import com.allavo.gedcom.FamilyRecord;
import com.allavo.gedcom.IndividualRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DescendantView extends LinearLayout implements TextSizeable
{
	private DisplayMetrics metrics;
	private TextView label;
	private float scale = 1;
	private TextView widthSpacer;
	private PersonTextView card;
	private LinearLayout childrenContainer;

	/**
	 * Holds only the child DescendantViews, not the spacers, so drawing and rescaling can walk the
	 * subtrees directly.
	 */
	private List children = new ArrayList();
	private Paint linePaint;
	private Paint boxPaint = new Paint();

	/**
	 * Builds a placeholder node; it is the only kind with a label, which is how hasLabel tells the
	 * two kinds apart.
	 */
	private DescendantView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		label = new TextView(context);
		label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		label.setText("...");
		addView(label);
		initPaints();
		setTextScale(1);
	}

	public DescendantView(Context context, IndividualRecord indiv,
		int maxGens, OnClickListener personListener)
	{
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		initPaints();

		card = new PersonTextView(context, indiv, personListener);
		addView(card);

		widthSpacer = new TextView(getContext());
		// The 30-point gap leaves room for the connecting lines; setTextScale resizes it.
		widthSpacer.setWidth((int)AndroidUtils.xPointsToPixels(metrics, 30));
		addView(widthSpacer);

		childrenContainer = new LinearLayout(context);
		childrenContainer.setOrientation(VERTICAL);
		childrenContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		addView(childrenContainer);

		Iterator spouseFamilies = indiv.getSpouseFamilies();
		while(spouseFamilies.hasNext()) {
			FamilyRecord family = (FamilyRecord)spouseFamilies.next();
			if(family == null) continue;
			Iterator children = family.getChildren();
			if(!children.hasNext()) continue;
			while(children.hasNext()) {
				IndividualRecord child = (IndividualRecord)children.next();
				if(child == null) continue;
				DescendantView view;
				// A node built with maxGens n shows n generations of real cards below it, then
				// placeholders. For example, with 1 the children get cards and each grandchild is
				// shown as "...".
				if(maxGens == 0) {
					view = new DescendantView(context);
				} else {
					view = new DescendantView(context, child, maxGens - 1, personListener);
				}
				this.children.add(view);
				childrenContainer.addView(view);
				// Spacers go only between children of the same family, so none follows a family's
				// last child even when a later family adds more.
				if(children.hasNext()) {
					TextView heightSpacer = new TextView(getContext());
					heightSpacer.setHeight((int)AndroidUtils.yPointsToPixels(metrics, 3));
					childrenContainer.addView(heightSpacer);
				}
			}
		}

		setTextScale(1);
	}

	private boolean hasLabel()
	{
		return label != null;
	}

	private void initPaints()
	{
		setWillNotDraw(false);

		metrics = AndroidUtils.getDisplayMetrics(getContext());

		linePaint = new Paint();
		float strokeWidth = AndroidUtils.halfPointToPixels(metrics);
		// Strokes thinner than 2 pixels use width 0, which Android draws as a one-pixel hairline.
		linePaint.setStrokeWidth((strokeWidth < 2)? 0: strokeWidth);
		linePaint.setStyle(Paint.Style.STROKE);

		boxPaint.setStrokeWidth((strokeWidth < 2)? 0: strokeWidth);
		boxPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public final void setTextScale(float scale)
	{
		this.scale = scale;
		if(hasLabel()) {
			// Padding is 2 points times the scale; for example, scale 2 gives 4 points.
			int padding = (int)AndroidUtils.xPointsToPixels(metrics, 2 * this.scale);
			label.setPadding(padding, padding, padding, padding);
			label.setTextSize(15 * this.scale);
		} else {
			card.setTextScale(this.scale);
			// Every spacer between children is rescaled, not only the last one made.
			for(int i = 0; i < childrenContainer.getChildCount(); i++) {
				// Anything in the column that is not a subtree is a spacer TextView, so its height
				// is reset to 3 points times the scale.
				if(!(childrenContainer.getChildAt(i) instanceof DescendantView)) {
					((TextView)childrenContainer.getChildAt(i)).setHeight((int)AndroidUtils.yPointsToPixels(metrics, 3 * this.scale));
				}
			}
			if(widthSpacer != null) {
				widthSpacer.setWidth((int)AndroidUtils.xPointsToPixels(metrics, 30 * this.scale));
			}
			Iterator child = children.iterator();
			while(child.hasNext()) {
				((DescendantView)child.next()).setTextScale(this.scale);
			}
		}
		invalidate();
	}

	/**
	 * Returns the person's card; ScrollContainer.centerOnRoot reads this card's hit rect to centre
	 * on the root person.
	 */
	@Override
	public final View getRootView()
	{
		return card;
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if(hasLabel()) {
			float lineWidth = boxPaint.getStrokeWidth();
			// The inset is at least 1 pixel, so the right and bottom edges stay inside the view
			// even for a hairline stroke of width 0.
			float inset = (lineWidth < 1)? 1: lineWidth;
			canvas.drawRect(0, 0, getWidth() - inset, getHeight() - inset, boxPaint);
		} else {
			// Each line starts at the middle of the card's right edge.
			float x0 = card.getRight();
			float y0 = card.getTop() + (card.getHeight() / 2.0f);

			Iterator child = children.iterator();
			while(child.hasNext()) {
				View childView = (View)child.next();
				// Subtree positions are relative to the column, so the column's offset is added.
				// The line ends at the middle of the subtree's left edge.
				float xm = childrenContainer.getLeft() + childView.getLeft();
				float ym = childrenContainer.getTop() + childView.getTop() + childView.getHeight() / 2.0f;
				canvas.drawLine(x0, y0, xm, ym, linePaint);
			}
		}
	}
}
