package com.allavo.android;

import android.content.Context;

/**
 *  An activity for viewing/editing application options.
 */
public class OptionsEditorActivity extends android.app.Activity {

    /**  A list of the visible options. */
    private static java.util.List visibleOptions;

    /**  The ListView that contains the option list. */
    android.widget.ListView listView;

    /**  The OptionStore to display. */
    com.allavo.util.OptionStore options;

    /**  The names of the options to display, sorted alphabetically. */
    java.util.ArrayList displayedOptions;

    /**
     *  Set up the list of visible options.
     */
    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and dialogs use this field as their Context, so it is set before any of them are
        // built.
        activity = this;
        displayedOptions = new java.util.ArrayList();
        // visibleOptions is static and replaced on every creation; without the extra it stays
        // empty and no option is listed.
        visibleOptions = new java.util.ArrayList();

        //  Get the list of visible options, if specified.
        String[] values =
            getIntent().getStringArrayExtra("com.allavo.android.VISIBLE_OPTIONS");
        if (values != null) {
            for (String s : values) visibleOptions.add(s);
        }

        //  Display a list of visible option names.
        options = com.allavo.util.Preferences.getOptions();
        // This local shadows the field until it is stored below.
        android.widget.ListView listView = new android.widget.ListView(this);
        OptionsAdapter adapter = new OptionsAdapter(this);
        listView.setAdapter(adapter);
        OptionClickListener listener = new OptionClickListener(this);
        listView.setOnItemClickListener(listener);
        this.listView = listView;
        setContentView(listView);
    }

    /**
     *  Override onResume, which is called when it's time to make the screen visible.
     */
    @Override
    public void onResume() {
        super.onResume();

        //  Build the list of displayable options.
        displayedOptions.clear();
        // Only keys named in visibleOptions are shown. Sorting keeps adapter positions in the same
        // order on every resume.
        for (String key : (java.util.Set<String>) options.keys()) {
            if (visibleOptions.contains(key)) {
                displayedOptions.add(key);
            }
        }
        java.util.Collections.sort(displayedOptions);
        ((OptionsAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     *  Override onPause, which is called when it's time to hide the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        String optionsFile =
            getIntent().getStringExtra("com.allavo.android.OPTIONS_FILE_NAME");
        // Without a file name extra, edits are kept only in memory.
        if (optionsFile == null) return;
        android.content.Context context = activity;
        java.io.OutputStream stream = null;
        try {
            // MODE_PRIVATE replaces the file on each save and limits it to this app.
            stream = context.openFileOutput(optionsFile, Context.MODE_PRIVATE);
            options.store(stream);
        }
        catch (java.io.FileNotFoundException e) {
            AndroidUtils.logError(context, "Unable to create options file");
        }
        catch (java.io.IOException e) {
            AndroidUtils.logError(context, "Error saving options");
        }
        finally {
            try {
                // Closing in finally releases the file even when store fails.
                if (stream != null) stream.close();
            }
            catch (java.io.IOException e) {
                AndroidUtils.logError(context, "Error saving options");
            }
        }
    }

    /**  Does nothing. */
    public static void init() {}

    //  Reference to this activity, used as the Context for views and dialogs.
    OptionsEditorActivity activity;
}
