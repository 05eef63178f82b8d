package com.allavo.android;

/**
 *  An OnDismissListener for resetting the options editor.
 */
final class OptionDismissListener implements android.content.DialogInterface.OnDismissListener {

    /**  The enclosing activity. */
    final OptionsEditorActivity activity;

    /**  The OptionEditorView to perform the update on. */
    private final OptionEditorView editor;

    /**  The item number being clicked on. */
    private final int position;

    OptionDismissListener(OptionsEditorActivity activity, OptionEditorView editor, int position) {
        this.activity = activity;
        this.editor = editor;
        this.position = position;
    }

    @Override
    public final void onDismiss(android.content.DialogInterface dialog) {
        // Runs on every dismissal, including Cancel, so the row again shows the option's stored
        // value.
        editor.showItemAt(position);
    }
}
