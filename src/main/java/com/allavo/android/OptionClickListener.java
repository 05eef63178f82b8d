/*
 * Opens a dialog editor when a row of the options list is clicked, showing the option at the
 * clicked position with Accept, Default and Cancel buttons.
 */
package com.allavo.android;

/**
 *  An OnItemClickListener for running the options editor.
 */
final class OptionClickListener implements android.widget.AdapterView.OnItemClickListener {

    /**  The enclosing activity. */
    final OptionsEditorActivity activity;

    OptionClickListener(OptionsEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(android.widget.AdapterView parent, android.view.View view, int position, long id) {
        OptionEditorView clickedRow = (OptionEditorView) view;
        // activity.activity is the activity's own Context reference, which the dialog needs.
        android.app.Dialog dialog = new android.app.Dialog(activity.activity);
        dialog.setTitle("Edit Option Value");
        OptionEditorView editor = new OptionEditorView(activity, dialog);
        editor.showItemAt(position);
        dialog.setContentView(editor);
        // On dismissal the clicked list row, not the dialog editor, is redrawn, so the row shows
        // the option's value after the edit.
        dialog.setOnDismissListener(new OptionDismissListener(activity, clickedRow, position));
        dialog.show();
    }
}
