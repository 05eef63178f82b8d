/*
 * A scroll view that shows a descendant tree. The constructor shows a progress dialog and starts a
 * thread that counts descendants per generation through collectDescendants; the tree is then built
 * on the UI thread and set as content. Both limits are read from preferences each time an instance
 * is created. The static block declares them with defaults of 50 and 5, where 0 means no limit.
 */
package com.allavo.android.gedcomviewer;

import android.app.Activity;
import android.app.ProgressDialog;

import com.allavo.gedcom.FamilyRecord;
import com.allavo.gedcom.IndividualRecord;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DescendantsView extends ScrollContainer
{
	int maxDescendants = (Integer)Preferences.getOptions().getValue("MAX_DESCENDANTS");
	int maxGenerations = (Integer)Preferences.getOptions().getValue("MAX_DESCENDANT_GENS");

	/**
	 * Index is the generation and value is how many individuals were counted there;
	 * DescendantsTask fills it and AfterBuildRunnable reads it.
	 */
	List generationCounts;

	private ProgressDialog progressDialog;

	static
	{
		OptionStore options = Preferences.getOptions();

		options.declareWithDefault("MAX_DESCENDANTS",
			"Maximum number of descendants to display in the descendants window (0 for unlimited).",
			new Integer(50));
		options.declareWithDefault("MAX_DESCENDANT_GENS",
			"Maximum number of generations to display in the descendants window (0 for unlimited).",
			new Integer(5));
	}

	public DescendantsView(Activity activity, IndividualRecord indiv,
		final OnClickListener personListener, ResultCallback callback)
	{
		super(activity);
		setFillViewport(true);

		ProgressDialog dialog = createDialog();
		dialog.setIndeterminate(true);
		// The trace cannot be cancelled; the dialog only closes through dismissDialog.
		dialog.setCancelable(false);
		dialog.setMessage("Tracing descendants...");
		dialog.show();

		Thread thread = new Thread(new DescendantsTask(this, indiv, activity, personListener,
			callback, this));
		thread.start();
	}

	/**
	 * Walks parents upward from id, appending each identifier until the chain ends or returns to
	 * child, and then always throws. For example, with {F2→I2, I2→F1, F1→I3}, the call ("F2",
	 * "I3") gives "I3 F2 I2 F1 I3".
	 */
	private static void reportCycle(Map parents, String id, String child) throws DescendantsException
	{
		StringBuffer sb = new StringBuffer();
		sb.append("A cycle of descendants has been detected in the GEDCOM:\n");
		sb.append(child + " ");
		String parent;
		for(;;) {
			sb.append(id + " ");
			parent = (String)parents.get(id);
			if(parent == null || parent.equals(child)) break;
			id = parent;
		}
		sb.append(parent);
		throw new DescendantsException(sb.toString());
	}

	final boolean collectDescendants(IndividualRecord indiv, Map parents,
		int generation, int totalDescendants) throws DescendantsException
	{
		boolean looped = false;

		// Generations beyond the limit are not counted, so with a limit of 5, generations 0 to 5
		// are counted.
		if(maxGenerations > 0 && generation > maxGenerations) return looped;
		if(maxDescendants > 0 && totalDescendants > maxDescendants) return looped;

		// A child is visited only after its parent's generation has an entry, so the list never
		// needs to grow by more than one.
		if(generation >= generationCounts.size()) {
			generationCounts.add(new Integer(0));
		}

		generationCounts.set(generation, new Integer(((Integer)generationCounts.get(generation)).intValue() + 1));

		Iterator spouseFamilies = indiv.getSpouseFamilies();
		while(spouseFamilies.hasNext()) {
			FamilyRecord family = (FamilyRecord)spouseFamilies.next();
			if(family == null) continue;

			Object parentId = parents.get(family.getIdentifier());
			// A family already on the current path ends this individual's walk, including the
			// remaining families; a cycle is reported only when that family was entered through
			// this same person.
			if(parentId != null) {
				if(parentId.equals(indiv.getIdentifier())) {
					reportCycle(parents, indiv.getIdentifier(), family.getIdentifier());
					looped = true;
				}
				return looped;
			}
			// Marked while its children are walked and unmarked afterwards, so a person reached
			// through two lines is counted once on each path.
			parents.put(family.getIdentifier(), indiv.getIdentifier());

			Iterator children = family.getChildren();
			while(children.hasNext()) {
				IndividualRecord child = (IndividualRecord)children.next();

				if(child == null) continue;

				parentId = parents.get(child.getIdentifier());
				if(parentId == null) {
					parents.put(child.getIdentifier(), family.getIdentifier());
					boolean childLooped = collectDescendants(child, parents, generation + 1,
						totalDescendants + ((Integer)generationCounts.get(generation)).intValue());
					if(childLooped) looped = true;
					parents.remove(child.getIdentifier());
				} else if(parentId.equals(family.getIdentifier())) {
					reportCycle(parents, family.getIdentifier(), child.getIdentifier());
					looped = true;
					break;
				}
			}

			parents.remove(family.getIdentifier());
		}

		return looped;
	}

	/**
	 * Closes any earlier dialog first, so only one is ever kept. Synchronized with dismissDialog,
	 * which the worker thread calls.
	 */
	private synchronized ProgressDialog createDialog()
	{
		dismissDialog();
		progressDialog = new ProgressDialog(getContext());
		return progressDialog;
	}

	public final synchronized void dismissDialog()
	{
		if(progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so a second call does nothing.
			progressDialog = null;
		}
	}
}
