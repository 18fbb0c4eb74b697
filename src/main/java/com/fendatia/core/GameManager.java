package com.fendatia.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the table's pictures: each resource image is decoded once and kept until the table lets
 * go of it.
 */
public final class GameManager {
	private static GameManager instance;
	private static Resources resources;

	private final Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	public static synchronized GameManager getInstance() {
		if (instance == null) {
			instance = new GameManager();
		}
		return instance;
	}

	public static void init(Resources res) {
		resources = res;
	}

	/**
	 * Draws image id with its top left at x, y, stretched to w by h; a size of 0 keeps the
	 * picture's own size.
	 */
	public void drawImage(int id, float x, float y, short w, short h, Canvas canvas) {
		Bitmap bitmap = getBitmap(id);
		if (bitmap == null) {
			return;
		}
		if (w > 0 && h > 0) {
			canvas.drawBitmap(bitmap, null, new RectF(x, y, x + w, y + h), null);
		} else {
			canvas.drawBitmap(bitmap, x, y, null);
		}
	}

	/** The picture of image id, decoded on first use; null without resources or picture. */
	public synchronized Bitmap getBitmap(int id) {
		Bitmap bitmap = bitmaps.get(id);
		if (bitmap == null && resources != null) {
			bitmap = BitmapFactory.decodeResource(resources, id);
			if (bitmap == null) {
				Logger.log("GameManager no image " + id);
				return null;
			}
			bitmaps.put(id, bitmap);
		}
		return bitmap;
	}

	/** Lets go of the decoded pictures; they are decoded again when next drawn. */
	public synchronized void clear() {
		bitmaps.clear();
	}

	/** A new round: the pictures of the last one are dropped. */
	public void reset() {
		clear();
	}

	/** The table closes: pictures and resources go. */
	public synchronized void release() {
		clear();
		resources = null;
	}
}
