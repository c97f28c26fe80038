/*
 * Data-access object for Assets rows; the constructor ties it to the shared CarDBHelper singleton
 * and the given entity class.
 */
package com.galvivia.crazyspeed.save.db.dao;

import android.content.Context;

import com.galvivia.crazyspeed.save.db.CarDBHelper;
import com.galvivia.crazyspeed.save.model.Assets;

public class AssetsDao extends BaseDaoImpl<Assets> {

    public AssetsDao(Context context, Class<Assets> clazz) {
        super(CarDBHelper.getSingleton(), clazz);
    }

}
