/*
 * Shows the GEDCOM files found on storage in a ListView and builds the options menu that acts on
 * them. On resume, if external storage is mounted read-write or read-only, refresh either starts a
 * scan on a background thread under an indeterminate progress dialog or only tells the list
 * adapter that its data changed. The doScan flag chooses between the two: it starts true for a
 * fresh activity, survives recreation through the saved bundle, is cleared when a scan starts and
 * is set again by requestRescan. The progress dialog lives in one synchronized field, so creating
 * a new one first dismisses the old one, and onDestroy dismisses whatever is left.
 */
package com.allavo.android.gedcomviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ListView;

import com.allavo.android.AndroidUtils;
import com.allavo.android.AndroidPlatform;

import java.util.ArrayList;

public class GedcomSelectorActivity extends Activity {
	static final String[] preferenceKeys = { "PREFORMATTED_TEXT", "GEDCOM_PATH", "FONT_SIZE_POINTS", "LANGUAGE", "MAP_CACHE_LIMIT" };
	static ArrayList gedcomFiles = new ArrayList();
	static {
		// Runs when the class is first loaded, so the file manager's static setup happens before
		// onCreate calls getInstance.
		GedcomFileManager.init();
	}
	
	/**
	 * Empty on purpose: calling any static method makes the JVM initialize the class, which runs
	 * the static block above.
	 */
	public static void init() {		
	}
	
	private MenuItem rescanItem;
	private MenuItem settingsItem;
	private MenuItem clearCacheItem;
	private MenuItem loadDemoItem;
	private MenuItem helpItem;
	private MenuItem aboutItem;
	private MenuItem exitItem;
	/**
	 * Set to this in onCreate and used as the Context for dialogs, so it is null before onCreate.
	 */
	GedcomSelectorActivity activity;
	ListView listView;
	/**
	 * True means the next refresh scans storage; false means it only redraws the current list.
	 */
	boolean doScan;
	/**
	 * Guarded by this object's monitor through the two synchronized dialog methods.
	 */
	private ProgressDialog progressDialog;
	GedcomFileManager manager;
	
	final void refresh() {
		if (doScan) {
			// Cleared before the thread starts, so another refresh (for example, a second
			// onResume) during the scan redraws instead of starting a second scan.
			doScan = false;
			ProgressDialog dialog = newProgressDialog();
			dialog.setIndeterminate(true);
			dialog.setMessage("Scanning for GEDCOM files...\n(Use 'Settings' to customize search path.)");
			
			dialog.show();
			// The scan runs off the UI thread, and GedcomListLoader gets this activity to report
			// back to.
			Thread thread = new Thread(new GedcomListLoader(this));
			thread.start();
		} else {
			// Guards the case where refresh runs before onCreate has built the list.
			if (listView != null) {
				GedcomListAdapter adapter = (GedcomListAdapter)listView.getAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	private synchronized ProgressDialog newProgressDialog() {
		// Dismissing first keeps at most one progress dialog on screen.
		dismissProgressDialog();
		progressDialog = new ProgressDialog(activity);
		return progressDialog;
	}
	
	// Request a rescan the next time the list is refreshed.
	static void requestRescan(GedcomSelectorActivity selector) {
		// Takes effect only when refresh next runs, which for example happens on the next
		// onResume.
		selector.doScan = true;
	}
	
	final synchronized void dismissProgressDialog() {
		// The null check makes repeated calls harmless, because the first call clears the field.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	// Show the "About" text in a dialog.
	static void showAbout(GedcomSelectorActivity selector) {
		WebView view = new WebView(selector);
		// The HTML comes from the application's platform object; null base and history URLs are
		// passed to the WebView.
		view.loadDataWithBaseURL(null,
				((AndroidPlatform)((GedcomViewerApplication)selector.activity.getApplicationContext()).getPlatform())
				.getAboutHtml((GedcomViewerApplication)selector.getApplicationContext()), "text/html", "utf-8", null);
		view.scrollTo(0, 0);
		AlertDialog.Builder builder = new AlertDialog.Builder(selector.activity);
		builder.setView(view);
		AlertDialog dialog = builder.create();
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new AboutDialogListener(selector));
		dialog.setOwnerActivity(selector);
		dialog.show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come first, because both the ListView and newProgressDialog use this field as their
		// Context.
		activity = this;
		
		manager = GedcomFileManager.getInstance(this);
		
		GedcomListAdapter adapter = new GedcomListAdapter(this);
		ListView listView = new ListView(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GedcomItemClickListener(this));
		this.listView = listView;
		
		setContentView(listView);
		
		// A recreated activity keeps its saved flag, so a rotation after a finished scan does not
		// scan again, while a fresh start always scans.
		if (savedInstanceState != null) {
			doScan =	    savedInstanceState.getBoolean("DO_SCAN");
		} else {
			doScan = true;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		rescanItem = menu.add("Rescan");
		settingsItem = menu.add("Settings");
		clearCacheItem = menu.add("Clear cache");
		loadDemoItem = menu.add("Load demo");
		helpItem = menu.add("Help");
		aboutItem = menu.add("About");
		exitItem = menu.add("Exit");
		
		rescanItem.setAlphabeticShortcut('r');
		settingsItem.setAlphabeticShortcut('s');
		clearCacheItem.setAlphabeticShortcut('c');
		loadDemoItem.setAlphabeticShortcut('d');
		helpItem.setAlphabeticShortcut('?');
		aboutItem.setAlphabeticShortcut('a');
		exitItem.setAlphabeticShortcut('x');
		
		rescanItem.setOnMenuItemClickListener(new RescanMenuListener(this));
		settingsItem.setOnMenuItemClickListener(new OptionsMenuListener(this));
		clearCacheItem.setOnMenuItemClickListener(new ClearCacheMenuListener(this));
		loadDemoItem.setOnMenuItemClickListener(new DemoMenuListener(this));
		helpItem.setOnMenuItemClickListener(new HelpMenuListener(this));
		aboutItem.setOnMenuItemClickListener(new AboutMenuListener(this));
		exitItem.setOnMenuItemClickListener(new ExitMenuListener(this));
		
		return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		dismissProgressDialog();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		return true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		String state = Environment.getExternalStorageState();
		
		// Both mounted states allow reading, which is all a scan needs.
		if ((state.equals(Environment.MEDIA_MOUNTED)) || (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY))) {
			refresh();
		} else {
			AndroidUtils.showMessage(activity, "External storage (SD card) must be mounted.", null);
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores only the scan flag, under the same key that onCreate reads back.
		outState.putBoolean("DO_SCAN"				 , doScan);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
}
