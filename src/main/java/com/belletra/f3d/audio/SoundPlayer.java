/*
 * Plays short audio resources through one SoundPool, keyed by Android resource id. A resource must
 * be registered with addSound, which loads it and records its SoundPool sound id, before playSound
 * or removeSound can use it; looking up an unregistered id throws. Each play records the newest
 * stream id for its resource so stopSound and stopAllSound can stop it later. A static instance is
 * built once by createSingleton and fetched by getSingleton, and destroy releases the pool and
 * drops both maps.
 */
package com.belletra.f3d.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
    
    /**
     * Shared instance; null until createSingleton runs.
     */
    private static SoundPlayer mSoundPlayer;
    /**
     * When false, playSound returns without playing, but streams already playing keep going.
     */
    private boolean mEnableSound = true;
    private Context mContext;
    // all sounds
    private SoundPool mSoundPool;
    /**
     * Maps resource id to the sound id that SoundPool.load returned.
     */
    private HashMap<Integer,Integer> mSoundMap;
    /**
     * Holds only the latest stream id per resource: a second play overwrites the first, and
     * entries stay after the stream ends.
     */
    private HashMap<Integer,Integer> mSoundStreamIDMap;
    
    
    
    @SuppressLint("UseSparseArrays")
    public SoundPlayer(Context context) {
        this.mContext = context;
        // At most three streams sound at once, all on the music stream.
        mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        mSoundMap = new HashMap<Integer, Integer>(10);
        mSoundStreamIDMap = new HashMap<Integer, Integer>(10);
    }
    
    /**
     * Only the first call creates the instance; a later call's context is ignored.
     */
    public static void createSingleton(Context context) {
        if (mSoundPlayer == null) {
            mSoundPlayer = new SoundPlayer(context);
        }
    }
    
    public static SoundPlayer getSingleton() {
        if (mSoundPlayer == null) {
            throw new RuntimeException("should call SoundPlayer.createSingleton(Context) first!");
        } else {
            return mSoundPlayer;
        }
    }
    
    public boolean hasSound(int resId) {
        return mSoundMap.containsKey(resId);
    }
    public void addSound(int resId) {
        if (mSoundMap.containsKey(resId)) {
            throw new RuntimeException("该音频已经添加，resId: " + resId);
        }

        // SoundPool reports a failed load by returning 0.
        int soundId = mSoundPool.load(mContext, resId, 1);
        if (soundId == 0) {
            throw new RuntimeException("load sound res error, resId: " + resId);
        }
        mSoundMap.put(resId, soundId);
    }

    public void destroy() {
        mSoundPool.release();
        mSoundPool = null;
        mSoundMap = null;
        mSoundStreamIDMap = null;
    }
    
    public void disableSound() {
        mEnableSound = false;
    }
    
    public void enableSound() {
        mEnableSound = true;
    }
    
    public void pauseAllSound() {
        mSoundPool.autoPause();
    }
    
    public void playSound(int resId) {
    	playSound(resId, false);
    }
    
    public void playSound(int resId, boolean loopFlag) {
        if (!mEnableSound) {
            Log.d("audio", "try to play sound but sound is disable");
            return;
        }
        Log.d("audio", "play sound, resId: " + Integer.toHexString(resId));
        
        Integer soundId = getSoundId(resId);
        if (soundId != null) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC);
            // SoundPool plays once for 0 and repeats until stopped for -1.
            int loop = 0;
            if (loopFlag) {
            	loop = -1;
            }
            int streamId = mSoundPool.play(soundId,
            									streamVolumeCurrent, streamVolumeCurrent,
                                                 1, loop, 1);
            // Replaces any earlier stream id for this resource, so stopSound reaches only the
            // newest playback.
            mSoundStreamIDMap.put(resId, streamId);           
        }
    }

    public void removeSound(int resId) {
        // Throws before unloading if resId was never added; its stream id entry is left in place.
        mSoundPool.unload(getSoundId(resId));
        mSoundMap.remove(resId);
    }
    
    public void resumeAllSound()
    {
        mSoundPool.autoResume();
    }
    
    /**
     * Stops only the recorded streams, at most one per resource.
     */
    public void stopAllSound()
    {
        for (Map.Entry<Integer, Integer> element : mSoundStreamIDMap.entrySet())
        {
            mSoundPool.stop(element.getValue());
        }
    }
    
    public void stopSound(int resId)
    {
        Integer id = mSoundStreamIDMap.get(resId);
        if (id != null)
        {
            mSoundPool.stop(id);
        }
    }
    
    /**
     * Throws rather than returning a default for an unregistered resource, then unboxes the stored
     * id.
     */
    private int getSoundId(int resId)
    {
        if (!mSoundMap.containsKey(resId))
        {
            throw new RuntimeException("未找到resId " + resId + "所对应的sound id");
        }
        return mSoundMap.get(resId);
    }
}
