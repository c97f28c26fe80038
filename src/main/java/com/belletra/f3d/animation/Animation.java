/*
 * Describes one frame range of the first skin or pose clip of a jpct bones Animated3D or
 * AnimatedGroup, and turns frames into seconds using the clip's length. The constructor checks its
 * arguments, reads the clip length from the sequence chosen by the type, then fixes the start and
 * end times. getClone, getReverseClone and getSubAnimation copy that state under a new name,
 * adding a reverse flag or a narrower range. Package-private getters expose the timing to other
 * classes in this package.
 */
package com.belletra.f3d.animation;

import com.belletra.f3d.debug.Debug;

import junit.framework.Assert;

import raft.jpct.bones.Animated3D;
import raft.jpct.bones.AnimatedGroup;
import raft.jpct.bones.PoseClipSequence;
import raft.jpct.bones.SkinClip;
import raft.jpct.bones.SkinClipSequence;

/**
 * 
 * Animation用于描述animationObject中的一个动画段。
 * 
 * 三个概念：动画帧，动画时间，时间因子
 * 
 * 动画帧 ：帧是创建动画时，描述3D对象的最小单位。
 * 特别注意：此帧并不等同于显示时的FPS。
 * 
 * 动画时间：动画的总时间，单位秒。 动画时间与具体模型的建模速度有关。
 * 
 * 时间因子：jpct用时间因子模拟动画时间，取值范围为[0..1]。
 * 时间因子值为0时，对应第一帧的时间；值为1时，对应动画结束时间。
 * 任何时刻的时间因子均对应这3D模型的一个确定动画步骤（姿势）
 */
public final class Animation implements Cloneable{
	public static final int ANIMATION_TYPE_SKIN = 1;
    public static final int ANIMATION_TYPE_POSE = 2;
    public static final int ANIMATION_TYPE_BLEND = 3;
    private boolean mReverse;
    private String mName;
    private int mClipIndex;
    private float mTotalAnimationTime;  //单位秒
    private float mStartTime;// 描述动画段相对于动画的开始时间，单位秒
    private float mEndTime;// 描述动画段相对于动画的结束时间，单位秒
    private Object mAnimatedObj;
    private float mTotalFrames;   //用于创建模型时的动画总帧数
    private float mStartFrame ;   //开始帧
    private float mEndFrame;     //结束帧
    
    //动画类型：骨骼动画、帧动画
    private int mAnimationType;
    
    /**
     * 创建一动画，一般每个动画创建一次，多处引用. 
     * name：动画名称 
     */
    public Animation(String name, Object animatedObj, int animationType, float startFrame, float endFrame, float totalFrames){
        Assert.assertNotNull(name);
        Assert.assertNotNull(animatedObj);
        Assert.assertTrue(animationType == ANIMATION_TYPE_BLEND ||
                animationType == ANIMATION_TYPE_POSE ||
                animationType == ANIMATION_TYPE_SKIN);
        
        Assert.assertTrue(startFrame <= endFrame);
        Assert.assertTrue(endFrame <= totalFrames);
        Assert.assertTrue(startFrame >= 0);
        Assert.assertTrue(endFrame >= 0);
        Assert.assertTrue(totalFrames >= 0);
        
        // The sequence lookups below handle only these two types, so any other object is rejected
        // here with a runtime exception.
        if(!(animatedObj instanceof Animated3D || animatedObj instanceof AnimatedGroup)){
            throw new RuntimeException("动画对象类型错误，应为Animated3D或AnimatedGroup类型");
        }
        
        mStartFrame=startFrame;
        mEndFrame=endFrame;
        mTotalFrames = totalFrames;
        mAnimatedObj = animatedObj;
        mAnimationType = animationType;
        mClipIndex = 0; // SkinClipSequence 或PoseClipSequence中动画clip索引,始终为0
        
        // Blend animations read their length from the skin sequence, just like skin ones. That
        // clip time is the full length in seconds that all frame numbers are scaled against.
        if(animationType ==ANIMATION_TYPE_SKIN || animationType==ANIMATION_TYPE_BLEND){
            SkinClipSequence se = null;
            if(animatedObj instanceof Animated3D){
                se = ((Animated3D)animatedObj).getSkinClipSequence();
            }else if(animatedObj instanceof AnimatedGroup){
                se = ((AnimatedGroup)animatedObj).getSkinClipSequence();
            }
            
            if(se==null){
                throw new RuntimeException( "错误：动画对象中不包含Skin动画, 请确认动画类型: " + name );
            }
            SkinClip skinClip = se.getClip(mClipIndex);
            mTotalAnimationTime = skinClip.getTime();
        }
        
        if(animationType==ANIMATION_TYPE_POSE){
            PoseClipSequence pe = null;
            if(animatedObj instanceof Animated3D){
                pe = ((Animated3D)animatedObj).getPoseClipSequence();
            }else if(animatedObj instanceof AnimatedGroup){
                pe = ((AnimatedGroup)animatedObj).getPoseClipSequence();
            }
            
            if(pe==null){
                throw new RuntimeException( "错误：动画对象中不包含Pose动画, 请确认动画类型: " + name );
            }
           
            mTotalAnimationTime = pe.getClip(mClipIndex).getTime();
        }
        // Frames map linearly onto the clip time: with frames 10 to 30 of 60 and a 2 s clip, start
        // is 10/60*2 ≈ 0.33 s and end is 30/60*2 = 1.0 s.
        mStartTime = (float) (startFrame/totalFrames * mTotalAnimationTime);
        mEndTime = (float) (endFrame/totalFrames * mTotalAnimationTime);
        
        this.mName = name;
    }
   
    /**
     * Object.clone makes a shallow copy, so the clone shares the same animated object and keeps
     * the frames, times and reverse flag; only the name differs. Returns null if cloning throws.
     */
    public Animation getClone(String cloneName){
        Animation ani = null; 
        try {
            ani = (Animation)this.clone();
            ani.mName = cloneName;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return ani;
    }
    
    public float getEndFrame() {
		return mEndFrame;
	}
    
    //获取frame帧对应的播放时间，单位毫秒
    public float getTime(float frame){
        return (float)(frame /this.getTotalFrames() * this.getTotalAnimationTime() * 1000);
    }
    
    public String getName() {
		return mName;
	}
    
    /**
     * Makes the same copy as getClone but with the reverse flag set. Nothing in this class clears
     * the flag, so clones of a reversed animation stay reversed.
     */
    public Animation getReverseClone(String cloneName){
        Animation ani = null; 
        try {
            ani = (Animation)this.clone();
            ani.setReverse();
            ani.mName = cloneName;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return ani;
    }
    
    /**
     * The new range must lie inside this animation's frames. Times are recomputed with the same
     * formula against the full frame count, so frames 15 to 20 of 60 in a 2 s clip become 0.5 s to
     * about 0.67 s. The reverse flag is inherited from the clone.
     */
    public Animation getSubAnimation(String subAnimationName, int subStartFrame, int subEndFrame){
    	Debug.assertTrue(subStartFrame>=mStartFrame);
    	Debug.assertTrue(subEndFrame<=mEndFrame);
        Animation ani = this.getClone(subAnimationName);
        ani.mStartFrame = subStartFrame;
        ani.mEndFrame = subEndFrame;
        ani.mStartTime = (float) ((float) subStartFrame/mTotalFrames * mTotalAnimationTime);
        ani.mEndTime = (float) ((float) subEndFrame/mTotalFrames * mTotalAnimationTime);
        return ani;
    }
    
    public float getStartFrame() {
		return mStartFrame;
	}
    
    @Override
    public String toString(){
        return this.mName;
    }
    
    Object getAnimatedObj() {
		return mAnimatedObj;
	}
    
    int getAnimationType() {
		return mAnimationType;
	}
    
    int getClipIndex() {
		return mClipIndex;
	}
    
    float getEndTime() {
		return mEndTime;
	}
    
    boolean getReverse() {
		return mReverse;
	}
    
    float getStartTime() {
		return mStartTime;
	}
    
    float getTotalAnimationTime() {
		return mTotalAnimationTime;
	}
    
    float getTotalFrames() {
		return mTotalFrames;
	}
   
    private void setReverse() {
		mReverse = true;
	}
}
