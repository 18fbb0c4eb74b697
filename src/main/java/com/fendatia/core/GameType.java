package com.fendatia.core;

/**
 * The game ids the packets carry.
 */
public final class GameType {
	/** 血流换三张 */
	public static final byte XLHSZ = 4;
	/** 血流换三张带漂 */
	public static final byte XLHSZDP = 28;
}
