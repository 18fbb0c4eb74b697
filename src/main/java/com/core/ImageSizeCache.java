/*
 * Answers the width and height of a picture id, decoding it through GameManager only on the first
 * ask and keeping the pair for every later call.
 */
package com.core;

import android.graphics.Bitmap;

import com.fendatia.core.GameManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sizes of the table's pictures, read once from the pictures GameManager draws.
 */
public final class ImageSizeCache {
	private static ImageSizeCache instance;

	private final Map<Integer, int[]> sizes = new HashMap<Integer, int[]>();

	public static synchronized ImageSizeCache getInstance() {
		if (instance == null) {
			instance = new ImageSizeCache();
		}
		return instance;
	}

	public int getWidth(int id) {
		return size(id)[0];
	}

	public int getHeight(int id) {
		return size(id)[1];
	}

	private synchronized int[] size(int id) {
		int[] size = sizes.get(id);
		if (size == null) {
			Bitmap bitmap = GameManager.getInstance().getBitmap(id);
			// A picture GameManager cannot give is stored as 0 by 0, so later asks for that id
			// return zeros without trying again.
			size = bitmap == null ? new int[2] : new int[] {bitmap.getWidth(), bitmap.getHeight()};
			sizes.put(id, size);
		}
		return size;
	}
}
