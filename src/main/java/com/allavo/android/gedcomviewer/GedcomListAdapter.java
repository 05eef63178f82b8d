/*
 * List adapter over the selector's gedcomFiles list that builds or reuses one GedcomRowView per
 * file.
 */
package com.allavo.android.gedcomviewer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;

final class GedcomListAdapter extends BaseAdapter {

    final GedcomSelectorActivity activity;

    GedcomListAdapter(GedcomSelectorActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public int getCount()
    {
	return (activity.gedcomFiles.size());
    }

    @Override
    public Object getItem(int position)
    {
	return (activity.gedcomFiles.get(position));
    }

    @Override
    public long getItemId(int position)
    {
	// The position doubles as the id, so ids change whenever the list is reordered or refilled.
	return (position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
	GedcomRowView rv;
	// A recycled view is reused only if it is a GedcomRowView; bind refreshes its text and status
	// dot either way.
	if (!(convertView instanceof GedcomRowView))
	    rv = new GedcomRowView(activity, activity.activity);
	else
	    rv = (GedcomRowView) convertView;

	rv.bind((File) getItem(position));

	return (rv);
    }
}
