/*
 * Drives the viewer activity under Robolectric against storage filled with zips and image folders,
 * checking the page label, the colour at chosen points of the drawn page, preferences and menu
 * state. Each test writes its files before it launches the viewer and opens a path. The helpers
 * feed raw touch events straight to the activity, write the default shared preferences and advance
 * the paused main looper so that timed work such as auto play and tap handling runs. The drawn
 * bitmap is scanned pixel by pixel to find where the minimap's frames land.
 */
package com.gardenor.comicviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** The viewer's jobs on a zip of three JPEGs and a PNG, and on folders of images. */
@RunWith(RobolectricTestRunner.class)
public class ComicViewerTest extends ViewerDriver {
	/**
	 * The PNG is listed first, yet the tests expect "1/3" in red after opening this zip, so only
	 * the three JPEG entries become pages, the upper-case .JPG one included.
	 */
	private File book() throws Exception {
		return zip("comics/book.zip", new String[] { "cover.png", "p1.jpg", "p2.JPG", "p3.jpg" },
				Color.YELLOW, Color.RED, Color.GREEN, Color.BLUE);
	}

	/**
	 * commit returns only once the value is stored, so a launch or menu action right after reads
	 * it; values are strings, as list preferences keep them.
	 */
	private void setting(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	/**
	 * Runs the main looper's tasks that fall due within the span while moving its clock forward;
	 * delayed work such as auto play steps and tap handling fires only through calls like this.
	 */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * A fresh menu goes through both create and prepare, so an item's enabled state and icon match
	 * the comic that is open now.
	 */
	private RoboMenu preparedMenu() {
		RoboMenu menu = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(menu);
		viewer.onPrepareOptionsMenu(menu);
		return menu;
	}

	/**
	 * No real time passes between calls, so the event times passed here are all that make a drag
	 * fast or slow.
	 */
	private void touch(int action, long downTime, long time, float x, float y) {
		viewer.onTouchEvent(MotionEvent.obtain(downTime, time, action, x, y, 0));
	}

	/** A drag from one point to another in four moves, taking the given time. */
	private void drag(float x0, float y0, float x1, float y1, long millis) {
		// Every event shares the down time t, and the moves land at quarter steps of both place
		// and time: drag(300, 200, 20, 200, 40) moves to x 230, 160, 90 and 20 at t+10, t+20, t+30
		// and t+40.
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, x0, y0);
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, t, t + millis * i / 4, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
		}
		// The up event lands exactly on the end point at the end time.
		touch(MotionEvent.ACTION_UP, t, t + millis, x1, y1);
	}

	@Test
	public void opensTheFirstJpegOfAZipHandedBackByTheBrowser() throws Exception {
		File book = book();
		// A zip holding only a PNG has no page to show.
		File noJpeg = zip("comics/covers.zip", new String[] { "cover.png" }, Color.YELLOW);
		launch();
		open(book.getPath());
		assertShows("1/3", Color.RED);

		// An archive without a JPEG and a path with no file behind it both give the load-error
		// message.
		open(noJpeg.getPath());
		assertEquals(viewer.getString(R.string.cw_message_loaderror), message());
		open("/mnt/sdcard/comics/missing.zip");
		assertEquals(viewer.getString(R.string.cw_message_loaderror), message());
		// Opening a good comic afterwards clears the message back to empty.
		open(book.getPath());
		assertEquals("", message());
	}

	@Test
	public void opensAnImageAtItsPlaceInItsFolder() throws Exception {
		image("folder/a.jpg", Color.RED);
		File b = image("folder/b.jpg", Color.GREEN);
		image("folder/c.png", Color.BLUE);
		launch();
		// The viewer pages through the opened image's folder: b is the second of three images, the
		// PNG included, so the label reads "2/3".
		open(b.getPath());
		assertShows("2/3", Color.GREEN);
	}

	@Test
	public void forwardAndBackStepWithWrapAround() throws Exception {
		launch();
		open(book().getPath());
		click(R.id.cw_button_forward);
		click(R.id.cw_button_forward);
		assertEquals("3/3", label());
		// Forward from the last page wraps to the first, and reverse from the first wraps to the
		// last.
		click(R.id.cw_button_forward);
		assertEquals("1/3", label());
		click(R.id.cw_button_reverse);
		assertShows("3/3", Color.BLUE);

		// A fast swipe of 280 px in 40 ms to the left turns forward from 3/3 to 1/3, and the same
		// swipe to the right turns back; the last drag covers 20 px in 400 ms and must leave the
		// page alone.
		drag(300, 200, 20, 200, 40);
		assertEquals("1/3", label());
		drag(20, 200, 300, 200, 40);
		assertEquals("3/3", label());
		drag(300, 200, 280, 200, 400);
		assertEquals("slow drags turn no page", "3/3", label());
	}

	@Test
	public void twoUpStepsThroughHalvesInReadingOrder() throws Exception {
		// Each wide page holds two colours; with two-up on (menu item 2), a forward step first
		// moves to the other half of the same page, and the label keeps that page's number.
		File first = image("wide/p1.jpg", 300, 400, true, Color.RED, Color.BLUE);
		image("wide/p2.jpg", 300, 400, true, Color.GREEN, Color.YELLOW);
		launch();
		open(first.getPath());
		menu(2);
		assertColor(Color.RED, pixel(0.5, 0.3));
		click(R.id.cw_button_forward);
		assertEquals("1/2", label());
		assertColor(Color.BLUE, pixel(0.5, 0.3));
		click(R.id.cw_button_forward);
		assertEquals("2/2", label());
		assertColor(Color.GREEN, pixel(0.5, 0.3));

		// The preference value "1" is read as right-to-left order, so each page's second colour
		// comes first.
		setting("pref_key_reading_direction", "1");
		// Two toggles turn two-up off and then on again, starting on the half that is read first
		// right to left.
		menu(2);
		menu(2);
		assertColor(Color.YELLOW, pixel(0.5, 0.3));
		click(R.id.cw_button_forward);
		assertEquals("2/2", label());
		assertColor(Color.GREEN, pixel(0.5, 0.3));
		// Forward from page 2's last half wraps to page 1, now starting on its blue half.
		click(R.id.cw_button_forward);
		assertEquals("1/2", label());
		assertColor(Color.BLUE, pixel(0.5, 0.3));
	}

	@Test
	public void goToPageSeeksWithTheDialog() throws Exception {
		// Opened at the end to show that the seek item is disabled when there is only one page.
		File single = zip("comics/single.zip", new String[] { "only.jpg" }, Color.RED);
		launch();
		open(book().getPath());
		// Menu item 4 opens the seek dialog only when the comic has more than one page.
		assertTrue(preparedMenu().findItem(4).isEnabled());
		menu(4);
		PageSeekDialog dialog = (PageSeekDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.page_btn_next).performClick();
		assertEquals("2/3", label());
		dialog.findViewById(R.id.page_btn_prev).performClick();
		assertEquals("1/3", label());
		// The bar's listener is driven by hand; progress set between start and stop tracking must
		// not move the page, and stop commits the last progress, 2, which is page 3/3.
		SeekBar.OnSeekBarChangeListener bar = shadowOf(dialog.seekBar).getOnSeekBarChangeListener();
		bar.onStartTrackingTouch(dialog.seekBar);
		dialog.seekBar.setProgress(1);
		dialog.seekBar.setProgress(2);
		assertEquals("no page change while dragging", "1/3", label());
		bar.onStopTrackingTouch(dialog.seekBar);
		assertShows("3/3", Color.BLUE);
		Button close = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		// The looper runs first, so any dismissal queued by the click has happened before
		// isShowing is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		open(single.getPath());
		assertFalse(preparedMenu().findItem(4).isEnabled());
	}

	@Test
	public void rotateStepsByQuarterTurnsAndNeedsAComic() throws Exception {
		launch();
		// Rotation needs an open comic, so its item is disabled until one is opened.
		assertFalse(preparedMenu().findItem(1).isEnabled());
		open(book().getPath());
		assertTrue(preparedMenu().findItem(1).isEnabled());
		// Each press adds a quarter turn, stored in preferences and applied to the image view, and
		// the fourth press wraps 270 back to 0.
		for (int degrees : new int[] { 90, 180, 270, 0 }) {
			menu(1);
			assertEquals(degrees, PreferenceStore.getRotation(viewer));
			assertEquals(degrees, viewer.imageView.getRotationDegrees());
		}
	}

	@Test
	public void twoUpSwitchesHalfPagesAndItsIcon() throws Exception {
		File wide = image("wide/p1.jpg", 300, 400, true, Color.RED, Color.BLUE);
		launch();
		open(wide.getPath());
		// The two icons are told apart only by their pixel at (8, 8), with no need to know what
		// they look like.
		int twoUp = iconColor();
		menu(2);
		// Mode 1 is two-up and 0 is single page; at 0.9 of the width, two-up shows the red half
		// filling the view, while single page shows the page's blue right side.
		assertEquals(1, PreferenceStore.getPageViewMode(viewer));
		assertColor(Color.RED, pixel(0.9, 0.3));
		int oneUp = iconColor();
		assertTrue(twoUp != oneUp);
		menu(2);
		assertEquals(0, PreferenceStore.getPageViewMode(viewer));
		assertColor(Color.BLUE, pixel(0.9, 0.3));
		assertEquals(twoUp, iconColor());
	}

	private int iconColor() {
		// One pixel of item 2's icon is enough to tell its two bitmaps apart.
		BitmapDrawable icon = (BitmapDrawable) preparedMenu().findItem(2).getIcon();
		return icon.getBitmap().getPixel(8, 8);
	}

	@Test
	public void aPageFittedWholeShowsItsBottomRowOnTheWholeDisplay() throws Exception {
		// Fit value "2" is set before launch so the first page opens with it; the page has 16
		// bands with only the last one blue, so blue at 0.99 of the height shows that the page's
		// bottom row reaches the display's bottom.
		setting("pref_key_settings_screen_fit", "2");
		int[] bands = new int[16];
		Arrays.fill(bands, Color.RED);
		bands[15] = Color.BLUE;
		File page = image("fit/p1.jpg", 300, 600, false, bands);
		launch();
		open(page.getPath());
		// The image view must span the whole display, not just the page's own size.
		assertEquals(viewer.getWindowManager().getDefaultDisplay().getHeight(), viewer.imageView.getHeight());
		assertEquals(viewer.getWindowManager().getDefaultDisplay().getWidth(), viewer.imageView.getWidth());
		assertColor(Color.BLUE, pixel(0.5, 0.99));
	}

	@Test
	public void autoPlayAdvancesAPageThatFitsAfterTheMappedDelay() throws Exception {
		setting("pref_key_settings_screen_fit", "2");
		launch();
		open(book().getPath());
		// Play switches the button text to Pause and holds a wake lock.
		click(R.id.cw_button_play);
		Button play = (Button) viewer.findViewById(R.id.cw_button_play);
		assertEquals(viewer.getString(R.string.cw_button_pause), play.getText().toString());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The default interval maps to a delay between 11.9 and 12.1 seconds: still page 1 after
		// 11900 ms, and page 2 after 200 ms more.
		idle(11900);
		assertEquals("1/3", label());
		idle(200);
		assertEquals("2/3", label());

		// Pause releases the lock, and a long idle afterwards turns no page.
		click(R.id.cw_button_play);
		assertEquals(viewer.getString(R.string.cw_button_play), play.getText().toString());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		idle(13000);
		assertEquals("2/3", label());
	}

	@Test
	public void autoPlayScrollsAScrollablePageFirstAndStopsWhenLeaving() throws Exception {
		// A page four times as tall as it is wide, in four colour bands, has to scroll; the second
		// image gives the viewer a page to move on to.
		File tall = image("tall/p1.jpg", 300, 1200, false, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
		image("tall/p2.jpg", Color.BLUE);
		launch();
		// Set after launch but before open, and the timings below depend on this value.
		setting("pref_key_autoscroll_interval", "30");
		open(tall.getPath());
		assertColor(Color.RED, pixel(0.5, 0.1));
		click(R.id.cw_button_play);
		// Play first scrolls the tall page, putting green at the top, and only then turns to page
		// 2.
		idle(5000);
		assertEquals("1/2", label());
		assertColor(Color.GREEN, pixel(0.5, 0.1));
		idle(5000);
		assertEquals("2/2", label());

		// Pausing the activity stops play just as the button does: the text goes back to Play and
		// the wake lock is released.
		controller.pause();
		assertEquals(viewer.getString(R.string.cw_button_play),
				((Button) viewer.findViewById(R.id.cw_button_play)).getText().toString());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void dragPansAScrollablePageWithinItsBoundsAndTapTogglesTheHeader() throws Exception {
		// 32 bands over 1200 px are 37.5 px each: red rows 0 to 7, green 8 to 15, blue 16 to 30
		// and one yellow band at the bottom, so the colour at an edge shows how far the page has
		// panned.
		int[] bands = new int[32];
		Arrays.fill(bands, 0, 8, Color.RED);
		Arrays.fill(bands, 8, 16, Color.GREEN);
		Arrays.fill(bands, 16, 31, Color.BLUE);
		bands[31] = Color.YELLOW;
		File tall = image("tall/p1.jpg", 300, 1200, false, bands);
		launch();
		open(tall.getPath());
		assertColor(Color.RED, pixel(0.5, 0.1));
		// A two-second drag is too slow to turn a page, so it only pans the page up until green
		// reaches the top.
		drag(160, 400, 160, 100, 2000);
		assertColor(Color.GREEN, pixel(0.5, 0.1));
		// Three long drags go past the remaining height, yet the pan stops at the bottom edge,
		// with the yellow band on the last row.
		drag(160, 400, 160, 0, 2000);
		drag(160, 400, 160, 0, 2000);
		drag(160, 400, 160, 0, 2000);
		assertColor(Color.YELLOW, pixel(0.5, 0.99));
		// Four drags back go past the top and stop with red on the first row.
		drag(160, 0, 160, 400, 2000);
		drag(160, 0, 160, 400, 2000);
		drag(160, 0, 160, 400, 2000);
		drag(160, 0, 160, 400, 2000);
		assertColor(Color.RED, pixel(0.5, 0.01));

		View header = viewer.findViewById(R.id.headerLayout);
		// A 50 ms tap toggles the header, first hiding it and then showing it; the 400 ms idle
		// runs whatever the tap queued before the header is checked.
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, 100, 300);
		touch(MotionEvent.ACTION_UP, t, t + 50, 100, 300);
		idle(400);
		assertEquals(View.GONE, header.getVisibility());
		t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, t, 100, 300);
		touch(MotionEvent.ACTION_UP, t, t + 50, 100, 300);
		idle(400);
		assertEquals(View.VISIBLE, header.getVisibility());
	}

	@Test
	public void theMinimapViewBoxFollowsAPanAlongARotatedWidePage() throws Exception {
		// Fit value "1" with a page three times as wide as it is tall lets drags pan along the
		// page while the minimap draws both the page frame and the view box.
		setting("pref_key_settings_screen_fit", "1");
		File wide = image("wide/p1.jpg", 900, 300, true, Color.RED, Color.BLUE);
		launch();
		open(wide.getPath());
		// One press and then two more turn the page by 90 and then 270 degrees.
		for (int turns : new int[] { 1, 2 }) {
			for (int i = 0; i < turns; i++) {
				menu(1);
			}
			// The union of both colours is the minimap's outline, and drags in either direction
			// must not push the view box outside it.
			Rect outline = drawnBounds(MINIMAP_PAGE, MINIMAP_VIEW);
			Rect[] boxes = new Rect[2];
			for (int way = 0; way < 2; way++) {
				for (int i = 0; i < 4; i++) {
					// Way 0 drags up four times and way 1 drags down four times, each run far
					// enough to reach an end, so the two boxes must differ.
					drag(160, way == 0 ? 400 : 0, 160, way == 0 ? 0 : 400, 2000);
				}
				boxes[way] = drawnBounds(MINIMAP_VIEW);
				assertEquals("the view box stays on the page at " + viewer.imageView.getRotationDegrees(),
						outline, drawnBounds(MINIMAP_PAGE, MINIMAP_VIEW));
			}
			assertFalse(boxes[0].equals(boxes[1]));
		}
	}

	/**
	 * The colours of the minimap's page frame and view box, compared pixel for pixel.
	 */
	private static final int MINIMAP_PAGE = 0xFF2ED500;
	private static final int MINIMAP_VIEW = 0xFFFFAD01;

	/** The bounds of what the image view draws in these colours. */
	private Rect drawnBounds(int... colors) {
		Bitmap drawn = drawn();
		// Starts inverted, with left at the width and right at -1, so matching pixels set its
		// edges; the tests only compare these bounds with other results of this method.
		Rect bounds = new Rect(drawn.getWidth(), drawn.getHeight(), -1, -1);
		for (int y = 0; y < drawn.getHeight(); y++) {
			for (int x = 0; x < drawn.getWidth(); x++) {
				for (int color : colors) {
					if (drawn.getPixel(x, y) == color) {
						bounds.union(x, y);
					}
				}
			}
		}
		return bounds;
	}

	@Test
	public void settingsOpenAndTheirFitAndMinimapApplyOnReturn() throws Exception {
		launch();
		open(book().getPath());
		// Menu item 3 starts the settings for a result with request code 3000, and the settings
		// activity is built from that same intent so its preferences can be changed as a user
		// would.
		menu(3);
		ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(3000, request.requestCode);
		CWSettings settings = Robolectric.buildActivity(CWSettings.class, request.intent).setup().get();
		for (String key : new String[] { "pref_key_reading_direction", "pref_key_autoscroll_interval" }) {
			assertTrue(key, settings.findPreference(key) != null);
		}
		((ListPreference) settings.findPreference("pref_key_settings_screen_fit")).setValue("2");
		((ListPreference) settings.findPreference("pref_key_minimap_position")).setValue("3");
		// The new fit mode is picked up only when the result comes back, even as a cancel, so it
		// is still 0 here.
		assertEquals(0, viewer.imageView.getFitMode());
		shadowOf(viewer).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, viewer.imageView.getFitMode());
		// With minimap position "3", the frames are found only in the lower half of the right
		// side.
		assertTrue(minimapIn(0.5, 1.0));
		assertFalse(minimapIn(0.0, 0.5));
	}

	/** Whether the minimap's frames (green page, orange view) are drawn between these parts of the height. */
	private boolean minimapIn(double top, double bottom) {
		Bitmap drawn = drawn();
		// Scans only the right half of each row between the two height fractions and stops at the
		// first pixel matching either colour; these are the same values as MINIMAP_PAGE and
		// MINIMAP_VIEW.
		for (int y = (int) (top * drawn.getHeight()); y < bottom * drawn.getHeight(); y++) {
			for (int x = drawn.getWidth() / 2; x < drawn.getWidth(); x++) {
				int p = drawn.getPixel(x, y);
				if (p == 0xFF2ED500 || p == 0xFFFFAD01) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void theComicOpenAtCloseOpensAgainAtTheNextStart() throws Exception {
		// An image in another folder exists, so only reopening the saved comic can give "1/3" in
		// red.
		image("folder/a.jpg", Color.GREEN);
		File book = book();
		launch();
		open(book.getPath());
		// A full pause, stop and destroy runs the viewer's shutdown before the fresh launch.
		controller.pause().stop().destroy();
		launch();
		assertShows("1/3", Color.RED);
	}
}
