/*
 * Checks ImageUtil directly, with no activity involved. Sample sizes are tested on plain numbers.
 * Folder lists and stored orientations go through the media store provider that Host mounts. The
 * image tests write files with Storage's helpers, mount or scan the store, and then read back
 * through the application's content resolver, which the field below holds.
 */
package com.gardenor.comicviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** Rules the viewer and the browsers rest on: decoding sizes, folder image lists, orientations. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends Storage {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void sampleSizeKeepsDecodedImagesAtLeastTheTargetSize() {
		// Each case keeps the decoded size at or above 800 by 480. 1599 by 959 stays at 1 because
		// a sample size of 2 would give 799 wide. 4000 by 3000 at 4 gives 1000 by 750, and 16000
		// by 9600 at 12 gives about 1333 by 800.
		assertEquals(1, ImageUtil.computeSampleSize(800, 480, 800, 480));
		assertEquals(1, ImageUtil.computeSampleSize(1599, 959, 800, 480));
		assertEquals(4, ImageUtil.computeSampleSize(4000, 3000, 800, 480));
		assertEquals(12, ImageUtil.computeSampleSize(16000, 9600, 800, 480));
	}

	@Test
	public void aFolderImageListHoldsItsOwnImagesInPathOrder() throws Exception {
		MediaStoreProvider mediaStore = Host.mountMediaStore();
		// Before any scan the store has no rows and the list is null. After the scan below, a
		// folder without images gives an empty list instead.
		assertNull("an empty media store gives no list", ImageUtil.getImageFileList("/mnt/sdcard/d", resolver, ImageUtil.externalContentUri, -1));
		image("d/b.jpg", Color.RED);
		image("d/a.png", Color.RED);
		image("d/sub/c.jpg", Color.RED);
		// sub/c.jpg lies one level down, and dx only shares the d prefix, so neither may appear in
		// d's list.
		image("dx/e.jpg", Color.RED);
		mediaStore.scan(RuntimeEnvironment.getApplication());
		assertEquals(Arrays.asList("/mnt/sdcard/d/a.png", "/mnt/sdcard/d/b.jpg"),
				ImageUtil.getImageFileList("/mnt/sdcard/d", resolver, ImageUtil.externalContentUri, -1));
		// A trailing slash names the same folder. A last argument of 1 keeps only the first image
		// in path order, where -1 keeps all of them.
		assertEquals(Collections.singletonList("/mnt/sdcard/d/a.png"),
				ImageUtil.getImageFileList("/mnt/sdcard/d/", resolver, ImageUtil.externalContentUri, 1));
		assertEquals(Collections.emptyList(), ImageUtil.getImageFileList("/mnt/sdcard/none", resolver, ImageUtil.externalContentUri, -1));
	}

	@Test
	public void orientationsAreQuarterTurnsThatWrap() throws Exception {
		image("o.jpg", Color.RED);
		Host.mountMediaStore();
		// 1 is the first id the new table's AUTOINCREMENT hands out, so it names o.jpg's row.
		long id = 1;
		ImageUtil.setOrientationToDb(resolver, ImageUtil.externalContentUri, id, 45);
		// 45 is not a quarter turn and reads back as 0.
		assertEquals(0, ImageUtil.getOrientationFromDb(resolver, ImageUtil.externalContentUri, id));
		ImageUtil.rotateImage(RuntimeEnvironment.getApplication(), false, id, null, null);
		// false turns back a quarter from 0, wrapping to 270. The call with true then turns
		// forward from 270 and wraps to 0.
		assertEquals(270, ImageUtil.getOrientationFromDb(resolver, ImageUtil.externalContentUri, id));
		ImageUtil.rotateImage(RuntimeEnvironment.getApplication(), true, id, null, null);
		assertEquals(0, ImageUtil.getOrientationFromDb(resolver, ImageUtil.externalContentUri, id));
	}
}
