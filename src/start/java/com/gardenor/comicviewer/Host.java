/*
 * Support for running the app under Robolectric: the storage root, a registered content provider
 * for the "media" authority, a loop that lets work settle, and window capture. mountMediaStore
 * must run before an activity that queries media is launched. settle must follow any step that
 * starts the app's named worker threads or posts to the main looper.
 */
package com.gardenor.comicviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The host's part that Robolectric leaves to the start and the tests: the media store on the
 * storage, letting worker threads and the main looper settle, and screenshots.
 */
public class Host {
	/**
	 * The NAND directory serves as storage, so paths placed here satisfy isNandPath.
	 */
	public static final File STORAGE = Environment.getNandStorageDirectory();

	/** Registers the media-store stand-in for authority "media" and scans the storage. */
	public static MediaStoreProvider mountMediaStore() {
		STORAGE.mkdirs();
		MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		provider.scan(RuntimeEnvironment.getApplication());
		return provider;
	}

	/** Runs the main looper, 200 ms at a time, until it and the app's worker threads are quiet. */
	public static void settle() {
		// Stops after three quiet rounds in a row, or after 200 rounds at most.
		for (int quiet = 0, i = 0; quiet < 3 && i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			boolean busy = workersAlive();
			// The real 20 ms sleep lets worker threads make progress, since idleFor only advances
			// Robolectric's clock.
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait at once.
				return;
			}
			// A live worker or a pending looper task resets the run of quiet rounds to 0.
			quiet = (busy || !shadowOf(Looper.getMainLooper()).isIdle()) ? 0 : quiet + 1;
		}
	}

	private static boolean workersAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matches threads by name only, for example "FolderUpdateThread-1" or "BrowserWorker".
			if (t.isAlive() && t.getName().matches("(Folder|Thumb|Favorite)UpdateThread.*|BrowserWorker")) {
				return true;
			}
		}
		return false;
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, File out) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return out;
	}
}
