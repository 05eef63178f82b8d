package com.allavo.android.gedcomviewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import com.allavo.gedcom.FamilyRecord;
import com.allavo.gedcom.IndividualRecord;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A view for displaying an ancestry tree of an individual.
 */
public class AncestorsScreen extends ScrollContainer {

    /**
     * The largest number of ancestors to display in the ancestor tree.
     */
    int maxAncestors;

    /**
     * The maximum number of generations of ancestors to display in the ancestor
     * tree.
     */
    int maxGenerations;

    /**
     * List of Integers, each the number of ancestors in the ancestor tree at
     * the current index (generation).
     */
    List generations;

    static {
        final OptionStore optionStore = Preferences.getInstance();
        // 0 disables each limit; the defaults are 50 ancestors and 5 generations.
        optionStore.declareWithDefault("MAX_ANCESTORS",
            "Maximum number of ancestors to display in the ancestors window " +
            "(0 for unlimited).", new Integer(50));
        optionStore.declareWithDefault("MAX_ANCESTOR_GENS",
            "Maximum number of generations to display in the ancestors window " +
            "(0 for unlimited).", new Integer(5));
    }

    /**
     * Progress indicator.
     */
    private ProgressDialog progressDialog;

    /**
     * Traces and shows the ancestors of the given individual.
     *
     * @param activity the activity showing this view.
     * @param root the root individual.
     * @param clickListener called when an individual is clicked.
     * @param completionHandler the handler to receive the result when completed.
     */
    public AncestorsScreen(final Activity activity,
        final IndividualRecord root,
        final View.OnClickListener clickListener,
        final ResultCallback completionHandler)
    {

        super(activity);
        setFillViewport(true);
        // Both limits are read once per screen; later preference changes do not affect it.
        maxAncestors = ((Integer)Preferences.
            getInstance().getValue(
                "MAX_ANCESTORS")).intValue();
        maxGenerations = ((Integer)Preferences.
            getInstance().getValue(
                "MAX_ANCESTOR_GENS")).intValue();

        // showProgress dismisses any dialog this screen already holds.
        final ProgressDialog dialog = showProgress();
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.setMessage("Tracing ancestors...");
        dialog.show();

        // The trace runs off the UI thread while the dialog is shown.
        new Thread(new TraceAncestorsRunnable(this, root, activity,
            clickListener, completionHandler, this)).start();
    }

    /**
     * Show the ancestor tree, limited to the generations that fit within the
     * configured maximums.
     *
     * @param screen the screen to show the tree in.
     * @param root the root individual.
     * @param clickListener called when an individual is clicked.
     */
    static void showTree(final AncestorsScreen screen,
        final IndividualRecord root,
        final View.OnClickListener clickListener)
    {
        // Adds generation counts until the total exceeds maxAncestors or maxGenerations is
        // reached; the overflowing generation is left out. Counts 1, 2, 4, 8 with 5 ancestors
        // allowed give totals 1, 3, 7, so lastGeneration is 1. Requires at least one count, which
        // traceFromRoot provides.
        int total = 0;
        int generation = 0;
        do {
            total = ((Integer)screen.generations.get(generation)).intValue()
                + total;
            if (screen.maxAncestors != 0 && total > screen.maxAncestors)
                break;
            generation++;
        } while (generation < screen.generations.size()
            && (screen.maxGenerations == 0
                || generation < screen.maxGenerations));
        final int lastGeneration = generation - 1;
        screen.setContent(new TreeView(screen.getContext(), root,
            lastGeneration, clickListener));
    }

    /**
     * Report a detected cycle as an error.
     *
     * @param parentTable map from each identifier to the identifier it was
     * reached from.
     * @param start the identifier from which the chain is followed.
     * @param childID the identifier that closes the cycle.
     *
     * @throws GedcomException reporting the cycle.
     */
    private static void reportCycle(Map parentTable, String start,
        final String childID) throws GedcomException
    {
        // The message lists childID, then each identifier from start along parentTable until
        // childID or a missing entry, then that last value. This method always throws.
        final StringBuffer buff = new StringBuffer();
        buff.append("A cycle of ancestors has been detected in the GEDCOM:\n");
        buff.append(childID);
        buff.append(" ");
        String next;
        for (;;) {
            buff.append(start).append(" ");
            next = (String)parentTable.get(start);
            if (next == null || next.equals(childID))
                break;
            start = next;
        }
        buff.append(next);
        throw new GedcomException(buff.
            toString());
    }

    /**
     * Build the ancestor tree for the given individual.
     *
     * @param ancestor the individual.
     * @param parentTable a map of each identifier on the current chain to the
     * identifier it was reached from.
     * @param generation the current generation.
     * @param total the number of ancestors counted so far.
     *
     * @return true if a cycle was detected.
     *
     * @throws GedcomException if the GEDCOM contains a cycle.
     */
    final boolean traceAncestors(IndividualRecord ancestor, Map
        parentTable, int generation, int total) throws GedcomException {

        // Generations up to and including maxGenerations are counted; showTree uses at most
        // maxGenerations of them.
        if (maxGenerations > 0 && generation > maxGenerations)
            return false;
        // total is the caller's total plus the caller's generation count at the time of the call.
        if (maxAncestors > 0 && total > maxAncestors)
            return false;
        // A generation's counter is created on its first visit; generation never passes the list
        // size, since each call is one deeper than its caller.
        if (generation >= generations.size())
            generations.add(new Integer(0));
        generations.set(generation, new Integer(((Integer)generations.get(
            generation)).intValue() + 1));
        boolean found = false;
        // parentTable holds only the current chain: an individual maps to the family it was
        // reached through, and a family maps to the child it was reached from.
        for (Iterator i = ancestor.getParentFamilies(); i.hasNext();) {
            FamilyRecord family = (FamilyRecord)i.next();
            if (family == null)
                continue;
            // A family already on the current chain ends the trace.
            final String child = (String)parentTable.get(
                family.getIdentifier());
            if (child != null) {
                boolean cycle = false;
                // It closes a cycle only when it was reached from this same individual;
                // reportCycle then throws.
                if (child.equals(ancestor.getIdentifier())) {
                    reportCycle(parentTable, ancestor.getIdentifier(),
                        family.getIdentifier());
                    cycle = true;
                }
                // Returning here skips the remaining parent families of this individual.
                return cycle;
            }
            // Remember the child through which the family was reached.
            parentTable.put(family.getIdentifier(), ancestor.getIdentifier());
            // Check husband.
            do {
                String parent;
                IndividualRecord parentRecord = family.getHusband();
                if (parentRecord == null)
                    break;
                parent = (String)parentTable.get(parentRecord.getIdentifier());
                // A parent already on the chain is a cycle only when reached through this same
                // family; otherwise that parent is not traced again.
                if (parent != null) {
                    if (parent.equals(family.getIdentifier())) {
                        reportCycle(parentTable, family.getIdentifier(),
                            parentRecord.getIdentifier());
                        found = true;
                    }
                    break;
                }
                // Recorded before recursing and removed after, so later parents and families see
                // only the current chain.
                parentTable.put(parentRecord.getIdentifier(), family.
                    getIdentifier());
                if (traceAncestors(parentRecord, parentTable, generation + 1,
                    total + ((Integer)generations.get(generation)).intValue()))
                    found = true;
                parentTable.remove(parentRecord.getIdentifier());
            } while (false);
            // Now trace wife.
            do {
                String parent;
                IndividualRecord parentRecord = family.getWife();
                if (parentRecord == null)
                    break;
                // Same checks as for the husband.
                parent = (String)parentTable.get(parentRecord.getIdentifier());
                if (parent != null) {
                    if (parent.equals(family.getIdentifier())) {
                        reportCycle(parentTable, family.getIdentifier(),
                            parentRecord.getIdentifier());
                        found = true;
                    }
                    break;
                }
                parentTable.put(parentRecord.getIdentifier(), family.
                    getIdentifier());
                if (traceAncestors(parentRecord, parentTable, generation + 1,
                    total + ((Integer)generations.get(generation)).intValue()))
                    found = true;
                parentTable.remove(parentRecord.getIdentifier());
            } while (false);
            // Done tracing parents.
            parentTable.remove(family.getIdentifier());
        }
        return found;
    }

    /**
     * Start tracing the ancestors of the given individual.
     *
     * @param screen the screen collecting the generation counts.
     * @param root the root individual.
     *
     * @return true if a cycle was detected.
     *
     * @throws GedcomException if the GEDCOM contains a cycle.
     */
    static boolean traceFromRoot(final AncestorsScreen screen,
        final IndividualRecord root) throws GedcomException
    {
        // Fresh table and counts for each trace; the root is generation 0 with a total of 0.
        final HashMap parentTable = new HashMap();
        screen.generations = new ArrayList();
        return screen.traceAncestors(root, parentTable, 0, 0);
    }

    /**
     * Dismisses any earlier dialog, so at most one is held.
     */
    private synchronized ProgressDialog showProgress() {
        dismissProgress();
        progressDialog = new ProgressDialog(getContext());
        return progressDialog;
    }

    /**
     * Does nothing when no dialog is held, so it can be called more than once.
     */
    public final synchronized void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
