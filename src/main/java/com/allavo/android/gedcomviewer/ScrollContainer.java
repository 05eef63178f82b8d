/*
 * Scrolls one content view in both directions by nesting a HorizontalScrollView inside this
 * vertical ScrollView. It rescales the content's text and then scrolls back to the same centre
 * coordinates. setContent must come before scrollToCenter or centerOnRoot, because both read the
 * content's size.
 */
package com.allavo.android.gedcomviewer;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

public class ScrollContainer extends ScrollView implements TextSizeable
{
	private float scale = 1;

	private HorizontalScrollView horizontalScroll;
	private View content;

	public ScrollContainer(Context context)
	{
		super(context);
		horizontalScroll = new HorizontalScrollView(getContext());
		addView(horizontalScroll);
	}

	@Override
	public final void setTextScale(float scale)
	{
		// The centre is captured before rescaling, so the view can return to the same content
		// coordinates afterwards.
		int centerX = getCenterX();
		int centerY = getCenterY();
		// The scale is clamped to 1/16..16; for example, 20 becomes 16.
		this.scale = (scale < 0.0625f)? 0.0625f: (scale > 16)? 16: scale;
		if(content instanceof TextSizeable) {
			((TextSizeable)content).setTextScale(this.scale);
			scrollToCenter(centerX, centerY);
		}
		invalidate();
	}

	public final void scrollToCenter(int x, int y)
	{
		Rect rect = new Rect();

		int halfWidth = getWidth() / 2;
		int halfHeight = getHeight() / 2;

		// Builds a viewport-sized rectangle around (x, y), clamped to the content bounds. For
		// example, halfWidth 200 and x 150 give left 0 and right 350.
		rect.left = (halfWidth > x)? 0: x - halfWidth;
		rect.right = x + halfWidth;
		if(rect.right > content.getWidth()) {
			rect.right = content.getWidth();
		}
		rect.top = (halfHeight > y)? 0: y - halfHeight;
		rect.bottom = y + halfHeight;
		if(rect.bottom > content.getHeight()) {
			rect.bottom = content.getHeight();
		}

		horizontalScroll.requestChildRectangleOnScreen(this, rect, true);

		// After the horizontal pass, the rectangle is shifted by the horizontal scroller's
		// position and scroll into this view's child coordinates for the vertical pass.
		int scrollTop = horizontalScroll.getTop();
		int scrollLeft = horizontalScroll.getLeft() - horizontalScroll.getScrollX();

		rect.top += scrollTop;
		rect.bottom += scrollTop;

		rect.left += scrollLeft;
		rect.right += scrollLeft;

		requestChildRectangleOnScreen(content, rect, true);
	}

	protected final void setContent(View content)
	{
		this.content = content;
		horizontalScroll.addView(content);
	}

	public final float getTextScale()
	{
		return scale;
	}

	public final int getCenterX()
	{
		// Converts the viewport centre into content coordinates; for example, width 400, scrollX
		// 100 and left 0 give 300.
		return (getWidth() / 2) + horizontalScroll.getScrollX() - horizontalScroll.getLeft();
	}

	public final int getCenterY()
	{
		return (getHeight() / 2) + getScrollY() - horizontalScroll.getTop();
	}

	public final void centerOnRoot()
	{
		Rect hitRect = new Rect();
		// The hit rect is in the parent's coordinates; for a DescendantView, that parent is the
		// content itself.
		content.getRootView().getHitRect(hitRect);
		int w = hitRect.right - hitRect.left;
		int h = hitRect.bottom - hitRect.top;
		int x = hitRect.left + (w / 2);
		int y = hitRect.top + (h / 2);
		scrollToCenter(x, y);
	}
}
