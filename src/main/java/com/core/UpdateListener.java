package com.core;

/**
 * What the update check and download tell the login screen.
 */
public interface UpdateListener {
	/** The update service answered: the lowest version still allowed, and whether a newer one is offered. */
	void onVersionChecked(String lowestVersion, boolean newer);

	/** No update now: a version below the lowest allowed must close. */
	void checkLowVersion();

	/** The download started. */
	void setUpdatingState();

	/** The new version is downloaded and must be installed before playing. */
	void setUpdateRequired();
}
