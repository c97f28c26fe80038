/*
 * Wraps one Android MediaPlayer as an application-wide singleton that plays one raw resource at a
 * time. createSingleton must run before getSingleton, which throws otherwise, and later
 * createSingleton calls keep the first context. Each play call releases the current player through
 * destory and builds a new one, so starting a track ends the previous one. The enable flag gates
 * only play and start; pause, stop and destory still act while disabled.
 */
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.MediaPlayer;

import com.belletra.f3d.debug.WLog;

public class AudioPlayer {
    private static AudioPlayer mInstance;

    private Context     mContext;
    private MediaPlayer mPlayer;
    private boolean     mEnable = true;

    private AudioPlayer(Context context) {
        mContext = context;
    }
    
    public boolean hasCreated() {
    	return mPlayer != null;
    }

    public static void createSingleton(Context context) {
        if (mInstance == null) {
            mInstance = new AudioPlayer(context);
        }
    }

    public void destory() {
        if (mPlayer != null) {
            WLog.d("switch music");
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void disable() {
        mEnable = false;
    }

    public void enable() {
        mEnable = true;
    }

    public static AudioPlayer getSingleton() {
        if (mInstance == null) {
            throw new RuntimeException("Should call AudioPlayer.createSingleton first!");
        } 
        return mInstance;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
        }
    }

    public void play(int resId) {
        play(resId, false);
    }

    /**
     * While disabled this does nothing and leaves any current player untouched; MediaPlayer.create
     * can return null, and then mPlayer stays null so later calls do nothing.
     */
    public void play(int resId, boolean loop) {
        if (mEnable) {
            destory();
            mPlayer = MediaPlayer.create(mContext, resId);
            if (mPlayer != null) {
                mPlayer.setLooping(loop);
                start();
            }
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void start() {
        if (mPlayer != null && mEnable && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void stop() {
        if (isPlaying()) {
            mPlayer.stop();
        }
    }
}
