/*
 * Builds and drives the player car's visual effects for one race. The constructor creates the
 * effects every race uses, adds a set chosen by race type, and registers itself for post-draw
 * calls. update advances the in-world effects each frame, onPostDraw runs the speed-up and
 * timeout-warning effects after the scene is drawn, and reset returns the effects to their start
 * state. Effects that only some race types create stay null, so each use of them is null-checked.
 */
package com.galvivia.crazyspeed.play;

import com.galvivia.crazyspeed.play.components.ComCollision;
import com.galvivia.crazyspeed.play.effect.EffectAim;
import com.galvivia.crazyspeed.play.effect.EffectBigItem;
import com.galvivia.crazyspeed.play.effect.EffectCarRanking;
import com.galvivia.crazyspeed.play.effect.EffectDefense;
import com.galvivia.crazyspeed.play.effect.EffectHitted;
import com.galvivia.crazyspeed.play.effect.EffectRearLight;
import com.galvivia.crazyspeed.play.effect.EffectSkidMark;
import com.galvivia.crazyspeed.play.effect.EffectSpark;
import com.galvivia.crazyspeed.play.effect.EffectSpeedUp;
import com.galvivia.crazyspeed.play.effect.EffectTimeOutWarning;
import com.galvivia.crazyspeed.play.effect.EffectVibrate;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

/**
 * 车辆特效系统
 */
public class CarEffectSystem extends RaceGameSystem implements Race.PostDrawListener {

    public CarEffectSystem(Race race) {
        super(race.getGameContext());
        World world = getGameContext().getWorld();
        GameEntity player = race.getRaceData().playerCar;
        // The same collision component is handed to the rear light, vibration and spark effects,
        // which read the player's collision state from it.
        mPlayerCollision = (ComCollision) player.getComponent(Component.ComponentType.COLLISION);
        ComModel3D model3d = (ComModel3D) player.getComponent(Component.ComponentType.MODEL3D);
        Object3D playerObj = model3d.getObject3d();
        // 车灯
        mEffectRearLight = new EffectRearLight(world, playerObj, mPlayerCollision);
        // 抖动（z轴转）
        mEffectVibrate = new EffectVibrate(mPlayerCollision, getGameContext()
                .getContext());
        // 车辆碰撞特效
        mEffectSpark = new EffectSpark(world, mPlayerCollision);
        // 车辆漂移痕迹
        mEffectrSkidMark = new EffectSkidMark(world, player);
        // 加速
        mEffectSpeedUp = new EffectSpeedUp(player);

        // 根据不同的比赛加载不同的特效
        switch (race.getType()) {
            // There is no break after this case, so an ELIMINATE race also runs the NORMAL case;
            // the defense, big item, ranking and aim effects assigned there replace the ones just
            // built, and the timeout warning is kept.
            case ELIMINATE:
                mEffectTimeoutWarning = new EffectTimeOutWarning(player);
                mEffectCarRanking = new EffectCarRanking(race.getRaceData().npcCars);
                mEffectDefense = new EffectDefense(player, race.getRaceData().npcCars);
                mEffectBigItem = new EffectBigItem(race,race.getRaceData().npcCars, player);
                mEffectrAim = new EffectAim(world, player, race.getRaceData().npcCars);
                // 继续执行NORMAL的初始化
            case NORMAL:
                // npc本车被攻击特效
                mEffectHitted = new EffectHitted(player, race.getRaceData().npcCars);
                mEffectDefense = new EffectDefense(player, race.getRaceData().npcCars);
                mEffectBigItem = new EffectBigItem(race,race.getRaceData().npcCars, player);
                mEffectCarRanking = new EffectCarRanking(race.getRaceData().npcCars);
                mEffectrAim = new EffectAim(world, player, race.getRaceData().npcCars);
                break;
            // TIMING gets a defense effect with no NPC list and a timeout warning, but no aim,
            // hit, big item or ranking effect.
            case TIMING:
                mEffectDefense = new EffectDefense(player, null);
                mEffectTimeoutWarning = new EffectTimeOutWarning(player);
                break;
            default:
                break;
        }

        // Registration is what gets onPostDraw called each frame.
        race.registerPostDrawListener(this);
    }

    /**
     * Returns null for TIMING and for any race type the constructor's switch does not handle.
     */
    public EffectAim getEffectAim() {
        return mEffectrAim;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEffectRearLight.onDestroy();
        mEffectVibrate.onDestroy();
        if (mEffectDefense != null)
            mEffectDefense.onDestroy();
    }

    @Override
    public void onPostDraw(World world, FrameBuffer frameBuffer, long delta) {
        // The speed-up effect is created for every race type, so it needs no null check here.
        mEffectSpeedUp.onPostDraw(world, frameBuffer, delta);
        // Null unless the race is ELIMINATE or TIMING.
        if(mEffectTimeoutWarning != null) {
            mEffectTimeoutWarning.onPostDraw(world, frameBuffer, delta);
        }
    }

    @Override
    public void reset() {
        super.reset();
        mEffectRearLight.onReset();
        mEffectrSkidMark.onReset();
        mEffectSpeedUp.onReset();
        if (mEffectrAim != null)
            mEffectrAim.onReset();
        if (mEffectHitted != null)
            mEffectHitted.onReset();
        if (mEffectDefense != null)
            mEffectDefense.onReset();
        if (mEffectBigItem != null)
            mEffectBigItem.onReset();
        if (mEffectCarRanking != null)
            mEffectCarRanking.onReset();
        if(mEffectTimeoutWarning != null)
            mEffectTimeoutWarning.onReset();
        // Makes the next update call the ranking effect's first-update hook again.
        mIsFirstUpdate = true;
    }

    @Override
    public void update(long delta) {
        // 抖动
        mEffectVibrate.update(delta);
        // 车灯（物体）
        mEffectRearLight.update(delta);
        // 车辆碰撞（物体）
        mEffectSpark.update(delta);
        // 目标瞄准拖尾（物体）
        if (mEffectrAim != null)
            mEffectrAim.update(delta);
        // 车辆漂移痕迹（物体）
        mEffectrSkidMark.update(delta);

        // npc本车被攻击
        if (mEffectHitted != null)
            mEffectHitted.update(delta);
        if (mEffectDefense != null)
            mEffectDefense.update(delta);
        if (mEffectBigItem != null)
            mEffectBigItem.update(delta);
        // On the first update after construction or reset, the ranking effect gets onFirstUpdae
        // before its normal update.
        if (mEffectCarRanking != null) {
            if (mIsFirstUpdate)
                mEffectCarRanking.onFirstUpdae();
            mEffectCarRanking.update(delta);
        }

        // Cleared after every update so the first-update hook fires once per reset.
        mIsFirstUpdate = false;
    }

    /**
     * 车灯
     */
    private EffectRearLight mEffectRearLight;

    /**
     * 车辆抖动
     */
    private EffectVibrate mEffectVibrate;

    /**
     * 车辆碰撞特效
     */
    private EffectSpark mEffectSpark;

    /**
     * 玩家碰撞组件
     */
    private ComCollision mPlayerCollision;

    /**
     * 目标瞄准
     */
    private EffectAim mEffectrAim;

    /**
     * 车辆漂移痕迹
     */
    private EffectSkidMark mEffectrSkidMark;

    /**
     * 被攻击特效
     */
    private EffectHitted mEffectHitted;

    /**
     * 防护罩
     */
    private EffectDefense mEffectDefense;

    /**
     * 排名特效
     */
    private EffectCarRanking mEffectCarRanking;

    /**
     * 大型道具特效
     */
    private EffectBigItem mEffectBigItem;

    /**
     * 加速特效
     */
    private EffectSpeedUp mEffectSpeedUp;

    /**
     * 超时警告
     */
    private EffectTimeOutWarning mEffectTimeoutWarning;

    /**
     * Starts true so the first update after construction also runs the first-update hook; reset
     * sets it back to true.
     */
    private boolean mIsFirstUpdate = true;
}
