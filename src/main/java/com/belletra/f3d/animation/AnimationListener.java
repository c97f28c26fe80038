package com.belletra.f3d.animation;

/**
 * 动画播放侦听器
 */
public interface AnimationListener {
    /**
     * 播放动画帧时回调
     */
    public abstract void onPlayFrame(Animation ani, float currentFrame);
}
