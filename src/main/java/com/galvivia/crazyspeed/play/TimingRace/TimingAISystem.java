/*
 * Owns every obstacle and NPC car handler in a timing race. The constructor and reset build them
 * from the race data, and obstacle queries get the live handler set back. Each update advances
 * every handler. A handler whose update returns true has its objects taken out of the world and is
 * dropped from the set during the same pass.
 */
package com.galvivia.crazyspeed.play.TimingRace;

import com.galvivia.crazyspeed.constant.QueryID;
import com.galvivia.crazyspeed.play.Race;
import com.galvivia.crazyspeed.play.RaceGameSystem;
import com.galvivia.crazyspeed.play.normalrace.NormalRace;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class TimingAISystem extends RaceGameSystem implements
		Race.QueryListener {

	private static final String CAR = "car";
	private static final String CONE = "cone";
	private static final String BARRICADE = "barricade";

	private Random mRandom = new Random(System.currentTimeMillis());

	private Set<ObjectHandle> handlers = new HashSet<ObjectHandle>();
	private TimingRaceData mRaceData;
	private NormalRace mRace;

	public TimingAISystem(NormalRace race) {
		super(race.getGameContext());

		mRaceData = (TimingRaceData) race.getRaceData();
		mRace = race;
		addObstacles();
		addNpcCars();

		// The answer is the live set itself, so later adds and removes show up to whoever holds
		// it.
		race.registerQueryListener(QueryID.QUERY_OBSTACLES, this);
	}

	public void addObject(ObjectHandle handle) {
		List<Object3D> objects = handle.getObjects();
		for (Object3D object : objects) {
			getGameContext().getWorld().addObject(object);
		}
		handlers.add(handle);
	}

	/**
	 * The handler is updated and returned by queries, but its objects are not added to the world.
	 */
	public void addObjectNotShow(ObjectHandle handle) {
		handlers.add(handle);
	}

	@Override
	public Object onQuery(int queryID, Object[] param) {

		Debug.assertTrue(queryID == QueryID.QUERY_OBSTACLES);
		return handlers;
	}

	public void remove(ObjectHandle handle) {
		List<Object3D> objects = handle.getObjects();
		for (Object3D object : objects) {
			getGameContext().getWorld().removeObject(object);
		}
		handle.clear();
		handlers.remove(handle);
	}

	public void removeAll() {
		Iterator<ObjectHandle> iter = handlers.iterator();
		while (iter.hasNext()) {
			ObjectHandle object = iter.next();
			object.clear();
			List<Object3D> objects = object.getObjects();
			for (Object3D subObject : objects) {
				getGameContext().getWorld().removeObject(subObject);
			}
		}
		handlers.clear();
	}

	public void removeNotShow(ObjectHandle handle) {
		handle.clear();
		handlers.remove(handle);
	}

	@Override
	public void reset() {
		super.reset();
		// Clearing first stops handlers from the last run from staying in the set next to the new
		// ones.
		removeAll();
		addObstacles();
		addNpcCars();
	}

	@Override
	public void update(long delta) {
		Iterator<ObjectHandle> iter = handlers.iterator();
		while (iter.hasNext()) {
			ObjectHandle object = iter.next();
			boolean ret = object.update(delta);
			if (ret) {
				List<Object3D> objects = object.getObjects();
				for (Object3D subObject : objects) {
					getGameContext().getWorld().removeObject(subObject);
				}
				// Removing through the iterator is what allows the set to change during the loop.
				iter.remove();
			}
		}
	}

	private void addNpcCars() {
		// Each slot holds a waypoint index already taken by a car, and -1 marks a free slot.
		int[] point = new int[mRaceData.npcNum];
		 
		for (int i = 0; i < point.length; i++) {
			point[i] = -1;
		}
		// 每辆NPC车随机放到一个未被占用的路点上
		int wayIndex;
		for(int i=0;i<mRaceData.npcNum;){
			while (true) {
				// Picks from 2 up to length minus 3. For example, 20 waypoints give nextInt(16)+2,
				// which is 2..17. The loop ends only if that range has at least npcNum distinct
				// indices.
				wayIndex = mRandom.nextInt(mRaceData.wayPoints.length-4)+2;
				boolean ok = true;
				for (int j = 0; j < point.length; j++) {
					// The scan stops at the first free slot. A match in an earlier slot means the
					// index is taken, so the car tries again.
					if(point[j]<0){
						point[j] = wayIndex;
						break;
					}else if(wayIndex == point[j]){
						ok = false;
						break;
					}
				}
				if(ok){
					ComModel3D comModel = (ComModel3D) mRaceData.npcCars[i].getComponent(Component.ComponentType.MODEL3D);
					Object3D object = comModel.getObject3d();
					SimpleVector org = object.getOrigin();
					SimpleVector newOrg = new SimpleVector(mRaceData.wayPoints[wayIndex].getWayPoint().x, org.y,mRaceData.wayPoints[wayIndex].getWayPoint().z);
					// Only x and z come from the waypoint, and the model keeps its own height.
					object.setOrigin(newOrg);
					
					object.clearRotation();	
					// The rotation and translation are cleared, so the new origin alone decides
					// where the car sits.
					object.clearTranslation();
					TimingNpcHandler handler = new TimingNpcHandler(mRaceData.npcCars[i],this,mRace,wayIndex);
					addObject(handler);
					
					i++;
					break;
				}
			}
			
		}
	}

	private void addObstacles() {
		TimingRaceData.Obstacle[] obstacles = mRaceData.getObstacles();
		for (int i = 0; i < obstacles.length; i++) {
			obstacles[i].object.clearRotation();
			obstacles[i].object.clearTranslation();
			// The rotations in the race data are in degrees and are converted to radians, applied
			// in X, then Y, then Z order.
			obstacles[i].object.rotateX((float) (obstacles[i].rx * Math.PI / 180));
			obstacles[i].object.rotateY((float) (obstacles[i].ry * Math.PI / 180));
			obstacles[i].object.rotateZ((float) (obstacles[i].rz * Math.PI / 180));
			ObjectHandle handler = null;
			if (obstacles[i].type.equals(CONE)) {
				handler = new TimingConeHandler(obstacles[i].object, this,mRace);
			}else if(obstacles[i].type.equals(BARRICADE)){
				handler = new TimingBarricadeHandler(obstacles[i].object,this,mRace);
			}else if(obstacles[i].type.equals(CAR)){
				handler = new  TimingCarHandler(obstacles[i].object, this, mRace);
			}
			addObject(handler);
		}
	}
}
