// Stand-in for jPCT-AE (com.threed.jpct.CollisionEvent): what a CollisionListener is told.
package com.threed.jpct;

public class CollisionEvent {
	public static final int TYPE_SOURCE = 0;
	public static final int TYPE_TARGET = 1;

	private final int type;
	private final Object3D source;
	private final Object3D obj;
	private final Object3D[] targets;
	private final int[] ids;
	private final SimpleVector contact;

	CollisionEvent(int type, Object3D source, Object3D obj, Object3D[] targets, int[] ids, SimpleVector contact) {
		this.type = type;
		this.source = source;
		this.obj = obj;
		this.targets = targets;
		this.ids = ids;
		this.contact = contact;
	}

	public int getType() {
		return type;
	}

	public Object3D getSource() {
		return source;
	}

	/** The object whose listener is told. */
	public Object3D getObject() {
		return obj;
	}

	public Object3D[] getTargets() {
		return targets;
	}

	public int[] getPolygonIDs() {
		return ids;
	}

	/** The first point of contact, in world space. */
	public SimpleVector getFirstContact() {
		return contact;
	}
}
