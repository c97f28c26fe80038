/*
 * Copies the first contact point and the world-space normal of the struck bar polygon into the
 * player's collision component, and sets its bar-collision flag, whenever the engine reports a
 * collision with the bar this listener is attached to.
 */
package com.galvivia.crazyspeed.play;

import com.galvivia.crazyspeed.play.components.ComCollision;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * 车与护栏的碰撞
 */
class BarCollisionListener implements CollisionListener {
    private static final long serialVersionUID = 1L;

    private ComCollision mPlayerCollision;

    /**
     * 碰撞体
     */
    private Object3D mWho;

    BarCollisionListener(ComCollision comCollision, Object3D who) {
        mPlayerCollision = comCollision;
        mWho = who;
    }

    @Override
    public void collision(CollisionEvent event) {
        int[] ids = event.getPolygonIDs();
        SimpleVector contact = event.getFirstContact();
        mPlayerCollision.contact.set(contact);
        mPlayerCollision.collisionWithBar = true;
        // Only the first reported polygon is used. ids is filled because requiresPolygonIDs
        // returns true.
        SimpleVector normal = mWho.getPolygonManager().getTransformedNormal(ids[0]);
        mPlayerCollision.normal.set(normal);
    }

    @Override
    public boolean requiresPolygonIDs() {
        return true;
    }
}
