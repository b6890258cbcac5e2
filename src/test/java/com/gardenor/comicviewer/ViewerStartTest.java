/*
 * Launches the viewer straight onto files written by Storage and checks what its first screen
 * shows. launch asserts that the licence refusal toast appeared and that the activity is
 * finishing. Both tests still read the page or the message afterwards.
 */
package com.gardenor.comicviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The start: the viewer launched on the storage, behind its refusing licence check. */
@RunWith(RobolectricTestRunner.class)
public class ViewerStartTest extends Storage {
	private CWComicViewer launch() {
		Host.mountMediaStore();
		CWComicViewer viewer = Robolectric.buildActivity(CWComicViewer.class).setup().get();
		Host.settle();
		assertEquals(viewer.getString(R.string.cw_appcert_not_certified), ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
		return viewer;
	}

	@Test
	public void opensTheFirstOfTwoJpegs() throws Exception {
		image("comic/p01.jpg", Color.BLUE);
		image("comic/p02.jpg", Color.RED);
		CWComicViewer viewer = launch();
		assertEquals("1/2", ((TextView) viewer.findViewById(R.id.cw_view_page_label)).getText().toString());
		assertEquals(View.GONE, viewer.findViewById(R.id.cw_message_view).getVisibility());
		// The screenshot is written under target and decoded again from that file before its
		// pixels are read.
		Bitmap shot = BitmapFactory.decodeFile(Host.screenshot(viewer, new File("target/start-test.png")).getPath());
		// Three quarters down the middle column must be strongly blue, the colour of p01.jpg, the
		// first page by name.
		int pixel = shot.getPixel(shot.getWidth() / 2, shot.getHeight() * 3 / 4);
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60);
	}

	@Test
	public void showsTheNoImageMessageWithoutImages() {
		CWComicViewer viewer = launch();
		TextView message = (TextView) viewer.findViewById(R.id.cw_message_view);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(viewer.getString(R.string.cw_message_noimage), message.getText().toString());
	}
}
