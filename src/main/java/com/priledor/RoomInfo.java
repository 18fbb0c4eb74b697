package com.priledor;

/**
 * One room of a game, as the room list (836) gives it: 28 bytes each.
 */
public final class RoomInfo {
	public String name;
	public int roomId;
	/** Coins a player needs to sit down, shown as the room's stake. */
	public int minCoin;
	/** Players in the room now. */
	public int onlineCount;
}
