/*
 * Base for per-frame race object handlers: subclasses supply update and their 3D objects, while
 * the other hooks default to no-ops and no entity.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.Object3D;

import java.util.List;

public abstract class ObjectHandle {
	public abstract boolean update(long delta);

	public void preUpdate() {
	}

	public void afaterUpdate() {
	}

	public abstract List<Object3D> getObjects();

	public void clear() {
	}

	public GameEntity getGameEntity() {
		return null;
	}
}
