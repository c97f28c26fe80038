/*
 * Plays one Animation on one channel. setAnimation copies the clip's type, target object, clip
 * index and time range into the channel, and play/start mark it playing. Each package-level
 * animate() call turns elapsed wall-clock time into a 0..1 timeline, feeds it to the skin and/or
 * pose of an Animated3D or AnimatedGroup, and applies it. Start, end and total times are in
 * seconds while the running position is in milliseconds, so comparisons scale by 1000. When the
 * position crosses the range end (or start when reversed), the channel restarts or stops per its
 * loop and play-count settings, then calls the finish listener. CombinedAnimation chains clips by
 * installing its own finish listener after saving the previous one through
 * backupAnimationListener.
 */
package com.belletra.f3d.animation;

import android.util.Log;

import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.util.WooUtils;

import junit.framework.Assert;

import raft.jpct.bones.Animated3D;
import raft.jpct.bones.AnimatedGroup;

/**
 * A channel that plays one {@link Animation} at a time on its animated object
 * ({@link Animated3D} or {@link AnimatedGroup}), advancing it by elapsed
 * system time on each call to animate().
 */
public final class AnimeChannel {
    /**
     * Clip index, animation type and target object are copied from the Animation in setAnimation;
     * -1 is the idle value that clear restores.
     */
    private int mClipIndex = -1;
    private float mSpeed = 1.0f;
    /**
     * Playing range in seconds, first copied from the Animation, then optionally narrowed by
     * setStartFrame and setEndFrame.
     */
    private float mStartTime = 0;
    private float mEndTime = 0;
    private float mTotalAnimationTime = 0;
    private int mAnimationType = -1;
    private Object mAnimatedObj = null;
    /**
     * Set by resetCurrentAnimation so the next timeline step jumps to the range start (or end when
     * reversed) and takes a fresh timestamp instead of adding elapsed time.
     */
    private boolean mIsPlayingFromBegin = true;
    private boolean mIsLoop = false;
    // elapsed animation time in milliseconds
    private float mAnimateTime = 0f;
    /**
     * Wall-clock milliseconds of the previous timeline step; elapsed time is measured from here.
     */
    private long mCurrentFrameStartTime;
    private boolean mPlay = false;
    private AnimationListener mListener;
    private int mChannelIndex = 0;
    private boolean mIsPlayingFromPause = false;
    /**
     * Remaining passes for a non-looping animation; handleAnimationFinished decrements it at each
     * finish and restarts while it stays above zero.
     */
    private int mPlayTimes = 1;
    private boolean mReversePlaying;
    private Animation mAnimation;
    private AnimationFinishListener mFinishListener;
    /**
     * Holds the finish listener that was active before a CombinedAnimation replaced it, so the
     * combination can hand control back when it ends.
     */
    private AnimationFinishListener mBackupListener;

    AnimeChannel(int index) {
        mChannelIndex = index;
    }

    public void backupAnimationListener() {
        mBackupListener = mFinishListener;
    }

    /**
     * Restore the channel to idle state, no playing animation.
     */
    public void clear() {
        // Clears the begin/pause flags and position before the remaining fields return to their
        // idle defaults; all listeners, including the backup, are dropped.
        resetCurrentAnimation();

        mClipIndex = -1;
        mSpeed = 1.0f;
        mStartTime = 0;
        mEndTime = 0;
        mTotalAnimationTime = 0;
        mAnimationType = -1;
        mAnimatedObj = null;
        mIsLoop = false;
        mAnimateTime = 0f;
        mCurrentFrameStartTime = 0;
        mPlay = false;
        mPlayTimes = 1;
        mReversePlaying = false;
        mPlayTimes = 0;
        mBackupListener = null;
        mListener = null;
        mFinishListener = null;
    }

    /**
     * Clear the channel's animation finish listener, causing no callback to be
     * called when an animation finishes.
     */
    public void clearAnimationFinishListener() {
        mFinishListener = null;
    }

    /**
     * Clear the channel's animation listener.
     */
    public void clearAnimationListener() {
        mListener = null;
    }

    public float getAnimatedTime() {
        // Value is in milliseconds, not seconds like the start/end times.
        Assert.assertTrue(mAnimateTime >= 0);

        return mAnimateTime;
    }

    public AnimationFinishListener getAnimationListener() {
        return mFinishListener;
    }

    public AnimationFinishListener getBackupAnimationListener() {
        return mBackupListener;
    }

    public Animation getCurrentAnimation() {
        return mAnimation;
    }

    /**
     * Converts the millisecond position to a frame count over the whole clip: 1000 ms into a 4 s
     * clip of 100 frames gives 1000 / 4000 * 100 = 25.
     */
    public float getCurrentFrame() {
        final float totalFrames =
                getCurrentAnimation().getTotalFrames();
        Assert.assertTrue(mTotalAnimationTime > 0);
        Assert.assertTrue(totalFrames > 0);

        return mAnimateTime
                / (mTotalAnimationTime * 1000.0f)
                * totalFrames;
    }

    public int getIndex() {
        return mChannelIndex;
    }

    public float getTotalTime() {
        Assert.assertTrue(mTotalAnimationTime > 0);

        return mTotalAnimationTime;
    }

    public boolean isPause() {
        return mIsPlayingFromPause;
    }

    /**
     * Is the channel playing?
     */
    public boolean isPlaying() {
        return mPlay;
    }

    /**
     * Is the specified animation playing?
     */
    public boolean isPlayingAnimation(Animation ani) {
        return getCurrentAnimation() == ani;
    }

    /**
     * Is the specified animation playing?
     */
    public boolean isPlayingAnimation(String aniName) {
        // Requires an animation to have been set, since the current animation is dereferenced.
        return getCurrentAnimation().getName().equals(aniName);
    }

    /**
     * Keeps the position; the flag makes the next timeline step take a new timestamp so the paused
     * interval is not counted. start() is still needed to resume.
     */
    public void pause() {
        mPlay = false;
        mIsPlayingFromPause = true;
        Log.d("ani3", "channel " + getIndex() + " pause: animated time is "
                + mAnimateTime);
    }

    /**
     * Play the specified animation, specify the all params.
     * 
     * @param isLoop
     *            is loop?
     * @param finishCallback
     *            an interface of <code>AnimationFinishListener</code> to be
     *            called when the animation is over.
     */
    public final void play(Animation ani, boolean isLoop,
            AnimationFinishListener finishCallback) {
        setAnimation(ani);
        setLoop(isLoop);
        setAnimationFinishListener(finishCallback);
        start();
    }

    /**
     * Play the specified animation, specify the all params.
     * 
     * @param isLoop
     *            is loop?
     * @param finishCallback
     *            an interface of <code>AnimationFinishListener</code> to be
     *            called when the animation is over.
     */
    public final void play(Animation ani, int startFrame, int endFrame,
            boolean isLoop, AnimationFinishListener finishCallback) {
        // setAnimation must come first because it reloads start and end times from the animation,
        // which would overwrite the frame-derived times set afterwards.
        setAnimation(ani);
        setStartFrame(startFrame);
        setEndFrame(endFrame);
        setLoop(isLoop);
        setAnimationFinishListener(finishCallback);
        start();
    }

    /**
     * Play the specified animation, specify the all params.
     * 
     * @param aniName
     *            animation name
     * @param isLoop
     *            is loop?
     * @param finishCallback
     *            an interface of <code>AnimationFinishListener</code> to be
     *            called when the animation is over.
     */
    public final void play(String aniName, boolean isLoop,
            AnimationFinishListener finishCallback) {
        setAnimation(aniName);
        setLoop(isLoop);
        setAnimationFinishListener(finishCallback);
        start();
    }

    /**
     * Play the specified animation, specify the all params.
     * 
     * @param aniName
     *            animation name
     * @param isLoop
     *            is loop?
     * @param finishCallback
     *            an interface of <code>AnimationFinishListener</code> to be
     *            called when the animation is over.
     */
    public final void play(String aniName, int startFrame, int endFrame,
            boolean isLoop, AnimationFinishListener finishCallback) {
        setAnimation(aniName);
        setStartFrame(startFrame);
        setEndFrame(endFrame);
        setLoop(isLoop);
        setAnimationFinishListener(finishCallback);
        start();
    }

    /**
     * Restart the animation. The animation will be reset and start to play from
     * the start frame.
     */
    public void reStart() {
        // stop resets the position, so the next animate() begins again from the range start (or
        // end when reversed).
        stop();
        start();
    }

    /**
     * Overwrites any earlier frame range and reverse setting with the animation's own values;
     * speed, loop and play count are left as they were.
     */
    public void setAnimation(Animation ani) {
        Debug.assertNotNull(ani);
        mAnimation = ani;
        mAnimatedObj = mAnimation.getAnimatedObj();
        mAnimationType = mAnimation.getAnimationType();
        mClipIndex = mAnimation.getClipIndex();
        mTotalAnimationTime = mAnimation.getTotalAnimationTime();
        mStartTime = mAnimation.getStartTime();
        mEndTime = mAnimation.getEndTime();

        // Auto-apply is turned off because playAnimation calls applyAnimation itself after each
        // skin/pose step.
        if (mAnimatedObj instanceof Animated3D) {
            ((Animated3D) mAnimatedObj).setAutoApplyAnimation(false);
        } else if (mAnimatedObj instanceof AnimatedGroup) {
            ((AnimatedGroup) mAnimatedObj).setAutoApplyAnimation(false);
        }
        
        // Call setReverse after this method, otherwise this line overrides it.
        mReversePlaying = mAnimation.getReverse();
        resetCurrentAnimation();
    }

    public void setAnimation(String aniName) {
        Animation ani = WooUtils.animationManager.getAnimation(aniName);
        setAnimation(ani);
    }

    /**
     * Set the animation's listener, an object of class which implements
     * {@link AnimationFinishListener}.
     * 
     * @param listener
     *            an interface of <code>AnimationFinishListener</code>
     */
    public void setAnimationFinishListener(AnimationFinishListener listener) {
        mFinishListener = listener;
    }

    /**
     * Set the channel's animation listener.
     */
    public void setAnimationLisenter(AnimationListener listener) {
        mListener = listener;
    }

    public void setEndFrame(int endFrame) {
        // Both asserts use the animation's own frame range; frames past its end frame also raise
        // the exception below.
        Debug.assertTrue(endFrame <= getCurrentAnimation().getTotalFrames());
        Debug.assertTrue(endFrame >= getCurrentAnimation().getStartFrame());
        final int tmpEndFrame = endFrame;
        final Animation ani = mAnimation;
        final float STARTFRAME = ani.getStartFrame();
        final float ENDFRAME = ani.getEndFrame();
        final float STARTTIME = ani.getStartTime();
        final float ENDTIME = ani.getEndTime();

        if (tmpEndFrame > ENDFRAME) {
            throw new RuntimeException("错误：设置的终止帧(" + tmpEndFrame + ")大于动画终止帧!"
                    + "(" + ENDFRAME + ") Ani: " + ani.getName());
        }

        // A single-frame animation would divide by zero in the interpolation, so the end time is
        // used as is.
        if (STARTFRAME == ENDFRAME) {
            mEndTime = ENDTIME;
        } else {
            // Linear interpolation between the animation's frame and time ranges: frames 0..100
            // over 0..4 s with endFrame 50 gives 4 - 50 * 4 / 100 = 2 s.
            mEndTime = ENDTIME - (ENDFRAME - tmpEndFrame) * (ENDTIME - STARTTIME)
                    / (ENDFRAME - STARTFRAME);
        }

        Assert.assertTrue(mEndTime >= STARTTIME);
        Assert.assertTrue(mEndTime <= ENDTIME);
    }

    /**
     * Set current animation's loop state.
     * 
     * @param isLoop
     *            true: the animation repeat; false: the animation plays once.
     */
    public void setLoop(boolean isLoop) {
        mIsLoop = isLoop;
    }

    /**
     * Set the animation's playing times.
     */
    public void setPlayTimes(int times) {
        mPlayTimes = times;
    }

    /**
     * Set the animation to playback in the reverse direction.
     */
    public void setReverse(boolean isReverse) {
        mReversePlaying = isReverse;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setStartFrame(int startFrame) {
        Debug.assertTrue(startFrame <= getCurrentAnimation().getTotalFrames());
        Debug.assertTrue(startFrame >= getCurrentAnimation().getStartFrame());
        final int tmpStartFrame = startFrame;
        final Animation ani = mAnimation;
        final float STARTFRAME = ani.getStartFrame();
        final float STARTTIME = ani.getStartTime();
        final float ENDTIME = ani.getEndTime();

        if (tmpStartFrame < STARTFRAME) {
            throw new RuntimeException("错误：设置的起始帧(" + tmpStartFrame + ")小于"
                    + "动画起始帧(" + STARTFRAME + ") name: " + ani.getName());
        }

        // Unlike setEndFrame, this scales the frame by the clip's total frames and total time
        // rather than interpolating between the animation's start and end.
        mStartTime = startFrame
                / ani.getTotalFrames() * ani.getTotalAnimationTime();
        // Makes the next animate() jump to the new start time.
        resetCurrentAnimation();
        
        Assert.assertTrue(mStartTime >= STARTTIME);
        Assert.assertTrue(mStartTime <= ENDTIME);
    }

    /**
     * The channel starts to play.
     */
    public void start() {
        // Does not reset the position, so after pause() playback continues where it stopped.
        mPlay = true;
    }

    /**
     * Stop the channel. The animation will be reset to the start frame.
     */
    public void stop() {
        mPlay = false;
        resetCurrentAnimation();
    }

    // ****************** 内部方法 *******************
    /* package */void animate() {
        // Paused or stopped channels leave the object untouched and fire no callbacks.
        if (!mPlay) {
            return;
        }

        float timeLine = 0.0f;

        if (mReversePlaying) {
            timeLine = calcTimeLineReverse();
        } else {
            timeLine = calcTimeLine();
        }

        // The pose is applied before the end test, so the frame at the limit is shown before
        // finishing.
        playAnimation(timeLine);

        if (mListener != null) {
            mListener.onPlayFrame(getCurrentAnimation(), getCurrentFrame());
        }

        // The timeline times the total (seconds) is compared to the range end: total 2 s, end 1.5
        // s finishes once the position reaches 1500 ms (timeline 0.75).
        if (!mReversePlaying && (mTotalAnimationTime * timeLine >= mEndTime)) {
            mAnimateTime = mEndTime * 1000.0f;
            handleAnimationFinished();
        } else if (mReversePlaying
                && (mTotalAnimationTime * timeLine <= mStartTime)) {
            // Snaps the position to the exact range limit before the restart or stop decision.
            mAnimateTime = mStartTime * 1000.0f;
            handleAnimationFinished();
        }
    }

    private float calcTimeLine() {
        Assert.assertTrue(mSpeed > 0);

        // The first step after a reset plays the start time without adding elapsed time.
        if (mIsPlayingFromBegin) {
            mAnimateTime = mStartTime * 1000.0f;
            mCurrentFrameStartTime = System.currentTimeMillis();
            mIsPlayingFromBegin = false;
        } else if (mIsPlayingFromPause) {
            Log.d("ani3", "channel: " + mChannelIndex + " animation start form pause");
            Log.d("ani3", "channel: " + mChannelIndex + " resumed animated time: " + mAnimateTime);
            mCurrentFrameStartTime = System.currentTimeMillis();
            mIsPlayingFromPause = false;
        } else {
            long time = System.currentTimeMillis();
            // Speed scales wall time: at speed 2, 16 ms of wall time advances the position by 32
            // ms.
            mAnimateTime += (time - mCurrentFrameStartTime) * mSpeed;
            mCurrentFrameStartTime = time;
        }

        Assert.assertTrue(mAnimateTime >= 0);
        Assert.assertTrue(mTotalAnimationTime > 0);

        float timeLine = mAnimateTime
                / (mTotalAnimationTime * 1000.0f);

        // Clamped so the skin/pose call never receives more than the end of the clip.
        if (timeLine > 1.0f) {
            timeLine = 1.0f;
        }

        Assert.assertTrue(timeLine >= 0);

        return timeLine;
    }

    private float calcTimeLineReverse() {
        Assert.assertTrue(mSpeed > 0);

        if (mIsPlayingFromBegin) {
            // Reverse playback starts from the range end and counts down.
            mAnimateTime = mEndTime * 1000.0f;
            mCurrentFrameStartTime = System.currentTimeMillis();
            mIsPlayingFromBegin = false;
        } else if (mIsPlayingFromPause) {
            mCurrentFrameStartTime = System.currentTimeMillis();
            mIsPlayingFromPause = false;
        } else {
            long time = System.currentTimeMillis();
            // Position decreases by scaled elapsed time; it can drop below zero, which the clamp
            // below handles.
            mAnimateTime -= (time - mCurrentFrameStartTime) * mSpeed;
            mCurrentFrameStartTime = time;
        }

        Assert.assertTrue(mTotalAnimationTime > 0);

        float timeLine = mAnimateTime / (mTotalAnimationTime
                * 1000.0f);

        if (timeLine < 0.0f) {
            timeLine = 0.0f;
        }

        Assert.assertTrue(timeLine <= 1.0f);

        return timeLine;
    }

    private void handleAnimationFinished() {
        // Looping never consumes play count because the decrement is skipped. Without looping,
        // play count 3 goes 3→2 restart, 2→1 restart, 1→0 stop, giving three passes.
        if (true == mIsLoop || --mPlayTimes > 0) {
            reStart();
        } else {
            mPlay = false;
        }

        // The listener runs after each finished pass, including passes that restart, and after the
        // restart or stop has taken effect.
        if (mFinishListener != null) {
            mFinishListener.OnAnimationFinish(mAnimation);
        }
    }

    private void playAnimation(float timeLine) {
        // Any type other than skin, pose or blend throws; a target that is neither Animated3D nor
        // AnimatedGroup is silently skipped.
        switch (mAnimationType) {
            case Animation.ANIMATION_TYPE_SKIN:
                if (mAnimatedObj instanceof Animated3D) {
                    ((Animated3D) mAnimatedObj).animateSkin(timeLine, mClipIndex);
                } else if (mAnimatedObj instanceof AnimatedGroup) {
                    ((AnimatedGroup) mAnimatedObj).animateSkin(timeLine, mClipIndex);
                }
                
                break;

            case Animation.ANIMATION_TYPE_POSE:
                if (mAnimatedObj instanceof Animated3D) {
                    ((Animated3D) mAnimatedObj).animatePose(timeLine, mClipIndex);
                } else if (mAnimatedObj instanceof AnimatedGroup) {
                    ((AnimatedGroup) mAnimatedObj).animatePose(timeLine, mClipIndex);
                }
                
                break;

            // Blend sets the pose first, then the skin, both at the same timeline and clip index.
            case Animation.ANIMATION_TYPE_BLEND:
                if (mAnimatedObj instanceof Animated3D) {
                    ((Animated3D) mAnimatedObj).animatePose(timeLine, mClipIndex);
                    ((Animated3D) mAnimatedObj).animateSkin(timeLine, mClipIndex);
                } else if (mAnimatedObj instanceof AnimatedGroup) {
                    ((AnimatedGroup) mAnimatedObj).animatePose(timeLine, mClipIndex);
                    ((AnimatedGroup) mAnimatedObj).animateSkin(timeLine, mClipIndex);
                }
                
                break;

            default:
                throw new RuntimeException("Unsupport animation type: "
                        + mAnimationType);
        }

        // Auto-apply was turned off in setAnimation, so the computed pose/skin reaches the object
        // only through this call.
        if (mAnimatedObj instanceof Animated3D) {
            ((Animated3D) mAnimatedObj).applyAnimation();
        } else if (mAnimatedObj instanceof AnimatedGroup) {
            ((AnimatedGroup) mAnimatedObj).applyAnimation();
        }
    }

    /**
     * Clearing the pause flag here means stop() after pause() restarts from the beginning rather
     * than resuming.
     */
    private void resetCurrentAnimation() {
        mIsPlayingFromBegin = true;
        mIsPlayingFromPause = false;
        mAnimateTime = 0f;
    }
}
