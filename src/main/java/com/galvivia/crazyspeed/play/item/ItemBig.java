/*
 * Applies the big-bomb item to a set of targets. Each non-null target gets a BuffBigItem lasting
 * BigBomb.getWait(). A notice is then posted to the game view, and the listener is told of the hit
 * with type 5.
 */
package com.galvivia.crazyspeed.play.item;

import com.galvivia.crazyspeed.play.buff.BuffBigItem;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.galvivia.crazyspeed.view2d.skill.initiative.BigBomb;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;

public class ItemBig extends ItemBase {

    ItemBig(GameContext gameContext) {
        super(gameContext);
    }

    @Override
    public boolean isOver() {
        // Always reports not over; the whole effect is applied inside use.
        return false;
    }

    @Override
    public void use(GameEntity src, GameEntity[] dst, ItemUsageInfo.ItemListener listener) {
        super.use(src, dst, listener);
        long stopTime = BigBomb.getWait();

        for (int i = 0; i < dst.length; i++) {
            if (dst[i] != null) {
                // Each non-null target is expected to carry a BUFF component, because the cast
                // result is used without a null check.
                ComBuff comBuff = (ComBuff) dst[i]
                        .getComponent(Component.ComponentType.BUFF);
                comBuff.addBuff(new BuffBigItem(stopTime));
            }
        }
        // UI calls are posted to the game view instead of being run here. When the player uses the
        // item the item notice is shown, and when a non-player uses it the got-hit display is
        // shown.
        if (src.isPlayer()) {
            showHittedTip();
        } else {
            getGameContext().getGameView().post(new Runnable() {

                @Override
                public void run() {

                    GameViewManager.getInstance().showGotHitByBig();
                }
            });
        }
        onHitted();
    }

    @Override
    protected int getType() {
        return 5;
    }

    private void showHittedTip() {
        getGameContext().getGameView().post(new Runnable() {

            @Override
            public void run() {
                GameViewManager.getInstance().mCustomAnimation
                        .showItemNoticeBigItem();
            }
        });
    }

}
