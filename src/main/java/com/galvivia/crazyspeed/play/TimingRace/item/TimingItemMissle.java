/*
 * Runs one timing-race missile on each update tick, in the same two modes as the mine. Without a
 * target it flies forward and expires after more than 2000 of accumulated delta. With a target it
 * seeks the target's transformed center. On a hit it plays the voice, shows a tip, checks the
 * shooter's speed-up buff trigger, calls the target's handler gotHit, then destroys itself. It
 * also overrides how hit tips are shown: the switch on the tip type is queued through the game
 * view's post instead of running inside update.
 */
package com.galvivia.crazyspeed.play.TimingRace.item;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.TimingRace.ComHandler;
import com.galvivia.crazyspeed.play.item.ItemMissile;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.SimpleVector;

public class TimingItemMissle extends ItemMissile {

    public TimingItemMissle(GameContext gameContext) {
        super(gameContext);
    }

    @Override
    public void update(long delta) {
        if (mDest == null) {
            mMove.accelerate(delta);
            mMove.forward(delta);

            mTime += delta;
            // The check is strict, so expiry happens on the first tick where the summed delta goes
            // past 2000.
            if (mTime > 2000L) {
                destroy();
                mIsOver = true;
            }
        } else {
            // 指向决定的目标
            Debug.assertNotNull(mDestModel);
            // Aims at the target object's transformed center, not the model position the mine
            // uses, so the seek and hit test follow the object's world-space center.
            SimpleVector destPos = mDestModel.getObject3d().getTransformedCenter();
            mMove.seek(destPos, delta);
            mModel.getObject3d().rotateZ(0.3f);

            if (isHitted(mModel, destPos)) {
                mIsOver = true;
                hittedVoice();
                showHittedTip(0);
                // 当击中对手时，应该给于自己加速状态
                checkSpeedUpBuffTrigger();

                ComHandler effect = (ComHandler) mDest.getComponent(Component.ComponentType.HANDLER);
                if (effect != null) {
                    effect.gotHit();
                }

                destroy();
            }
        }

    }

    /**
     * update only ever passes 0. The type is captured as final so the posted Runnable can read it
     * when it runs later.
     */
    protected void showHittedTip(final int type) {
        getGameContext().getGameView()
                .post(new Runnable() {

                    @Override
                    public void run() {
                        // Cases 1 to 4 call the custom animation helper; case 0 calls the game
                        // view manager directly.
                        switch (type) {
                            case 0:
                                GameViewManager.getInstance()
                                        .showMissileHitedOnly();
                                break;
                            case 1:
                                GameViewManager.getInstance().mCustomAnimation
                                        .showItemNoticeMissileSpeed();
                                break;
                            case 2:
                                GameViewManager.getInstance().mCustomAnimation
                                        .showItemNoticeMissileRange();
                                break;
                            case 3:
                                GameViewManager.getInstance().mCustomAnimation
                                        .showDefenseHit();
                                break;
                            case 4:
                                // Builds the notice text from the missile item-name string
                                // resource at the moment the Runnable runs.
                                GameViewManager
                                        .getInstance()
                                        .mCustomAnimation
                                        .showItemNoticeDefenseAbsor(
                                                getGameContext()
                                                        .getContext()
                                                        .getResources()
                                                        .getString(
                                                                R.string.TITLE_ITEMNAME_MISSLE));
                                break;
                            default:
                                // Any type outside 0 to 4 throws when the posted work runs, not
                                // when showHittedTip is called.
                                throw new RuntimeException(
                                        "the type is error");
                        }
                    }
                });
    }

}
