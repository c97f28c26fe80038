// Stand-in for jPCT-AE (com.threed.jpct.CollisionListener).
package com.threed.jpct;

import java.io.Serializable;

public interface CollisionListener extends Serializable {
	void collision(CollisionEvent ce);

	boolean requiresPolygonIDs();
}
