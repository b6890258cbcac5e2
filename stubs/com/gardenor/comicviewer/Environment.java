package com.gardenor.comicviewer;

import java.io.File;

/**
 * Stand-in for the device's storage API, which no Android SDK has. NAND storage is /mnt/sdcard,
 * the SD card is a folder inside it, and a storage's state is read from the file system. The
 * MEDIA_* constants are Android's.
 */
public class Environment {
	public static final String MEDIA_UNMOUNTED = android.os.Environment.MEDIA_UNMOUNTED;
	public static final String MEDIA_REMOVED = android.os.Environment.MEDIA_REMOVED;
	public static final String MEDIA_BAD_REMOVAL = android.os.Environment.MEDIA_BAD_REMOVAL;
	public static final String MEDIA_SHARED = android.os.Environment.MEDIA_SHARED;

	public static File getNandStorageDirectory() {
		return new File("/mnt/sdcard");
	}

	public static File getSdcardStorageDirectory() {
		return new File(getNandStorageDirectory(), "external_sd");
	}

	/**
	 * A missing folder is removed, one that cannot be read is unmounted, one that cannot be
	 * written is mounted read-only, and any other is mounted.
	 */
	public static String getStorageState(String path) {
		File dir = new File(path);
		if (!dir.isDirectory()) {
			return MEDIA_REMOVED;
		} else if (!dir.canRead()) {
			return MEDIA_UNMOUNTED;
		} else if (!dir.canWrite()) {
			return android.os.Environment.MEDIA_MOUNTED_READ_ONLY;
		}
		return android.os.Environment.MEDIA_MOUNTED;
	}
}
