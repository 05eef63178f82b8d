package com.allavo.gedcom;

import com.allavo.gedcom2.Tag;
import java.util.Iterator;

/**
 * Base class for structures backed by tags in the GEDCOM file. Leave the
 * type-specific values to the substructures.
 */
public class GedcomNode {

    /**
     * Constructor.
     *
     * @param n
     *          lexical node for this object
     */
    public GedcomNode(com.allavo.gedcom2.GedcomNode n) {
        super();
        node = n;
    }

    /**
     * Gets the pointer value of the node.
     *
     * @return pointer value of the node, or null if it has none
     */
    public final String getPointer() {
        // getText gives the line value.
        return (node.getPointer());
    }

    /**
     * Iterates a list of child nodes with the given tag.
     *
     * @param tag
     *            tag to find children for
     *
     * @return an Iterator of the GedcomNodes with the given tag
     *         that are children of this node
     */
    public final Iterator iterateChildren(String tag) {
        return (new ChildIterator(this, tag));
    }

    /**
     * Tests whether an object is equal to this one by comparing the
     * lexical nodes.
     *
     * @param testedObject
     *                     the object to be compared to this one
     *
     * @return true if this object is equal to the object being tested
     */
    public boolean equals(Object testedObject) {
        // Equality and hashCode both go by the lexical node, so wrappers of different subclasses
        // over the same node are equal.
        if (!(testedObject instanceof GedcomNode))
            return false;
        final GedcomNode n2 = (GedcomNode) testedObject;
        return (node.equals(n2.node));
    }

    /**
     * Returns a hash code value for this object.
     *
     * @return a hash code value for this object
     */
    public int hashCode() {
        return (node.hashCode());
    }

    /**
     * Returns the string representation of this object.
     *
     * @return the string representation of this object
     */
    public String toString() {
        return (node.toString());
    }

    /**
     * Gets the Tag that defines what this node is.
     *
     * @return tag that defines what this node is
     */
    public final Tag getTag() {
        return (node.getDefinition());
    }

    /**
     * Gets the level of this node.
     *
     * @return level of this node
     */
    public final int getLevel() {
        return (node.getLevel());
    }

    /**
     * Gets the text of this node.
     *
     * @return text of this node
     */
    public final String getText() {
        return (node.getValue());
    }
    /**
     * Lexical node.
     */
    protected final com.allavo.gedcom2.GedcomNode node;
}
