/*
 * Singleton that owns one looping background track and a fixed table of short sound effects
 * addressed by index. Slots with an empty file name stay null and are skipped when played or
 * disposed. playSound rate-limits each effect with a per-slot countdown that actSound lowers once
 * per frame, and it only fires when the countdown is negative. The isOpen flag gates both music
 * and effects.
 */
package com.cylaza.gwlm.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class MyMusic {
	public static final int MUSIC_0 = 0;
	public static final int MUSIC_1 = 1;
	public static final int MUSIC_2 = 2;
	private Music music_scr_bg, music_reden;
	private String[] st_MusicName = { "mune.mp3", "rest.mp3", "map.mp3",};
	/**
	 * Positions are the ids passed to playSound, so entries must not be moved; trailing comments
	 * give the index ranges per line.
	 */
	private String[] st_SoundName = { "ks.mp3", "", "", "fanhui.mp3", "", "",// 0~5
			"", "", "", "", "",// 6~10
			"jiaohuan.mp3", "kouqian.mp3", "", "", "queren.mp3", "",// 11~16
			"", "xiaochu.mp3", "", "", "fail.mp3", "", "", "", "", "", "",// 17~27
			"great.mp3", "excellent.mp3", "perfect.mp3", "", "", "", "",// 28~34
			"exchange.mp3", "", "", "", "", "timeGkTimeEnd.mp3", "", "", "",// 35~43
			"to_game_ok.mp3", "to_game_no.mp3", "killIce.mp3",// 44~46
			"killVine.mp3", "killWood.mp3", "createSpeEle.mp3",// 47~49
			"eli_four.mp3", "eli_lt.mp3", "eli_five.mp3", "", "", "win.mp3",// 50~55
			"prop_mallet.mp3", "prop_exchange.mp3", "prop_undo.mp3",// 56~58
			"prop_refresh.mp3", "prop_magic.mp3", "prop_add5.mp3", "", "", "",// 59~64
			"", "", "happyTime.mp3", "resurrection.mp3",  };

	private Sound[] sound;
	/**
	 * Per-sound cooldown counters: 20 after a play, minus one per actSound call.
	 */
	private int[] soundint;
	private static MyMusic mMusic;
	public boolean isOpen = true;
	/**
	 * Remembers the last requested track so setPlayMusic(true) can reload it.
	 */
	private int saveMusicID = -1;

	private MyMusic() {
		
		// The constructor loads MUSIC_0 while isOpen is still true, so the track used by
		// pauseMusic and continueMusic exists from the first getMusic call.
		initSound();
		loadMusic(MUSIC_0);
	}

	public void disposeMusic() {
		if (music_scr_bg!=null) {
			music_scr_bg.dispose();
		}
	}

	public static MyMusic getMusic() {
		if (mMusic == null) {
			mMusic = new MyMusic();
		}
		return mMusic;
	}

	public boolean getIsOpen() {
		return isOpen;
	}

	private void loadMusic(int musicType) {
		saveMusicID = musicType;
		// Always stops the current track. It is only replaced while sound is on; when off, the old
		// track stays loaded but stopped.
		if (music_scr_bg != null)
		{
			music_scr_bg.stop();
		}
		if (isOpen) {
			if (music_scr_bg != null) {
				music_scr_bg.dispose();
			}
			music_scr_bg = Gdx.audio.newMusic(Gdx.files.internal("music/"
					+ st_MusicName[musicType]));
			music_scr_bg.setLooping(true);
			music_scr_bg.setVolume(1f);
		}
	}

	/**小明音乐播放接口*/
	public void playRedenMusic() {
		if (music_reden == null) {
			initMusicReden();
		}
		music_reden.play();
	}

	public void stopRedenMusic() {
		if (music_reden == null) {
			return;
		}
		music_reden.stop();
	}

	public void pauseRedenMusic() {
		if (music_reden == null) {
			return;
		}
		music_reden.pause();
	}

	private void initMusicReden() {
		music_reden = Gdx.audio.newMusic(Gdx.files.internal("music/"
				+ st_MusicName[st_MusicName.length - 1]));
		music_reden.setLooping(true);
		music_reden.setVolume(1f);
	}

	/**
	 * 后台音乐播放接口
	 * */
	public void PlayMusicForID(int musicID) {
		loadMusic(musicID);
		playMusic();
	}

	public void playMusic() {
		if (isOpen)
			music_scr_bg.play();
	}
	
	public void setPlayMusic(boolean open){
		isOpen=open;
		if (isOpen) {
			loadMusic(saveMusicID);
			playMusic();
		}else{
			music_scr_bg.stop();
		}
	}

	private void initSound() {
		sound = new Sound[st_SoundName.length];
		soundint = new int[st_SoundName.length];
		for (int i = 0; i < sound.length; i++) {
			if (!"".equals(st_SoundName[i])) {
				sound[i] = Gdx.audio.newSound(Gdx.files.internal("music/"
						+ st_SoundName[i]));
			}
			soundint[i] = 0;
		}
	}

	public void playSound(int soundtype) {
		// Counters start at 0, so a sound first needs one actSound tick. After a play it is set to
		// 20 and can replay only after 21 more ticks, when it reaches -1.
		if (isOpen && soundint[soundtype] < 0 && sound[soundtype] != null) {
			sound[soundtype].stop();
			sound[soundtype].play();
			soundint[soundtype] = 20;
		}
	}

	public void actSound() {
		for (int i = 0; i < soundint.length; i++) {
			soundint[i] = soundint[i] - 1;
			// Stops counters of idle sounds from decreasing forever by resetting them to -1, which
			// still allows play.
			if (soundint[i] <= -1000) {
				soundint[i] = -1;
			}
		}
	}

	/**
	 * 销毁音频
	 */
	public void removeMusic() {
		if (music_scr_bg != null) {
			music_scr_bg.dispose();
		}
		if(sound!=null){
			for (int i = 0; i < sound.length; i++) {
				// 空文件名的位置没有加载音效
				if (sound[i] != null) {
					sound[i].dispose();
				}
			}
		}
	}

	public void pauseMusic() {
		music_scr_bg.pause();
	}

	public void continueMusic() {
		music_scr_bg.play();
	}
	
	public float getVolume(){
		return music_scr_bg.getVolume();
	}
	
	public void setVolume(float volume){
		music_scr_bg.setVolume(volume);
	}
}
