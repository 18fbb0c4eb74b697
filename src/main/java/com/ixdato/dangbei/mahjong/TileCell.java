package com.ixdato.dangbei.mahjong;

import android.graphics.Bitmap;

/**
 * 麻将牌模型,与单张的麻将牌的状态绑定
 *
 */
public final class TileCell {
	// 横坐标、纵坐标、牌值
	public short x, y, card;

	// 是否被选中
	public boolean selected, locked;

	// 图片背景和正面
	public Bitmap faceImage, backImage;

	// 构造函数
	public TileCell(short x, short y) {
		this.x = x; // 横坐标
		this.y = y; // 纵坐标
		this.card = 0; // 牌值为0
		this.selected = false; // 没有被选择
		this.locked = false; // 未锁定
		this.faceImage = null; // 正面图片
		this.backImage = null; // 背面图片
	}
	// 重置
	public final void reset() {
		// This restores the constructed state, except x and y, which stay fixed.
		this.selected = false;
		this.card = 0;
		this.locked = false;
		this.faceImage = null;
		this.backImage = null;
	}
}
