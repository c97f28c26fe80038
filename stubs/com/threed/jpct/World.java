// Stand-in for jPCT-AE (com.threed.jpct.World): the objects of a scene by id and name, its
// camera and ray picking; rendering does nothing.
package com.threed.jpct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class World implements Serializable {
	private static final long serialVersionUID = 1L;

	private final List<Object3D> objects = new ArrayList<Object3D>();
	private final List<Integer> ids = new ArrayList<Integer>();
	private int nextId;
	private Camera camera = new Camera();

	public static void setDefaultThread(Thread thread) {
	}

	/** Adds the object and returns its id in this world. */
	public int addObject(Object3D obj) {
		objects.add(obj);
		ids.add(nextId);
		obj.world = this;
		return nextId++;
	}

	public void addObjects(Object3D[] objs) {
		for (Object3D obj : objs) {
			addObject(obj);
		}
	}

	public void removeObject(Object3D obj) {
		int i = objects.indexOf(obj);
		if (i >= 0) {
			objects.remove(i);
			ids.remove(i);
		}
	}

	public void removeAllObjects() {
		objects.clear();
		ids.clear();
	}

	public Object3D getObjectByName(String name) {
		for (Object3D obj : objects) {
			if (obj.getName().equals(name)) {
				return obj;
			}
		}
		return null;
	}

	public Enumeration<Object3D> getObjects() {
		return Collections.enumeration(new ArrayList<Object3D>(objects));
	}

	List<Object3D> objectList() {
		return new ArrayList<Object3D>(objects);
	}

	public int getSize() {
		return objects.size();
	}

	public Camera getCamera() {
		return camera;
	}

	public void setCameraTo(Camera cam) {
		camera = cam;
	}

	/**
	 * The nearest visible object that can be hit along the ray, within ignoreIfLarger:
	 * {Float distance (Object3D.COLLISION_NONE if none), Object3D or null}. Tells its listeners.
	 */
	public Object[] calcMinDistanceAndObject3D(SimpleVector orig, SimpleVector dir, float ignoreIfLarger) {
		float min = Object3D.COLLISION_NONE;
		Object3D hit = null;
		for (Object3D obj : objects) {
			if (obj.canBeHit()) {
				float d = obj.rayDistance(orig, dir);
				if (d < min && d <= ignoreIfLarger) {
					min = d;
					hit = obj;
				}
			}
		}
		if (hit != null) {
			SimpleVector contact = new SimpleVector(dir);
			contact.scalarMul(min);
			contact.add(orig);
			SimpleVector back = new SimpleVector(dir);
			back.scalarMul(-1);
			hit.fire(CollisionEvent.TYPE_TARGET, null, new Object3D[] { hit }, contact, back);
		}
		return new Object[] { Float.valueOf(min), hit };
	}

	public void setAmbientLight(int r, int g, int b) {
	}

	public void removeAllLights() {
	}

	public void compileAllObjects() {
	}

	public void renderScene(FrameBuffer buffer) {
	}

	public void draw(FrameBuffer buffer) {
	}

	public void addPolyline(Polyline line) {
	}

	public void removePolyline(Polyline line) {
	}

	public void dispose() {
	}
}
