/*
 * Data-access object for UserBehaviorSingle rows, built like its sibling DAOs on the CarDBHelper
 * singleton and the entity class passed in.
 */
package com.galvivia.crazyspeed.save.db.dao;

import android.content.Context;

import com.galvivia.crazyspeed.save.db.CarDBHelper;
import com.galvivia.crazyspeed.save.model.UserBehaviorSingle;

public class UserBehaviorSingleDao extends BaseDaoImpl<UserBehaviorSingle> {

    public UserBehaviorSingleDao(Context context, Class<UserBehaviorSingle> clazz) {
        super(CarDBHelper.getSingleton(), clazz);
    }
}
