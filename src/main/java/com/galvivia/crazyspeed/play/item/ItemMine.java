/*
 * Implements a mine item that either drifts backwards from the user and vanishes after two
 * seconds, or, when given a target, homes in on the target's model until it collides. use() places
 * the mine at the source, copies the source's speed and orientation, adds the model to the world
 * and records the target model. update() then drives the movement each frame. On a collision,
 * checkDefense() and hitted() settle the outcome: defense buffs, task and PK counters, prize
 * rolls, UI tips, and a wait buff on the victim.
 */
package com.galvivia.crazyspeed.play.item;

import android.util.Log;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.buff.Buff;
import com.galvivia.crazyspeed.play.buff.BuffDefense;
import com.galvivia.crazyspeed.play.buff.BuffWait;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.components.ComSkill;
import com.galvivia.crazyspeed.play.item.data.Item;
import com.galvivia.crazyspeed.play.pkrace.PKRecordSystem;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.util.Rand;
import com.galvivia.crazyspeed.util.Util3D;
import com.galvivia.crazyspeed.view2d.game.GameViewManager;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.galvivia.crazyspeed.view2d.skill.initiative.Mine;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.context.GameContext;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.f3d.resource.Res;
import com.belletra.thirdparty.report.Report;
import com.threed.jpct.SimpleVector;

public class ItemMine extends ItemBase {

    /**
     * Movement limits passed to ComMove.init in the constructor, along with 10 as its third
     * argument.
     */
    private final static float MAX_SPEED      = 2000f;
    private final static float ACC            = 600f;
    private final static String MINE_MODEL_NAME = "mine";
    /**
     * Codes passed to showHittedTip to choose which notice animation is posted; any other value
     * shows nothing.
     */
    protected final int        NORMAL_HID     = 0;
    private final int          ADD_PRIZE      = 1;
    private final int          DEFENSE_EFFECT = 2;
    private final int          DEFENSE_ABSOR_EFFECT = 3;
    /**
     * Set once the mine has finished, either by timing out or by hitting its target; isOver()
     * reports it.
     */
    protected boolean          mIsOver;
    protected ComMove          mMove;
    protected ComModel3D       mModel;
    protected ComModel3D       mDestModel;
    /**
     * Milliseconds accumulated while flying without a target; only the untargeted branch of
     * update() reads it.
     */
    protected long             mTime;
    /**
     * Scratch vectors reused by use() for the source heading and up side, so no new vectors are
     * allocated there.
     */
    private SimpleVector       mTmpSimpleVector1     = new SimpleVector();
    private SimpleVector       mTmpSimpleVector2     = new SimpleVector();
    /**
     * Remembers the defense buff already counted in the PK record, so one buff instance adds at
     * most one defended hit per mine.
     */
    private BuffDefense        mLastDefenseBuff      = null;

    protected ItemMine(GameContext gameContext) {
        super(gameContext);
        // The entity name is built from pay item 2, the same index that getType() returns.
        String name = Item.getInstance().getPayItem(2).name;
        mItemEntity = GameEntity.create(createItemName(name), gameContext);

        ComModel3D model = new ComModel3D();
        // Clones the shared mine mesh, so scaling, billboarding and rotating it do not touch the
        // resource copy.
        model.init(Util3D.clone(Res.object3d.get(MINE_MODEL_NAME), true, true));
        model.getObject3d().scale(3f);
        model.getObject3d().setBillboarding(true);
        mItemEntity.addComponent(model);

        ComMove move = new ComMove();
        move.init(ACC, MAX_SPEED, 10);

        mItemEntity.addComponent(move);
        mMove = move;
        mModel = model;
    }

    @Override
    public boolean isOver() {
        return mIsOver;
    }

    @Override
    public void update(long ms) {
        super.update(ms);

        // With no target the mine speeds up backwards and times out; for example, at 16 ms per
        // frame mTime reaches 2016 on the 126th frame, which passes the 2000 check.
        if (mDest == null) {
            mMove.accelerate(ms);
            mMove.backward(ms);
            mTime += ms;
            if (mTime > 2000) {
                destroy();
                mIsOver = true;
            }
        } else {
            // The targeted branch needs mDestModel, which use() sets only when dst is non-null.
            Debug.assertNotNull(mDestModel);
            SimpleVector destPos = mDestModel.position();
            // Re-reads the target position every frame, so the mine follows a moving target.
            mMove.arrive(destPos, ms); // 走到destPos坐标
            mModel.getObject3d().rotateZ(0.3f);

            if (isHitted(mModel, destPos)) {
                mIsOver = true;    
                hittedVoice();
                ComEffect effect = (ComEffect) mDest
                        .getComponent(Component.ComponentType.EFFECT);
                effect.showHittedEffect = 1;

                // A defense buff on the target cancels the hit effects, but the hit sound and
                // effect flag above still fire.
                if (!checkDefense()) {
                    hitted();
                }
                // Removes the model in the same frame that mIsOver is set, so a finished mine is
                // no longer drawn.
                destroy();
            }
        }
    }

    @Override
    public void use(GameEntity src, GameEntity dst, ItemUsageInfo.ItemListener listener) {
        super.use(src, dst, listener);

        SimpleVector center = mModel.position();
        ComModel3D srcModel = (ComModel3D) src
                .getComponent(Component.ComponentType.MODEL3D);
        // Offset from the mine model's position to the source's position; setting it as the origin
        // makes the mine appear where the source is.
        SimpleVector trans = srcModel.position().calcSub(center);
        mModel.getObject3d().setOrigin(trans);
        ComMove srcMove = (ComMove) src.getComponent(Component.ComponentType.MOVE);
        ComMove itemMove = (ComMove) mItemEntity
                .getComponent(Component.ComponentType.MOVE);

        // The mine starts at the source's current speed rather than from rest, then accelerates up
        // to MAX_SPEED.
        itemMove.setSpeed(srcMove.currentSpeed);
        
        mModel.setOrientation(srcModel.heading(mTmpSimpleVector1),
                srcModel.upSide(mTmpSimpleVector2));

        mItemEntity.getGameContext().getWorld()
                .addObject(mModel.getObject3d());

        // Without a target mDestModel stays null, and update() takes the drift-and-expire path
        // instead.
        if (dst != null) {
            mDestModel = (ComModel3D) dst.getComponent(Component.ComponentType.MODEL3D); // 获得目标的模型

            if (dst.isPlayer()) {
                // The warning is a UI call, so it is posted to the game view instead of being run
                // on the update thread.
                getGameContext().getGameView().post(new Runnable() {

                    @Override
                    public void run() {

                        GameViewManager.getInstance().showAimedByMine();
                    }
                });
            }

        }

    }

    /**
     * Only removes the model from the world; mIsOver is set separately by the caller.
     */
    protected void destroy() {
        getGameContext().getWorld().removeObject(mModel.getObject3d());
    }

    @Override
    protected int getType() {
        // Type code also used as the hit category in the PK record.
        return 2;
    }

    protected void hittedVoice() {
        SoundPlayer.getSingleton().playSound(R.raw.minehitted); // 播放碰撞的声音
    }

    /**
     * 地雷炸中目标后按概率获得金币奖励
     */
    protected void minePrize() {
        ComSkill skill = (ComSkill) mSrc.getComponent(Component.ComponentType.SKILL);
        // The chance comes from the source's skill tree; if isTrigger fails, nothing in this
        // method happens.
        float hidRate = Mine.getPrizeInfo(skill.getSkillTree()).mHidRate; // 获得隐藏任务的概率
        // 根据概率判断是否可以获得隐藏任务,可以则为全局变量赋值,添加提示文字和添加金币数!
        if (Rand.getInstance().isTrigger(hidRate)) {
            // 提示
            showHittedTip(ADD_PRIZE);
            // Looks up the prize info a second time to read the money amount, which is added to
            // the player's current balance.
            int money = Mine.getPrizeInfo(skill.getSkillTree()).mHidedPrize;// 获得奖金
            PlayerInfo.getInstance().setMoney(
                    PlayerInfo.getInstance().getMoney() + money); // 添加奖金
            Report.pay.onReward(money,
                    getGameContext().getContext().getResources()
                            .getString(R.string.TITLE_MONEY_EXPERT));
            // 触发“金钱专家”
            RaceContext raceContext = (RaceContext) getUserObject();
            Log.i("msg", "success!");
            raceContext.mTaskInfo.mTriggerMoneyExpertCounts++;
            SoundPlayer.getSingleton().playSound(R.raw.item_get_prize);
        }
    }

    /**
     * The type is captured as final so the posted Runnable can switch on it later on the view
     * thread.
     */
    protected void showHittedTip(final int type) {

        getGameContext().getGameView().post(new Runnable() {

            @Override
            public void run() {
                switch (type) {
                case NORMAL_HID:
                    GameViewManager.getInstance().showMineHit();
                    break;
                case ADD_PRIZE:
                    GameViewManager.getInstance().mCustomAnimation
                            .showItemNoticeMinePrize();
                    break;
                case DEFENSE_EFFECT:
                    GameViewManager.getInstance().mCustomAnimation
                    .showDefenseHit();
                    break;
                case DEFENSE_ABSOR_EFFECT:
                    GameViewManager.getInstance().mCustomAnimation
                    .showItemNoticeDefenseAbsor(getGameContext().getContext()
                            .getResources().getString(R.string.TITLE_ITEMNAME_MINE));
                    break;
                default:

                    break;
                }
            }
        });

    }

    private void addWaitBuff(GameEntity dest) {
        ComBuff comBuff = (ComBuff) dest.getComponent(Component.ComponentType.BUFF);
        ComSkill skill = (ComSkill) mSrc.getComponent(Component.ComponentType.SKILL);
        // The wait length scales with the source's skill tree, not the target's.
        long waitTime = Mine.getWait(skill.getSkillTree());
        ComBuff srcComBuff = (ComBuff) mSrc
                .getComponent(Component.ComponentType.BUFF);
        // An ANGRY buff on the source doubles the wait; for example, a wait of 1500 becomes 3000.
        if(srcComBuff.hasBuff(Buff.BuffType.ANGRY)){
            waitTime*=2;
        }
        comBuff.addBuff(new BuffWait(waitTime));
    }

    /**
     * Buff防御 显示吸收NN的动画 抵消本次攻击
     */
    private boolean checkDefense() {
        // Returns true whenever the target has a DEFENSE buff, including non-player targets, which
        // get no tips or counters.
        boolean retValue = true;
        ComBuff comBuff = (ComBuff) mDest.getComponent(Component.ComponentType.BUFF);
        BuffDefense b = (BuffDefense) comBuff.getBuff(Buff.BuffType.DEFENSE);
        if (b == null) {
            retValue = false;
        } else {
            if (mDest.isPlayer()) {
                showHittedTip(DEFENSE_EFFECT);

                RaceContext raceContext = (RaceContext) getUserObject();
                raceContext.mTaskInfo.mDefensedCounts++;
                Log.i("msg", "\u5b8c\u7f8e\u9632\u5fa1\u4e86    \u6b21\u6570="
                        + raceContext.mTaskInfo.mDefensedCounts);
                PKRecordSystem.PKRecord pkRecord = raceContext.getPkRecord();
                if (pkRecord != null) {
                    // Comparing buff identity keeps repeated mine hits against the same buff from
                    // inflating the PK defense count.
                    if(mLastDefenseBuff!=b){
                        pkRecord.addHitNum(3, 1);
                        mLastDefenseBuff = b;
                    }
                }
                // Absorption is separate from blocking: the hit is blocked either way, and this
                // extra step only runs when the buff still allows it.
                if (b.canAbsorbDamage()) {
                    b.absorbDamage();
                    showHittedTip(DEFENSE_ABSOR_EFFECT);
                    // Sends the item type 2 with the message to fill the item cooldown.
                    Handler3D.sendMessage(MessageHead.MSG_FILL_ITEM_CD, Integer.valueOf(2));
                }
            }
        }
        return retValue;
    }

    private void hitted() {
        super.onHitted();
        // Counters, PK hits, the hit tip and the prize roll apply only when the mine was thrown by
        // the player.
        if (mSrc != null && mSrc.isPlayer()) {
            RaceContext raceContext = (RaceContext) getUserObject();
            raceContext.mTaskInfo.mMineHidCounts++;
            Log.i("msg", "\u70b8\u4e2d\u4e86 \u6b21\u6570=" + raceContext.mTaskInfo.mMineHidCounts);
            PKRecordSystem.PKRecord pkRecord = raceContext.getPkRecord();
            if (pkRecord != null) {
                pkRecord.addHitNum(getType(), 1);
            }
            showHittedTip(NORMAL_HID);
            minePrize();
        }

        // Camera shake and the got-hit notice apply only when the player is the victim.
        if (mDest.isPlayer()) {
            ComEffect effect = (ComEffect) mDest
                    .getComponent(Component.ComponentType.EFFECT);
            effect.showCameraShakeEffect = true;

            getGameContext().getGameView().post(new Runnable() {

                @Override
                public void run() {

                    GameViewManager.getInstance().showGotHitByMine();
                }
            });

        }

        // The wait buff is added to every undefended target, whether or not the player is
        // involved.
        addWaitBuff(mDest); // 添加等待BUFF

    }
}
