/*
 * Holds one shared controller for background music and short sound effects. loadPool fills
 * indexTable with 65 lookup keys and loads 65 raw sounds into a SoundPool, storing each pool id in
 * soundIds under the key at the same position, so playEffect can turn a key into a pool id.
 * Background music uses one MediaPlayer in bgPlayer, which is recreated when the resource changes
 * and released when music is switched off. The switches, last resource and looping choice are
 * remembered, so turning music back on replays the last track. release frees both players and
 * resets the load flags so loadPool can run again.
 */
package com.fendatia.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ixdato.dangbei.mahjong.R;

import java.util.HashMap;

public final class SoundManager implements MediaPlayer.OnCompletionListener {
	
	/**
	 * Created on the first getInstance call and shared by every later call.
	 */
	private static SoundManager instance;
	
	/** 上下文对象*/
	private Context context;
	
	/** 背景音乐播放器*/
	private MediaPlayer bgPlayer;
	
	/** 背景音乐是否循环播放*/
	private boolean bgLooping;
	
	/** 音效播放器*/
	private SoundPool soundPool;
	
	/** 存储音效资源的索引*/
	private HashMap soundIds;
	
	/** 索引对照表*/
	private short[] indexTable;
	
	/**
	 * Music stream volume as last read or set, narrowed to a byte; playBgMusic passes it to the
	 * music player's setVolume.
	 */
	private byte volume;
	
	/** 音效音量, 0到1 */
	private float effectVolume = 1.0f;
	
	/** 同时播放的音效数 */
	private int maxStreams = 16;
	
	private byte maxVolume;
	
	private AudioManager audioManager;
	
	/** 声音池是否正在加载*/
	private boolean poolLoading;
	
	/** 声音池是否加载完毕*/
	private boolean poolReady;
	
	/** 背景音乐开关开启*/
	private boolean bgMusicEnabled;
	
	/** 音效开关开启*/
	private boolean effectEnabled;
	
	/** 背景音乐id*/
	private int bgMusicRes;
	
	/**
	 * Reads the current and maximum music stream volume once. Both switches start on, and 0 means
	 * no music resource is remembered yet.
	 */
	private SoundManager(Context context) {
		indexTable = new short[65];
		this.context = context;
		audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = (byte)audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume = (byte)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		poolLoading = false;
		poolReady = false;
		bgMusicEnabled = true;
		effectEnabled = true;
		bgMusicRes = 0;
	}
	
	/**
	 * Only the context from the first call is kept; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static SoundManager getInstance(Context context) {
		if(null == instance) {
			instance = new SoundManager(context);
		}
		return instance;
	}
	
	/**
	 * Loads only when neither flag is set, and only release clears them, so repeated calls do
	 * nothing. indexTable and poolRes must stay in step: entry i of indexTable becomes the
	 * soundIds key for the sound loaded from poolRes[i], with 65 entries in each.
	 */
	public void loadPool() {
		try {
			if(!poolLoading && !poolReady) {
				poolLoading = true;
				
				short index = 0;
				
				//一到九条
				for(short i = 0; i < 9; i++, index++) {
					indexTable[index] = (short)(33 + i);
				}
				
				//一到九万
				for(short j = 0; j < 9; j++, index++) {
					indexTable[index] = (short)(65 + j);
				}
				
				//一到九筒
				for(short k = 0; k < 9; k++, index++) {
					indexTable[index] = (short)(129 + k);
				}
				
				//其他音效的索引值
				indexTable[index++] = (short)257;
				indexTable[index++] = (short)258;
				indexTable[index++] = (short)262;
				indexTable[index++] = (short)263;
				
				indexTable[index++] = (short)288;
				indexTable[index++] = (short)289;
				indexTable[index++] = (short)290;
				
				//加载另一套牌
				//一到九条
				for(short i = 0; i < 9; i++, index++) {
					indexTable[index] = (short)(33 + i + 768);
				}
				
				//一到九万
				for(short j = 0; j < 9; j++, index++) {
					indexTable[index] = (short)(65 + j + 768);
				}
				
				//一到九筒
				for(short k = 0; k < 9; k++, index++) {
					indexTable[index] = (short)(129 + k + 768);
				}
				
				//其他音效的索引值
				indexTable[index++] = (short)513;
				indexTable[index++] = (short)514;
				indexTable[index++] = (short)518;
				indexTable[index++] = (short)519;
					
				
				// Uses maxStreams as set by initSoundPool, 16 by default.
				soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0); //同时播放16条音效(16个声道)
				if(soundPool == null) {
					Logger.log("soundPool is null");
				}
				else {
					Logger.log("soundPool is not null");
				}
				
				// Kept between loads; created on the first load or after release has cleared it.
				if(soundIds == null) {
					soundIds = new HashMap();
				}
				
				if(null != soundPool) {
					int poolRes[] = {R.raw.tiao1, R.raw.tiao2, R.raw.tiao3, R.raw.tiao4, R.raw.tiao5, R.raw.tiao6, R.raw.tiao7, R.raw.tiao8, R.raw.tiao9,
							R.raw.wan1, R.raw.wan2, R.raw.wan3, R.raw.wan4, R.raw.wan5, R.raw.wan6, R.raw.wan7, R.raw.wan8, R.raw.wan9,
							R.raw.tong1, R.raw.tong2, R.raw.tong3, R.raw.tong4, R.raw.tong5, R.raw.tong6, R.raw.tong7, R.raw.tong8, R.raw.tong9,
							R.raw.ding, R.raw.gang, R.raw.sha, R.raw.sha2, R.raw.sezi, R.raw.flush, R.raw.tip,
							
							R.raw.tiao1_nan, R.raw.tiao2_nan, R.raw.tiao3_nan, R.raw.tiao4_nan, R.raw.tiao5_nan, R.raw.tiao6_nan, R.raw.tiao7_nan, R.raw.tiao8_nan, R.raw.tiao9_nan,
							R.raw.wan1_nan, R.raw.wan2_nan, R.raw.wan3_nan, R.raw.wan4_nan, R.raw.wan5_nan, R.raw.wan6_nan, R.raw.wan7_nan, R.raw.wan8_nan, R.raw.wan9_nan,
							R.raw.tong1_nan, R.raw.tong2_nan, R.raw.tong3_nan, R.raw.tong4_nan, R.raw.tong5_nan, R.raw.tong6_nan, R.raw.tong7_nan, R.raw.tong8_nan, R.raw.tong9_nan,
							R.raw.ding_nan, R.raw.gang_nan, R.raw.sha_nan, R.raw.sha2_nan};
					
					// load returns a pool id for each resource. For example, position 0 stores the
					// id of the first sound under key 33.
					for(short i = 0; i < poolRes.length; i++) {
						int id = soundPool.load(context, poolRes[i], 1);
						soundIds.put((int)indexTable[i], id);
						
					}
				}
				
				
			}
			// Set once all load requests are issued, and also when the guard skipped loading;
			// playEffect waits on this flag.
			poolReady = true;
		} catch (Exception e) {
			Logger.log("Exception in loadPool");
		}
		
	}
	
	/** 设置同时播放的音效数, 在加载声音池之前调用 */
	public void initSoundPool(int streams) {
		maxStreams = streams;
	}
	
	/** 设置音效音量, 0到1 */
	public void setEffectVolume(float vol) {
		effectVolume = vol;
	}
	
	/**
	 * Changes the system music stream volume and stores the byte value, which the music player
	 * gets on the next playBgMusic.
	 */
	public void setVolume(byte vol) {
		
		Logger.log("调节音量   vol = " + vol);
		
		volume = vol;
		if(audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
		}
	}
	
	/**
	 * 播放背景音乐
	 * @param resId
	 * 			背景音乐资源id
	 * @param looping
	 * 			是否循环播放
	 */
	public void playBgMusic(int resId, boolean looping) {
		
		// With music off, only the resource is stored, so setBgMusicEnabled(true) can start it
		// later; the looping flag is not updated here.
		if(!bgMusicEnabled) {
			bgMusicRes = resId;
			Logger.log("背景音乐开关关闭了!");
			return;
		}
		
		// 0 means no track. It is also the starting bgMusicRes, so enabling music before any track
		// was requested plays nothing.
		if(0 != resId) {
			// A different resource needs a new player; the same resource reuses the existing
			// player.
			if(bgPlayer != null && resId != bgMusicRes) {
				releaseBgMusic();
			}
			
			if(null == bgPlayer) {
				bgPlayer = MediaPlayer.create(context, resId);
				bgPlayer.setOnCompletionListener(this);
			}
			
			bgPlayer.setLooping(looping);
			bgPlayer.setVolume(volume, volume);
			bgPlayer.start();
			
			bgLooping = looping;
			bgMusicRes = resId;
		}
	}
	
	/**
	 * index must be a key stored by loadPool; for a missing key the lookup returns null and
	 * unboxing it to int throws NullPointerException. The calling thread yields in a loop until
	 * poolReady is true.
	 */
	public void playEffect(short index) {
		
		if(effectEnabled) {
			
			while(!poolReady) {
				Thread.yield();
			}
			
			if(null != soundPool) {
				Logger.log("soundPool index = " + index);
				int soundId = (Integer) soundIds.get((int)index);
				// Left and right volume both come from effectVolume, with priority 1, no loop (0)
				// and normal rate (1).
				soundPool.play(soundId, effectVolume, effectVolume, 1, 0, 1);
			}
		}
		else {
			Logger.log("播放音效开关关闭了!");
		}
		
	}
	
	/**
	 * 设置背景音乐开关
	 * @param result
	 * 		背景音乐开关开启 or 关闭
	 */
	public void setBgMusicEnabled(boolean result) {
		Logger.log("设置背景音乐开关! result = " + result);
		bgMusicEnabled = result;
		
		// Releasing first means that, for a non-zero remembered track, re-enabling builds a fresh
		// player and restarts that track from the start with the remembered looping flag.
		if(bgMusicEnabled) {
			releaseBgMusic();
			playBgMusic(bgMusicRes, bgLooping);
		}
		else {
			// bgMusicRes and bgLooping are kept, so a later enable can replay the same track.
			releaseBgMusic();
		}
	}
	
	/**
	 * 释放背景音乐
	 */
	public void releaseBgMusic() {
		// Nulling the field lets playBgMusic create a new player next time.
		if(bgPlayer != null) {
			bgPlayer.release();
			bgPlayer = null;
		}
	}
	
	/**
	 * 设置音效开关
	 * @param result
	 * 		音效开关开启 or 关闭
	 */
	public void setEffectEnabled(boolean result) {
		Logger.log("设置音效开关! result = " + result);
		effectEnabled = result;
	}
	
	/**
	 * 暂停背景音乐
	 */
	public void pauseBgMusic() {
		if(bgPlayer != null && bgPlayer.isPlaying()) {
			bgPlayer.pause();
		}
	}
	
	/**
	 * 恢复背景音乐
	 */
	public void resumeBgMusic() {
		// After stop, a MediaPlayer needs prepare before start can be called again, so these three
		// calls must run in this order; a failure is only logged.
		try {
			if(bgPlayer != null ) {
				bgPlayer.stop();
				bgPlayer.prepare();
				bgPlayer.start();
			}
		} catch (Exception e) {
			Logger.log("resumeBackGroundSound err: " + e.toString());
		}
	}
	
	public byte getVolume() {
		return volume;
	}
	
	/**
	 * Clears both load flags, so a later loadPool builds a new pool and a new id map.
	 */
	public void release() {
		releaseBgMusic();
		if(null != soundPool) {
			soundPool.release();
		}
		
		if(null != soundIds) {
			soundIds.clear();
			soundIds = null;
		}
		
		poolReady = false;
		poolLoading = false;
		
	}

	/**
	 * Registered on every player that playBgMusic creates, but does nothing, so a non-looping
	 * track just stops at its end.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		
	}

}
