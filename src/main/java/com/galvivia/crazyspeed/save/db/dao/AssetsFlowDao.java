/*
 * Data-access object for AssetsFlow rows, built on the shared CarDBHelper singleton with the
 * supplied entity class.
 */
package com.galvivia.crazyspeed.save.db.dao;

import android.content.Context;

import com.galvivia.crazyspeed.save.db.CarDBHelper;
import com.galvivia.crazyspeed.save.model.AssetsFlow;

public class AssetsFlowDao extends BaseDaoImpl<AssetsFlow> {

	public AssetsFlowDao(Context context, Class<AssetsFlow> clazz) {
		super(CarDBHelper.getSingleton(), clazz);
	}
}
