package com.priledor;

import com.ixdato.dangbei.mahjong.R;

/**
 * 取消托管按钮类
 */
public final class CancelTuoguanButton
{
	public LayoutDimens game;
	public Sprite sprite;
	public CancelTuoguanButton(LayoutDimens game)// 按钮构造函数
	{
		this.game = game;
		
		if (sprite == null)
		{
			// Placed from the layout's own tuoguan position. The image is set afterwards, and
			// width and height stay 0 unless set elsewhere.
			sprite = new Sprite(game.ownTuoguanLeft, game.ownTuoguanTop, 0);
		}
		sprite.imageId = R.drawable.canceltuoguan;
	}
}
