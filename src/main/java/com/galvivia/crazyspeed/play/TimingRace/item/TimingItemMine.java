/*
 * Runs one timing-race mine on each update tick, in one of two modes chosen by whether mDest is
 * set. With no target it accelerates backward and is destroyed once more than 2000 of accumulated
 * delta has passed. With a target it steers toward the target model's position and spins. On a hit
 * it plays the hit voice, tells the target's handler component, shows tip 0, grants the prize and
 * destroys itself.
 */
package com.galvivia.crazyspeed.play.TimingRace.item;

import com.galvivia.crazyspeed.play.TimingRace.ComHandler;
import com.galvivia.crazyspeed.play.item.ItemMine;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

public class TimingItemMine extends ItemMine {

    public TimingItemMine(GameContext gameContext) {
        super(gameContext);
    }

    @Override
    public void update(long delta) {
        if (mDest == null) {
            mMove.accelerate(delta);
            mMove.backward(delta);

            mTime += delta;
            // The check is strict, so at exactly 2000 the mine still lives for one more tick;
            // mTime only grows while no target is set.
            if (mTime > 2000L) {
                destroy();
                mIsOver = true;
            }
        } else {
            Debug.assertNotNull(mDestModel);
            // 指向决定的目标
            SimpleVector destPos = mDestModel.position();
            mMove.seek(destPos, delta);
            mModel.getObject3d().rotateZ(0.3f);

            if (isHitted(mModel, destPos)) {
                mIsOver = true;
                hittedVoice();

                ComHandler effect = (ComHandler) mDest.getComponent(Component.ComponentType.HANDLER);
                if (effect != null) {
                    effect.gotHit();
                }

                showHittedTip(0);

                // 给出奖励
                minePrize();

                destroy();
            }
        }
    }

}
