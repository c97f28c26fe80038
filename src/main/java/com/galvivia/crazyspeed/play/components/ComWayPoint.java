/*
 * Tracks a car's progress around a closed loop of way points and derives a smoothed point on the
 * path between them. init stores the array and calls reset, which puts the next index at 0, the
 * last index at the final element and the round count at 0. onAddedToGameEntity must run before
 * update or update2, because both read the model's transformed center. update and update2 are two
 * ways to move the indices forward, and update2 also sets mLerp, which getCurve reads. increace
 * wraps both indices modulo the array length and counts one round each time the next index passes
 * the end.
 */
package com.galvivia.crazyspeed.play.components;

import android.util.Log;

import com.galvivia.crazyspeed.play.WayPoint;
import com.belletra.f3d.debug.Debug;
import com.belletra.f3d.entity.ComModel3D;
import com.belletra.f3d.entity.Component;
import com.belletra.f3d.entity.GameEntity;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

/**
 * 路径点
 */
public class ComWayPoint extends Component
{
	/** 与waypoint的安全距离 */
	public static final float DISTANCE_KEEP_FROM_WAY_POINT = 360;
	/**
	 * Squared form lets update2 compare distances without a square root on each loop pass.
	 */
	private final static float DISTANCE_KEEP_FROM_WAY_POINT_SQ = DISTANCE_KEEP_FROM_WAY_POINT * DISTANCE_KEEP_FROM_WAY_POINT;
	
	/** 两个路径点之间的最小距离 */
	public static final int MIN_DISTANCE_BETWEEN_2_WAYPOINTS = 50;
	
	/**
	 * Kept one behind nextWayIndex modulo the array length, so after reset it is length minus one.
	 */
	private int lastWayIndex;
	private int nextWayIndex;
	private Object3D mObject3D;
	
	private int mRound;
	
	/**
	 * Static scratch vectors are shared by every instance, and their contents mean something only
	 * inside a single update call.
	 */
	private static SimpleVector mTmpSimpleVector_1 = new SimpleVector();
	private static SimpleVector mTmpSimpleVector_2 = new SimpleVector();
	
	/** 车到下一个路径点的临时向量 */
	private SimpleVector mTempMoveVector = SimpleVector.create();
	
	/** lerp value */
	private float mLerp;
	
	protected WayPoint[] mWayPoints;
	
	public int getLastIndex()
	{
		return lastWayIndex;
	}
	
	public WayPoint getLastWaypoint()
	{
		return mWayPoints[getLastIndex()];
	}
	
	public int getLength()
	{
		return mWayPoints.length;
	}
	
	public int getNextIndex()
	{
		return nextWayIndex;
	}
	
	/**
	 * Wraps around the loop: with 10 points, index 9 gives 0.
	 */
	public int getNextIndexOf(int index)
	{
		return (index + 1) % mWayPoints.length;
	}
	
	public WayPoint getNextWaypoint()
	{
		return mWayPoints[nextWayIndex];
	}
	
	public int getRound()
	{
		return mRound;
	}
	
	@Override
	public ComponentType getType()
	{
		return ComponentType.WAYPOINT;
	}
	
	public WayPoint getWaypoint(int index)
	{
		return mWayPoints[index];
	}
	
	public int getWayPointsNum()
	{
		return mWayPoints.length;
	}
	
	public float getLerp()
	{
		return mLerp;
	}
	
	public WayPoint[] getWayPoints()
	{
		return mWayPoints;
	}
	
	public void init(WayPoint[] wayPoints)
	{
		Debug.assertNotNull(wayPoints);
		mWayPoints = wayPoints;
		reset();
	}
	
	/**
     * 取第wayPoint段和第wayPoint+1段连接处的曲线点
     **/
	public void getCurve(int wayPoint, SimpleVector result)
	{
		// Builds four consecutive indices A, B, C, D outward from C through WayPoint's neighbour
		// helpers, which take the array length.
		final int wpIdxC = WayPoint.getWayPointNextTo(wayPoint, getLength());
		final int wpIdxD = WayPoint.getWayPointNextTo(wpIdxC, getLength());
		final int wpIdxB = WayPoint.getWayPointLastTo(wpIdxC, getLength());
		final int wpIdxA = WayPoint.getWayPointLastTo(wpIdxB, getLength());

		WayPoint pointA = getWaypoint(wpIdxA);
		WayPoint pointB = getWaypoint(wpIdxB);
		WayPoint pointC = getWaypoint(wpIdxC);
		WayPoint pointD = getWaypoint(wpIdxD);

		if (null != result)
		{
			// Inside [0,1] it blends two estimates; outside that range it snaps to a way point.
			if (mLerp >= 0 && mLerp <= 1.f)
			{
				// A(state 0) -> B(state 1)
				float DST_A = pointA.getDistance() + pointB.getDistance() * mLerp;
				// With mLerp 0.5 and distances A=100, B=200, C=100: DST_A=200, DST_C=100,
				// DST_M=300, DST_B=100, DST_D=200, DST_N=300. The first estimate then scales by
				// 2/3 and 1/3, and the second by 2/3 and 1/3.
				float DST_B = pointB.getDistance() * 1 * mLerp;

				// B(state 1) -> C(state 2)
				float DST_C = pointB.getDistance() * (1 - mLerp);
				float DST_D = pointB.getDistance() * (1 - mLerp) + pointC.getDistance() * 1;
				
				// A to C
				float DST_M = pointA.getDistance() + pointB.getDistance();
				// B to D
				float DST_N = pointB.getDistance() + pointC.getDistance();

				// A(state 0) -> B(state 1)
				result.set(pointA.getHelperNext());
				// First estimate: step from A toward its next helper by DST_A/DST_M, then pull
				// toward C by DST_C/DST_M.
				result.sub(pointA.getWayPoint());
				result.scalarMul(DST_A / DST_M);
				result.add(pointA.getWayPoint());
				result.sub(pointC.getWayPoint());
				result.scalarMul(DST_C / DST_M);
				result.add(pointC.getWayPoint());
				// Saved because result is overwritten while building the second estimate.
				final float sumX = result.x;
				final float sumY = result.y;
				final float sumZ = result.z;

				// B(state 1) -> C(state 2)
				result.set(pointD.getHelperPrev());
				// Second estimate mirrors the first, from D's previous helper pulled toward B.
				result.sub(pointD.getWayPoint());
				result.scalarMul(DST_D / DST_N);
				result.add(pointD.getWayPoint());
				result.sub(pointB.getWayPoint());
				result.scalarMul(DST_B / DST_N);
				result.add(pointB.getWayPoint());
				// The final point is the midpoint of the two estimates.
				result.set(result.x + sumX, result.y + sumY, result.z + sumZ);
				result.scalarMul(0.5f);
			}
			else
			{
				// Above 1 the point snaps to C, and below 0 it snaps to B.
				if (mLerp > 1.f)
				{
					result.set(pointC.getWayPoint());
				}
				else
					// fail safe (mLerp < 0)
					result.set(pointB.getWayPoint());
			}
		}
	}
	
	@Override
	public void reset()
	{
		// mLerp is left untouched here.
		nextWayIndex = 0;
		lastWayIndex = mWayPoints.length - 1;
		mRound = 0;
	}
	
	public void update(SimpleVector step)
	{
		//在当前结点之后最多有多少可能性的 结点 
		int maxThroughWayPoints = (int) (step.length() / MIN_DISTANCE_BETWEEN_2_WAYPOINTS) + 1;
		
		final SimpleVector pos =  mObject3D.getTransformedCenter();
		
		// Tests the farthest candidate first and stops at the first match, so the largest valid
		// advance wins.
		for (int i = maxThroughWayPoints ; i > 0; i--)
		{
			WayPoint currentWayPoint = mWayPoints[(getNextIndex()+ i - 1) % mWayPoints.length];
			WayPoint nextWayPoint = mWayPoints[(getNextIndex() + i) % mWayPoints.length];
			
			//车到nextwp的向量在 nextwp - currwp 方向上的投影不超过该段长度时，切换到该结点
			mTmpSimpleVector_1.set(nextWayPoint.getWayPoint());
			mTmpSimpleVector_2.set(nextWayPoint.getWayPoint());
			mTmpSimpleVector_2.sub(currentWayPoint.getWayPoint());
			mTmpSimpleVector_1.sub(pos);
			
			float len = mTmpSimpleVector_2.length();
			float dot = mTmpSimpleVector_1.calcDot(mTmpSimpleVector_2);
			// dot/len is the projection of car-to-next onto the segment direction. With current at
			// x=0, next at x=100 and the car at x=30, the projection is 70, which is at most 100,
			// so the car has reached this segment and nextWayPoint becomes the next target.
			float dot_multi_distancee = dot / len;
			if (len >= dot_multi_distancee)
			{
				increace(i);
				break;
			}
		}
	}
	
	public void update2()
	{
		//当前车到nextwp的距离应大于安全距离，否则越过该结点
		final SimpleVector carPos =  mObject3D.getTransformedCenter();
		
		float distanceSquare = 0f;
		
		// Each pass re-reads the next way point, so several close points can be skipped in one
		// call.
		do
		{
			WayPoint wayPoint = getNextWaypoint();
			mTempMoveVector.set(wayPoint.getWayPoint());
			mTempMoveVector.sub(carPos);
			distanceSquare = mTempMoveVector.x * mTempMoveVector.x + 
							 mTempMoveVector.y * mTempMoveVector.y +
							 mTempMoveVector.z * mTempMoveVector.z;
			
			// Exits as soon as the car is at least the keep distance away from the next way point.
			if (!(distanceSquare < DISTANCE_KEEP_FROM_WAY_POINT_SQ))
			{
				break;
			}
			
			increace();
			
		}
		while(true);
		
		//根据到nextwp的距离计算插值
		float distance = (float)Math.sqrt(distanceSquare);
		
		// The clamp keeps mLerp in [0,1]. For example, distance 460 and a last-point distance of
		// 200 give (460-360)/200=0.5, so mLerp is 0.5. At exactly 360 the result is 1.
		mLerp = 1.f - Math.max(0, Math.min(1, (distance - DISTANCE_KEEP_FROM_WAY_POINT) 
				/ getLastWaypoint().getDistance() ));
	}
	
	@Override
	protected void onAddedToGameEntity(GameEntity gameEntity)
	{
		super.onAddedToGameEntity(gameEntity);
		// Requires the entity to carry a MODEL3D component that is a ComModel3D.
		mObject3D = ((ComModel3D) getComponent(ComponentType.MODEL3D)).getObject3d();
	}
	
	private void increace()
	{
		increace(1);
	}

	private void increace(int n)
	{
		Log.e("wayPoint", "increace nextWayIndex = " + nextWayIndex);
		int len = mWayPoints.length;
		// n must be below the point count, so one call wraps at most once and the round count
		// rises by at most one.
		Debug.assertTrue(n < len);
		nextWayIndex += n;
		// lastWayIndex is taken before the modulo and both are reduced afterwards. With length 10,
		// next 8 and n 3: next becomes 11 and last 10, the round count increases, then next
		// becomes 1 and last 0.
		lastWayIndex = nextWayIndex - 1;
		if (nextWayIndex >= len)
		{
			mRound++;
		}
		nextWayIndex = nextWayIndex % len;
		lastWayIndex = lastWayIndex % len;
	}
}
