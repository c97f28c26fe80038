package com.galvivia.crazyspeed.save.db.dao;

import com.galvivia.crazyspeed.save.db.util.DBHelper;

import java.util.List;

/**
 * 游戏的BaseDao实现，与com.belletra.db的相同
 */
public class BaseDaoImpl<T> extends com.belletra.db.dao.BaseDaoImpl<T> implements BaseDao<T> {

	public BaseDaoImpl(DBHelper dbHelper, Class<T> clazz) {
		super(dbHelper, clazz);
	}

	/** 按sql查询出模型列表 */
	public List<T> execSqlQuery(String sql, String[] selectionArgs) {
		return rawQuery(sql, selectionArgs);
	}
}
