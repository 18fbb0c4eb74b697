package com.account;

/**
 * The account list: a row's name picks the account, its button deletes it.
 */
public interface OnAccountSelectedListener {
	void onAccountSelected(int position);

	void onAccountDeleted(int position);
}
