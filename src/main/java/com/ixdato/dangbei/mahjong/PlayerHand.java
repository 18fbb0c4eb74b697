package com.ixdato.dangbei.mahjong;

import com.priledor.ActionButton;
import com.priledor.Sprite;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有吃碰杠的牌
 */
public final class PlayerHand {
	public List<ActionButton> buttons; // 麻将牌位置
	public boolean ready; // 是否可用
	public Sprite background; // 背景图片
	
	/**
	 * After construction, buttons is always a new empty list with capacity 7.
	 */
	public PlayerHand(){
		if (this.buttons == null) {
			this.buttons = new ArrayList<ActionButton>(7);
		}
	}
}
