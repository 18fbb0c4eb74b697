package com.model;

/**
 * The player logged in to the hall.
 */
public final class PlayerInfo {
	/** 1 once the server accepted the login. */
	public byte loginState;
	public int uid;
	public int token;
	public String account;
	public String nickName;
	public long coin;
	public long safeBoxCoin;
	public byte grade;
	/** Number of the last message from the server. */
	public short msgIndex;
}
