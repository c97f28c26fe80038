/*
 * NPC traffic cars for the timing race. Each handler takes an NPC entity built by the race data
 * and, on every update, drives it from a starting waypoint index backwards through the race
 * waypoints; it also listens for collisions on the NPC's model. A collision counts against the
 * player. It then either launches the NPC forward, when the player's defense effect is showing, or
 * knocks the player back and launches the NPC backwards; gotHit counts a hit and launches the NPC
 * too. Each launch replaces this handler in the AI system with a FlyingObjectHandler on the same
 * model list, and clear() stops further reactions.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import android.util.Log;

import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.WayPoint;
import com.galvivia.crazyspeed.play.components.ComEffect;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.belletra.f3d.debug.ZLog;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.ComMove;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.ArrayList;
import java.util.List;

public class TimingNpcHandler extends ObjectHandle implements CollisionListener
{
    private static final long serialVersionUID = 1L;

    private GameEntity mNpc;

    private ComModel3D mCom3D;

    private ComMove mComMove;

    private List<Object3D> models;

    private GameEntity mThisEntity;

    private TimingAISystem mAiSystem;

    private RaceContext mRaceContext;

    private TimingRaceData mRaceData;

    private GameEntity mPlayer;

    /**
     * Waypoints taken from the race data; currWayPoint indexes the next target in this array.
     */
    WayPoint[] wayPoints;

    private int currWayPoint = 0;

    /**
     * True at start and after each waypoint is reached, so the model is re-aimed once per leg
     * rather than every frame.
     */
    private boolean mNeedTurn = true;

    private boolean mIsDead = false;

    public TimingNpcHandler(GameEntity npc, TimingAISystem aiSystem, NormalRace race, int currPathPos)
    {
        mNpc = npc;
        mPlayer = race.getRaceData().playerCar;
        mRaceContext = race.getRaceContext();

        mAiSystem = aiSystem;

        mRaceData = (TimingRaceData)race.getRaceData();
        wayPoints = mRaceData.wayPoints;
        currWayPoint = currPathPos;

        mCom3D = (ComModel3D)mNpc.getComponent(Component.ComponentType.MODEL3D);
        mComMove = (ComMove)mNpc.getComponent(Component.ComponentType.MOVE);

        models = new ArrayList<Object3D>();
        models.add(mCom3D.getObject3d());
        setCollision();

        // A new entity named like the NPC shares its model and move components, so the AI system
        // moves the same objects the NPC entity owns.
        mThisEntity = GameEntity.create(mNpc.getName(), mAiSystem.getGameContext());
        mThisEntity.addComponent(mCom3D);
        mThisEntity.addComponent(mComMove);

        ComHandler com = new ComHandler()
        {
            @Override
            public void gotHit()
            {
                TimingNpcHandler.this.gotHit();
            }
        };
        mThisEntity.addComponent(com);
    }

    @Override
    public void clear()
    {
        mIsDead = true;
        clearCollision();
    }

    @Override
    public void collision(CollisionEvent event)
    {
        if (!mIsDead)
        {
            // The player's effect component decides the outcome: with the defense effect showing
            // the NPC is sent flying ahead, otherwise the player is slowed.
            ComEffect comEff = (ComEffect)mPlayer.getComponent(Component.ComponentType.EFFECT);
            ZLog.i("wyl", "npc collision " + comEff.showDefenseEffect);
            // Every accepted collision adds one to the task's car-collision count, whichever
            // branch follows.
            mRaceContext.mTaskInfo.mCollisionCarCounts++;
            Log.i("car", "碰撞了车辆   次数=" + mRaceContext.mTaskInfo.mCollisionCarCounts);
            if (comEff != null && comEff.showDefenseEffect)
            {
                ComModel3D comModel3D = (ComModel3D)mPlayer.getComponent(Component.ComponentType.MODEL3D);

                Object3D car = comModel3D.getObject3d();

                ComMove comMove = (ComMove)mPlayer.getComponent(Component.ComponentType.MOVE);

                float speed = comMove.currentSpeed;

                FlyingObjectHandler.FlyParams fp = new FlyingObjectHandler.FlyParams();
                fp.rotatePivot = car.getXAxis();
                fp.direction = car.getZAxis();
                // The NPC is launched along the player's forward axis, scaled by the player's
                // current speed.
                fp.direction.scalarMul(speed);
                fp.mYSpeed = 250;
                fp.mRotateSpeed = 9.424778f;
                mAiSystem.removeNotShow(this);
                ObjectHandle handle = new FlyingObjectHandler(models, fp);
                mAiSystem.addObjectNotShow(handle);
            }
            else
            {
                ComModel3D comModel3D = (ComModel3D)mPlayer.getComponent(Component.ComponentType.MODEL3D);

                Object3D car = comModel3D.getObject3d();

                ComMove comMove = (ComMove)mPlayer.getComponent(Component.ComponentType.MOVE);

                // The player's speed becomes minus half its acceleration, so an acc of 40 gives
                // -20 and pushes the car back; the local is then reused as -120, so the NPC flies
                // backwards along the player's Z axis whatever the speed.
                float speed = -comMove.acc * 0.5f;
                comMove.currentSpeed = speed;
                speed = -120;

                FlyingObjectHandler.FlyParams fp = new FlyingObjectHandler.FlyParams();
                fp.rotatePivot = car.getXAxis();
                fp.direction = car.getZAxis();
                fp.direction.scalarMul(speed);
                fp.mYSpeed = 150;
                fp.mRotateSpeed = 6.283185499999999f;
                mAiSystem.removeNotShow(this);
                ObjectHandle handle = new FlyingObjectHandler(models, fp);
                mAiSystem.addObjectNotShow(handle);
            }

        }
    }

    @Override
    public GameEntity getGameEntity()
    {
        return mThisEntity;
    }

    @Override
    public List<Object3D> getObjects()
    {
        return models;
    }

    public void gotHit()
    {
        ZLog.i("wyl", "gotHit " + mIsDead);
        if (!mIsDead)
        {
            // Hits are counted separately from collisions, in mHidCarCounts.
            mRaceContext.mTaskInfo.mHidCarCounts++;
            Log.i("hidcar", "击中了车辆====" + mRaceContext.mTaskInfo.mHidCarCounts);
            FlyingObjectHandler.FlyParams fp = new FlyingObjectHandler.FlyParams();
            fp.rotatePivot = new SimpleVector(1, 0, 0);
            fp.direction = new SimpleVector(0, 0, 0);
            fp.direction.scalarMul(100);
            fp.mYSpeed = 350;
            fp.mRotateSpeed = 6.28318548f;
            mAiSystem.removeNotShow(this);
            ObjectHandle handle = new FlyingObjectHandler(models, fp);
            mAiSystem.addObjectNotShow(handle);

        }

    }

    @Override
    public boolean requiresPolygonIDs()
    {

        return false;
    }

    @Override
    public boolean update(long delta)
    {
        SimpleVector position = mCom3D.position();
        SimpleVector targetPos = wayPoints[currWayPoint].getWayPoint();
        // The target takes the NPC's current height, so moveVector lies in the horizontal plane
        // and the NPC neither climbs nor dips toward the waypoint.
        targetPos.y = position.y;
        SimpleVector moveVector = targetPos.calcSub(position);
        // NPCs always run at their maximum speed.
        mComMove.currentSpeed = mComMove.maxSpeed;

        if (mNeedTurn)
        {
            mCom3D.setOrientation(moveVector, new SimpleVector(0, 1, 0));
            mNeedTurn = false;
        }
        // Distance covered this frame in world units; delta is in milliseconds, so a maxSpeed of
        // 100 and a delta of 20 give 2.
        float distance = mComMove.maxSpeed * delta * 0.001f;

        mComMove.forward(delta);

        // A waypoint counts as reached once less than two frames of travel remain; in the example
        // above, that is under 4 units.
        if (distance * 2 > moveVector.length())
        {
            mNeedTurn = true;

            // The index walks downwards and wraps from 0 to the last entry, so NPCs travel the
            // route in reverse order of the array.
            if (currWayPoint > 0)
            {
                currWayPoint--;
            }
            else
            {
                currWayPoint = wayPoints.length - 1;
            }
        }
        return false;
    }

    private void clearCollision()
    {
        Object3D car = mCom3D.getObject3d();
        car.removeCollisionListener(this);
    }

    private void setCollision()
    {
        Object3D car = mCom3D.getObject3d();
        car.addCollisionListener(this);
    }
}
