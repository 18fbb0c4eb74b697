/*
 * Holds a frame animation: a private copy of the image ids, a frame interval, and index and timing
 * fields that callers advance. drawFrame draws one chosen frame through GameManager at the offset
 * position, multiplied by scale.
 */
package com.priledor;

import android.graphics.Canvas;

import com.fendatia.core.GameManager;

/**
 * 帧动画基类
 */
public final class AnimatedSprite {
	
	public short width, height, x, y;//这个用于绘制图片
	public short offsetX, offsetY;//程序偏移位置
	public float scale;//图片伸缩比例
	public byte layer;//图层
	
	public int[] frames;//帧数组，里面存的是每一帧的图片ID
	public int frameCount;//帧的数量
	public int frameIndex;//当前正在播放第几帧
	public int frameInterval;//动画每帧播放的时间间隔,单位：毫秒
	public long startTime;//记录上一次播放本帧的时间
	public byte direction;//播放的方向（座位）
	
	 /**
     * 构造函数
     */
    public AnimatedSprite(int frameInterval, int[] frames, short x, short y)
    {
    	width = 0;
    	height = 0;
    	this.x = 0;
    	this.y = 0;
    	offsetX = 0;
    	offsetY = 0;
    	scale = 1.0f;
    	frameCount = frames.length;
    	// this.frames is always null at this point, so the constructor copies the caller's ids
    	// into a new array, and later edits to the caller's array do not reach the sprite.
    	if(this.frames == null)
    	{
    		this.frames = new int[frameCount];
    	}
    	this.frameInterval = frameInterval;
    	
    	// The byte counter limits the copy to 127 frames; with a longer array it wraps negative
    	// and the copy throws.
    	for (byte i = 0; i < frameCount; i++) 
        {
        	this.frames[i] = frames[i];
        }
    	this.x = x;
    	this.y = y;
    }
       
    public final void drawFrame(Canvas canvas, int frameIndex)
    {
    	if(frames == null) return;
    	// This uses the argument, not the field, and the index is not bounds-checked; an id of 0
    	// draws nothing, and width and height stay 0 until the caller sets them.
    	int image = frames[frameIndex];
    	if(image != 0)
    	{
    		GameManager.getInstance().drawImage(
    				image, 
    				(x + offsetX)*scale,
    				(y + offsetY)*scale, 
    				(short)(width*scale), 
    				(short)(height*scale), 
    				canvas
    				);
    	}
    }
}
