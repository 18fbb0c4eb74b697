/*
 * Draws one image through GameManager at (coordinate + offset) × scale, with the size also
 * multiplied by scale and truncated to short. draw uses the sprite's own x and y, drawAt takes the
 * position from the caller, and drawScaled also takes the size; all three skip drawing when
 * imageId is 0.
 */
package com.priledor;

import android.graphics.Canvas;

import com.fendatia.core.GameManager;

public class Sprite {//绘图精灵基类
	public short x, y, offsetX, offsetY;
	public boolean visible = false;
	
	public int imageId;//PngId，图片ID
	public float scale = 1;
	
	public short cropX = 0;
	public short cropY = 0;
	public short width = 0;//绘制的宽度
	public short height = 0;//绘制的高度
	
	public Sprite()
    {
		imageId = 0;
    }
	
	public Sprite(short x, short y, int imageId)
	{
		this.imageId = 0;//pngId
		this.x = x;
		this.y = y;
		this.imageId = imageId;
	}
	
	public final void draw(Canvas canvas)//根据自己的x,y坐标在画布上画图
	{
		// Example: x 100, offsetX 10 and scale 1.5 give 165; width 101 gives 151.5, truncated to
		// 151.
		if(imageId != 0)
		{
			GameManager.getInstance().drawImage(
					imageId, 
	        		(x+offsetX)*scale, 
	        		(y+offsetY)*scale, 
	        		(short)(width*scale), 
	        		(short)(height*scale), 
	        		canvas
	        		);
		}
	}
	
	public final void drawAt(Canvas canvas, float x, float y)
	{
		if(imageId != 0)
		{
			GameManager.getInstance().drawImage(
					imageId, 
	        		(x+offsetX)*scale, 
	        		(y+offsetY)*scale, 
	        		(short)(width*scale), 
	        		(short)(height*scale), 
	        		canvas
	        		);
		}
	}
	
	/**
	 * The width and height parameters shadow the fields, so the sprite's own size is ignored here.
	 */
	public final void drawScaled(Canvas canvas, float x, float y, short width, short height)
	{
		if(imageId != 0)
		{
			GameManager.getInstance().drawImage(
					imageId, 
	        		(x+offsetX)*scale, 
	        		(y+offsetY)*scale, 
	        		(short)(width*scale), 
	        		(short)(height*scale), 
	        		canvas
	        		);
		}
	}
}
