package com.gardenor.comicviewer;

import android.graphics.Bitmap;

import org.junit.After;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.stream.Stream;

/** Test files on the storage stand-in; each test removes what it made. */
public abstract class Storage {
	private final ArrayList<File> made = new ArrayList<File>();

	/** A file under /mnt/sdcard/ with its folders; its top folder or file is removed after the test. */
	File place(String path) {
		File top = new File(Host.STORAGE, path.split("/")[0]);
		if (!top.exists()) {
			made.add(top);
		}
		File file = new File(Host.STORAGE, path);
		file.getParentFile().mkdirs();
		return file;
	}

	/** Writes an image of one colour; the format follows the name. */
	File image(String path, int width, int height, int color) throws IOException {
		File file = place(path);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream os = new FileOutputStream(file)) {
			bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
		}
		return file;
	}

	@After
	public void removeStorage() throws IOException {
		ImageUtil.closeFavoriteDb();
		for (File top : made) {
			try (Stream<Path> paths = Files.walk(top.toPath())) {
				paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}
}
