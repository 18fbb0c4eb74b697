package com.register_try.checkcode.ui;

/**
 * Told when a registration went through, so the form's kept input can go.
 */
public interface RegisterCallback {
	void clearRegisterInfo();
}
