/*
 * Plays the game's looping background tracks and one-shot sounds, addressed by the index constants
 * in MI and SI. Each index matches a file name at the same position in music_array or sound_array.
 * Clips are loaded lazily on first play and cached in the parallel music and sound arrays. A
 * global on/off flag and a volume in the range 0 to 1 apply to every later play call.
 */
package com.cylaza.kxmm.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class MyVoice {
    /**
     * Indices into music_array; for example GAME1 = 3 selects "game1.mp3".
     */
    public static final class MI {
        public static final int START = 0;
        public static final int REST = 1;
        public static final int GAME0 = 2;
        public static final int GAME1 = 3;
        public static final int GAME2 = 4;
    }
    public static final class SI {
        public static final int CLICK_START_ENTRY = 0;
        public static final int CLICK_ICON = 1;
    }

    private static final String music_path = "audio/music/";
    private static final String sound_path = "audio/sound/";
    /**
     * When false, play calls return at once without loading or playing anything. Tracks that are
     * already playing keep playing.
     */
    private static boolean voice_open = true;
    private static float volume = 1.0f;
    private static final String[] music_array = {
            "start.mp3",
            "rest.mp3",
            "game0.mp3",
            "game1.mp3",
            "game2.mp3"
    };
    private static final String[] sound_array = {
            "click_start_entry.mp3",
            "click_icon.mp3"
    };
    /**
     * Slots stay null until the matching index is first played.
     */
    private static Music[] music = new Music[music_array.length];
    private static Sound[] sound = new Sound[sound_array.length];

    public static float getVolume() {
        return volume;
    }

    /**
     * Values outside 0..1 are ignored silently; for example 1.5 leaves the old volume in place.
     * The new value takes effect only on the next play call.
     */
    public static void setVolume(float volume) {
        if (volume < 0 || volume > 1) {
            return;
        }
        MyVoice.volume = volume;
    }

    public static boolean isVoiceOpen() {
        return voice_open;
    }

    public static void setVoiceOpen(boolean voice_open) {
        MyVoice.voice_open = voice_open;
    }

    /**
     * Skips slots that were never loaded. Stopped tracks restart from the beginning on the next
     * playMusic.
     */
    public static void stopMusic() {
        for (int i = 0; i < music.length; ++i) {
            Music mu = music[i];
            if (mu == null) {
                continue;
            }
            if (mu.isPlaying()) {
                mu.stop();
            }
        }
    }

    public static void pauseMusic() {
        for (int i = 0; i < music.length; ++i) {
            Music mu = music[i];
            if (mu == null) {
                continue;
            }
            if (mu.isPlaying()) {
                mu.pause();
            }
        }
    }

    /**
     * 播放音乐
     * @param index 音乐数组下标，来自于MI
     */
    public static void playMusic(int index) {
        // index must be a valid MI value; a larger index throws ArrayIndexOutOfBoundsException.
        if (!isVoiceOpen()) {
            return;
        }
        if (music[index] == null) {
            loadMusic(index);
        }
        music[index].setLooping(true);
        music[index].setVolume(getVolume());
        music[index].play();
    }

    private static void loadMusic(int index) {
        music[index] = Gdx.audio.newMusic(Gdx.files.internal(music_path + music_array[index]));
    }

    private static void loadSound(int index) {
        sound[index] = Gdx.audio.newSound(Gdx.files.internal(sound_path + sound_array[index]));
    }

    public static void playSound(int index) {
        if (!isVoiceOpen()) {
            return;
        }
        if (sound[index] == null) {
            loadSound(index);
        }
        // Each call starts a new instance of the sound at the current volume.
        sound[index].play(getVolume());
    }
}
