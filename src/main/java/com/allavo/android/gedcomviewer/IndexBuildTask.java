package com.allavo.android.gedcomviewer;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.allavo.android.AndroidUtils;
import com.allavo.html.IndexBuilder;
import com.allavo.gedcom2.ProgressMonitor;
import com.allavo.gedcom.GedcomDatabase;
import com.allavo.gedcom.GedcomFile;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import java.io.File;
import java.util.Locale;

/**
 * The procedure for loading the GEDCOM and building its index. It runs in its
 * own thread and reports the result to the session when done.
 */
final class IndexBuildTask implements Runnable {

    /**
     * The associated session.
     */
    final GedcomSession owner;

    /**
     * The progress monitor for loading the GEDCOM.
     */
    private final ProgressMonitor loadProgress;

    /**
     * The progress monitor for building the index.
     */
    private final ProgressMonitor indexProgress;

    /**
     * The session for the GEDCOM.
     */
    private final GedcomSession session;

    /**
     * The activity that requested the load.
     */
    private final Activity activity;

    /**
     * The triggering request.
     */
    private final GedcomLoadRequest task;

    /**
     * Create a new task for reading and indexing a GEDCOM file.
     *
     * @param owner the session to load.
     * @param activity the activity that requested the load.
     * @param progress the progress monitor for the load activity.
     * @param session the session for the GEDCOM.
     * @param task the triggering request.
     * @param indexProgress the progress monitor for the index construction
     * activity.
     */
    IndexBuildTask(final GedcomSession owner,
        final Activity activity,
        final ProgressMonitor progress,
        final GedcomSession session,
        final GedcomLoadRequest task,
        final ProgressMonitor indexProgress)
    {
        this.owner = owner;
        this.activity = activity;
        loadProgress = progress;
        this.session = session;
        this.task = task;
        this.indexProgress = indexProgress;
    }

    @Override
    public final void run() {
        // Replaced on every run; the GEDCOM log is attached to it only when the GEDCOM is created
        // below.
        owner.loadStatus = new CapturedOutput();
        // A GedcomFile survives between runs and is created again only after release or closeIndex
        // cleared it.
        if (owner.gedcom == null) {
            try {
                final File mapping = owner.manager.mapCache.getMapFile(owner.file);
                owner.gedcom = new GedcomFile(
                    new com.allavo.gedcom2.GedcomFile(owner.file,
                        mapping));
                owner.gedcom.setLog(owner.loadStatus.openStream());
            } catch (final Exception e) {
                // Finishing, even on failure, lets the next queued request start.
                owner.finishActiveTask(e);
                return;
            }
        }
        // Parsing happens once per GedcomFile; later requests only check or rebuild the index.
        if (!owner.gedcom.isMapped()) {
            try {
                loadProgress.start();
                owner.gedcom.parse(new GedcomDatabase(),
                    loadProgress);
            }
            catch (final InterruptedException e) {
                // An interrupt is a cancel: the partial parse is dropped so the next request
                // parses again, and no error is reported.
                this.owner.gedcom = null;
                this.owner.finishActiveTask(null);
                return;
            }
            catch (final Exception e) {
                // session is the same session as owner, since StartIndexTask passes it for both.
                session.gedcom = null;
                owner.finishActiveTask(e);
                return;
            }
            finally {
                loadProgress.finish();
            }
        }
        final DisplayMetrics metrics =
            AndroidUtils.getDisplayMetrics(activity);
        // Screen height in points, 72 per inch: 1920 px at 480 dpi gives 4 in, which is 288 pt.
        final float heightPoints =
            72f * (metrics.heightPixels / metrics.ydpi);
        final OptionStore optionStore = Preferences.getInstance();
        final int fontPointSize =
            ((Integer)optionStore.getValue("FONT_SIZE_POINTS")).intValue();
        // Two thirds of the height measured in font sizes: 288 pt with a 10 pt font gives 19.2,
        // truncated to 19.
        final int layoutWidth =
            (int)(0.6666666666666666 * heightPoints / fontPointSize);
        // Rebuild a missing index, or an invalidated one that is out of date.
        if (owner.index == null || (!owner.indexBuilt &&
            !(owner.layoutWidth == layoutWidth && owner.locale != null &&
            owner.locale.equals(task.getLocale()))))
        {
            // Reached when no index exists, or it was invalidated and its width or locale differs;
            // a null request locale never matches, so it always rebuilds.
            optionStore.set("PERSONS_LEAF_WIDTH", Integer.valueOf(layoutWidth));
            optionStore.set("PERSONS_NODE_WIDTH", Integer.valueOf(layoutWidth));
            optionStore.set("SURNAMES_LEAF_WIDTH", Integer.valueOf(layoutWidth));
            optionStore.set("SURNAMES_NODE_WIDTH", Integer.valueOf(layoutWidth));
            Locale locale = task.getLocale();
            if (locale == null)
                locale = Locale.getDefault();
            try {
                indexProgress.start();
                owner.index = new IndexBuilder(
                    owner.gedcom, locale);
                // Stored only after a completed build, so an interrupted build keeps the previous
                // width and locale.
                owner.layoutWidth = layoutWidth;
                owner.locale = locale;
                owner.indexBuilt = true;
            } catch (final InterruptedException e) {
                // Interruption ends the request without an error; any earlier index is left in
                // place.
                this.owner.finishActiveTask(null);
                return;
            } finally {
                indexProgress.finish();
            }
        }
        // Finished before the errors dialog is posted, so waiting requests do not wait for it.
        this.owner.finishActiveTask(null);
        // The dialog appears only when the captured output has a nonzero count.
        if (this.owner.loadStatus.getCount() != 0) {
            String text = this.owner.loadStatus.getText();
            activity.runOnUiThread(new ErrorsDialogTask(this,
                activity, text));
        }
    }
}
