/*
 * Plays a 51-frame countdown and then shows a single finish image. The caller calls draw on each
 * frame to advance and paint the countdown, and drawFinish paints the finish image once finished
 * is set. reset rewinds for another run; release drops every reference, after which draw does
 * nothing.
 */
package com.priledor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;

import com.fendatia.core.Logger;
import com.ixdato.dangbei.mahjong.R;

/**
 * 电视桌面倒计时动画类
 */
public final class CountdownAnimation {
	private AnimatedSprite animation;
	private Sprite finishSprite;
	public boolean playing = false;//是否正在播放倒计时动画
	public boolean finished = false;//是否播放完毕
	
	public long startTime;//播放的开始时间
	private int[] frames;
	/**
	 * The ids form three groups of 17 in display order, 51 in all, and the end test in draw
	 * depends on that count.
	 */
	int[] frameIds;

    private Resources resources = null;

	public CountdownAnimation(Context context){
		frameIds = new int[]{
				   R.drawable.cout3_pic1,R.drawable.cout3_pic2,R.drawable.cout3_pic3,R.drawable.cout3_pic4,R.drawable.cout3_pic5,
				   R.drawable.cout3_pic6,R.drawable.cout3_pic7,R.drawable.cout3_pic8,R.drawable.cout3_pic9,R.drawable.cout3_pic10,
				   R.drawable.cout3_pic11,R.drawable.cout3_pic12,R.drawable.cout3_pic13,R.drawable.cout3_pic14,R.drawable.cout3_pic15,
				   R.drawable.cout3_pic16,R.drawable.cout3_pic17,
				   R.drawable.cout2_pic1,R.drawable.cout2_pic2,R.drawable.cout2_pic3,R.drawable.cout2_pic4,R.drawable.cout2_pic5,
				   R.drawable.cout2_pic6,R.drawable.cout2_pic7,R.drawable.cout2_pic8,R.drawable.cout2_pic9,R.drawable.cout2_pic10,
				   R.drawable.cout2_pic11,R.drawable.cout2_pic12,R.drawable.cout2_pic13,R.drawable.cout2_pic14,R.drawable.cout2_pic15,
				   R.drawable.cout2_pic16,R.drawable.cout2_pic17,
				   R.drawable.cout1_pic1,R.drawable.cout1_pic2,R.drawable.cout1_pic3,R.drawable.cout1_pic4,R.drawable.cout1_pic5,
				   R.drawable.cout1_pic6,R.drawable.cout1_pic7,R.drawable.cout1_pic8,R.drawable.cout1_pic9,R.drawable.cout1_pic10,
				   R.drawable.cout1_pic11,R.drawable.cout1_pic12,R.drawable.cout1_pic13,R.drawable.cout1_pic14,R.drawable.cout1_pic15,
				   R.drawable.cout1_pic16,R.drawable.cout1_pic17,
				  };
		this.resources=context.getResources();
		initBitmaps();
	}

    /**
     * On first construction every null check succeeds. The catch logs and swallows any failure,
     * which can leave later fields null.
     */
    private void initBitmaps() {
		try {
			if(null==frames){
				frames=new int[frameIds.length];
				for(byte i=0;i<frameIds.length;i++){
					frames[i]=frameIds[i];
				}
				Logger.log("倒计时初始化:倒计时初始化: "+frameIds.length);
			}
			
			if (null == animation) {
				// Frames advance every 88 ms, so one full pass takes 51 × 88 = 4488 ms after the
				// first advance.
				animation = new AnimatedSprite(88, frames, (short)850, (short)360);			
				animation.width=200;
				animation.height=230;
				// Starting at -1 makes the first advance in draw land on frame 0.
				animation.frameIndex=-1;
				Logger.log("倒计时初始化2");
			}
			
			if (null == finishSprite) {
				finishSprite = new Sprite((short)740, (short)405, R.drawable.begingame);
			}
			
		} catch (Exception e) {
			Logger.log("Exception err in initCountBitmap : " + e.toString());
		}
    }
	
	/**
	 * This uses animation without a null check, so it must only be called before release.
	 */
	public final void reset(){//复位
		animation.frameIndex=-1;
		playing = false;
		finished = false;
	}
	
	public final void draw(Canvas canvas) //播放数字动画
	{
		try {			
			if(animation == null) return;
			// Advances at most one frame per draw call, so a slow frame rate stretches the
			// countdown. startTime starts at 0, so the first call advances at once.
			if(System.currentTimeMillis() - animation.startTime >= animation.frameInterval)
			{
				animation.frameIndex++;
				animation.startTime = System.currentTimeMillis();
			}
			// Index 51 is one past the last frame. Frame 50 shows at 4400 ms, and the advance at
			// 4488 ms ends the run, records startTime for the finish image and rewinds the index.
			if(animation.frameIndex > 50){				
				animation.frameIndex=-1;				
				playing = false;
				finished=true;
				startTime = System.currentTimeMillis();
				Logger.log("倒计时321结束，开始播放开始游戏动画！");
			}

			// Once finished is true nothing is drawn, but the index keeps cycling on later calls,
			// and each pass that reaches 51 sets startTime again.
			if(animation.frameCount > 0)
			{
				if(finished == false){
					animation.drawFrame(canvas, animation.frameIndex%animation.frameCount);
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in drawCountAni err:" + e.toString());
		}
	}
	
	/**
	 * After this, draw returns at once and drawFinish draws nothing, since both references are
	 * null.
	 */
	public final void release(){//回收资源
		try {
			if(resources!=null){
				resources=null;
			}
			if(frames!=null){				
				for(int i=0;i<frames.length;i++){
					frames[i]=0;					
				}
				frames=null;
			}
			if(finishSprite!=null){
				finishSprite=null;
			}
			if(animation!=null){
				animation=null;
			}
			
			if(frameIds!=null)
			{
				 frameIds=null;
			}

		} catch (Exception e) {
			Logger.log("Exception in releaseCountBitmap err:" + e.toString());
		}
	}
	
	public final void drawFinish(Canvas canvas) //播放开始游戏动画
	{
		// Only finished decides this; playing is not checked.
		if(finished == true && finishSprite != null){//显示开始游戏图片
			finishSprite.draw(canvas);
		}
	}
}
