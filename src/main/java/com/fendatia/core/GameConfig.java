package com.fendatia.core;

/**
 * Settings shared by the hall and the table.
 */
public final class GameConfig {
	/** The game being played, a GameType id. */
	public static byte gameType = GameType.XLHSZ;
	/** 1 asks the test rooms of the server, 0 the real ones. */
	public static byte roomTestMode = 0;
	/** Screen size over the 1920x1080 design size. */
	public static float scaleX = 1.0f;
	public static float scaleY = 1.0f;
	/** Wall tiles on the own and opposite side (sideA) and on the left and right (sideB). */
	public static byte sideA = 28;
	public static byte sideB = 26;
	/** How far a chosen hand tile rises. */
	public static short mjSelectOffset = 30;
	/** Number of the next message sent to the server. */
	public static int msgIndex = 0;
}
