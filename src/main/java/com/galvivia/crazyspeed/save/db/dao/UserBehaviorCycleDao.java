/*
 * Data-access object for UserBehaviorCycle rows; every instance works through the one CarDBHelper
 * singleton and the supplied entity class.
 */
package com.galvivia.crazyspeed.save.db.dao;

import android.content.Context;

import com.galvivia.crazyspeed.save.db.CarDBHelper;
import com.galvivia.crazyspeed.save.model.UserBehaviorCycle;

public class UserBehaviorCycleDao extends BaseDaoImpl<UserBehaviorCycle> {

    public UserBehaviorCycleDao(Context context, Class<UserBehaviorCycle> clazz) {
        super(CarDBHelper.getSingleton(), clazz);
    }
}
