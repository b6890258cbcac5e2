/*
 * Places folders, a nested zip, a top-level zip and two images at the storage root, launches the
 * viewer and opens the browser, then checks the folder tab's listing, icons, path buttons and
 * long-press menu, and the path handed back to the viewer. Rows are read both from the tab's
 * adapter and from the list's child views. Every pick and path button click is followed by
 * Host.settle, so the new listing is loaded before it is read.
 */
package com.gardenor.comicviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The browser and its folder tab, from the viewer's "Browse". */
@RunWith(RobolectricTestRunner.class)
public class FolderBrowserTest extends BrowserDriver {
	/**
	 * The top1.jpg file, kept so the returned path and its deletion can be checked.
	 */
	private File top1;

	private CWFolderBrowser storageAndBrowse() throws Exception {
		image("a/1.jpg", Color.RED);
		image("a/2.jpg", Color.GREEN);
		// Folder b holds only a nested folder with a zip inside, yet it is still listed at the
		// root; top.zip has two JPEG pages.
		zip("b/c/inner.zip", new String[] { "p.jpg" }, Color.BLUE);
		zip("top.zip", new String[] { "p1.jpg", "p2.jpg" }, Color.YELLOW, Color.CYAN);
		top1 = image("top1.jpg", Color.MAGENTA);
		image("top2.png", Color.GRAY);
		launch();
		return (CWFolderBrowser) browse();
	}

	private static ListView list(Activity tab) {
		return (ListView) tab.findViewById(R.id.folder_list);
	}

	private static List<String> names(CWFolderBrowser tab) {
		// Adapter items are plain strings: folders as full paths ending in a slash, files as bare
		// names.
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < tab.adapter.getCount(); i++) {
			names.add((String) tab.adapter.getItem(i));
		}
		return names;
	}

	private void pick(CWFolderBrowser tab, int position) {
		ListView list = list(tab);
		// Unlike a click that passes the position, this passes the adapter's own item id.
		list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
		Host.settle();
	}

	private static int iconColor(View row) {
		// The row icon's pixel at (8, 8) is compared with the same pixel of a drawable resource.
		return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.entry_icon)).getDrawable()).getBitmap().getPixel(8, 8);
	}

	private int drawableColor(int id) {
		return ((BitmapDrawable) viewer.getResources().getDrawable(id)).getBitmap().getPixel(8, 8);
	}

	@Test
	public void browseOpensTheLastUsedTabAndItsChoiceOpensInTheViewer() throws Exception {
		CWFolderBrowser folders = storageAndBrowse();
		// The browser has three tabs, looked up by their titles.
		for (int title : new int[] { R.string.title_tab_folder, R.string.title_tab_preview, R.string.title_tab_favorites }) {
			assertTrue(shadowOf(browser.getTabHost()).getSpecByTag(viewer.getString(title)) != null);
		}
		assertTrue(switchTab(2) instanceof CWFavoriteBrowser);
		// Back on the favorites tab finishes the browser, and the next browse() opens favorites
		// again as the last tab used.
		tabController.get().onBackPressed();
		assertTrue(browser.isFinishing());

		assertTrue(browse() instanceof CWFavoriteBrowser);
		folders = (CWFolderBrowser) switchTab(0);
		// Row 2 is top.zip; picking it finishes the tab, and the viewer shows the first of its two
		// pages.
		pick(folders, 2);
		assertTrue(folders.isFinishing());
		returnToViewer();
		assertShows("1/2", Color.YELLOW);
	}

	@Test
	public void folderTabListsFoldersArchivesThenImagesAndNavigates() throws Exception {
		CWFolderBrowser tab = storageAndBrowse();
		// Folders come first, then archives, then images, each with its own icon; the row text
		// drops the file extension.
		assertEquals(Arrays.asList("/mnt/sdcard/a/", "/mnt/sdcard/b/", "top.zip", "top1.jpg", "top2.png"), names(tab));
		ListView list = list(tab);
		assertEquals(drawableColor(R.drawable.folder_1), iconColor(list.getChildAt(0)));
		assertEquals(drawableColor(R.drawable.folderuncomp), iconColor(list.getChildAt(2)));
		assertEquals(drawableColor(R.drawable.file_1), iconColor(list.getChildAt(3)));
		assertEquals(drawableColor(R.drawable.file_3), iconColor(list.getChildAt(4)));
		assertEquals("top1", ((TextView) list.getChildAt(3).findViewById(R.id.entry_name)).getText().toString());

		// Entering a shows a second path button named a and stores the folder as the browser's
		// previous path.
		pick(tab, 0);
		assertEquals(Arrays.asList("1.jpg", "2.jpg"), names(tab));
		assertEquals(View.VISIBLE, tab.pathButtons[1].getVisibility());
		assertEquals("a", tab.pathButtons[1].getText().toString());
		assertEquals("/mnt/sdcard/a/", PreferenceStore.getFolderBrowserPrevDirPath(tab));

		// The first path button goes back to the root and makes the second button INVISIBLE.
		tab.pathButtons[0].performClick();
		Host.settle();
		assertEquals(5, names(tab).size());
		assertEquals(View.INVISIBLE, tab.pathButtons[1].getVisibility());

		// Back on the folder tab finishes both the tab and the browser.
		tab.onBackPressed();
		assertTrue(tab.isFinishing());
		assertTrue(browser.isFinishing());
	}

	@Test
	public void pickingAnImageReturnsItsPathToTheViewer() throws Exception {
		CWFolderBrowser tab = storageAndBrowse();
		// Row 3 is top1.jpg; browser type 0 marks the folder tab, and the viewer opens it as the
		// first of the root's two images.
		pick(tab, 3);
		assertEquals(top1.getPath(), shadowOf(browser).getResultIntent().getStringExtra("selected_filepath"));
		assertEquals(0, shadowOf(browser).getResultIntent().getIntExtra("browser_type", -1));
		returnToViewer();
		assertShows("1/2", Color.MAGENTA);
	}

	@Test
	public void imageMenuAddsFavoritesDeletesAndShowsDetails() throws Exception {
		CWFolderBrowser tab = storageAndBrowse();
		ListView list = list(tab);
		// Item 0 adds a favorite, and doing it again reports a duplicate.
		longPress(tab, list, 3, 0);
		assertEquals(viewer.getString(R.string.alert_msg_succeeded), toast());
		longPress(tab, list, 3, 0);
		assertEquals(viewer.getString(R.string.alert_msg_duplicated), toast());

		longPress(tab, list, 3, 2);
		assertEquals(viewer.getString(R.string.image_detail_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("top1", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)).getText().toString());

		// Item 1 deletes only once confirmed, taking away the file, its media row and its list
		// row.
		longPress(tab, list, 3, 1);
		assertTrue(top1.exists());
		confirm();
		assertFalse(top1.exists());
		assertEquals(0, mediaRows(top1.getPath()));
		assertEquals(Arrays.asList("/mnt/sdcard/a/", "/mnt/sdcard/b/", "top.zip", "top2.png"), names(tab));

		// Deleting both images in a leaves it empty, and the tab returns to the root, where a is
		// no longer listed.
		pick(tab, 0);
		longPress(tab, list, 0, 1);
		confirm();
		longPress(tab, list, 0, 1);
		confirm();
		assertEquals("/mnt/sdcard/", tab.currentPath);
		assertEquals(Arrays.asList("/mnt/sdcard/b/", "top.zip", "top2.png"), names(tab));
	}

	private int mediaRows(String path) {
		try (Cursor c = viewer.getContentResolver().query(ImageUtil.externalContentUri, null, "_data=?", new String[] { path }, null)) {
			return c.getCount();
		}
	}

	@Test
	public void theSdCardHasItsOwnIconAndOnlyImagesHaveAMenu() throws Exception {
		image("external_sd/s.jpg", Color.RED);
		CWFolderBrowser tab = storageAndBrowse();
		ListView list = list(tab);
		// With external_sd added the rows shift, so row 3 is now top.zip; the external_sd folder
		// gets folder_2's icon, and neither it nor the archive gets a context menu.
		int sd = names(tab).indexOf("/mnt/sdcard/external_sd/");
		assertEquals(drawableColor(R.drawable.folder_2), iconColor(list.getChildAt(sd)));
		for (int position : new int[] { sd, 3 }) {
			LongPress menu = new LongPress(tab, list, position);
			tab.onCreateContextMenu(menu, list, menu.info);
			assertEquals(0, menu.size());
		}
	}

	@Test
	public void emptyStorageShowsTheStorageMessage() throws Exception {
		launch();
		CWFolderBrowser tab = (CWFolderBrowser) browse();
		// With no files at all, the storage message is shown over an empty list.
		assertEquals(View.VISIBLE, tab.loadingView.getVisibility());
		assertEquals(viewer.getString(R.string.files_saved_int_mem),
				((TextView) tab.loadingView.findViewById(R.id.loading_text)).getText().toString());
		assertEquals(0, tab.adapter.getCount());
	}
}
