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
import com.allavo.gedcom.IndividualRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A custom drawn tree view containing a subtree of the GEDCOM data, and
 * centered on a particular <code>IndividualRecord</code>.
 */
public final class TreeView extends LinearLayout implements TextSizeable {

  private float           scale = 1.0f;
  /**
   * Holds only TreeView objects, with the father's branch first and then the mother's. onDraw and
   * setTextScale cast each element.
   */
  private List            children = new ArrayList();
  private Paint           borderPaint = new Paint();
  private Paint           linePaint;
  private PersonTextView  nodeView;
  private TextView        placeholderView;
  private DisplayMetrics  displayMetrics;
  private LinearLayout    childrenLayout;
  private TextView        verticalGap, trailingSpace;

  /**
   * Constructs a <code>TreeView</code> for a branch that is not
   * expanded any further.  It is drawn as a bordered placeholder.
   * @param context Platform-dependent information about
   *                the calling context.
   */
  private TreeView(Context context)
  {
    super(context);
    setOrientation(VERTICAL);
    placeholderView = new TextView(context);
    placeholderView.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
    placeholderView.setText("...");
    addView(placeholderView);

    initPaints();

    setTextScale(1f);
  }
  
  /**
   * Constructs a <code>TreeView</code> within the specified <code>Context</code>
   * and using the specified <code>IndividualRecord</code> as the root of the tree.
   * 
   * @param context Platform-dependent information about
   *                the calling context.
   * @param startNode An individual in the GEDCOM file data
   * @param levels The number of further generations to expand.
   * @param onClickListener The listener for clicks on the individuals.
   */
  public TreeView(Context context,
                  IndividualRecord startNode, int levels,
                  View.OnClickListener onClickListener)
  {
    super(context);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
    
    initPaints();

    childrenLayout = new LinearLayout(context);
    childrenLayout.setOrientation(LinearLayout.VERTICAL);
    childrenLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
    addView(childrenLayout);

    TreeView   treeToAdd;
    IndividualRecord child;
    child = startNode.getFather();
    IndividualRecord mother = startNode.getMother();
    if (child != null)
    {
      // levels counts the generations still to expand, and a parent at level 0 becomes a
      // placeholder. For example, with levels 2 the parents and grandparents are expanded, and the
      // great-grandparents are placeholders.
      if (levels == 0)
      {
        treeToAdd = new TreeView(context);
      }
      else
      {
        treeToAdd = new TreeView(context, child, levels-1, onClickListener);
      }
      children.add(treeToAdd);
      childrenLayout.addView(treeToAdd);
      // The gap is added only when both parents exist, so it always sits between the two branches.
      if (mother != null)
      {
        verticalGap = new TextView(getContext());
        verticalGap.setHeight((int)AndroidUtils.yPointsToPixels(displayMetrics, 3));
        childrenLayout.addView(verticalGap);
      }
    }
    if (mother != null)
    {
      child = mother;
      if (levels == 0)
      {
        treeToAdd = new TreeView(context);
      }
      else
      {
        treeToAdd = new TreeView(context, child, levels-1, onClickListener);
      }
      children.add(treeToAdd);
      childrenLayout.addView(treeToAdd);
    }

    //
    // Add horizontal space to the root view.
    //
    trailingSpace = new TextView(getContext());
    trailingSpace.setWidth((int)AndroidUtils.xPointsToPixels(displayMetrics, 30));
    addView(trailingSpace);

    // The node view is added last, so it sits to the right of the parent branches. onDraw connects
    // its left edge to each branch's right edge.
    nodeView = new PersonTextView(context, startNode, onClickListener);
    addView(nodeView);

    setTextScale(1f);
  }

  /**
   * Returns `true` if this `TreeView` is a placeholder for a
   * branch that is not expanded.
   */
  private boolean hasPlaceholder()
  {
    // Only the placeholder constructor sets placeholderView, which is how the two kinds of node
    // are told apart.
    return placeholderView != null;
  }
  
  /**
   * Creates standard Paint objects.
   */
  private void initPaints()
  {
    // A LinearLayout skips onDraw by default; without this call, no border or lines would be
    // drawn.
    setWillNotDraw(false);

    //
    // Get the device's display metrics.
    //
    displayMetrics = AndroidUtils.getDisplayMetrics(getContext());
    
    linePaint = new Paint();
    float size = AndroidUtils.halfPointToPixels(displayMetrics);
    // Computed widths under 2 pixels become 0, which Paint draws as a one-pixel hairline.
    linePaint.setStrokeWidth(size >= 2 ? size : 0f);
    linePaint.setStyle(Paint.Style.STROKE);
    
    borderPaint.setStrokeWidth(size >= 2 ? size : 0f);
    borderPaint.setStyle(Paint.Style.STROKE);
  }

  /**
   * Changes the scaling factor of the text shown in the tree.
   */
  @Override
  public final void setTextScale(float s)
  {
    scale = s;
    if (hasPlaceholder())
    {
      //
      // Padding around the placeholder text.
      //
      int pad = (int)AndroidUtils.xPointsToPixels(displayMetrics, 2*scale);
      placeholderView.setPadding(pad, pad, pad, pad);
      // The text size is 15 times the scale, so a scale of 2 gives 30.
      placeholderView.setTextSize(scale*15);
    }
    else
    {
      nodeView.setTextScale(scale);
      //
      // Now change the scaling factor of the children.
      //
      if (verticalGap != null)
      {
        verticalGap.setHeight((int)AndroidUtils.yPointsToPixels(displayMetrics, 3*scale));
      }
      if (trailingSpace != null)
      {
        trailingSpace.setWidth((int)AndroidUtils.xPointsToPixels(displayMetrics, 30*scale));
      }
      TreeView o;
      Iterator iter = children.iterator();
      while (iter.hasNext())
      {
        o = (TreeView)iter.next();
        o.setTextScale(scale);
      }
    }
    // Redraws so the lines and border follow the new sizes.
    invalidate();
  }

  /**
   * Returns the view of the individual at the root of this tree.
   */
  @Override
  public final View getRootView()
  {
    return nodeView;
  }
  
  /**
   * Renders the graphics of the `TreeView` object.
   */
  @Override
  protected final void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    float strokeWidth;
    if (hasPlaceholder())
    {
      strokeWidth = borderPaint.getStrokeWidth();
      float adjust;
      if (strokeWidth < 1.0f)
      {
        adjust = 1.0f;
      }
      else
      {
        adjust = strokeWidth;
      }
      // The rectangle is inset by the stroke width, at least 1, so its right and bottom edges land
      // inside the view and are not clipped.
      canvas.drawRect(0.0f,
                      0.0f,
                      getWidth() - adjust,
                      getHeight() - adjust, borderPaint);
    }
    else
    {
      float parentLeft  = nodeView.getLeft();
      float parentMiddle = nodeView.getTop()
                         + nodeView.getHeight()/2.0f;
      
      TreeView childNode;
      float    childMiddle;
  
      Iterator iter = children.iterator();
      while (iter.hasNext())
      {
        childNode = (TreeView)iter.next();
        // Child positions are relative to childrenLayout, so its own offset is added to convert
        // them to this view's coordinates.
        childMiddle = (childrenLayout.getTop() + childNode.getTop())
                      + childNode.getHeight()/2.0f;
        float childRight = childrenLayout.getLeft() + childNode.getRight();
        canvas.drawLine(parentLeft, parentMiddle, childRight, childMiddle, linePaint);
      }
    }
  }

}
