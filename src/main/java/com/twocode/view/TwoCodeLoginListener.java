package com.twocode.view;

/**
 * Told when the scanned QR code was bound to an account on the phone.
 */
public interface TwoCodeLoginListener {
	void onLoginSuccess(String name, String password);
}
