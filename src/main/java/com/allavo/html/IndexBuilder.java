/*
 * Builds two index trees over a genealogy database, one of surnames and one of individuals, and
 * two maps from surname keys to the shallow tree nodes that hold them. The constructor does all
 * the work in sequence: collect keys, sort them by the locale's collation, build an IndexTree
 * sized by the PERSONS_* or SURNAMES_* options, then fill the maps. Between steps it checks the
 * current thread's interrupt flag and throws InterruptedException, so a long build can be
 * cancelled. Each tree's user data is set to this builder, so code holding a tree or node can
 * reach the maps and the database.
 */
package com.allavo.html;

import com.allavo.gedcom.GedcomFile;
import com.allavo.gedcom.IndividualKey;
import com.allavo.gedcom.InternedString;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class IndexBuilder {

	protected OptionStore settings = Preferences.getOptions();

	/**
	 * Both maps are keyed by surname key and map to the IndexNode of depth at most one where that
	 * key was found; they are filled by linkPersons and linkSurnames.
	 */
	public final Map personIndex = new TreeMap();
	public final Map surnameIndex = new TreeMap();

	public final IndexTree surnameTree;
	public final IndexTree personTree;
	
	public final GedcomFile database;

	static {
		OptionStore options = Preferences.getOptions();
		// A depth of 0 lets IndexTree.build derive the depth from the widths. With the default
		// widths of 20, the capacity grows 20, 400, 8000, so 1000 persons fit in three levels.
		options.declareWithDefault("PERSONS_NODE_WIDTH",
			"Maximum number of entries in each internal node of the persons index tree.",
			new Integer(20));
		options.declareWithDefault("PERSONS_LEAF_WIDTH",
			"Maximum number of entries in each leaf node of the persons index tree.",
			new Integer(20));
		options.declareWithDefault("PERSONS_DEPTH",
			"Maximum depth of the persons index tree.",
			new Integer(0));
		options.declareWithDefault("SURNAMES_NODE_WIDTH",
			"Maximum number of entries in each internal node of the surnames index tree.",
			new Integer(20));
		options.declareWithDefault("SURNAMES_LEAF_WIDTH",
			"Maximum number of entries in each leaf node of the surnames index tree.",
			new Integer(20));
		options.declareWithDefault("SURNAMES_DEPTH",
			"Maximum depth of the surnames index tree.",
			new Integer(0));
	}


	public IndexBuilder(GedcomFile database, Locale locale)
		throws InterruptedException {

		this.database = database;

		// Create a list of all the surnames in the database.
		List nameList = new ArrayList();
		// The surname list is sorted before building because IndexTree.build requires its input in
		// sorted order.
		for (Iterator keys = database.getSurnameIterator();
			keys.hasNext(); ) {
			InternedString surname = (InternedString) keys.next();
			nameList.add(new NameKey(surname));
		}
		checkInterrupted();

		// Sort the NameKeys into alphabetical order.
		Collections.sort(nameList, NameKey.comparator(locale));
		checkInterrupted();

		// Create the tree to index the names.
		int surnamesNodeWidth = ((Integer) settings.getValue("SURNAMES_NODE_WIDTH")).intValue();
		int surnamesLeafWidth = ((Integer) settings.getValue("SURNAMES_LEAF_WIDTH")).intValue();
		int surnamesDepth = ((Integer) settings.getValue("SURNAMES_DEPTH")).intValue();
		// The tree's leaves keep subList views of nameList, so that list must not be changed once
		// this call returns.
		surnameTree = IndexTree.build(nameList, "surnames", surnamesDepth, surnamesNodeWidth, surnamesLeafWidth);
		surnameTree.setUserData(this);
		checkInterrupted();

		// Create a list of all the individuals in the database.
		List personList = new ArrayList();
		for (Iterator keys = database.getIndividualIterator(); keys.hasNext(); ) {
			IndividualKey id = (IndividualKey) keys.next();
			personList.add(new SortableName(id));
		}
		checkInterrupted();

		// Sort the SortableNames into alphabetical order.
		Collections.sort(personList, SortableName.localeComparator(locale));
		checkInterrupted();

		// Create the tree to index the persons.
		int personsNodeWidth = ((Integer) settings.getValue("PERSONS_NODE_WIDTH")).intValue();
		int personsLeafWidth = ((Integer) settings.getValue("PERSONS_LEAF_WIDTH")).intValue();
		int personsDepth = ((Integer) settings.getValue("PERSONS_DEPTH")).intValue();
		personTree = IndexTree.build(personList, "persons", personsDepth, personsNodeWidth, personsLeafWidth);
		personTree.setUserData(this);
		checkInterrupted();

		// Fill in the index maps with pointers to the nodes.
		linkPersons();
		checkInterrupted();
		linkSurnames();
	}
	
	
	/**
	 * isInterrupted leaves the flag set, so the interrupt stays visible to the caller after the
	 * exception.
	 */
	private static void checkInterrupted() throws InterruptedException {
		Thread thread = Thread.currentThread();
		if (thread.isInterrupted()) {
			throw new InterruptedException("Index build interrupted");
		}
	}

	public static void noOp() {}

	/**
	 * Map each key of the persons tree to the first node of depth
	 * at most one that holds it.
	 */
	private void linkPersons() {
		// Only nodes whose getDepth is at most one are used. oldKey carries over between nodes, so
		// when equal surname keys come one after another, the map keeps the node where the first
		// of them was seen.
		InternedString oldKey = null;
		for (Iterator i = personTree.iterator(); i.hasNext(); ) {
			IndexNode node = (IndexNode) i.next();
			if (node.getDepth() > 1) {
				continue;
			}
			for (Iterator p = node.getObjects().listIterator(); p.hasNext(); ) {
				SortableName sortName = (SortableName) p.next();
				InternedString key = sortName.name.getSurnameKey();
				// If this is not a duplicate, add it to the person index.
				if (oldKey == null || !oldKey.equals(key)) {
					personIndex.put(key, node);
				}
				oldKey = key;
			}
		}
	}


	/**
	 * Map each surname of the surnames tree to a node of depth
	 * at most one that holds it.
	 */
	private void linkSurnames() {
		// No duplicate check here: if a surname appears in several shallow nodes, put keeps the
		// node visited last.
		for (Iterator i = surnameTree.iterator(); i.hasNext(); ) {
			IndexNode node = (IndexNode) i.next();
			if (node.getDepth() > 1) {
				continue;
			}

			for (Iterator p = node.getObjects().listIterator(); p.hasNext(); ) {
				NameKey key = (NameKey) p.next();
				surnameIndex.put(key.key, node);
			}
		}
	}
}
