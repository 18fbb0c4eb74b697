package com.model;

import com.priledor.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rooms of one game.
 */
public final class RoomList {
	public List<RoomInfo> rooms = new ArrayList<RoomInfo>();
	public int roomCount;
}
