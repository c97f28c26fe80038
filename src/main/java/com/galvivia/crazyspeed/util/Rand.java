/*
 * Keeps one lazily created shared Random and uses it to decide whether an event fires at a given
 * probability.
 */
package com.galvivia.crazyspeed.util;

import com.belletra.f3d.debug.Debug;

import java.util.Random;

public class Rand {
	private static Rand mInstance;
	public Random random;
	private Rand() {
		random = new Random();
	}
	
	public static Rand getInstance() {
		if (null == mInstance) {
			mInstance = new Rand();
		}
		return mInstance;
	}
	
	/**
	 * 根据几率返回是否触发，真:是，假:否
	 * 
	 * @param probability 触发几率
	 * @return boolean 真:是，假:否
	 */
	public boolean isTrigger(float probability) {
		Debug.assertTrue(probability>=0);
		boolean result = false;
		if(probability<=0) {
			return false;
		}
		if (probability >= 1) {
			return true;
		}
		float rand = random.nextFloat();
		
		// nextFloat is uniform on [0,1), so probability 0.25 fires for draws below 0.25, about one
		// call in four.
		if(rand<probability) {
			result = true;
		}
		return result;
	}
}
