/*
 * Generic data-access contract for one entity type. It covers insert, update, get and delete by
 * integer id, and existence checks and finds driven by SQL clause strings with string arguments.
 * Raw SQL can return typed entities, string maps or nothing, and the SQLiteOpenHelper behind it is
 * exposed.
 */
package com.galvivia.crazyspeed.save.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

/**
 * 泛型dao接口
 * @param <T>
 * 
 */
public interface BaseDao<T> {

	void delete(int id);

	void update(T obj);

	boolean isExist(String where, String args[]);

	List<T> find();

	/**
	 * The arguments follow the clause order of SQLiteDatabase.query after its table name: columns,
	 * where, where args, group by, having, order by, limit.
	 */
	List<T> find(String columns[], String where, String args[], String groupby, String having, String orderBy, String limit);

	T get(int id);

	long insert(T obj);

	long insert(T obj, boolean fillAll);

	void delete(Integer... id);

	SQLiteOpenHelper getDbHelper();

	/**
	 * 根据sql直接查询出列表，不进行类型转换
	 * @param sql
	 * @param selectionArgs
	 */
	List<Map<String, String>> query2MapList(String sql, String selectionArgs[]);

	/**
	 * 执行sql语句，不对结果集进行处理
	 * @param sql
	 * @param args
	 */
	void execSql(String sql, Object args[]);

	List<T> rawQuery(String sql, String[] selectionArgs);

}
