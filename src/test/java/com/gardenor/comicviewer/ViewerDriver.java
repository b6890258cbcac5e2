/*
 * Gives viewer tests one launched CWComicViewer and the means to act on it and read it. launch
 * must come first: it mounts the media store, keeps the provider so tests can scan, and fills the
 * controller and viewer fields the other helpers use. Reads go through the view tree or through
 * drawing a view into a bitmap, so they see what the views would put on screen.
 */
package com.gardenor.comicviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/** Drives the viewer as the start launches it, behind its refusing licence check. */
public abstract class ViewerDriver extends Storage {
	ActivityController<CWComicViewer> controller;
	CWComicViewer viewer;
	MediaStoreProvider mediaStore;

	CWComicViewer launch() {
		mediaStore = Host.mountMediaStore();
		// setup runs the activity through to resumed.
		controller = Robolectric.buildActivity(CWComicViewer.class).setup();
		viewer = controller.get();
		Host.settle();
		return viewer;
	}

	void menu(int itemId) {
		viewer.onOptionsItemSelected(new RoboMenuItem(itemId));
	}

	/** Hands a path back as CWBrowser does for request 2000. */
	void open(String path) {
		// Menu item 0 must start the browser for request 2000. The path is then handed back with
		// RESULT_OK under selected_filepath, the extra the browser tests read.
		menu(0);
		ShadowActivity.IntentForResult browse = shadowOf(viewer).getNextStartedActivityForResult();
		assertEquals(2000, browse.requestCode);
		shadowOf(viewer).receiveResult(browse.intent, Activity.RESULT_OK, new Intent().putExtra("selected_filepath", path));
	}

	String label() {
		TextView label = (TextView) viewer.findViewById(R.id.cw_view_page_label);
		// A hidden label reads as an empty string, so a test can assert that nothing is shown;
		// message works the same way.
		return label.getVisibility() == View.VISIBLE ? label.getText().toString() : "";
	}

	String message() {
		TextView message = (TextView) viewer.findViewById(R.id.cw_message_view);
		return message.getVisibility() == View.VISIBLE ? message.getText().toString() : "";
	}

	void click(int id) {
		viewer.findViewById(id).performClick();
	}

	static void assertColor(int expected, int actual) {
		// Each channel may differ by up to 39, which the JPEG files Storage writes need: ff0000
		// against f5080a passes.
		boolean near = Math.abs(Color.red(expected) - Color.red(actual)) < 40
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
		assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected), near);
	}

	/** The page label, and the colour in the middle of the page. */
	void assertShows(String pageLabel, int color) {
		assertEquals(pageLabel, label());
		assertColor(color, pixel(0.5, 0.5));
	}

	/** What the image view draws. */
	Bitmap drawn() {
		return drawn(viewer.imageView);
	}

	/** What a view draws. */
	static Bitmap drawn(View view) {
		// The view must be laid out, because a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The colour the image view draws at a point given as parts of its width and height. */
	int pixel(double x, double y) {
		Bitmap drawn = drawn();
		// Fractions scale to pixels: 0.5, 0.5 on a 480 by 800 view gives (240, 400). x and y must
		// stay below 1, since 1.0 lands one past the last column or row.
		return drawn.getPixel((int) (x * drawn.getWidth()), (int) (y * drawn.getHeight()));
	}
}
