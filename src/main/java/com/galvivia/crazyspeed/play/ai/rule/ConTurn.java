/*
 * Precomputes, for every waypoint index i, the angle between the segment from waypoint i to i+1
 * and the segment from i+1 to i+2, wrapping at the end of the loop. It then sets the slow-down
 * threshold to the mean of the angles that are at or above the overall mean. check reports true
 * when the angle stored for the waypoint's current next index reaches that threshold. A rule using
 * this condition therefore fires ahead of the sharper turns of the track.
 */
package com.galvivia.crazyspeed.play.ai.rule;

import com.galvivia.crazyspeed.play.components.ComWayPoint;
import com.belletra.f3d.debug.ZLog;
import com.threed.jpct.SimpleVector;

public class ConTurn implements Rule.Condition
{

	private ComWayPoint mWayPoint;

	private float[] angles;

	private float slowDownThreshold;

	public ConTurn(ComWayPoint wayPoint)
	{
		mWayPoint = wayPoint;
		angles = new float[wayPoint.getLength()];

		int i;
		float avg = 0;
		for (i = 0; i < wayPoint.getLength(); i++)
		{
			SimpleVector s1, s2, s3, v1, v2;
			s1 = wayPoint.getWaypoint(i).getWayPoint();
			s2 = wayPoint.getWaypoint((i+1)%wayPoint.getLength()).getWayPoint();
			s3 = wayPoint.getWaypoint((i+2)%wayPoint.getLength()).getWayPoint();

			v1 = s2.calcSub(s1);
			v2 = s3.calcSub(s2);

			// The angle is between direction vectors, so a straight run gives 0 and sharper turns
			// give larger values; the log lines convert it from radians to degrees.
			angles[i] = v1.calcAngle(v2);

			avg += angles[i];
		}

		avg /= wayPoint.getLength();

		float twobsavg = 0;
		int count = 0;
		for (i = 0; i < wayPoint.getLength(); i++)
		{
			if (angles[i] >= avg)
			{
				ZLog.i("wyl", "ConTurn1 " + i + " " + angles[i] * 180 / 3.14f + " " + 180 * avg / 3.14f);
				twobsavg += angles[i];
				count ++;
			}
		}

		// Example: angles 0.1, 0.1, 0.4 and 0.6 give a mean of 0.3. Only 0.4 and 0.6 are at or
		// above it, so the threshold is 0.5 and only the 0.6 turn counts as sharp.
		twobsavg /= count;
		ZLog.i("wyl", "ConTurn2 " + 180 * twobsavg / 3.14 + " " + count);

		slowDownThreshold = twobsavg;

		count = 0;
		for (i = 0; i < wayPoint.getLength(); i++)
		{
			if (angles[i] >= slowDownThreshold)
				count++;
		}

		ZLog.i("wyl", "ConTurn3 " + 180 * slowDownThreshold / 3.14 + " " + count);
	}

	@Override
	public boolean check(long deltaTime)
	{
		boolean re = false;
		// angles[i] describes the turn at waypoint i+1, so this looks at the turn just after the
		// next waypoint.
		if (angles[mWayPoint.getNextIndex()] >= slowDownThreshold)
		{
			ZLog.i("wyl", "CorTurn check " + mWayPoint.getNextIndex() + " " + angles[mWayPoint.getNextIndex()] + " "  + slowDownThreshold);
			re = true;
		}

		return re;
	}

	@Override
	public void onAddedToRule(Rule rule)
	{
	}

}
