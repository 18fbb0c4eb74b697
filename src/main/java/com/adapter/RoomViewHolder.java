package com.adapter;

import android.widget.TextView;

/**
 * The views of one room cell.
 */
final class RoomViewHolder {
	TextView roomName;
	TextView onlineNum;
}
