package com.priledor;

/**
 * Sound settings of the player, kept while the program runs.
 */
public final class Settings {
	public static boolean musicEnabled = true;
	public static boolean effectEnabled = true;
	public static byte musicVolume = 10;
}
