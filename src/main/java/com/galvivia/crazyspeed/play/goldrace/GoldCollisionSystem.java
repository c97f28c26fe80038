/*
 * Reacts to collision events on gold objects while the system is enabled by hiding the hit object,
 * flagging the player's collision component and posting a gold-collision message that carries the
 * object. It answers two query IDs with itself, so other systems can fetch it as a collision
 * listener after the race builds it.
 */
package com.galvivia.crazyspeed.play.goldrace;

import com.galvivia.crazyspeed.constant.MessageHead;
import com.galvivia.crazyspeed.constant.QueryID;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.components.ComCollision;
import com.galvivia.crazyspeed.util.Handler3D;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.CollisionEvent;
import com.threed.jpct.CollisionListener;
import com.threed.jpct.Object3D;

/**
 * 只负责做collision检测，暂时不负责是否拾取金币。
 */
public class GoldCollisionSystem extends RaceGameSystem implements
		CollisionListener, Race.QueryListener {
	private static final long serialVersionUID = 1L;

	private ComCollision mPlayerCollision;

	public GoldCollisionSystem(Race race) {
		super(race.getGameContext());
		// The player car must already have a collision component when this system is constructed;
		// every later hit writes to it.
		mPlayerCollision = (ComCollision) race.getRaceData().playerCar
				.getComponent(Component.ComponentType.COLLISION);

		race.registerQueryListener(QueryID.GET_GOLD_COLLISION_LISTENER, this);
		race.registerQueryListener(QueryID.GET_GOLD_COLLISION_SYSTEM, this);
	}

	@Override
	public void collision(CollisionEvent event) {
		if (isEnable()) {
			Object3D obj = event.getObject();
			handleCollision(obj);
		}
	}

	public void handleCollision(Object3D obj) {
		obj.setVisibility(false);
		// Only set to true here; this class never resets it.
		mPlayerCollision.collisionWithGold = true;
		Handler3D.sendMessage(MessageHead.MSG_COLLISION_GOLD, obj);
	}

	@Override
	public boolean requiresPolygonIDs() {
		// Only the hit object is used, so polygon IDs are not requested.
		return false;
	}

	@Override
	public Object onQuery(int queryId, Object[] data) {
		switch (queryId) {
		case QueryID.GET_GOLD_COLLISION_LISTENER:
		case QueryID.GET_GOLD_COLLISION_SYSTEM:
			return this;
		}
		// Any ID other than the two registered in the constructor ends here with an exception.
		throw new RuntimeException("错误的查询ID: " + queryId);
	}

	@Override
	public void update(long delta) {		
	}
}
