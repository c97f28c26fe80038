package com.belletra.f3d.animation;

/**
 * 动画播放完成监听器
 */

public interface AnimationFinishListener {
    /**
     * 动画播放完成时调用
     * @param ani 播放完成的动画对象
     */
    public void OnAnimationFinish( Animation ani );
}
