/*
 * Lays out one option as a vertical stack: a top row with the name and a "(type,status)" label,
 * then the option's comment, then its value. Built with a null dialog, it serves as a read-only
 * list row that shows the value in brackets. Built with a dialog, it gets an editable field and
 * Accept, Default and Cancel buttons wired to that dialog. showItemAt turns a list position into
 * an option name, showOption fills every label from the activity's OptionStore, and applyEdit
 * writes the edited text back to the store.
 */
package com.allavo.android;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 *  A view for editing option values.
 */
final class OptionEditorView extends android.widget.LinearLayout {

    /**  The enclosing activity. */
    final OptionsEditorActivity activity;

    /**  The currently edited option. */
    String optionName;

    /**  The layout for the top row. */
    private android.widget.LinearLayout topRow;

    /**  The option name view. */
    private android.widget.TextView nameView;

    /**  The option type and status view. */
    private android.widget.TextView statusView;

    /**  The option description view. */
    private android.widget.TextView descriptionView;

    /**  The option value view. */
    private android.widget.TextView valueView;

    /**  The option value edit field. */
    private android.widget.EditText editField;

    /**  The row that has the Accept/Default/Cancel buttons. */
    private android.widget.LinearLayout buttonRow;

    /**
     * The dialog argument chooses the mode: null gives a list row, and a non-null dialog gives the
     * editor.
     */
    public OptionEditorView(OptionsEditorActivity activity, android.app.Dialog dialog) {
        super(activity.activity);
        this.activity = activity;
        setOrientation(LinearLayout.VERTICAL);
        nameView = new android.widget.TextView(activity.activity);
        nameView.setTextSize(20.0f);
        statusView = new android.widget.TextView(activity.activity);
        descriptionView = new android.widget.TextView(activity.activity);
        //  Use an EditText view for the value if this for a dialog.
        if (dialog != null) {
            // editField and valueView refer to the same EditText, so showOption writes the current
            // value into the field the user edits.
            editField = new android.widget.EditText(activity.activity);
            valueView = editField;
        }
        else {
            valueView = new android.widget.TextView(activity.activity);
        }
        valueView.setTextSize(16.0f);
        topRow = new android.widget.LinearLayout(activity.activity);
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        // Weight 1.0 gives the name the spare width, which pushes the status label to the right
        // end of the top row.
        topRow.addView(nameView, new android.widget.LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        );
        topRow.addView(statusView);
        addView(topRow, new android.widget.LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        addView(descriptionView, new android.widget.LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        addView(valueView, new android.widget.LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        // Only the dialog editor gets the button row; list rows have no buttons.
        if (dialog != null) {
            buttonRow = new android.widget.LinearLayout(activity.activity);
            addView(buttonRow, new android.widget.LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            );
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            buttonRow.setGravity(Gravity.RIGHT);
            android.widget.Button acceptButton = new android.widget.Button(activity.activity);
            buttonRow.addView(acceptButton);
            acceptButton.setText("Accept");
            acceptButton.setOnClickListener(new AcceptClickListener(this, dialog));
            android.widget.Button defaultButton = new android.widget.Button(activity.activity);
            buttonRow.addView(defaultButton);
            defaultButton.setText("Default");
            defaultButton.setOnClickListener(new DefaultClickListener(this, dialog));
            android.widget.Button cancelButton = new android.widget.Button(activity.activity);
            buttonRow.addView(cancelButton);
            cancelButton.setText("Cancel");
            cancelButton.setOnClickListener(new CancelClickListener(this, dialog));
        }
    }

    /**  Show a named option in the view. */
    void showOption(String name) {
        // optionName is recorded first because applyEdit and DefaultClickListener read it later to
        // know which option to change.
        this.optionName = name;
        nameView.setText(name);
        descriptionView.setText(activity.options.getComment(name));
        String typeName = "unknown";
        // Types other than the four listed keep the label "unknown".
        switch (activity.options.getType(name)) {
        case com.allavo.util.OptionStore.STRING:
            typeName = "string";
            break;
        case com.allavo.util.OptionStore.NUMERIC:
            typeName = "numeric";
            break;
        case com.allavo.util.OptionStore.INTEGER:
            typeName = "integer";
            break;
        case com.allavo.util.OptionStore.BOOLEAN:
            typeName = "boolean";
            break;
        }
        // A defined string option, for example, gets the label "(string,changed)"; otherwise its
        // status is "default".
        String status = (activity.options.isDefined(name) ? "changed" : "default");
        nameView.setText(name);
        statusView.setText("(" + typeName + "," + status + ")");
        Object value = activity.options.getValue(name);
        // The text is cleared as well as hinted, so a reused row or editor does not keep the
        // previous option's value.
        if (value == null) {
            valueView.setHint("(no value)");
            valueView.setText(null);
        }
        else {
            // The editor gets the bare text so it can be changed and parsed again, while a list
            // row brackets it, so 42 shows as "[42]".
            if (valueView instanceof android.widget.EditText) {
                valueView.setText(value.toString());
            }
            else {
                valueView.setText("[" + value.toString() + "]");
            }
        }
        invalidate();
    }

    /** 
     *  Apply the current value of the option after editing.
     *
     *  @return true if the edit succeeded, false otherwise.
     */
    final boolean applyEdit() {
        // This is only usable on a dialog-mode view, since editField is set only when a dialog was
        // given.
        String value = editField.getText().toString();
        boolean success = false;
        if (value != null) {
            try {
                // setFromText parses the text according to the option's type and throws
                // IllegalArgumentException when it cannot.
                activity.options.setFromText(optionName, value);
                showOption(optionName);
                ((OptionsAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
                // Returning true lets AcceptClickListener dismiss the dialog; on failure the
                // dialog stays open behind the error message.
                success = true;
            }
            //  Display a general error message for exceptions thrown by setFromText().
            catch (IllegalArgumentException e) {
                // The message ends with the rejected text, for example ": abc" after the
                // exception's own message.
                AndroidUtils.showMessage(activity.activity, e.getMessage() + ": " + value, null);
            }
        }
        return success;
    }

    /**  Show the item at a given position in the list. */
    public final void showItemAt(int position) {
        // The lookup goes through the ListView to the adapter, so the position indexes the sorted
        // displayedOptions list.
        showOption((String) activity.listView.getItemAtPosition(position));
    }
}
