/*
 * Data-access object for Tasks rows, sharing the CarDBHelper singleton database helper with the
 * given entity class.
 */
package com.galvivia.crazyspeed.save.db.dao;

import android.content.Context;

import com.galvivia.crazyspeed.save.db.CarDBHelper;
import com.galvivia.crazyspeed.save.model.Tasks;

public class TasksDao extends BaseDaoImpl<Tasks> {

    public TasksDao(Context context, Class<Tasks> clazz) {
        super(CarDBHelper.getSingleton(), clazz);
    }
}
