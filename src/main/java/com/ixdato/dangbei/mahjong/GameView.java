/*
 * Hosts the mahjong desk on a SurfaceView. Touch, key and command-packet input goes to the
 * MahjongDesk engine, and the SocketCallback methods are passed on to the GameEventListener.
 * Creating the surface sets the running flag and starts one RenderThread that draws the desk.
 * Destroying the surface pauses the desk, settles it and joins that thread. The pause flag also
 * decides whether errors become notifications and whether sounds are passed on. setListener must
 * be called before these callbacks arrive, because the forwarders do not check listener for null.
 */
package com.ixdato.dangbei.mahjong;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.net.SocketClient;
import com.priledor.GamePacket;
import com.fendatia.core.GameManager;
import com.fendatia.core.Logger;

public final class GameView extends SurfaceView implements SurfaceHolder.Callback, SocketCallback {
	private RenderThread renderThread = null;
	private SurfaceHolder holder = null;
	/**
	 * Read by RenderThread at the start of each loop; setting it false ends drawing after the
	 * current frame.
	 */
	boolean running = false;
	/**
	 * Zero-length array used only as a monitor for the 50 ms input waits.
	 */
	private byte[] lock = new byte[0];
	private boolean paused = false;
	/**
	 * Ring of the last four packets passed to onPacket; each slot holds a FRAME_LENGTH array until
	 * it is replaced.
	 */
	private byte[][] history = null;
	/**
	 * Next history slot to write, cycling 0, 1, 2, 3, 0.
	 */
	private byte historyIndex = 0;

	/**
	 * While true, onPacket blocks its caller, polling every 20 ms, before it stores or forwards
	 * the packet.
	 */
	public boolean busy = false;
	private Context context;

	NotificationManager notificationManager;

	public MahjongDesk engine;

	private GameEventListener listener;

	public GameView(Context context) {
		super(context);
		this.context = context;
		setFocusable(true);
		holder = getHolder();
		holder.addCallback(this);
		setKeepScreenOn(true);
		notificationManager = (NotificationManager) this.context
				.getSystemService(this.context.NOTIFICATION_SERVICE);
		engine = new MahjongDesk(this.context);
		engine.setNetListener(this);
		// Four empty frame slots, so history holds arrays of the expected length before any packet
		// arrives.
		history = new byte[4][SocketClient.FRAME_LENGTH];
	}

	@Override
	public void onHandOver() {
		listener.onHandOver();
	}

	/**
	 * 触摸事件处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Passes the event to the desk, then blocks the UI thread for up to 50 ms. Any exception
		// is only logged, and the event is still reported as handled.
		try {
			Logger.log("onTouchEvent");
			if (engine != null) {
				engine.onTouch(event);
			}
			synchronized (lock) {
				try {
					lock.wait(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in onTouchEvent err:" + e.toString());
		}
		return true;
	}

	public void handleKey(int keyCode) {
		// Same pattern as onTouchEvent, for a key code: the desk first, then a wait of up to 50
		// ms.
		try {
			if (engine != null) {
				Logger.log("进入普通游戏GameMJ onkey事件");
				engine.onKey(keyCode);
			}
			synchronized (lock) {
				try {
					lock.wait(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in onKeyDown err:" + e.toString());
		}
	}

	public void dispatchInput(GamePacket packet) {
		// Does nothing once release has cleared the engine.
		if (engine != null) {
			engine.onGameCommand(packet);
		}
	}

	/** Keys go to the table again, after the player chose to stay. */
	public void enableKeyInput() {
		if (engine != null) {
			engine.deskInfo.keyInputEnabled = true;
		}
	}

	public void setListener(GameEventListener gameEventListener) {
		listener = gameEventListener;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onError(String error) {
		// The error is shown only while paused, as an auto-cancelling notification that brings
		// PhoneMajiongActivity back as a single-top activity. When not paused, the error is
		// dropped here.
		if (paused) {
			if (paused) {
				Notification notification = new Notification();
				notification.icon = R.drawable.ic_launcher;
				notification.tickerText = error;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.vibrate = new long[] { 0, 100, 200, 300 };
				Intent notificationIntent = new Intent(context,
						PhoneMajiongActivity.class);
				notificationIntent
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pendingIntent = PendingIntent
						.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
				notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("血流换三张")
						.setContentText(error).setContentIntent(pendingIntent).build();
				// Uses id 0, so a newer error replaces the previous notification; surfaceCreated
				// and release cancel it.
				notificationManager.notify(0, notification);
			}
		}
	}

	@Override
	public void onSound(short soundKey) {
		// Sounds asked for while paused are not forwarded.
		if (!paused) {
			listener.onSound(soundKey);
		}
	}

	@Override
	public void onPacket(byte[] packet) {
		while (busy) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Overwrites the oldest of the four kept packets; for example, after slots 0 to 3 are
		// filled, the fifth packet goes to slot 0.
		history[historyIndex] = packet;
		historyIndex = (byte) ((historyIndex + 1) % 4);
		listener.onFrame(packet);
	}

	@Override
	public void onLeaveAsked() {
		listener.onLeaveAsked();
	}

	@Override
	public void onDealDone() {
		listener.onDealDone();
	}

	@Override
	public void onGameEnd() {
		listener.onGameEnd();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		// Clears error notifications and unpauses before drawing restarts, so errors from now on
		// are not shown as notifications.
		try {
			Logger.log("set running1");
			if (notificationManager != null) {
				notificationManager.cancelAll();
			}
			paused = false;
			if (listener != null) {
				listener.onPausedChanged(paused);
			}
			// Must be true before the thread starts, or its loop exits at once.
			running = true;
			if (engine != null) {
				// Marks the desk as unsettled again; surfaceDestroyed sets it back to settled.
				engine.deskInfo.isSettled = false;
			}

			// Only one RenderThread runs at a time; surfaceDestroyed clears the reference so the
			// next creation starts a new one.
			if (renderThread == null) {
				Logger.log("create thread");
				if (holder == null) {
					Logger.log("create thread1111");
					holder = getHolder();
					holder.addCallback(this);
				}
				if (holder != null) {
					renderThread = new RenderThread(this, holder, this);
					renderThread.start();
					// Blocks the calling thread for one second after the thread starts; an
					// exception anywhere in this method is only logged.
					Thread.sleep(1000);
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in surfaceCreated err:" + e.toString());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Logger.log("set running2");
		paused = true;
		if (listener != null) {
			listener.onPausedChanged(paused);
		}
		running = false;
		if (engine != null) {
			engine.deskInfo.isSettled = true;
			engine.pumpGameLoop();
		}
		// The old thread ends after its current frame because running is false; waiting for it
		// keeps a quick surfaceCreated from setting running again while it still draws. Dropping
		// the reference lets the next surfaceCreated start a fresh thread.
		if (renderThread != null) {
			try {
				renderThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		renderThread = null;
		GameManager.getInstance().clear();
	}

	public void release() {
		// Stops the render loop, then waits 200 ms (four 50 ms frame periods) so the thread can
		// leave its loop before the desk is destroyed.
		running = false;
		try {
			Thread.sleep(200);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		// Once engine is null, onTouchEvent, handleKey and dispatchInput skip the desk.
		if (engine != null) {
			engine.destroyDesk();
			engine = null;
		}
		if (holder != null) {
			holder = null;
		}
		if (lock != null) {
			lock = null;
		}
		if (notificationManager != null) {
			notificationManager.cancelAll();
			notificationManager = null;
		}
		if (listener != null) {
			listener = null;
		}
		if (renderThread != null) {
			renderThread = null;
		}
	}
}
