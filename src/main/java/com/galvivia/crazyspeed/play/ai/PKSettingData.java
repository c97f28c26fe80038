/*
 * Holds the multiplayer (PK) match data and a race descriptor, which defaults to cup 1 and race 1,
 * in static fields shared by all callers. setPKInfo swaps in new data, and getPKInfo asserts the
 * data is non-null before returning it.
 */
package com.galvivia.crazyspeed.play.ai;

import com.galvivia.crazyspeed.play.data.MulitPlayerData;
import com.galvivia.crazyspeed.play.data.RaceDescriptor;
import com.belletra.f3d.debug.Debug;

public class PKSettingData {
	private static MulitPlayerData mMulitPlayerData = new MulitPlayerData();
	public static RaceDescriptor raceDescriptor=new RaceDescriptor();
	static{
		raceDescriptor.cupIndex=1;
		raceDescriptor.raceIndex=1;
	}
	public static MulitPlayerData getPKInfo(){
		Debug.assertNotNull(mMulitPlayerData);
		return mMulitPlayerData;
	}
	public static void setPKInfo(MulitPlayerData mulitPlayerData){
		mMulitPlayerData = mulitPlayerData;
	}
}
