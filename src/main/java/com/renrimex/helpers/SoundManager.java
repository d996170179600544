/*
 * Plays short sounds through one shared SoundPool, mapping each raw resource id to the sample id
 * the pool returned when it loaded that resource. Callers fetch the single instance, call init to
 * create the pool, then loadSounds, then playSounds. init must come before loadSounds, because
 * loading uses the pool directly. playSounds does nothing while the sound is off, before init, or
 * for an id that was never loaded.
 */
package com.renrimex.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the app's short sounds through one SoundPool, keyed by their raw resource id. Silent
 * while the sound is off.
 */
public class SoundManager {

    private static SoundManager instance;

    private final Context context;
    private SoundPool soundPool;
    private final Map<Integer, Integer> soundIds = new HashMap<>();
    private boolean soundOn = true;

    private SoundManager(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no activity that
        // first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized SoundManager getInstance(Context context) {
        if (instance == null)
            instance = new SoundManager(context);
        return instance;
    }

    @SuppressWarnings("deprecation")
    public synchronized void init(int maxStreams) {
        // Later calls keep the first pool and its stream count.
        if (soundPool == null)
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
    }

    public synchronized void loadSounds(int... rawIds) {
        for (int rawId : rawIds)
            soundIds.put(rawId, soundPool.load(context, rawId, 1));
    }

    public void setSoundState(boolean soundOn) {
        this.soundOn = soundOn;
    }

    public synchronized void playSounds(int rawId) {
        Integer soundId = soundIds.get(rawId);
        if (soundOn && soundPool != null && soundId != null)
            soundPool.play(soundId, 1, 1, 1, 0, 1);
    }
}
