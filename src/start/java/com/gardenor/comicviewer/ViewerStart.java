/*
 * Command-line entry that hands one folder to a single JUnit run under Robolectric. main checks
 * the argument and passes its absolute path through the comicviewer.folder system property. It
 * then runs Run, prints any failure traces, and exits with 0 on success, 1 on failure and 2 on bad
 * usage. Run.start puts the folder onto Host.STORAGE if needed, mounts the media store, launches
 * and settles the viewer, and prints the screenshot path and the visible texts. Finally it deletes
 * only what it copied.
 */
package com.gardenor.comicviewer;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The start: puts a folder onto the storage stand-in (under /mnt/sdcard/), scans the media store,
 * launches CWComicViewer, the manifest's launcher activity, under Robolectric, lets it settle,
 * writes a screenshot of its window and prints its path, the page label and any message shown.
 * Usage: ViewerStart FOLDER
 */
public class ViewerStart {
	public static void main(String[] args) {
		if (args.length != 1 || !new File(args[0]).isDirectory()) {
			System.err.println("usage: ViewerStart FOLDER");
			System.exit(2);
		}
		// A system property carries the path into Run, since the runner creates the test class
		// itself and passes it no arguments.
		System.setProperty("comicviewer.folder", new File(args[0]).getAbsolutePath());
		Result result = new JUnitCore().run(Run.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Robolectric runs its sandbox through JUnit; this is the one run of the start. */
	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void start() throws IOException {
			Path folder = new File(System.getProperty("comicviewer.folder")).toPath();
			Path onStorage = Host.STORAGE.toPath().resolve(folder.getFileName());
			// There is no copy when the folder already lies under storage or when a same-named
			// entry exists there. For a folder /data/comics, the copy goes to STORAGE/comics.
			boolean copied = !folder.startsWith(Host.STORAGE.toPath()) && !Files.exists(onStorage);
			if (copied) {
				Host.STORAGE.mkdirs();
				copy(folder, onStorage);
			}
			try {
				Host.mountMediaStore();
				Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
						.setClass(RuntimeEnvironment.getApplication(), CWComicViewer.class);
				// setup drives the activity through creation until it is resumed and visible;
				// settle then lets its background loading finish.
				CWComicViewer viewer = Robolectric.buildActivity(CWComicViewer.class, launch).setup().get();
				Host.settle();
				File shot = Host.screenshot(viewer, new File("target/screenshot.png").getAbsoluteFile());
				System.out.println("screenshot: " + shot);
				System.out.println("page: " + shown((TextView) viewer.findViewById(R.id.cw_view_page_label)));
				System.out.println("message: " + shown((TextView) viewer.findViewById(R.id.cw_message_view)));
				// When no toast was shown, the text is null and an empty string is printed.
				System.out.println("toast: " + (ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast()));
			} finally {
				if (copied) {
					try (Stream<Path> paths = Files.walk(onStorage)) {
						// Reverse order visits children before their directories, so each
						// directory is empty by the time it is deleted.
						paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
					}
				}
			}
		}

		private static String shown(TextView view) {
			// A hidden or gone view prints as empty.
			return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
		}

		private static void copy(Path from, Path to) throws IOException {
			try (Stream<Path> paths = Files.walk(from)) {
				for (Path p : (Iterable<Path>) paths::iterator) {
					// The walk yields parents before children. The root relativizes to an empty
					// path, so its first copy creates the target directory itself before any file
					// goes into it.
					Files.copy(p, to.resolve(from.relativize(p).toString()), StandardCopyOption.COPY_ATTRIBUTES);
				}
			}
		}
	}
}
