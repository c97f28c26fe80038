/*
 * Keeps Animation objects in a map keyed by name and requires each name to be registered only
 * once. Adding a duplicate, looking up an unknown name or removing one that was never added all
 * throw a RuntimeException.
 */
package com.belletra.f3d.animation;

import java.util.HashMap;
import java.util.Map;

/**
 * AnimationManager负责按名称管理animation对象
 */
public final class AnimationManager {
    private Map<String,Animation> mAnimations = new HashMap<String,Animation>(); //存放所有动画集合
    
    /**
     * The key is read from the animation when it is added, so a clone must be given a distinct
     * name before it is added.
     */
    public void addAnimation(Animation animation){
        String name = animation.getName();
        if(mAnimations.get(name) != null){
            throw new RuntimeException("错误：AnimationManager中已经添加此动画: " + name );
        }
        mAnimations.put(name , animation);
    }
   
    /**
     * 返回指定动画名的Animation对象
     */
    public Animation getAnimation(String animationName){
        Animation a = mAnimations.get(animationName);
        if(a == null){
            throw new RuntimeException("错误： AnimationManager中没有找到动画: " + animationName );
        }
        return a;
    }
    
    public void removeAnimation(String name){
        if(mAnimations.get(name) == null){
            throw new RuntimeException("错误：试图移除未添加的动画: " + name );
        }
        mAnimations.remove(name);
    }
}
