package com.widget;

import android.graphics.Canvas;

import com.fendatia.core.GameManager;

/**
 * A button drawn on the table: a picture for each of its looks (normal, focused, disabled), an
 * action id that it reports when chosen, and its size (width, height) for touches.
 */
public final class ImageButton2 {
	public static final byte NORMAL = 0;
	public static final byte FOCUSED = 1;
	public static final byte DISABLED = 2;

	private float x;
	private float y;
	private short actionId;
	private boolean enabled;
	/** 0 offered, 2 not offered (the option buttons). */
	private byte state;
	private int[] images;
	public short width;
	public short height;
	public boolean visible;
	public boolean focused;
	public boolean pressed;

	public ImageButton2(float x, float y, short actionId, boolean enabled, int normalId, int focusedId, int disabledId) {
		this.x = x;
		this.y = y;
		this.actionId = actionId;
		this.enabled = enabled;
		this.images = new int[] {normalId, focusedId, disabledId};
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public short getActionId() {
		return actionId;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isShown() {
		return visible;
	}

	public boolean isPressed() {
		return pressed;
	}

	public void setWidth(int width) {
		this.width = (short) width;
	}

	public void setHeight(int height) {
		this.height = (short) height;
	}

	/** The look the button has now: DISABLED, FOCUSED or NORMAL. */
	public byte getKind() {
		if (!enabled || state == DISABLED) {
			return DISABLED;
		}
		return focused || pressed ? FOCUSED : NORMAL;
	}

	/** Draws the picture of look kind with its top left at x, y. */
	public void drawButton(Canvas canvas, byte kind, float x, float y) {
		if (images != null) {
			GameManager.getInstance().drawImage(images[kind], x, y, (short) 0, (short) 0, canvas);
		}
	}

	public void release() {
		images = null;
		visible = false;
		focused = false;
		pressed = false;
	}
}
