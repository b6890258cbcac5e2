/*
 * Fills the favorites through the folder tab's long-press menu, then drives the favorites tab and
 * reads the favorites store directly through its cursor. Every test starts from favorites(): two
 * images in folder f, launch, back to the storage root, into f, long-presses on the chosen rows,
 * then a switch to the favorites tab. Thumbnails are read from the tab's cache, keyed by media id,
 * so a null there means no thumbnail is loaded for that row.
 */
package com.gardenor.comicviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** The favorites tab and the favorites store, with favorites added from the folder tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteBrowserTest extends BrowserDriver {
	/**
	 * Set by favorites(): a is a two-colour portrait image and b a plain green one.
	 */
	private File a, b;

	/** Adds the folder tab's images at these positions to the favorites, then shows the favorites tab. */
	private CWFavoriteBrowser favorites(int... positions) throws Exception {
		a = image("f/a.jpg", 300, 400, true, Color.RED, Color.BLUE);
		b = image("f/b.jpg", Color.GREEN);
		launch();
		CWFolderBrowser folders = (CWFolderBrowser) browse();
		// The first path button returns the tab to the storage root, where f is the only folder
		// and so row 0.
		folders.pathButtons[0].performClick();
		pick(folders, 0);
		for (int position : positions) {
			// Context item 0 adds the row's image to the favorites.
			longPress(folders, (ListView) folders.findViewById(R.id.folder_list), position, 0);
		}
		return (CWFavoriteBrowser) switchTab(2);
	}

	private static void pick(CWFolderBrowser tab, int position) {
		ListView list = (ListView) tab.findViewById(R.id.folder_list);
		// The id passed equals the position, and settling lets the tab's new listing load before
		// it is read.
		list.performItemClick(list.getChildAt(position), position, position);
		Host.settle();
	}

	private int stored() {
		// Counts rows in the store itself, apart from what the tab lists.
		try (Cursor c = ImageUtil.getFavoriteDb(viewer).query(FavoriteStore.publicColumns, null)) {
			return c.getCount();
		}
	}

	private static Bitmap thumb(CWFavoriteBrowser tab, int position) {
		// Keyed by the row's media id; null means that row has no thumbnail loaded.
		return (Bitmap) tab.thumbCache.get(((FavoriteItem) tab.listAdapter.getItem(position)).mId);
	}

	private boolean clearEnabled(CWFavoriteBrowser tab) {
		RoboMenu menu = new RoboMenu(tab);
		// Prepare runs as well, so item 0's enabled state matches the current list.
		tab.onCreateOptionsMenu(menu);
		tab.onPrepareOptionsMenu(menu);
		return menu.findItem(0).isEnabled();
	}

	@Test
	public void listsFavoritesByNameWithThumbnailsAndTheChoiceOpensInTheViewer() throws Exception {
		CWFavoriteBrowser tab = favorites(0, 1);
		assertEquals(2, tab.listAdapter.getCount());
		View row = tab.listView.getChildAt(1);
		assertEquals("b", ((TextView) row.findViewById(R.id.file_name)).getText().toString());
		assertColor(Color.GREEN, thumb(tab, 1).getPixel(5, 5));
		assertTrue(clearEnabled(tab));

		// Choosing a row sets the browser's result to the path with browser type 2, and the viewer
		// then opens b as page 2 of the two images in f.
		tab.listView.performItemClick(row, 1, 1);
		Intent result = shadowOf(browser).getResultIntent();
		assertEquals(b.getPath(), result.getStringExtra("selected_filepath"));
		assertEquals(2, result.getIntExtra("browser_type", -1));
		returnToViewer();
		assertShows("2/2", Color.GREEN);
	}

	@Test
	public void withoutFavoritesTheEmptyMessageShowsAndClearIsDisabled() throws Exception {
		CWFavoriteBrowser tab = favorites();
		assertEquals(View.VISIBLE, tab.emptyView.getVisibility());
		assertEquals(viewer.getString(R.string.favorites_empty), ((TextView) tab.emptyView.findViewById(R.id.label)).getText().toString());
		assertFalse(clearEnabled(tab));
	}

	@Test
	public void longPressRemovesRotatesAndShowsDetails() throws Exception {
		CWFavoriteBrowser tab = favorites(0, 1);
		// Before the turn, blue sits at the top right of a's thumbnail.
		assertColor(Color.BLUE, thumb(tab, 0).getPixel(thumb(tab, 0).getWidth() * 4 / 5, thumb(tab, 0).getHeight() / 5));
		// Context item 4 turns the image: its media row's orientation becomes 90, and the rebuilt
		// thumbnail has red at the top right and lies on its side.
		longPress(tab, tab.listView, 0, 4);
		assertEquals(90, ImageUtil.getOrientationFromDb(viewer.getContentResolver(), ImageUtil.externalContentUri, ((FavoriteItem) tab.listAdapter.getItem(0)).mId));
		assertColor(Color.RED, thumb(tab, 0).getPixel(thumb(tab, 0).getWidth() * 4 / 5, thumb(tab, 0).getHeight() / 5));
		assertTrue("the turned portrait thumbnail lies on its side", thumb(tab, 0).getWidth() > thumb(tab, 0).getHeight());

		longPress(tab, tab.listView, 0, 2);
		assertEquals("a", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)).getText().toString());

		// Item 1 removes the favorite once confirmed, from both the list and the store, leaving b.
		longPress(tab, tab.listView, 0, 1);
		confirm();
		assertEquals(1, tab.listAdapter.getCount());
		assertEquals(b.getPath(), ((FavoriteItem) tab.listAdapter.getItem(0)).mFilePath);
		assertEquals(1, stored());
	}

	@Test
	public void aFavoriteWithoutAThumbnailStillTurns() throws Exception {
		// c.jpg holds text rather than an image, so no thumbnail can be made; sorted after a and b
		// it is row 2, and turning it must still write the orientation.
		Files.write(place("f/c.jpg").toPath(), "no image".getBytes());
		CWFavoriteBrowser tab = favorites(2);
		longPress(tab, tab.listView, 0, 4);
		assertEquals(90, ImageUtil.getOrientationFromDb(viewer.getContentResolver(), ImageUtil.externalContentUri, ((FavoriteItem) tab.listAdapter.getItem(0)).mId));
		assertNull(thumb(tab, 0));
	}

	@Test
	public void clearEmptiesTheListAndTheStore() throws Exception {
		CWFavoriteBrowser tab = favorites(0, 1);
		// Item 0 clears only after the confirm dialog.
		tab.onOptionsItemSelected(new RoboMenuItem(0));
		confirm();
		assertEquals(0, tab.listAdapter.getCount());
		assertEquals(0, stored());
		assertEquals(View.VISIBLE, tab.emptyView.getVisibility());
	}

	@Test
	public void scrollingLoadsThumbnailsAroundTheVisibleRowsAndDropsThoseFarOutside() throws Exception {
		for (int i = 0; i < 120; i++) {
			// 120 small images named 000 to 119 in sorted order, each a shade from blue towards
			// red: image i has red i*2 and blue 255 - i*2.
			image(String.format("many/%03d.jpg", i), 40, 40, true, Color.rgb(i * 2, 0, 255 - i * 2));
		}
		CWFavoriteBrowser tab = favorites();
		// The tab is paused while the store is filled directly in path order, and resuming it
		// reloads all 120.
		tabController.pause();
		FavoriteStore store = ImageUtil.getFavoriteDb(viewer);
		try (Cursor c = viewer.getContentResolver().query(ImageUtil.externalContentUri, new String[] { "_id" },
				"_data LIKE ?", new String[] { "/mnt/sdcard/many/%" }, "_data ASC")) {
			while (c.moveToNext()) {
				store.addFileEntry(ImageUtil.externalContentUri, c.getLong(0));
			}
		}
		tabController.resume();
		Host.settle();
		assertEquals(120, tab.listAdapter.getCount());
		// At the top, rows 0 to 99 have thumbnails and row 100 does not, so loading reaches a
		// fixed span past the visible rows.
		assertNotNull(thumb(tab, 0));
		assertNotNull(thumb(tab, 99));
		assertNull(thumb(tab, 100));

		// After jumping to the last row, rows 20 to 119 are loaded and those before 20 are
		// dropped.
		tab.listView.setSelection(119);
		Host.settle();
		assertNull("far above the window", thumb(tab, 0));
		assertNull(thumb(tab, 19));
		assertNotNull(thumb(tab, 20));
		assertNotNull(thumb(tab, 119));
		// Row 119's colour is red 238 and blue 17, that is 119*2 and 255 - 238.
		assertColor(Color.rgb(238, 0, 17), thumb(tab, 119).getPixel(5, 5));
	}

	@Test
	public void storeDropsFavoritesOfDeletedImagesAndReopensAfterUnmount() throws Exception {
		CWFavoriteBrowser tab = favorites(0, 1);
		// Adding an image that is already stored returns -2.
		assertEquals(-2, ImageUtil.getFavoriteDb(viewer).addFileEntry(ImageUtil.externalContentUri,
				((FavoriteItem) tab.listAdapter.getItem(0)).mId));

		CWFolderBrowser folders = (CWFolderBrowser) switchTab(0);
		// Deleting a from the folder tab also removes its favorite, leaving 1.
		longPress(folders, (ListView) folders.findViewById(R.id.folder_list), 0, 1);
		confirm();
		assertEquals(1, stored());

		// Deleting b's file directly and rescanning removes its media row, and the store drops b's
		// favorite along with it.
		assertTrue(b.delete());
		mediaStore.scan(RuntimeEnvironment.getApplication());
		Host.settle();
		assertEquals(0, stored());

		image("f/c.jpg", Color.CYAN);
		mediaStore.scan(RuntimeEnvironment.getApplication());
		Host.settle();
		// With a and b gone, c is row 0 and becomes the one favorite.
		pick(folders, 0);
		longPress(folders, (ListView) folders.findViewById(R.id.folder_list), 0, 0);
		tab = (CWFavoriteBrowser) switchTab(2);
		browser.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(Host.STORAGE)));
		Host.settle();
		// The unmount covers the favorites list with its empty view, and the pause and resume that
		// follow reopen the store with c still in it.
		assertCovers(tab.emptyView);
		tabController.pause().resume();
		Host.settle();
		assertEquals(1, tab.listAdapter.getCount());
		assertEquals(1, stored());
	}
}
