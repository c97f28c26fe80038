/*
 * Ties the generic base DAO to the GameConfig type by handing the database helper and class token
 * to its constructor.
 */
package com.belletra.own.report.db.dao;

import android.content.Context;

import com.belletra.db.AppDBHelper;
import com.belletra.db.dao.BaseDaoImpl;
import com.belletra.own.report.db.model.GameConfig;

public class GameConfigDao extends BaseDaoImpl<GameConfig>
{
	public GameConfigDao(Context context, AppDBHelper dbHelper, Class<GameConfig> clazz)
	{
		super(dbHelper, clazz);
	}
}
