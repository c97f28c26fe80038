/*
 * Owns a fixed set of eight animation channels, numbered 0 to 7 and created once in the
 * constructor, and fans each call out to them. animate drives every channel, while clearAll,
 * pauseAll and resumeAll apply one state change across all of them.
 */
package com.belletra.f3d.animation;

import android.util.Log;

/**
 * 动画控制器
 */
public final class AnimationController {

    private static final int MAX_ANIME_CHANNELS = 8;

    private AnimeChannel mChannels[] = new AnimeChannel[MAX_ANIME_CHANNELS];

    /**
     * 默认构造函数，新建channel
     */
    public AnimationController() {
        Log.d("ani","AnimeChannel init");
        for(int i=0; i < mChannels.length; i++){
            mChannels[i] = new AnimeChannel( i );         
        }
    }

    
    /**
     * 得到指定的AnimeChannel
     * @param index 
     *                 AnimeChannel索引
     * @return 索引指定的AnimeChannel
     */
    public AnimeChannel getAnimeChannel( int index ) {
    	// An index outside 0 to 7 fails with ArrayIndexOutOfBoundsException before the null check
    	// is reached.
    	AnimeChannel c = mChannels[ index ] ;
    	if ( c == null ) {
    		throw new RuntimeException( "Error: Invailed animation channel: " + index );
    	}
        return mChannels[ index ];
    }
  
    /**
     * 用于驱动所有channel的动画
     * 此方法应在每帧中调用，以保证动画的连续播放
     */        
    public void animate() {
        for(AnimeChannel channel:mChannels) {
            if ( channel != null ) {
                channel.animate();
            }
        }
    }
    
    public void clearAll(){
    	for(AnimeChannel channel:mChannels){
    		if(channel!=null){
    			channel.clear();
    		}
    	}
    }
    
    /**
     * 暂停所有处于播放状态的channel中的动画
     */     
    public void pauseAll(){
        for(AnimeChannel channel:mChannels) {
            // Only playing channels are paused. resumeAll later restarts every channel that
            // isPause reports, including ones that were paused before this call.
            if(channel.isPlaying()){
                channel.pause();
            }
        }
    }
    
    /**
     * 恢复播放所有处于暂停状态的动画
     */
    public void resumeAll(){
        for(AnimeChannel channel:mChannels) {
            if(channel.isPause()){
                channel.start();
            }
        }
    }
}
