package com.belletra.db.dao;

import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.Map;

public interface BaseDao<T> {

	//查询所有
	public List<T> find();
	
	
	public List<T> find(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit);
	
	
	public List<T> rawQuery(String sql, String[] selectionArgs);
	
	/**
	 * @description insert operation
	 * @param t
	 * @return result
	 */
	public long insert(T t);

	public long insert(T t, boolean flag);

	public List<Map<String, String>> query2MapList(String sql,
			String[] selectionArgs);

	public void execSql(String sql, Object[] bindArgs);

	public boolean isExist(String sql, String[] selectionArgs);

	/**
	 * @description delete operation
	 * @param args
	 */
	public void delete(Integer... args);

	public void delete(int id);

	/** 
	 * @Description: 保存或更新数据  
	 * 1．若数据库中已有T
	 *    （1）若入参 t 中id!=0，更新操作
	 *    （2）若入参 t 中id等于0，插入操作   
	 * 2. 若数据库中没有T，插入操作 
	 */  
	public void update(T t);
	
	public T get(int id);

	public SQLiteOpenHelper getDbHelper();
}
