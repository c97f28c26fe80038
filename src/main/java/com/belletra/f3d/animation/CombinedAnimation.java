package com.belletra.f3d.animation;

import com.belletra.f3d.util.WooUtils;

/**
 * A sequence of animations, each with its own frame range and play times,
 * played one after another on an {@link AnimeChannel}.
 */
public final class CombinedAnimation {
    private static final int MAX_COMBINED_ANIMATIONS = 32;

    private Animation[] mAnimations = new Animation[MAX_COMBINED_ANIMATIONS];
    private int[] mStartFrames = new int[MAX_COMBINED_ANIMATIONS];
    private int[] mEndFrames = new int[MAX_COMBINED_ANIMATIONS];
    private int mCurrentAnimation = 0;
    private String mName;
    private boolean mIsLoop;
    AnimationFinishListener mListener = new CombinedAnimationListener();
    private AnimationFinishListener mSavedAnimationListener;
    private AnimeChannel mAnimeChannel;
    private int[] mPlayTimes = new int[MAX_COMBINED_ANIMATIONS];

    /**
     * 
     * @param name animation name.
     */
    public CombinedAnimation(String name) {
        mName = name;
    }

    /**
     * Is the channel playing a combined animation?
     * @param channel
     * @return true if playing a combined animation, otherwise false.
     */
    boolean isPlaying(AnimeChannel channel) {
        return channel.getAnimationListener()
                instanceof CombinedAnimationListener;
    }

    public String getName() {
        return mName;
    }

    // ***************************** hide methods **********************/
    private void play() {
        if (mAnimations[mCurrentAnimation] == null) {
            throw new RuntimeException("空的动画, 在组合动画中的索引： "
                    + mCurrentAnimation);
        }

        if (mPlayTimes[0] <= 0) {
            throw new RuntimeException("Wrong playTimes: " + mPlayTimes[0]);
        }

        mAnimeChannel.setAnimation(mAnimations[mCurrentAnimation]);
        mAnimeChannel.setStartFrame(mStartFrames[mCurrentAnimation]);
        mAnimeChannel.setEndFrame(mEndFrames[mCurrentAnimation]);
        mAnimeChannel.start();
    }

    /**
     * combine an {@link Animation} object into this combined animation.
     */
    public void combine(Animation ani, int startFrame, int endFrame,
            int playTimes) {
        for (int i = 0; i < mAnimations.length; ++i) {
            if (mAnimations[i] == null) {
                mAnimations[i] = ani;
                mStartFrames[i] = startFrame;
                mEndFrames[i] = endFrame;
                mPlayTimes[i] = playTimes;
                return;
            }
        }

        throw new RuntimeException("添加的动画数目超出最大数目限制： "
                + MAX_COMBINED_ANIMATIONS);
    }

    /**
     * combine an {@link Animation} object into this combined animation.
     */
    public void combine(String aniName, int startFrame, int endFrame,
            int playTimes) {
        Animation ani = WooUtils.animationManager.getAnimation(aniName);
        combine(ani, startFrame, endFrame, playTimes);
    }

    /**
     * combine an {@link Animation} object into this combined animation.
     */
    public void combine(Animation ani, int playTimes) {
        combine(ani, (int) ani.getStartFrame(), (int) ani.getEndFrame(), playTimes);
    }

    /**
     * combine an {@link Animation} object into this combined animation.
     */
    public void combine(String aniName, int playTimes) {
        Animation ani = WooUtils.animationManager.getAnimation(aniName);
        combine(ani, playTimes);
    }

    /**
     * Schedule this CombinedAnimation.
     * 
     * @param animeChannel the AnimeChannel
     */
    public void play(AnimeChannel animeChannel, boolean isLoop) {
        mIsLoop = isLoop;
        mAnimeChannel = animeChannel;
        mCurrentAnimation = 0;
        
        if (!(animeChannel.getAnimationListener() instanceof CombinedAnimationListener)) {
            animeChannel.backupAnimationListener();
        }
        
        mSavedAnimationListener = animeChannel.getBackupAnimationListener();
        animeChannel.setAnimationFinishListener(mListener);
        play();
    }

    /**
     * Get the specified animation's repeat times.
     */
    private int getRepeatTimes(int currentAnimation) {
        return mPlayTimes[currentAnimation];
    }

    /**
     * Internal use only. it's the CombinedAnimation's listener class.
     */
    class CombinedAnimationListener implements AnimationFinishListener {
        private int mPlayedTimes = 0;

        @Override
        public void OnAnimationFinish(Animation ani) {
            ++mPlayedTimes;

            if (getRepeatTimes(mCurrentAnimation) > mPlayedTimes) {
                play();
            } else {
                ++mCurrentAnimation;
                if (mCurrentAnimation < mAnimations.length
                        && mAnimations[mCurrentAnimation] != null) {
                    mPlayedTimes = 0;
                    play();
                } else {
                    mPlayedTimes = 0;

                    if (mIsLoop) {
                        mCurrentAnimation = 0;
                        play();
                    } else {
                        mAnimeChannel.setAnimationFinishListener(mSavedAnimationListener);

                        if (mSavedAnimationListener != null) {
                            mSavedAnimationListener.OnAnimationFinish(ani);
                        }
                    }
                }
            }
        }
    }

    public void clearSavedListener() {
        mSavedAnimationListener = null;
    }
}
