/*
 * Drives the app inside Robolectric. start and launch build an activity and settle it. text
 * flattens the visible screen into lines. press finds a clickable view by its label, clicks it,
 * settles again and, if the current activity is finishing, starts whatever activity the app
 * started next. The activity field is the driver's only state and is replaced on every start, so
 * callers must reread it after press. screen, text and press all look first at the top showing
 * dialog, so while a dialog is open the activity beneath it is neither read nor pressed.
 */
package com.allavo.android.gedcomviewer;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part for tests and the start example: launches the app as the system launcher
 * does, reads what the screen shows, and presses buttons by their text.
 */
public final class AppDriver
{
    /**
     * Set by start; a test may also set it directly to drive an activity it built itself.
     */
    public Activity activity;

    /** Launches the package's MAIN/LAUNCHER activity, as a tap on the app's icon does. */
    public AppDriver launch() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // start would then throw on getComponent.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts the activity that an intent names. */
    public AppDriver start(Intent intent) throws Exception
    {
        // The class is loaded by the name the intent carries, so the intent must name an explicit
        // component; asSubclass throws ClassCastException when that class is not an Activity.
        Class<? extends Activity> cls =
            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume before the looper is settled.
        activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return this;
    }

    /** Runs the main looper until worker threads are done and no progress dialog shows. */
    public void settle() throws InterruptedException
    {
        // Waits at most 20 seconds and then returns quietly, even if a progress dialog is still
        // showing.
        long end = System.currentTimeMillis() + 20000;
        do {
            // Each pass drains the main looper so results posted by worker threads run, then
            // checks whether a progress dialog is still in front; the 50 ms sleep gives a worker
            // time to post again.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Dialog top = topDialog();
            if (!(top instanceof android.app.ProgressDialog)) {
                return;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** The front-most dialog still showing, or null. */
    public Dialog topDialog()
    {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog back, because the list also keeps dismissed dialogs,
        // and a closed later one must not hide an earlier one still open.
        for (int i = shown.size() - 1; i >= 0; --i) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The root view of what the user sees: the top dialog, else the activity. */
    public View screen()
    {
        Dialog top = topDialog();
        return top != null ? top.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The texts on the screen, one a line; web views give their page's text. */
    public String text()
    {
        List<String> lines = new ArrayList<String>();
        collect(screen(), lines);
        return String.join("\n", lines);
    }

    private static void collect(View view, List<String> lines)
    {
        // The return comes before the child loop, so a hidden or gone view is skipped together
        // with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            ShadowWebView web = Shadows.shadowOf((WebView) view);
            // Prefers the data from the last loadDataWithBaseURL, then from loadData; a page
            // loaded only by URL shows up as that URL in angle brackets.
            String html = web.getLastLoadDataWithBaseURL() != null
                ? web.getLastLoadDataWithBaseURL().data
                : web.getLastLoadData() != null ? web.getLastLoadData().data : null;
            if (html != null) {
                // Style blocks are dropped so their CSS does not land among the page's text; (?is)
                // makes the match case-insensitive and lets it span lines, and the lazy .*? stops
                // at the first closing tag.
                html = html.replaceAll("(?is)<style.*?</style>", "");
                lines.add(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim());
            } else if (web.getLastLoadedUrl() != null) {
                lines.add("<" + web.getLastLoadedUrl() + ">");
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                // Clickable texts are wrapped in brackets, for example [OK], which is how tests
                // tell a button from plain text.
                lines.add(view.isClickable() ? "[" + text + "]" : text.toString());
            }
        }
        // A WebView is also a ViewGroup, so its children are visited after its page text.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                collect(group.getChildAt(i), lines);
            }
        }
    }

    /** Presses the enabled button whose text is given, then lets the app go on. */
    public void press(String label) throws Exception
    {
        View button = find(screen(), label);
        if (button == null) {
            throw new AssertionError("No button \"" + label + "\" on the screen:\n" + text());
        }
        button.performClick();
        settle();
        // When the click finished the activity, the driver moves on to the activity the app
        // started next; a finishing activity that started nothing stays in the field.
        if (activity.isFinishing()) {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
            }
        }
    }

    private static View find(View view, String label)
    {
        // Only enabled, clickable TextViews match. contentEquals compares by content, so a styled
        // label still matches its plain text. The first match in depth-first order wins.
        if (view instanceof TextView && view.isClickable() && view.isEnabled()
            && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                View found = find(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
