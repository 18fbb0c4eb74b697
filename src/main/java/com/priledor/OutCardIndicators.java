/*
 * Builds four two-frame indicators, one per seat (own, left, opposite, right), each an
 * AnimatedSprite stepping every 400 ms. Each starts at 0,0 with frameIndex -1 and zero size, so
 * placement, sizing and frame advancing are left to the code that uses these public fields. Any
 * exception during setup is logged and swallowed, which can leave later fields null.
 */
package com.priledor;

import com.fendatia.core.Logger;
import com.ixdato.dangbei.mahjong.R;

/**
 * 出牌指示类
 */
public final class OutCardIndicators {
	
	public AnimatedSprite selfAnimation;
	public int[] selfFrames;

	public AnimatedSprite leftAnimation;
	public int[] leftFrames;

	public AnimatedSprite oppositeAnimation;
	public int[] oppositeFrames;

	public AnimatedSprite rightAnimation;
	public int[] rightFrames;
	
	public OutCardIndicators(){
		try {
			// The fields are still null inside the constructor, so every check succeeds and each
			// array and sprite is created once.
			if(null==selfFrames){
				selfFrames=new int[2];
				selfFrames[0]=R.drawable.outcard0_pic1;
				selfFrames[1]=R.drawable.outcard0_pic2;
				Logger.log("自己出牌指示初始化");
			}
			if (null == selfAnimation) {
				// The sprite keeps its own copy of selfFrames, so editing the array afterwards
				// does not change the frames it draws; the same holds for the other three seats.
				selfAnimation = new AnimatedSprite(400, selfFrames,(short)0,(short)0);			
				selfAnimation.frameIndex=-1;
				Logger.log("自己出牌指示初始化2");
			}
			if(null==leftFrames){
				leftFrames=new int[2];
				leftFrames[0]=R.drawable.outcard1_pic1;
				leftFrames[1]=R.drawable.outcard1_pic2;
				Logger.log("左边出牌指示初始化初始化");
			}
			if (null == leftAnimation) {
				leftAnimation = new AnimatedSprite(400, leftFrames,(short)0,(short)0);			
				leftAnimation.frameIndex=-1;
				Logger.log("左边出牌指示初始化初始化2");
			}
			if(null==oppositeFrames){
				oppositeFrames=new int[2];
				oppositeFrames[0]=R.drawable.outcard2_pic1;
				oppositeFrames[1]=R.drawable.outcard2_pic2;
				Logger.log("对面出牌指示初始化");
			}
			if (null == oppositeAnimation) {
				oppositeAnimation = new AnimatedSprite(400, oppositeFrames,(short)0,(short)0);			
				oppositeAnimation.frameIndex=-1;
				Logger.log("对面出牌指示初始化2");
			}
			if(null==rightFrames){
				rightFrames=new int[2];
				rightFrames[0]=R.drawable.outcard3_pic1;
				rightFrames[1]=R.drawable.outcard3_pic2;
				Logger.log("右面出牌指示初始化");
			}
			if (null == rightAnimation) {
				rightAnimation = new AnimatedSprite(400, rightFrames,(short)0,(short)0);			
				rightAnimation.frameIndex=-1;
				Logger.log("右面出牌指示初始化2");
			}
		} catch (Exception e) {
			Logger.log("Exception err in initvipBitmap : " + e.toString());
		}
	}
}
