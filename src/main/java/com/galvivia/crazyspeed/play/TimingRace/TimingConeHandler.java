/*
 * Cone obstacles for the timing race: each handler wraps one cone model, listens for jPCT
 * collisions on it and registers a GameEntity that carries the model and a hit component. When the
 * player car touches the cone, or code calls gotHit through that component, the handler swaps
 * itself in the AI system for a FlyingObjectHandler that animates the same model list. clear()
 * sets the dead flag and detaches the listener, after which neither path reacts again.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import android.util.Log;

import com.galvivia.crazyspeed.R;
import com.galvivia.crazyspeed.play.RaceContext;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.belletra.f3d.audio.SoundPlayer;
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

public class TimingConeHandler extends ObjectHandle implements CollisionListener
{
    private static final long serialVersionUID = 1L;

    /**
     * Holds the single model passed to the constructor; this same list object is handed to
     * FlyingObjectHandler, so both handlers refer to the same Object3D.
     */
    private List<Object3D> models;

    private GameEntity mThisEntity;

    private TimingAISystem mAiSystem;

    private RaceContext mRaceContext;

    /**
     * Set only by clear(); it guards collision and gotHit so a cleared cone is not counted or
     * launched again.
     */
    private boolean mIsDead = false;

    private GameEntity mPlayerCar;

    private TimingRaceData mRaceData;

    public TimingConeHandler(Object3D model, TimingAISystem aiSystem, NormalRace race)
    {
        models = new ArrayList<Object3D>();
        models.add(model);
        mRaceContext = race.getRaceContext();

        mAiSystem = aiSystem;

        mRaceData = (TimingRaceData)race.getRaceData();
        mPlayerCar = mRaceData.playerCar;
        // COLLISION_CHECK_OTHERS makes the cone a target of other objects' collision checks, which
        // is what fires collision() below.
        model.setCollisionMode(Object3D.COLLISION_CHECK_OTHERS);

        setCollision();

        mThisEntity = GameEntity.create("cone", mAiSystem.getGameContext());
        ComModel3D comModel = new ComModel3D();
        comModel.init(model);
        mThisEntity.addComponent(comModel);

        // Anonymous component that forwards gotHit to this handler, so code holding only the
        // entity can knock the cone away.
        ComHandler com = new ComHandler()
        {
            @Override
            public void gotHit()
            {
                TimingConeHandler.this.gotHit();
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
            // Reads the player car's model and move components so the launch follows the car's
            // heading and current speed.
            ComModel3D comModel3D = (ComModel3D)mPlayerCar.getComponent(Component.ComponentType.MODEL3D);

            Object3D car = comModel3D.getObject3d();

            ComMove comMove = (ComMove)mPlayerCar.getComponent(Component.ComponentType.MOVE);

            float speed = comMove.currentSpeed;

            // Each accepted contact adds one to the task's barrier count, which is logged with the
            // new total.
            mRaceContext.mTaskInfo.mCollisionBarrierCounts++;
            Log.i("cone", "踩到锥形障碍物 数量=" + mRaceContext.mTaskInfo.mCollisionBarrierCounts);
            SoundPlayer.getSingleton().playSound(R.raw.collision_barrier_voice);

            FlyingObjectHandler.FlyParams fp = new FlyingObjectHandler.FlyParams();
            fp.rotatePivot = car.getXAxis();
            fp.direction = car.getZAxis();
            // The launch vector is the car's Z axis scaled by 1.2 times its speed; for example, a
            // speed of 50 gives a factor of 60.
            fp.direction.scalarMul(speed * 1.2f);
            fp.mYSpeed = 350;
            fp.mRotateSpeed = 28.274334f;
            // This handler is removed from the AI system before the flying handler for the same
            // models is added, so one handler drives the model at a time.
            mAiSystem.removeNotShow(this);
            ObjectHandle handle = new FlyingObjectHandler(models, fp);
            mAiSystem.addObjectNotShow(handle);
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
        if (!mIsDead)
        {
            // Unlike a collision, a hit uses a fixed X pivot and a zero direction, which stays
            // zero after scaling, so the launch does not depend on the player's heading or speed.
            FlyingObjectHandler.FlyParams fp = new FlyingObjectHandler.FlyParams();
            fp.rotatePivot = new SimpleVector(1, 0, 0);
            fp.direction = new SimpleVector(0, 0, 0);
            fp.direction.scalarMul(100);
            fp.mYSpeed = 350;
            fp.mRotateSpeed = 0.376991118f;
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
        // The cone does not move on its own, so update does nothing and reports false.
        return false;
    }

    private void clearCollision()
    {
        for (Object3D model : models)
        {
            model.removeCollisionListener(this);
        }
    }

    private void setCollision()
    {
        for (Object3D model : models)
        {
            model.addCollisionListener(this);
        }
    }
}
