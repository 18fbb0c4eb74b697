/*
 * Draws the desk on a fixed 50 ms frame period while the owning GameView's running flag is true.
 * Each frame locks the surface canvas, lets the desk draw under the holder's monitor, posts the
 * canvas, and sleeps for the rest of the period.
 */
package com.ixdato.dangbei.mahjong;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.fendatia.core.Logger;

final class RenderThread extends Thread {
	private final SurfaceHolder surfaceHolder;
	private Canvas canvas;
	/**
	 * Target frame period in ms; 50 ms caps drawing at 20 frames a second.
	 */
	private long frameDelay = 50L;
	private final GameView view;
	final GameView owner;

	public RenderThread(GameView gameview, SurfaceHolder surfaceholder,
			GameView gamepadview) {
		super();
		owner = gameview;
		view = gamepadview;
		surfaceHolder = surfaceholder;
	}

	@Override
	public final void run() {
		while (owner.running) {
			long startTime = System.currentTimeMillis();
			try {
				canvas = surfaceHolder.lockCanvas(null);
				if (canvas != null) {
					synchronized (surfaceHolder) {
						if (view.engine != null) {
							view.engine.onDraw(canvas);
						}
					}
				}
			} catch (Exception e) {
				Logger.log("Exception in FlushThread err:" + e.toString());
			} finally {
				// Posts only when the lock succeeded; a canvas whose draw threw is still posted.
				if (canvas != null)
					surfaceHolder.unlockCanvasAndPost(canvas);
			}
			// For example, a 30 ms frame sleeps for 20 ms; a frame of 50 ms or more does not
			// sleep.
			int usedTime = (int) (System.currentTimeMillis() - startTime);
			if (usedTime < frameDelay) {
				try {
					sleep(frameDelay - usedTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
