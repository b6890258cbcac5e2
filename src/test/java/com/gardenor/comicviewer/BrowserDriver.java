/*
 * Base for browser tests on ViewerDriver's viewer. browse calls menu(0), expects an activity
 * started for result with request code 2000, builds CWBrowser from that intent, and starts its
 * current tab. Tab activities are built by reflection from the tab spec's intent and given the
 * browser as parent, and switchTab pauses and stops the old tab first. The fields carry state
 * between these steps, so browse must run before startTab, switchTab or returnToViewer. Helpers
 * also fake long-press menus, confirm dialogs, compare drawings of a status frame and read toasts.
 */
package com.gardenor.comicviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the browser from the viewer's "Browse", doing the host's part that Robolectric's TabHost
 * leaves out: the current tab's activity is built from its spec, with the browser as its parent.
 */
public abstract class BrowserDriver extends ViewerDriver {
	/**
	 * Holds the intent and request code that returnToViewer hands back.
	 */
	ShadowActivity.IntentForResult browse;
	ActivityController<CWBrowser> browserController;
	CWBrowser browser;
	ActivityController<? extends Activity> tabController;

	Activity browse() {
		menu(0);
		browse = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(2000, browse.requestCode);
		browserController = Robolectric.buildActivity(CWBrowser.class, browse.intent).setup();
		browser = browserController.get();
		return startTab();
	}

	Activity startTab() {
		TabHost tabs = browser.getTabHost();
		// The content intent is read from the current tab's spec through the shadows.
		Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(tabs.getCurrentTabTag())).getContentAsIntent();
		try {
			tabController = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		// The parent is set before setup, so getParent already returns the browser during
		// onCreate.
		shadowOf(tabController.get()).setParent(browser);
		tabController.setup();
		Host.settle();
		return tabController.get();
	}

	/** Switches tabs as the TabHost does: the shown tab pauses and the chosen one starts. */
	Activity switchTab(int index) {
		// The previous tab is paused and stopped, but not destroyed.
		tabController.pause().stop();
		browser.getTabHost().setCurrentTab(index);
		return startTab();
	}

	/** Hands the browser's result back to the viewer, as the system does when it finishes. */
	void returnToViewer() {
		// receiveResult finds the request by the original intent, so this works only after browse.
		shadowOf(viewer).receiveResult(browse.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
	}

	/** A context menu that keeps what the activity adds, and the info of the pressed row. */
	static class LongPress extends RoboMenu implements ContextMenu {
		final AdapterView.AdapterContextMenuInfo info;

		LongPress(Context context, AbsListView list, int position) {
			super(context);
			// getChildAt counts from the first visible row, so position must be on screen or row
			// is null.
			View row = list.getChildAt(position - list.getFirstVisiblePosition());
			info = new AdapterView.AdapterContextMenuInfo(row, position, list.getAdapter().getItemId(position));
		}

		/**
		 * The header setters do nothing and return this, so an activity's chained header calls
		 * still work.
		 */
		public ContextMenu setHeaderTitle(int titleRes) { return this; }
		public ContextMenu setHeaderTitle(CharSequence title) { return this; }
		public ContextMenu setHeaderIcon(int iconRes) { return this; }
		public ContextMenu setHeaderIcon(Drawable icon) { return this; }
		public ContextMenu setHeaderView(View view) { return this; }
		public void clearHeader() { }
	}

	/** Long-presses a row, checks its menu holds the item, and picks it. */
	void longPress(Activity tab, AbsListView list, int position, int itemId) {
		LongPress menu = new LongPress(tab, list, position);
		// Calls the activity's own menu hooks directly, with the info for the pressed row.
		tab.onCreateContextMenu(menu, list, menu.info);
		assertNotNull(menu.findItem(itemId));
		// The anonymous item returns the long-press info, which the activity reads to find the
		// chosen row.
		tab.onContextItemSelected(new RoboMenuItem(itemId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return menu.info;
			}
		});
		Host.settle();
	}

	/** Answers the latest confirm dialog with OK. */
	void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With no alert dialog shown, dialog is null and this throws.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
	}

	/** The shown status frame covers the list beneath it: the tab draws there what the frame draws alone. */
	static void assertCovers(View status) {
		assertEquals(View.VISIBLE, status.getVisibility());
		// sameAs compares pixels, so equal drawings mean no part of the list shows through the
		// frame.
		assertTrue(drawn((View) status.getParent()).sameAs(drawn(status)));
	}

	/** The text of the latest toast, whether plain or the favorites' MessageToast. */
	static String toast() {
		View view = ShadowToast.getLatestToast().getView();
		// A custom view that is a TextView supplies the text; otherwise ShadowToast's recorded
		// text is used.
		return view instanceof TextView ? ((TextView) view).getText().toString() : ShadowToast.getTextOfLatestToast();
	}
}
