package com.belletra.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belletra.db.util.DBHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseDao的实现：按模型类的注解(由DBHelper查找)读写它的表
 */
public class BaseDaoImpl<T> implements BaseDao<T> {

	private DBHelper dbHelper;
	private Class<T> clazz;
	private String tableName;
	private String idColumn;
	private List<Field> allFields = new ArrayList<Field>();

	public BaseDaoImpl(DBHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;
		this.tableName = dbHelper.getTableName(clazz);
		for (Field field : clazz.getDeclaredFields()) {
			if (dbHelper.getColumnName(field) != null) {
				field.setAccessible(true);
				allFields.add(field);
				if (dbHelper.isId(field)) {
					idColumn = dbHelper.getColumnName(field);
				}
			}
		}
	}

	@Override
	public List<T> find() {
		return find(null, null, null, null, null, null, null);
	}

	@Override
	public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		return getListFromCursor(cursor);
	}

	@Override
	public List<T> rawQuery(String sql, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		return getListFromCursor(db.rawQuery(sql, selectionArgs));
	}

	@Override
	public long insert(T t) {
		return insert(t, true);
	}

	/**
	 * @param flag true时id由数据库自增，false时使用t中的id
	 * @return 新行的rowid，失败为-1
	 */
	@Override
	public long insert(T t, boolean flag) {
		ContentValues cv = getContentValues(t, flag, false);
		return dbHelper.getWritableDatabase().insert(tableName, null, cv);
	}

	@Override
	public List<Map<String, String>> query2MapList(String sql, String[] selectionArgs) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
		try {
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (String name : cursor.getColumnNames()) {
					map.put(name.toLowerCase(), cursor.getString(cursor.getColumnIndex(name)));
				}
				list.add(map);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public void execSql(String sql, Object[] bindArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (bindArgs == null) {
			db.execSQL(sql);
		} else {
			db.execSQL(sql, bindArgs);
		}
	}

	@Override
	public boolean isExist(String sql, String[] selectionArgs) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, selectionArgs);
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	@Override
	public void delete(Integer... args) {
		for (Integer id : args) {
			delete(id.intValue());
		}
	}

	@Override
	public void delete(int id) {
		dbHelper.getWritableDatabase().delete(tableName, idColumn + " = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * t中id不为空且表中有该行时，只更新t中不为null的字段；否则插入t
	 */
	@Override
	public void update(T t) {
		Object id = getIdValue(t);
		if (id != null && ((Number) id).intValue() != 0 && get(((Number) id).intValue()) != null) {
			ContentValues cv = getContentValues(t, true, true);
			dbHelper.getWritableDatabase().update(tableName, cv, idColumn + " = ?", new String[] { id.toString() });
		} else {
			insert(t);
		}
	}

	@Override
	public T get(int id) {
		List<T> list = find(null, idColumn + " = ?", new String[] { String.valueOf(id) }, null, null, null, null);
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public SQLiteOpenHelper getDbHelper() {
		return dbHelper;
	}

	private Object getIdValue(T t) {
		for (Field field : allFields) {
			if (dbHelper.isId(field)) {
				try {
					return field.get(t);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return null;
	}

	/**
	 * @param skipId 不写id列
	 * @param skipNull 不写值为null的字段
	 */
	private ContentValues getContentValues(T t, boolean skipId, boolean skipNull) {
		ContentValues cv = new ContentValues();
		try {
			for (Field field : allFields) {
				if (skipId && dbHelper.isId(field)) {
					continue;
				}
				Object value = field.get(t);
				if (value == null && skipNull) {
					continue;
				}
				String column = dbHelper.getColumnName(field);
				if (value == null) {
					cv.putNull(column);
				} else if (value instanceof Date) {
					cv.put(column, ((Date) value).getTime());
				} else if (value instanceof Integer) {
					cv.put(column, (Integer) value);
				} else if (value instanceof Long) {
					cv.put(column, (Long) value);
				} else if (value instanceof Float) {
					cv.put(column, (Float) value);
				} else if (value instanceof Double) {
					cv.put(column, (Double) value);
				} else {
					cv.put(column, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return cv;
	}

	/** 把cursor的每一行读成一个T，并关闭cursor */
	protected List<T> getListFromCursor(Cursor cursor) {
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				T t = clazz.newInstance();
				for (Field field : allFields) {
					int index = cursor.getColumnIndex(dbHelper.getColumnName(field));
					if (index < 0 || (cursor.isNull(index) && !field.getType().isPrimitive())) {
						continue;
					}
					Class<?> type = field.getType();
					if (type == int.class || type == Integer.class) {
						field.set(t, cursor.getInt(index));
					} else if (type == long.class || type == Long.class) {
						field.set(t, cursor.getLong(index));
					} else if (type == float.class || type == Float.class) {
						field.set(t, cursor.getFloat(index));
					} else if (type == double.class || type == Double.class) {
						field.set(t, cursor.getDouble(index));
					} else if (type == Date.class) {
						field.set(t, new Date(cursor.getLong(index)));
					} else if (type == boolean.class || type == Boolean.class) {
						field.set(t, Boolean.valueOf(cursor.getString(index)));
					} else {
						field.set(t, cursor.getString(index));
					}
				}
				list.add(t);
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
