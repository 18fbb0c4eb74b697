package com.binder;

import android.content.Context;

import com.fendatia.core.Logger;
import com.priledor.LayoutDimens;

/**
 * Holds the table layout that was read last, with the claims (pungs and kongs) each seat has laid
 * down on it.
 */
public final class LayoutBinder {
	private static LayoutBinder instance;

	private LayoutDimens layout;
	private Context context;
	/** Per seat: pungs laid down, kongs laid down. */
	private final byte[][] claims = new byte[4][2];

	public static synchronized LayoutBinder getInstance() {
		if (instance == null) {
			instance = new LayoutBinder();
		}
		return instance;
	}

	public void bind(LayoutDimens layout, Context context) {
		this.layout = layout;
		this.context = context;
		clearClaims();
	}

	/** A seat laid down a pung (kind 0) or a kong (kind 1). */
	public void update(byte kind, byte seat) {
		claims[seat][kind]++;
		Logger.log("LayoutBinder seat " + seat + " pungs " + claims[seat][0] + " kongs " + claims[seat][1]);
	}

	public void clear() {
		clearClaims();
		layout = null;
		context = null;
	}

	private void clearClaims() {
		for (byte[] seat : claims) {
			seat[0] = 0;
			seat[1] = 0;
		}
	}
}
