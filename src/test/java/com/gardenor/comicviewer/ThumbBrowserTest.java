/*
 * Exercises the thumbnail browser tab end to end. Files are written, the viewer is launched, and
 * the tab is opened through BrowserDriver; the tab's adapters, grids and thumbnail cache are then
 * read directly. Picks go through the grids' item clicks and menu choices through long presses. A
 * choice that leaves the tab is checked first on the result intent, then on the page the viewer
 * shows after returning. The fields x1 to x3 and zip hold the current test's files so later
 * assertions can compare paths.
 */
package com.gardenor.comicviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The preview tab: image folders and archives in a grid, a folder's thumbnails and their menu. */
@RunWith(RobolectricTestRunner.class)
public class ThumbBrowserTest extends BrowserDriver {
	private File x1, x2, x3, zip;

	private CWThumbBrowser storageAndBrowse() throws Exception {
		// x holds three images, and 1.jpg is split red on the left and blue on the right so its
		// rotation can be seen. y holds two images, and the zip holds one entry.
		x1 = image("x/1.jpg", 300, 400, true, Color.RED, Color.BLUE);
		x2 = image("x/2.jpg", Color.GREEN);
		x3 = image("x/3.jpg", Color.YELLOW);
		image("y/1.jpg", Color.CYAN);
		image("y/2.jpg", Color.MAGENTA);
		zip = zip("z.zip", new String[] { "p.jpg" }, Color.BLUE);
		// Browser type 1 is stored before launch. The cast below throws unless browse() then opens
		// a CWThumbBrowser.
		PreferenceStore.setEnteredBrowserType(RuntimeEnvironment.getApplication(), 1);
		launch();
		return (CWThumbBrowser) browse();
	}

	/**
	 * Folder titles end with a slash and archives show their full path, as the expected lists
	 * below show.
	 */
	private static List<String> grid(CWThumbBrowser tab) {
		ArrayList<String> titles = new ArrayList<String>();
		for (int i = 0; i < tab.dirAdapter.getCount(); i++) {
			titles.add(((ThumbnailCache) tab.dirAdapter.getItem(i)).title);
		}
		return titles;
	}

	private static int position(CWThumbBrowser tab, String title) {
		// Gives -1 when the title is absent, which makes the child lookups in the tests give null.
		return grid(tab).indexOf(title);
	}

	private void pick(GridView grid, int position) {
		// The position doubles as the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		Host.settle();
	}

	private static Bitmap thumb(CWThumbBrowser tab, int position) {
		// Indexed by file grid position; after a deletion it follows the shifted list, as the menu
		// test checks.
		return tab.thumbCache.get(position).thumbBitmap;
	}

	@Test
	public void folderGridShowsImageFoldersWithThumbnailAndCountAndArchives() throws Exception {
		CWThumbBrowser tab = storageAndBrowse();
		List<String> titles = grid(tab);
		// Sorted because only the set of entries is asserted, not the grid order.
		Collections.sort(titles);
		assertEquals(Arrays.asList("/mnt/sdcard/x/", "/mnt/sdcard/y/", zip.getPath()), titles);
		View x = tab.dirGrid.getChildAt(position(tab, "/mnt/sdcard/x/"));
		assertEquals("x", ((TextView) x.findViewById(R.id.browser_item_text)).getText().toString());
		// 3 is the number of images directly in x.
		assertEquals("3", ((TextView) x.findViewById(R.id.page_number)).getText().toString());
		Bitmap first = ((BitmapDrawable) ((ImageView) x.findViewById(R.id.thumb_bg)).getDrawable()).getBitmap();
		// A quarter of the way across lies in 1.jpg's red band, so the folder's picture comes from
		// its first image by path.
		assertColor(Color.RED, first.getPixel(first.getWidth() / 4, first.getHeight() / 2));
		View archive = tab.dirGrid.getChildAt(position(tab, zip.getPath()));
		assertEquals("z", ((TextView) archive.findViewById(R.id.browser_item_text)).getText().toString());
		// An archive shows its name but no picture.
		assertEquals(View.GONE, archive.findViewById(R.id.thumb_bg).getVisibility());

		pick(tab.dirGrid, position(tab, zip.getPath()));
		assertEquals(zip.getPath(), shadowOf(browser).getResultIntent().getStringExtra("selected_filepath"));
		returnToViewer();
		// The zip holds a single entry, hence 1/1.
		assertEquals("1/1", label());
	}

	@Test
	public void aFolderShowsItsThumbnailsAndItsChoiceOpensInTheViewer() throws Exception {
		CWThumbBrowser tab = storageAndBrowse();
		pick(tab.dirGrid, position(tab, "/mnt/sdcard/x/"));
		assertEquals(View.VISIBLE, tab.fileGrid.getVisibility());
		assertEquals(3, tab.fileAdapter.getCount());
		assertColor(Color.GREEN, thumb(tab, 1).getPixel(10, 10));
		assertColor(Color.YELLOW, thumb(tab, 2).getPixel(10, 10));
		// The second navigation button shows the open folder's name.
		assertEquals("x", tab.navButtons[1].getText().toString());

		// The first button leads back to the folder grid with its three entries.
		tab.navButtons[0].performClick();
		Host.settle();
		assertEquals(View.VISIBLE, tab.dirGrid.getVisibility());
		assertEquals(3, tab.dirAdapter.getCount());

		pick(tab.dirGrid, position(tab, "/mnt/sdcard/x/"));
		// After the tab is stopped and browsing starts again, it must reopen on the folder last
		// shown, with its file grid.
		tabController.pause().stop();
		browse();
		tab = (CWThumbBrowser) tabController.get();
		assertEquals(View.VISIBLE, tab.fileGrid.getVisibility());
		assertEquals(3, tab.fileAdapter.getCount());
		pick(tab.fileGrid, 1);
		assertEquals(x2.getPath(), shadowOf(browser).getResultIntent().getStringExtra("selected_filepath"));
		// The browser type travels back with the chosen path.
		assertEquals(1, shadowOf(browser).getResultIntent().getIntExtra("browser_type", -1));
		returnToViewer();
		// Position 1 is 2.jpg, so the viewer opens at page 2 of the folder's 3, in green.
		assertShows("2/3", Color.GREEN);
	}

	@Test
	public void thumbnailMenuFavoritesDetailsRotatesAndDeletes() throws Exception {
		CWThumbBrowser tab = storageAndBrowse();
		pick(tab.dirGrid, position(tab, "/mnt/sdcard/x/"));
		// The last argument picks the menu entry. 0 answers with the success toast, 2 opens a
		// details dialog titled with the file name without its extension, 3 and 4 turn the image,
		// and 1 deletes after a confirmation.
		longPress(tab, tab.fileGrid, 0, 0);
		assertEquals(viewer.getString(R.string.alert_msg_succeeded), toast());
		longPress(tab, tab.fileGrid, 0, 2);
		assertEquals("1", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)).getText().toString());

		// At four fifths across and one fifth down, the unturned portrait thumbnail shows its blue
		// right band.
		assertColor(Color.BLUE, thumb(tab, 0).getPixel(thumb(tab, 0).getWidth() * 4 / 5, thumb(tab, 0).getHeight() / 5));
		longPress(tab, tab.fileGrid, 0, 3);
		// At 90 the red left band moves to the top, as a clockwise quarter turn puts it. So the
		// same point now reads red, and the picture becomes wider than tall.
		assertEquals(90, ImageUtil.getOrientationFromDb(viewer.getContentResolver(), ImageUtil.externalContentUri, mediaId(x1)));
		assertColor(Color.RED, thumb(tab, 0).getPixel(thumb(tab, 0).getWidth() * 4 / 5, thumb(tab, 0).getHeight() / 5));
		assertTrue("the turned portrait thumbnail lies on its side", thumb(tab, 0).getWidth() > thumb(tab, 0).getHeight());
		longPress(tab, tab.fileGrid, 0, 4);
		// Entry 4 turns back to 0, and the point is blue again.
		assertEquals(0, ImageUtil.getOrientationFromDb(viewer.getContentResolver(), ImageUtil.externalContentUri, mediaId(x1)));
		assertColor(Color.BLUE, thumb(tab, 0).getPixel(thumb(tab, 0).getWidth() * 4 / 5, thumb(tab, 0).getHeight() / 5));

		longPress(tab, tab.fileGrid, 1, 1);
		confirm();
		assertFalse(x2.exists());
		// Deleting position 1 removes 2.jpg from disk and from the list. 3.jpg moves up to
		// position 1, and its cached thumbnail moves with it.
		assertEquals(2, tab.fileAdapter.getCount());
		assertEquals(x1.getPath(), ((ThumbItem) tab.fileAdapter.getItem(0)).filePath);
		assertEquals(x3.getPath(), ((ThumbItem) tab.fileAdapter.getItem(1)).filePath);
		assertColor(Color.YELLOW, thumb(tab, 1).getPixel(10, 10));

		longPress(tab, tab.fileGrid, 1, 1);
		confirm();
		longPress(tab, tab.fileGrid, 0, 1);
		confirm();
		// Once the folder's last image is deleted, the tab returns to the folder grid, which now
		// lists only y and the zip.
		assertEquals(View.VISIBLE, tab.dirGrid.getVisibility());
		assertEquals(2, tab.dirAdapter.getCount());
	}

	/**
	 * Looks up the _id the store gave the file, which the orientation reads need.
	 */
	private long mediaId(File file) {
		try (android.database.Cursor c = viewer.getContentResolver().query(ImageUtil.externalContentUri,
				new String[] { "_id" }, "_data=?", new String[] { file.getPath() }, null)) {
			c.moveToFirst();
			return c.getLong(0);
		}
	}

	@Test
	public void aMediaStoreChangeRebuildsTheFolderGridOnceAndAnUnmountCoversIt() throws Exception {
		CWThumbBrowser tab = storageAndBrowse();
		// The new folder can only appear after the scan below.
		image("w/1.jpg", Color.GRAY);
		mediaStore.scan(RuntimeEnvironment.getApplication());
		Host.settle();
		List<String> titles = grid(tab);
		Collections.sort(titles);
		// The scan's change notice rebuilds the grid with w added.
		assertEquals(Arrays.asList("/mnt/sdcard/w/", "/mnt/sdcard/x/", "/mnt/sdcard/y/", zip.getPath()), titles);

		browser.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(Host.STORAGE)));
		Host.settle();
		// After the unmount broadcast, the empty view must cover the tab.
		assertCovers(tab.emptyView);
	}
}
