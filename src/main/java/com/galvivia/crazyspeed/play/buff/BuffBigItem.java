/*
 * While active, the entity is stopped and cannot move, and the big-item effect is shown. On stop,
 * the effect is set to disappear and movement is allowed again from zero speed. Re-adding sets
 * this buff's continue time to the new buff's time.
 */
package com.galvivia.crazyspeed.play.buff;

import com.galvivia.crazyspeed.play.components.ComEffect;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

/**
 * 处于变大状态
 * 
 */
public class BuffBigItem extends Buff
{
    public BuffBigItem(long time)
    {
        super(time);
    }

    @Override
    public BuffType getType()
    {
        return BuffType.BIGITEM;
    }
    
    @Override
    public void reAdded(Buff buffer){
    	setContinueTime(buffer.getContinueTime());
    }

    @Override
    protected void onStart(GameEntity who)
    {
    	ComMove cmove = (ComMove) who.getComponent(Component.ComponentType.MOVE);
        cmove.setSpeed(0);
        cmove.setMoveable(false);
        ComEffect cEffect = (ComEffect) who.getComponent(Component.ComponentType.EFFECT);
        // showBigItemEffect is a state code: 1 here shows the effect, and onStop writes 3 to make
        // it disappear.
        cEffect.showBigItemEffect = 1; // 显示
    }

    @Override
    protected void onStop(GameEntity who)
    {
    	ComEffect cEffect = (ComEffect) who.getComponent(Component.ComponentType.EFFECT);
        cEffect.showBigItemEffect = 3; // 消失
        
        ComMove cmove = (ComMove) who.getComponent(Component.ComponentType.MOVE);
    	// Speed is zeroed again before movement is re-enabled, so the entity restarts from rest.
    	cmove.setSpeed(0);
    	cmove.setMoveable(true);
        WLog.d("buffspeed on stop");
    }
}
