package com.priledor;

/**
 * One 272-byte frame between client and game server: a header, 240 bytes of data and a trailer
 * (ToolUtil.encodePacket writes it, the hall reads it).
 */
public final class GamePacket {
	/** Bytes 0-1, always -1. */
	public short separator;
	/** Bytes 2-3, the command. */
	public short cmd;
	public byte headerA;
	/** Byte 5: the seat bit the packet is about, in the low nibble. */
	public byte seat;
	public byte headerC;
	public byte headerD;
	public int valueA;
	public int valueB;
	public byte[] data = new byte[240];
	public int count;
	/** Bytes 260-261, low byte first: the message number. */
	public short index;
	public short extraShort;
	public int valueC;
	public int valueD;
}
