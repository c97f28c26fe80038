/*
 * Data-access object for Recharge rows; like the other DAOs here, it uses the shared CarDBHelper
 * singleton as its database helper.
 */
package com.galvivia.crazyspeed.save.db.dao;

import android.content.Context;

import com.galvivia.crazyspeed.save.db.CarDBHelper;
import com.galvivia.crazyspeed.save.model.Recharge;

public class RechargeDao extends BaseDaoImpl<Recharge> {

    public RechargeDao(Context context, Class<Recharge> clazz) {
        super(CarDBHelper.getSingleton(), clazz);
    }

}
