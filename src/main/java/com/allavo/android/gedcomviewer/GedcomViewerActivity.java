/*
 * Displays the pages of one GEDCOM file and keeps a BackStack of SavedPageState entries, with
 * currentEntry pointing at the page on screen. A fresh start takes the file name from the intent,
 * while a restart restores the history and name from the bundle, and onStart then either
 * reattaches the current entry or pushes a first GedcomWebView page. Static handlers that take the
 * activity lock currentEntry and recheck their availability test. They then build a link from the
 * current content with GedcomWebView.linkTo, or a fixed name such as "persons", and push the new
 * entry through navigateTo. Back and forward use the web view's own history first and the
 * BackStack second. updateMenu recomputes the menu under the same lock, onStop saves every entry,
 * and onDestroy cancels page tasks and, when the activity is finishing, unloads the GEDCOM.
 */
package com.allavo.android.gedcomviewer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.allavo.android.AndroidUtils;
import com.allavo.android.BackStack;
import com.allavo.html.HtmlChartWriter;
import com.allavo.html.HtmlIndexWriter;
import com.allavo.html.IndexBuilder;
import com.allavo.html.IndexNode;
import com.allavo.gedcom.FamilyRecord;
import com.allavo.gedcom.IndividualRecord;
import com.allavo.util.OptionStore;
import com.allavo.util.Preferences;

import java.io.Serializable;
import java.util.Locale;

public class GedcomViewerActivity
extends Activity {
	
	/**
	 * The bundle keys written in onSaveInstanceState and read in onCreate must stay the same.
	 */
	private static final String HISTORY = "HISTORY";
	private static final String GEDCOM_NAME = "GEDCOM_NAME";

	// Options menu items.
	private MenuItem forwardItem;
	private MenuItem backItem;
	private MenuItem upItem;
	private MenuItem previousItem;
	private MenuItem nextItem;
	private MenuItem fatherItem;
	private MenuItem motherItem;
	private MenuItem husbandItem;
	private MenuItem wifeItem;
	private MenuItem homeItem;
	private MenuItem personsItem;
	private MenuItem surnamesItem;
	private MenuItem gedcomItem;
	private MenuItem zoomInItem;
	private MenuItem zoomOutItem;
	private MenuItem ancestorsItem;
	private MenuItem descendantsItem;

	// The activity back stack.
	BackStack history;

	// The name of the current GEDCOM file.
	String gedcomName;
	
	// Common initialization, performed whether or not the activity was restarted.
	@Override
	public void onCreate(
		Bundle state
	) {
		super.onCreate(state);
		
		// Set before anything else, because onCreate, navigateTo and the handlers all pass this
		// field on as the Context.
		context = this;

		// Create a placeholder content view.
		setContentView(new View(this));

		// If the activity is new, set up the initial state.
		if (state == null) {
			// With an empty history, currentEntry stays null, so onStart pushes the first page.
			history = new BackStack();
			
			Intent intent = getIntent();
			gedcomName = intent.getStringExtra("com.allavo.android.gedcomviewer.GEDCOM_NAME");
			// A fresh viewer makes the same unload call for this name that it makes when it
			// finishes. A null name is left for onStart to report.
			if (gedcomName != null)
				GedcomFileManager.getInstance(context).unload(gedcomName);
			// Otherwise restore the old state.
		} else {
			// currentEntry is taken from the restored stack's current position, so onStart
			// reattaches that page instead of pushing a new one.
			history = state.getParcelable(HISTORY);
			gedcomName =    state.getString(GEDCOM_NAME);			
			currentEntry = (SavedPageState)history.getCurrent();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(
		Menu menu
	) {
		super.onCreateOptionsMenu(menu);
		
		// Create options menu entries.
		forwardItem    = menu                     .add("Forward");
		backItem       = menu                     .add("Back");
		upItem         = menu                     .add("Up");
		nextItem       = menu                     .add("Next");
		previousItem   = menu                     .add("Previous");
		zoomInItem     = menu                     .add("Zoom In");
		zoomOutItem    = menu                     .add("Zoom Out");
		fatherItem     = menu                     .add("Father");
		motherItem     = menu                     .add("Mother");
		husbandItem    = menu                     .add("Husband");
		wifeItem       = menu                     .add("Wife");
		ancestorsItem  = menu                     .add("Ancestors");
		descendantsItem= menu                     .add("Descendants");
		personsItem    = menu                     .add("Persons");
		surnamesItem   = menu                     .add("Surnames");
		homeItem       = menu                     .add("Home");
		gedcomItem     = menu                     .add("GEDCOM");
		
		// Assign shortcuts.
		forwardItem   .setAlphabeticShortcut('>');
		backItem      .setAlphabeticShortcut('<');
		upItem        .setAlphabeticShortcut('u');
		nextItem      .setAlphabeticShortcut('n');
		previousItem  .setAlphabeticShortcut('p');
		zoomInItem    .setAlphabeticShortcut('+');
		zoomOutItem   .setAlphabeticShortcut('-');
		fatherItem    .setAlphabeticShortcut('f');
		motherItem    .setAlphabeticShortcut('m');
		husbandItem   .setAlphabeticShortcut('h');
		wifeItem      .setAlphabeticShortcut('w');
		ancestorsItem .setAlphabeticShortcut('a');
		descendantsItem.setAlphabeticShortcut('d');
		personsItem   .setAlphabeticShortcut('i');
		surnamesItem  .setAlphabeticShortcut('s');
		homeItem      .setAlphabeticShortcut('r');
		gedcomItem    .setAlphabeticShortcut('x');
		
		// Assign listeners.
		forwardItem    .setOnMenuItemClickListener(new     ForwardMenuListener(this));
		backItem       .setOnMenuItemClickListener(new        BackMenuListener(this));
		upItem         .setOnMenuItemClickListener(new          UpMenuListener(this));
		nextItem       .setOnMenuItemClickListener(new        NextMenuListener(this));
		previousItem   .setOnMenuItemClickListener(new    PreviousMenuListener(this));
		fatherItem     .setOnMenuItemClickListener(new FatherMenuListener(this));
		motherItem     .setOnMenuItemClickListener(new MotherMenuListener(this));
		husbandItem    .setOnMenuItemClickListener(new     HusbandMenuListener(this));
		wifeItem       .setOnMenuItemClickListener(new        WifeMenuListener(this));
		personsItem    .setOnMenuItemClickListener(new     PersonsMenuListener(this));
		surnamesItem   .setOnMenuItemClickListener(new    SurnamesMenuListener(this));
		homeItem       .setOnMenuItemClickListener(new        HomeMenuListener(this));
		gedcomItem     .setOnMenuItemClickListener(new      GedcomMenuListener(this));
		zoomInItem     .setOnMenuItemClickListener(new      ZoomInMenuListener(this));
		zoomOutItem    .setOnMenuItemClickListener(new     ZoomOutMenuListener(this));
		ancestorsItem  .setOnMenuItemClickListener(new   AncestorsMenuListener(this));
		descendantsItem.setOnMenuItemClickListener(new DescendantsMenuListener(this));
		
		return true;
	}
	
	@Override
	public void onDestroy() {
		// Walks every entry in the history, not just the current one, because any page may still
		// own a loading task or a progress dialog. The GEDCOM is unloaded only when isFinishing is
		// true, so a destroy for a configuration change keeps it loaded for the recreated
		// activity.
		super.onDestroy();

		// For each screen on the history stack...
		for (SavedPageState entry : (Iterable<SavedPageState>)history) {
			// Cancel any outstanding page-loading task.
			entry.cancelTask("Activity being destroyed");
			
			// If this is an ancestry screen...
			if (entry.view instanceof AncestorsScreen) {
				// Dismiss any outstanding progress dialog.
				((AncestorsScreen)entry.view).dismissProgress();
			}
			
			// If this is a descendants screen...
			if (entry.view instanceof DescendantsView) {
				// Dismiss any outstanding progress dialog.
				((DescendantsView)entry.view).dismissDialog();
			}
		}
		
		// If we're terminating...
		if (isFinishing() && gedcomName != null) {
			// Unload the GEDCOM we're viewing.
			GedcomFileManager.getInstance(context).unload(gedcomName);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(
		Menu menu
	) {
		super.onPrepareOptionsMenu(menu);
		
		// Locking the current entry lets updateMenu read the view and its content while no handler
		// is changing them. With no entry there is nothing to lock on.
		if (currentEntry != null) {
			synchronized (currentEntry) {
				updateMenu();
			}
		} else {
			updateMenu();
		}
		
		return true;
	}
	
	// Save essential state for later restoration.
	@Override
	public void onSaveInstanceState(
		Bundle state
	) {
		// putParcelable needs a Parcelable, so BackStack and the entries it holds have to survive
		// parcelling for the restore in onCreate.
		state.putParcelable(HISTORY, history);
		state.putString(GEDCOM_NAME, gedcomName);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// This happens when the intent carried no name extra. The activity shows a message and
		// closes before any page is built.
		if (gedcomName == null) {
			AndroidUtils.showMessage(this, "No GEDCOM was specified.", null);
			finish();
			return;
		}
		
		if (currentEntry != null) {
			// This path runs after a restart or a recreation, where the page already exists and
			// only needs to be attached to this activity again.
			currentEntry.attach(context, listener);
		} else {
			// The first page is a GedcomWebView whose argument array has one element, and that
			// element is null.
			navigateTo(new SavedPageState(GedcomWebView.class, new Serializable[1]));
		}
	}

	// Save the states of all screens.
	@Override
	public void onStop() {
		// Saving every entry, not just the visible one, lets each page be rebuilt when it is
		// reattached.
		super.onStop();
		
		// For each screen on the history stack...
		for (SavedPageState entry : (Iterable<SavedPageState>)history) {
			// Save the state of this page.
			entry.saveState();
		}
	}
	
	/**
	 * Always this activity. It is set at the start of onCreate.
	 */
	GedcomViewerActivity context;
	
	/**
	 * Null until the first navigateTo or a restore. Handlers and menu preparation synchronize on
	 * it.
	 */
	SavedPageState currentEntry;
	
	// Listener passed to each page when it is attached.
	ViewBinder listener = new ContentViewSwitcher(this);
	
	// Navigate to a new view.
	final void navigateTo(
		SavedPageState entry
	) {
		// The entry becomes both the top of the history and currentEntry before it is attached, so
		// menu checks made after that see the new page.
		history.push(entry);
		currentEntry = entry;
		
		entry.attach(context, listener);
	}
	
	// The language for rendering output, from the "LANGUAGE" preference or the default locale.
	static Locale getLocale() {
		String language = (String)Preferences.getInstance().getValue("LANGUAGE");
		// For example, a "de" preference gives new Locale("de"), while an unset preference falls
		// back to the device default.
		return language == null ? Locale.getDefault() : new Locale(language);
	}
	
	// Update availability of menu items.
	private void updateMenu() {
		// Are we currently on a person/family screen?
		boolean personView = isPersonView();
		// Both checks are computed once here and then reused for several items below.
		boolean familyView = isFamilyView();
		
		// Set availability of menu items.
		forwardItem .setEnabled(           canNavigateForward()           );
		// Both items stay visible and are only greyed out when there is nowhere to go.
		backItem    .setEnabled(           canNavigateBack   ()           );
		// Home is offered only when canShowHome holds and the page is not already the index
		// (a web view whose content is an IndexBuilder).
		homeItem    .setVisible(    canShowHome()                         &&
			(
				(currentEntry == null )            ||
				(!(currentEntry.view instanceof GedcomWebView)) ||
				(!(((GedcomWebView)currentEntry.view).getContent() instanceof IndexBuilder))
			)
		);
		personsItem .setVisible(canShowPersons());
		surnamesItem.setVisible(currentEntry != null && currentEntry.viewContext != null);
		// Persons needs an index, and is hidden while the page already shows a node owned by
		// the person tree. Surnames below follows the same rule for the surname tree.
		personsItem.setVisible(canShowPersons() &&
			!(
				(currentEntry != null) &&
				(currentEntry.view instanceof GedcomWebView) &&
				(((GedcomWebView)currentEntry.view).getContent() instanceof IndexNode) &&
				(((IndexNode)((GedcomWebView)currentEntry.view).getContent()).getOwner() == currentEntry.viewContext.personTree)
			)
		);
		// For example, on a page that shows a node of the surname tree, Surnames is hidden, while
		// Persons stays visible because that node's owner is not the person tree. The
		// canShowPersons or viewContext check comes first, so personTree and surnameTree are read
		// only when viewContext is set.
		surnamesItem.setVisible(currentEntry != null && currentEntry.viewContext != null &&
			!(
				(currentEntry != null) &&
				(currentEntry.view instanceof GedcomWebView) &&
				(((GedcomWebView)currentEntry.view).getContent() instanceof IndexNode) &&
				(((IndexNode)((GedcomWebView)currentEntry.view).getContent()).getOwner() == currentEntry.viewContext.surnameTree)
			)
		);
		
		// On a person page without a recorded father, Father is visible but disabled, because
		// visibility follows the page type and enabling follows hasFather.
		fatherItem .setVisible(  personView   );
		motherItem .setVisible(  personView   );
		husbandItem.setVisible(  familyView   );
		wifeItem   .setVisible(  familyView   );
		
		fatherItem .setEnabled(           hasFather ()                  );
		motherItem .setEnabled(           hasMother ()                  );
		husbandItem.setEnabled(           hasHusband()                  );
		wifeItem   .setEnabled(           hasWife   ()                  );
		
		ancestorsItem.setVisible(  personView   );
		descendantsItem.setVisible(  personView   );
		
		// These are shown only on index-node pages that actually have a parent, next or previous
		// node.
		upItem      .setVisible(          canGoUp      ()               );
		nextItem    .setVisible(          canGoNext    ()               );
		previousItem.setVisible(          canGoPrevious()               );
		
		// Zoom is offered only on the ancestors and descendants screens, the only views zoomIn and
		// zoomOut scale.
		zoomInItem .setVisible(           canZoomIn ()                  );
		zoomOutItem.setVisible(           canZoomOut()                  );

		gedcomItem.setEnabled(true);
	}
	
	// Go forward within the current page or in the history.
	static void handleForward(GedcomViewerActivity activity) {
		// If the web view has forward history, that is used and the BackStack stays untouched.
		// Otherwise the stack advances and its new current entry is attached.
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				// Rechecked under the lock because the menu state may be stale by the time the
				// item is clicked.
				if (activity.canNavigateForward()) {
					if (
						(activity.currentEntry != null) &&
						(activity.currentEntry.view instanceof GedcomWebView) &&
						(((GedcomWebView)activity.currentEntry.view).canGoForward())
					) {
						((GedcomWebView)activity.currentEntry.view).goForward();
					} else {
						activity.history.goForward();
						activity.currentEntry = (SavedPageState)activity.history.getCurrent();
						activity.currentEntry.attach(activity.context, activity.listener);
					}
				}
			}
		}
	}
	
	// Go back from the current view.
	final void navigateBack() {
		// When there is an earlier entry, the stack steps back and that entry is reattached. When
		// there is none, the GEDCOM is unloaded by name instead.
		if (history.hasBack()) {
			history.goBack();
			currentEntry = (SavedPageState)history.getCurrent();
			currentEntry.attach(context, listener);
		} else { 
			GedcomFileManager.getInstance(context).unload(gedcomName);
		}
	}
	
	// Go back within the current page or in the history.
	static void handleBack(GedcomViewerActivity activity) {
		// Mirrors handleForward: it steps back through the web view's history first, then through
		// the BackStack via navigateBack.
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				if (activity.canNavigateBack()) {
					if (
						(activity.currentEntry != null) &&
						(activity.currentEntry.view instanceof GedcomWebView) &&
						(((GedcomWebView)activity.currentEntry.view).canGoBack())
					) {
						((GedcomWebView)activity.currentEntry.view).goBack();
					} else {
						activity.navigateBack();
					}
				}
			}
		}
	}
	
	// Show the parent of the current index node.
	static void handleUp(GedcomViewerActivity activity) {
		// Pushes a new page whose only argument is the link from the current index node to its
		// parent.
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				// canGoUp implies an index-node page with a non-null parent, so the casts and
				// getParent below hold.
				if (activity.canGoUp()) {
					Class<GedcomWebView> viewClass = GedcomWebView.class;
					IndexNode node = (IndexNode)((GedcomWebView)activity.currentEntry.view).getContent();
					IndexNode target = node.getParent();
					String link = ((GedcomWebView)activity.currentEntry.view).linkTo(node, target);
					activity.navigateTo(new SavedPageState(viewClass, new Serializable[]{link}));
				}
			}
		}
	}
	
	// Indicates if the current view is a person view.
	final boolean isPersonView() {
		// Person pages are web views whose content is an IndividualRecord. isFamilyView and
		// isIndexView test for FamilyRecord and IndexNode in the same way.
		return
			(currentEntry != null) &&
			(currentEntry.view instanceof GedcomWebView) &&
			(((GedcomWebView)currentEntry.view).getContent() instanceof IndividualRecord);
	}
	
	// Show the next index node.
	static void handleNext(GedcomViewerActivity activity) {
		// Same shape as handleUp, using getNextNode. canGoNext guarantees that the next node
		// exists.
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				if (activity.canGoNext()) {
					Class<GedcomWebView> viewClass = GedcomWebView.class;
					IndexNode node = (IndexNode)((GedcomWebView)activity.currentEntry.view).getContent();
					IndexNode target = node.getNextNode();
					String link = ((GedcomWebView)activity.currentEntry.view).linkTo(node, target);
					activity.navigateTo(new SavedPageState(viewClass, new Serializable[]{link}));
				}
			}
		}
	}
	
	// Indicates if the current view is a family view.
	private boolean isFamilyView() {
		return
			(currentEntry != null) &&
			(currentEntry.view instanceof GedcomWebView) &&
			(((GedcomWebView)currentEntry.view).getContent() instanceof FamilyRecord);
	}
	
	// Show the previous index node.
	static void handlePrevious(GedcomViewerActivity activity) {
		// Same shape as handleUp, using getPreviousNode.
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				if (activity.canGoPrevious()) {
					Class<GedcomWebView> viewClass = GedcomWebView.class;
					IndexNode node = (IndexNode)((GedcomWebView)activity.currentEntry.view).getContent();
					IndexNode target = node.getPreviousNode();
					String link = ((GedcomWebView)activity.currentEntry.view).linkTo(node, target);
					activity.navigateTo(new SavedPageState(viewClass, new Serializable[]{link}));
				}
			}
		}
	}
	
	private boolean isIndexView() {
		return ((currentEntry == null) || !(currentEntry.view instanceof GedcomWebView))
		 ? false
		 : (((GedcomWebView)currentEntry.view).getContent() instanceof IndexNode)    ;
	}
	
	// Show the father of the current person.
	static void showFather(GedcomViewerActivity activity) {
		// hasFather holds only on a person page with a non-null father, so both the cast and the
		// link target are valid.
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				if (activity.hasFather()) {
					Class<GedcomWebView> viewClass = GedcomWebView.class;
					IndividualRecord person = (IndividualRecord)((GedcomWebView)activity.currentEntry.view).getContent();
					IndividualRecord target = person.getFather();
					String link = ((GedcomWebView)activity.currentEntry.view).linkTo(person, target);
					activity.navigateTo(new SavedPageState(viewClass, new Serializable[]{link}));
				}
			}
		}
	}
	
	private boolean isAncestorsView() {
		return
			(currentEntry != null) &&
			(currentEntry.view instanceof AncestorsScreen);
	}
	
	// Show the mother of the current person.
	static void showMother(GedcomViewerActivity activity) {
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				if (activity.hasMother()) {
					Class<GedcomWebView> viewClass = GedcomWebView.class;
					IndividualRecord person = (IndividualRecord)((GedcomWebView)activity.currentEntry.view).getContent();
					IndividualRecord target = person.getMother();
					String link = ((GedcomWebView)activity.currentEntry.view).linkTo(person, target);
					activity.navigateTo(new SavedPageState(viewClass, new Serializable[]{link}));
				}
			}
		}
	}
	
	private boolean isDescendantsView() {
		return
			(currentEntry != null) &&
			(currentEntry.view instanceof DescendantsView);
	}
	
	// Show the husband of the current family.
	static void showHusband(GedcomViewerActivity activity) {
		// hasHusband holds only on a family page whose husband is set. showWife below works the
		// same way with getWife.
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				if (activity.hasHusband()) {
					Class<GedcomWebView> viewClass = GedcomWebView.class;
					FamilyRecord family = (FamilyRecord)((GedcomWebView)activity.currentEntry.view).getContent();
					IndividualRecord target = family.getHusband();
					String link = ((GedcomWebView)activity.currentEntry.view).linkTo(family, target);
					activity.navigateTo(new SavedPageState(viewClass, new Serializable[]{link}));
				}
			}
		}
	}
	
	final boolean canNavigateForward() {
		// Returns true when the web view can go forward. Otherwise the answer comes from the
		// BackStack, so a non-web page or a web view without forward history still allows forward
		// when the stack has a later entry.
		return (currentEntry != null) && ( currentEntry.view instanceof GedcomWebView) && (((GedcomWebView)currentEntry.view).canGoForward()) ?
			true
		:
			history.hasForward()
		;
	}
	
	// Show the wife of the current family.
	static void showWife(GedcomViewerActivity activity) {
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				if (activity.hasWife()) {
					Class<GedcomWebView> viewClass = GedcomWebView.class;
					FamilyRecord family = (FamilyRecord)((GedcomWebView)activity.currentEntry.view).getContent();
					IndividualRecord target = family.getWife();
					String link = ((GedcomWebView)activity.currentEntry.view).linkTo(family, target);
					activity.navigateTo(new SavedPageState(viewClass, new Serializable[]{link}));
				}
			}
		}
	}
	
	final boolean canNavigateBack() {
		// Same rule as canNavigateForward, but for the back direction.
		return (currentEntry != null) && ( currentEntry.view instanceof GedcomWebView) && (((GedcomWebView)currentEntry.view).canGoBack()) ?
			true
		:
			history.hasBack()
		;
	}
	
	/**
	 * The page argument is the fixed name "persons", not a link. showSurnames and showHome pass
	 * "surnames" and "index".
	 */
	static void showPersons(GedcomViewerActivity activity) {
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				if (activity.canShowPersons()) {
					activity.navigateTo(new SavedPageState(GedcomWebView.class, new Serializable[]{"persons"}));
				}
			}
		}
	}
	
	final boolean canGoUp() {
		// Returns false on any non-index page. On an index page, the result depends on whether the
		// node has a parent.
		return isIndexView() ? ( ((IndexNode)((GedcomWebView)currentEntry.view).getContent()).getParent()       != null ) : false;
	}
	
	static void showSurnames(GedcomViewerActivity activity) {
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				// Availability uses the same viewContext check that Persons uses.
				if (activity.canShowPersons()) {
					activity.navigateTo(new SavedPageState(GedcomWebView.class, new Serializable[]{"surnames"}));
				}
			}
		}
	}
	
	final boolean canGoNext() {
		return isIndexView() ? ( ((IndexNode)((GedcomWebView)currentEntry.view).getContent()).getNextNode()     != null ) : false;
	}
	
	static void showHome(GedcomViewerActivity activity) {
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				if (activity.canShowHome()) {
					activity.navigateTo(new SavedPageState(GedcomWebView.class, new Serializable[]{"index"}));
				}
			}
		}
	}
	
	final boolean canGoPrevious() {
		return isIndexView() ? ( ((IndexNode)((GedcomWebView)currentEntry.view).getContent()).getPreviousNode() != null ) : false;
	}
	
	static void zoomIn(GedcomViewerActivity activity) {
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				if (activity.canZoomIn()) {
					if (activity.currentEntry.view instanceof AncestorsScreen) {
						AncestorsScreen screen = (AncestorsScreen)activity.currentEntry.view;
						// Each step multiplies the scale by 1.2, so 1.0 becomes 1.2 and then 1.44.
						// No upper bound is applied.
						screen.setTextScale(screen.getTextScale() * 1.2F);
					}
					if (activity.currentEntry.view instanceof DescendantsView) {
						DescendantsView view = (DescendantsView)activity.currentEntry.view;
						view.setTextScale(view.getTextScale() * 1.2F);
					}
				}
			}
		}
	}
	
	// Indicates if the current person has a father.
	final boolean hasFather() {
		// Returns false on any page that is not a person page, so the cast runs only on
		// IndividualRecord content.
		return isPersonView() ? ( ((IndividualRecord)((GedcomWebView)currentEntry.view).getContent()).getFather()       != null ) : false;
	}
	
	static void zoomOut(GedcomViewerActivity activity) {
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				if (activity.canZoomOut()) {
					if (activity.currentEntry.view instanceof AncestorsScreen) {
						AncestorsScreen screen = (AncestorsScreen)activity.currentEntry.view;
						// Dividing by the same 1.2 undoes one zoom-in step, so 1.44 goes back to
						// 1.2, apart from float rounding. No lower bound is applied.
						screen.setTextScale(screen.getTextScale() / 1.2F);
					}
					if (activity.currentEntry.view instanceof DescendantsView) {
						DescendantsView view = (DescendantsView)activity.currentEntry.view;
						view.setTextScale(view.getTextScale() / 1.2F);
					}
				}
			}
		}
	}
	
	// Indicates if the current person has a mother.
	final boolean hasMother() {
		return isPersonView() ? ( ((IndividualRecord)((GedcomWebView)currentEntry.view).getContent()).getMother()       != null ) : false;
	}
	
	static void showAncestors(GedcomViewerActivity activity) {
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				if (activity.isPersonView()) {
					Class<AncestorsScreen> viewClass = AncestorsScreen.class;
					IndividualRecord person = (IndividualRecord)((GedcomWebView)activity.currentEntry.view).getContent();
					// Four argument slots are passed. Slot 0 holds the person's identifier, slot 1
					// holds 0.75F boxed as a Float, and the last two slots stay null.
					// showDescendants passes the same layout to DescendantsView.
					Serializable[] args = new Serializable[4];
					args[0] = person.getIdentifier();
					args[1] = 0.75F;
					activity.navigateTo(new SavedPageState(viewClass, args));
				}
			}
		}
	}
	
	// Indicates if the current family has a husband.
	final boolean hasHusband() {
		return isFamilyView() ? ( ((FamilyRecord)((GedcomWebView)currentEntry.view).getContent()).getHusband()       != null ) : false;
	}
	
	static void showDescendants(GedcomViewerActivity activity) {
		if (activity.currentEntry != null) {
			synchronized (activity.currentEntry) {
				if (activity.isPersonView()) {
					Class<DescendantsView> viewClass = DescendantsView.class;
					IndividualRecord person = (IndividualRecord)((GedcomWebView)activity.currentEntry.view).getContent();
					Serializable[] args = new Serializable[4];
					args[0] = person.getIdentifier();
					args[1] = 0.75F;
					activity.navigateTo(new SavedPageState(viewClass, args));
				}
			}
		}
	}
	
	// Indicates if the current family has a wife.
	final boolean hasWife() {
		return isFamilyView() ? ( ((FamilyRecord)((GedcomWebView)currentEntry.view).getContent()).getWife()       != null ) : false;
	}
	
	final boolean canShowPersons() {
		// The Persons item, Surnames item and showSurnames all rely on this check, which only
		// requires the current entry to have a viewContext.
		return currentEntry != null && currentEntry.viewContext != null;
	}
	
	final boolean canShowHome() {
		// Home needs both a tree and an index context on the current entry.
		return currentEntry != null && currentEntry.tree != null && currentEntry.viewContext != null;
	}
	
	// Indicates if the current view can zoom in.
	final boolean canZoomIn() {
		// Only the ancestors and descendants screens have a text scale that the zoom handlers
		// adjust.
		return isAncestorsView() || isDescendantsView();
	}
	
	// Indicates if the current view can zoom out.
	final boolean canZoomOut() {
		return isAncestorsView() || isDescendantsView();
	}
	
	@Override
	public void onBackPressed() {
		// Works in three stages: first the web view's own history, then the BackStack, then the
		// default Activity behaviour, which finishes the activity. Finishing makes onDestroy
		// unload the GEDCOM.
		if (
			(currentEntry != null) &&
			(currentEntry.view instanceof GedcomWebView) &&
			(((GedcomWebView)currentEntry.view).canGoBack())
		) {
			((GedcomWebView)currentEntry.view).goBack();
		} else if (history.hasBack()) {
			navigateBack();
		} else {
			super.onBackPressed();
		}
	}

	static {
		// Declares the string preference that getLocale reads. The next three calls are made when
		// this class loads, so those classes are initialized before any page is built.
		Preferences.getInstance().declare("LANGUAGE", OptionStore.STRING, "Lower-case, two-letter ISO-639 code for the language to use in rendering output.");
		IndexBuilder.noOp();
		HtmlIndexWriter.touch();
		HtmlChartWriter.prepare();
	}
	
	/**
	 * Empty on purpose: calling it makes the JVM initialize the class, which runs the static block
	 * above.
	 */
	public static void init() {
	}
	
}
