/*
 * Gives each test real image and zip files under the storage folder and takes them away
 * afterwards. place records the top entry of each new path, and image and zip encode pictures
 * through Bitmap and write them there. The After method deletes every recorded tree. The Before
 * check fails a test at once when files from an earlier run are still there.
 */
package com.gardenor.comicviewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test files on the storage stand-in; each test removes what it made. */
public abstract class Storage {
	/**
	 * Top-level files and folders this test created, in creation order; only these are deleted
	 * afterwards.
	 */
	private final ArrayList<File> made = new ArrayList<File>();

	/** A file under /mnt/sdcard/ with its folders; its top folder or file is removed after the test. */
	File place(String path) {
		// The first path segment: "x/1.jpg" gives x, while "z.zip" gives the file itself.
		File top = new File(Host.STORAGE, path.split("/")[0]);
		// A top entry that already existed is not recorded. So a second image in the same folder
		// adds nothing, and an entry the test did not create survives.
		if (!top.exists()) {
			made.add(top);
		}
		File file = new File(Host.STORAGE, path);
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * Writes an image in equal bands of the given colours, left to right when across, else top to
	 * bottom; the format follows the name.
	 */
	File image(String path, int width, int height, boolean across, int... colors) throws IOException {
		File file = place(path);
		try (FileOutputStream os = new FileOutputStream(file)) {
			os.write(encode(path, width, height, across, colors));
		}
		return file;
	}

	File image(String path, int color) throws IOException {
		// A 300 by 400 portrait in one colour.
		return image(path, 300, 400, true, color);
	}

	/** Writes a zip whose entries, in this order, are images of one colour each. */
	File zip(String path, String[] names, int... colors) throws IOException {
		File file = place(path);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < names.length; i++) {
				zip.putNextEntry(new ZipEntry(names[i]));
				// Each entry's format follows its own name, as in image.
				zip.write(encode(names[i], 300, 400, true, colors[i]));
				zip.closeEntry();
			}
		}
		return file;
	}

	private static byte[] encode(String name, int width, int height, boolean across, int... colors) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[i]);
			if (across) {
				// Integer bounds make neighbouring bands meet: 300 wide with two colours gives 0
				// to 150 and 150 to 300.
				canvas.drawRect(width * i / colors.length, 0, width * (i + 1) / colors.length, height, paint);
			} else {
				canvas.drawRect(0, height * i / colors.length, width, height * (i + 1) / colors.length, paint);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only a .png ending, in any case, gives PNG. Every other name becomes JPEG at quality 95,
		// so its colours come back only near the ones drawn.
		bitmap.compress(name.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	@Before
	public void storageStartsEmpty() {
		String[] left = Host.STORAGE.list();
		// A missing folder lists as null and counts as empty.
		assertEquals("the tests need an empty " + Host.STORAGE, 0, left == null ? 0 : left.length);
	}

	@After
	public void removeStorage() throws IOException {
		ImageUtil.closeFavoriteDb();
		for (File top : made) {
			if (!top.exists()) {
				continue;
			}
			try (Stream<Path> paths = Files.walk(top.toPath())) {
				// A child path sorts after its parent, so reversed order deletes children first
				// and each folder is empty when its own delete runs.
				paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}
}
