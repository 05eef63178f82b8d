/*
 * Feeds the options ListView from the activity's sorted displayedOptions list. Each row is a
 * read-only OptionEditorView showing the option name at that position, and the position doubles as
 * the item id.
 */
package com.allavo.android;

/**
 *  An adapter for viewing/editing application options.
 */
final class OptionsAdapter extends android.widget.BaseAdapter {

    /**  The enclosing activity. */
    final OptionsEditorActivity activity;

    /**  Construct an OptionsAdapter. */
    OptionsAdapter(OptionsEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.displayedOptions.size();
    }

    @Override
    public final Object getItem(int position) {
        // Walks the list up to the given position; a position past the end returns null.
        String result = null;
        int i = 0;
        for (Object obj : activity.displayedOptions) {
            if (i == position) {
                result = (String) obj;
                break;
            }
            else {
                i++;
            }
        }
        return result;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        OptionEditorView view;
        // convertView is reused only when it is an OptionEditorView; otherwise a new list row is
        // built with no dialog.
        if (! (convertView instanceof OptionEditorView)) {
            view = new OptionEditorView(activity, null);
        }
        else {
            view = (OptionEditorView) convertView;
        }
        // The row is refilled every time because a reused view still shows the option it last
        // displayed.
        view.showItemAt(position);
        return view;
    }
}
