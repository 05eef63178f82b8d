/*
 * Builds a fixed, balanced index over a sorted list by splitting it recursively into IndexNode
 * children until each leaf holds at most leafWidth objects. build first fixes nodeWidth, leafWidth
 * and a total capacity, either by growing levels from the widths or by searching for a node width
 * that fits a requested depth. buildLevel then splits each level, with the capacity per child
 * dividing by nodeWidth at each step down. Leaves hold subList views of the caller's list, so that
 * list must stay unchanged while the tree is in use.
 */
package com.allavo.html;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IndexTree {

	int nodeCount;

	/** Maximum number of objects in a leaf node. */
	private int leafWidth;

	/** Maximum number of children of an internal node. */
	private int nodeWidth;

	/** The root node of the tree */
	private IndexNode root;

	/** A descriptive name for this tree, e.g. "persons" */
	private String name;

	/**
	 * User data with scope associated with the entire tree. 
	 */
	private Object userData;


	/** Private constructor. */
	private IndexTree(String aName) {
		name = aName;
	}


	/**
	 * Return a new IndexTree instance built from a list
	 * of objects.
	 * @param objects
	 *        the list of objects to index.  This list must be
	 *        in sorted order.
	 * @param name
	 *        a descriptive name attached to the tree (e.g.
	 *        "persons", "surnames").
	 * @param desiredDepth
	 *        the desired depth of the tree if known (0 if not).
	 *        If desiredDepth is zero, then the desiredNodeWidth parameter
	 *        must be non-zero.
	 * @param desiredNodeWidth
	 *        the desired maximum width of internal nodes
	 *        in the tree.  If this is zero, it is computed
	 *        from desiredDepth.
	 * @param desiredLeafWidth
	 *        the desired maximum width of leaf nodes
	 *        in the tree.  If this and desiredDepth are zero,
	 *        the node width is used.
	 */
	public static IndexTree build(List objects, String name,
			int desiredDepth, int desiredNodeWidth, int desiredLeafWidth) {

		int leafWidth = desiredLeafWidth;
		int nodeWidth = desiredNodeWidth;
		int capacity = 0;

		// With no depth, capacity is the smallest leafWidth × nodeWidth^k that holds every object.
		// For example, leaf 20, node 20 and 1000 objects give 20, then 400, then 8000.
		if (desiredDepth == 0) {
			/*
			 * No depth given: grow the capacity level by level
			 * until it holds all objects.
			 */
			if (leafWidth == 0) {
				leafWidth = nodeWidth;
			}
			if (nodeWidth == 0) {
				throw new IllegalArgumentException("Must specify" +
					" either width or depth");
			}
			for (capacity = leafWidth; capacity < objects.size();
					capacity *= nodeWidth) {
				// do nothing
			}
		}
		else if (nodeWidth == 0) {
			if (desiredDepth == 0) {
				throw new IllegalArgumentException("Must specify" +
					" either width or depth");
			}
			/*
			 * Depth given but no node width: try node widths
			 * from 2 upwards until the tree holds all objects.
			 */
			nodeWidth = 1;

			// Tries node widths 2, 3, ... until the base width times nodeWidth to the power of the
			// depth holds every object. For example, depth 2, leafWidth 10 and 1000 objects stop
			// at nodeWidth 10, since 10 × 10 × 10 = 1000.
			do {
				nodeWidth++;
				/*
				 * Start from the requested leafWidth, or
				 * the nodeWidth if none was provided, and multiply
				 * it by nodeWidth "depth" times to find the
				 * capacity for a tree this deep.
				 */
				if (leafWidth != 0) {
					capacity = leafWidth;
				}
				else {
					capacity = nodeWidth;
				}
				for (int i = 0; i < desiredDepth; i++) {
					capacity *= nodeWidth;
				}
			} while (capacity < objects.size());
			if (leafWidth == 0) {
				leafWidth = nodeWidth;
			}
		}

		IndexTree tree = new IndexTree(name);
		tree.nodeWidth = nodeWidth;
		tree.leafWidth = leafWidth;
		// When both a depth and a node width are given, capacity stays 0 and leafWidth is used as
		// given. buildLevel then always splits into nodeWidth equal children, because width <= 0
		// fails on the first test.
		tree.root = tree.buildLevel(objects, capacity);
		return tree;
	}


	/**
	 * Construct an IndexNode with the given object list and return it.
	 * @param objects the objects, in sorted order.
	 */
	private IndexNode buildLevel(List objects, int capacity) {

		// If the size of the list is greater than the leaf width,
		// split it into children, otherwise create a leaf node.
		if (objects.size() > leafWidth) {

			int width = objects.size();

			/*
			 * Try to minimize the width of each child while
			 * keeping the total the same.
			 */
			int childWidth;
			// Starting from nodeWidth children, this keeps dropping a child while the objects
			// still fit in the remaining children at capacity/nodeWidth each; childWidth is
			// rounded up. For example, with 1000 objects, nodeWidth 20 and capacity 8000, each
			// child can hold 400, the loop stops at 3 children and childWidth is 334.
			int nChildren = nodeWidth;
			do {
				childWidth = (width + nChildren - 1) / nChildren;
			} while (--nChildren > 0 && width <= (capacity / nodeWidth) * nChildren);

			// Add one node (to compensate the decrement in the while above).
			nChildren += 1;

			List children = new ArrayList();
			int pos = 0;
			// Stops while width still exceeds zero, so the last slice, even a full one, is added
			// by the remainder branch below; the slices cover the list without gaps.
			for (; nChildren > 0 && width > childWidth;
					width -= childWidth, nChildren--) {
				// The child gets a subList view, not a copy, along with the capacity of one level
				// down.
				children.add(buildLevel(objects.subList(pos, pos + childWidth),
					capacity / nodeWidth));
				pos += childWidth;
			}
			if (width > 0) {
				// Put the remaining objects in a last child.
				children.add(buildLevel(objects.subList(pos, objects.size()),
					capacity / nodeWidth));
			}
			// The extra argument selects the internal-node constructor.
			return new IndexNode(this, children, (byte) 0);
		}
		else {
			// A list no larger than leafWidth becomes a single leaf.
			return new IndexNode(this, objects);
		}
	}


	/**
	 * Return a descriptive name for this tree.
	 */
	public final String getName() {
		return name;
	}


	/**
	 * Associate user data with this tree.
	 */
	public final void setUserData(Object userDataArg) {
		userData = userDataArg;
	}


	/** Return the root node of the tree */
	public final IndexNode getRoot() {
		return root;
	}


	/**
	 * Return any user data associated with this tree.
	 */
	public final Object getUserData() {
		return userData;
	}


	/**
	 * Return an iterator on the nodes in this IndexTree.
	 */
	public final Iterator iterator() {
		// Node order is whatever IndexNode.nodeIterator gives; IndexBuilder relies on it when it
		// fills its maps.
		return root.nodeIterator();
	}
}
