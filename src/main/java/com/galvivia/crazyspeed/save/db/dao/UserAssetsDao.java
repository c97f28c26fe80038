/*
 * Data-access object for UserAssets rows; its constructor passes the CarDBHelper singleton and the
 * entity class to BaseDaoImpl.
 */
package com.galvivia.crazyspeed.save.db.dao;

import android.content.Context;

import com.galvivia.crazyspeed.save.db.CarDBHelper;
import com.galvivia.crazyspeed.save.model.UserAssets;

public class UserAssetsDao extends BaseDaoImpl<UserAssets> {

    public UserAssetsDao(Context context, Class<UserAssets> clazz) {
        super(CarDBHelper.getSingleton(), clazz);
    }
}
