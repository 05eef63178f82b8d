package com.allavo.android;

/**
 *  An OnClickListener for resetting the default value of an OptionEditorView.
 */
final class DefaultClickListener implements android.view.View.OnClickListener {

    /**  The option editor view to update. */
    final OptionEditorView view;

    /**  The dialog to dismiss. */
    private final android.app.Dialog dialog;

    DefaultClickListener(OptionEditorView view, android.app.Dialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(android.view.View clickedView) {
        // Clearing the value reverts the option to its default; the editor and list row are
        // refreshed before the dialog closes.
        view.activity.options.clearValue(view.optionName);
        view.showOption(view.optionName);
        ((OptionsAdapter) view.activity.listView.getAdapter()).notifyDataSetChanged();
        dialog.dismiss();
    }
}
