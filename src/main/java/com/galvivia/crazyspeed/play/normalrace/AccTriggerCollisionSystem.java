/*
 * Applies a timed speed buff when a car reaches an acceleration trigger, and reports trigger use
 * during the first play. The player is detected through jPCT collision callbacks on the trigger
 * objects. NPCs are detected each frame by distance to the trigger centers. Each side remembers
 * its last trigger so that staying on one trigger does not stack buffs. Player hits also update
 * the task counter, play a sound and post a random item to the item cooldown, while NPC hits pass
 * a percentage roll before doing the same for that NPC.
 */
package com.galvivia.crazyspeed.play.normalrace;

import android.content.Context;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.buff.BuffSpeed;
import com.galvivia.crazyspeed.play.components.ComAI;
import com.galvivia.crazyspeed.play.components.ComBuff;
import com.galvivia.crazyspeed.play.components.ComCollision;
import com.galvivia.crazyspeed.play.components.ComItem;
import com.galvivia.crazyspeed.play.components.ComRandom;
import com.galvivia.crazyspeed.play.data.RaceDescriptor.RaceMode;
import com.galvivia.crazyspeed.play.data.RuntimeGameInfo;
import com.galvivia.crazyspeed.report.MyEvent;
import com.galvivia.crazyspeed.util.Handler3D;
import com.galvivia.crazyspeed.util.Rand;
import com.galvivia.crazyspeed.view2d.init2d.PlayerInfo;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.WLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component.ComponentType;
import com.belletra.f3d.entity.GameEntity;
import com.belletra.thirdparty.report.Event;
import com.belletra.thirdparty.report.Report;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.Map;

public class AccTriggerCollisionSystem extends RaceGameSystem implements CollisionListener {
    private static final long serialVersionUID = 1L;
    /**
     * Duration handed to every BuffSpeed this system creates, for the player and the NPCs alike.
     */
    private static final long SPEED_UP_TIME = 2000;
    
    private NormalRaceData mRaceData;
    private ComCollision mPlayerCollision;
    private ComModel3D mNpcModels[];
    private ComRandom mNpcRandoms[];
    private ComItem mNpcItems[];
    /**
     * Per-NPC index of the last trigger reached, stored as index + 1 so that the array's default 0
     * means none yet; an NPC near trigger 2 stores 3.
     */
    private int mNpcTriggers[];
    /**
     * Trigger centers are sampled once here, so the NPC distance test uses the positions the
     * triggers had at construction.
     */
    private SimpleVector mAccTriggersPos[];
    private RaceMode mRaceMode;
    /**
     * Index of the last trigger the player hit, with -1 meaning none, so the first hit on any
     * trigger counts.
     */
    private int mPlayerTrigger = -1;
    
    /**
     * Starts from the guide flag and is cleared by reset, so at most one session of trigger counts
     * is ever reported.
     */
    private boolean mFirstPlay = PlayerInfo.getInstance().Guide;
    private int mCount;
    private RaceContext mRaceContext;

    public AccTriggerCollisionSystem(NormalRace race) {
        super(race.getGameContext());
        mRaceData = race.getRaceData();
        mRaceContext = race.getRaceContext();
        
        // init player collision
        mPlayerCollision = (ComCollision)mRaceData.playerCar.
                getComponent(ComponentType.COLLISION);
        
        // init npc model
        mNpcModels = new ComModel3D[mRaceData.npcNum];
        mNpcRandoms = new ComRandom[mRaceData.npcNum]; 
        mNpcItems = new ComItem[mRaceData.npcNum];
        // NPC components are fetched by index into npcCars, so the three arrays stay aligned with
        // mNpcTriggers and handleNpc's index.
        for (int i = 0; i < mNpcModels.length; i++) {
            mNpcModels[i] = (ComModel3D)mRaceData.npcCars[i].
                    getComponent(ComponentType.MODEL3D);
            mNpcRandoms[i] = (ComRandom)mRaceData.npcCars[i]
                    .getComponent(ComponentType.RANDOM);
            mNpcItems[i] = (ComItem)mRaceData.npcCars[i]
                    .getComponent(ComponentType.ITEM);
        }
        
        // record npc's triggers
        mNpcTriggers = new int[mRaceData.npcNum];
        
        // add listener
        mAccTriggersPos = new SimpleVector[mRaceData.accTriggers.length];
        for (int i = 0; i < mRaceData.accTriggers.length; i++) {
            // With this mode jPCT checks other objects against the trigger, and the listener
            // registered next receives those hits.
            mRaceData.accTriggers[i].setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);
            mRaceData.accTriggers[i].addCollisionListener(this);
            
            mAccTriggersPos[i] = mRaceData.accTriggers[i].getTransformedCenter();
        }
        
        // save the race mode
        mRaceMode = RuntimeGameInfo.getInstance().getRaceInfo().getRaceDescriptor().mode;
    }

    @Override
    public void collision(CollisionEvent event) {
        // Only the first hit target is passed on, and the handler matches it against the trigger
        // list by identity.
        Object3D obj = event.getTargets()[0];
        handleAccTriggersCollision(obj);
    }

    @Override
    public boolean requiresPolygonIDs() {
        // The handler never reads polygon data, so none is requested.
        return false;
    }
    
    @Override
    public void onDestroy() {
        // report trigger count
        if (mFirstPlay) {
            reportTriggerCount();
        }
        
        super.onDestroy();
        // Listeners are removed so destroyed triggers stop calling back into this system.
        for (int i = 0; i < mRaceData.accTriggers.length; i++) {
            mRaceData.accTriggers[i].removeCollisionListener(this);
        }
    }
    
    @Override
    public void reset() {
        super.reset();
        
        // report trigger count
        if (mFirstPlay) {
            // The count is reported before mCount is cleared below; the reverse order would always
            // report 0.
            reportTriggerCount();
        }
        
        // reset report data
        mCount = 0;

        // reset trigger
        mPlayerTrigger = -1;
        mNpcTriggers = new int[mRaceData.npcNum];
        
        mFirstPlay = false;
    }
    
    @Override
    public void update(long delta) {
        calcNpcRandomItem();
    }
    
    private int genRandomItem() {
        int item, rand;
        // nextInt(4) yields 0 to 3, each mapped to one item value from 1 to 4 with equal chance.
        rand = Rand.getInstance().random.nextInt(4);
        switch  (rand) {
        case 0:
            item = 1;
            break;
        case 1:
            item = 2;
            break;
        case 2:
            item = 4;
            break;
        case 3:
            item = 3;
            break;
        default:
            throw new RuntimeException("错误的随机类型: " + rand);
        }
        
        return item;
    }
    
    private void calcNpcRandomItem() {
        for (int i = 0; i < mRaceData.npcNum; i++) {
            for (int j = 0; j  < mAccTriggersPos.length; j++) {
                // A 30-unit radius around each stored center counts as reaching that trigger.
                if (mNpcModels[i].position().distance(mAccTriggersPos[j]) < 30f) {
                    // When the NPC is still near the trigger it last recorded, the scan for this
                    // NPC stops, so triggers after j are not checked this frame.
                    if (mNpcTriggers[i] == j + 1) {
                        break;
                    }
                    
                    // record and handle new trigger
                    mNpcTriggers[i] = j + 1;
                    handleNpc(i);
                }
            }
        }
    }
    
    private void handleNpc(int no) {
        GameEntity npc = mRaceData.npcCars[no];
        // rand is 0 to 99, so triggleRate works as a percentage: with a rate of 30, draws 0 to 29
        // pass, giving a 30% chance.
        int rand = Rand.getInstance().random.nextInt(100);
        float rate = mNpcRandoms[no].triggleRate;
        WLog.d("trigger rate: " + rate);
        if (rand < rate) {
            WLog.d("npc use speed up");
            addSpeedBuff(npc);
            
            mNpcItems[no].getColdTimeHandler().fillCd(genRandomItem());
            
            if (mRaceMode == RaceMode.SINGLE) {
                ComAI comAI = (ComAI)npc.getComponent(ComponentType.AI);
                // The same draw that passed the rate check picks the weapon: an even value gives
                // weapon 1 and an odd value gives weapon 2.
                if (rand % 2 == 0) {
                    comAI.setWeapon(1);
                } else {
                    comAI.setWeapon(2);
                }
            }
        }
    }
    
    private void handleAccTriggersCollision(Object3D obj) {
        // These flags are set on every callback, including repeat hits on the same trigger that
        // give no buff.
        mPlayerCollision.hasCollision = true;
        mPlayerCollision.collisionWithAccTrigger = true;
       
        for (int i = 0; i < mRaceData.accTriggers.length; i++) {
            if (mRaceData.accTriggers[i] == obj) {
                // Repeated callbacks from the trigger the player is already on are ignored; the
                // path 0, 0, 1, 0 gives three buffs.
                if (mPlayerTrigger != i) {
                    mPlayerTrigger = i;
                    addSpeedBuff(mRaceData.playerCar);
                    
                    // inc collision point count
                    mRaceContext.mTaskInfo.mCollisionPointCounts++;
                    
                    playSpeedBuffSound();
                    // Player item cooldown is filled through a message, while NPC cooldowns are
                    // filled directly in handleNpc.
                    Handler3D.sendMessage(MessageHead.MSG_FILL_ITEM_CD, genRandomItem());
                    
                    // for report
                    if (mFirstPlay) {
                        // Only counts made during the first play are kept, because the report
                        // fires only while mFirstPlay is true.
                        mCount++;
                    }
                }
                break;
            }
        }
    }
    
    private void addSpeedBuff(GameEntity who) {
        ComBuff comBuff = (ComBuff)who.getComponent(ComponentType.BUFF);
        comBuff.addBuff(new BuffSpeed(SPEED_UP_TIME, mRaceContext));
    }
    
    private void playSpeedBuffSound() {
        SoundPlayer.getSingleton().playSound(R.raw.speed_up);
    }
    
    private void reportTriggerCount() {
        final String id = MyEvent.AccTrigger.id; 
        final String key = MyEvent.AccTrigger.key;
        // The count is sent as a string value under the event's key.
        final String value = "" + mCount;
        final Context ctx = getGameContext().getContext();
        Map<String,Object> desc = Event.create(key, value);
        Report.event.onEvent(ctx, id, desc);
    }
}
