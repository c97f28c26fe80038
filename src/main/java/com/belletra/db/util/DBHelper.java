package com.belletra.db.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.belletra.db.annotation.Column;
import com.belletra.db.annotation.Id;
import com.belletra.db.annotation.Table;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * 数据库帮助类：为每个@Table模型类建一张表(@Id列自增)。
 * 注解的查找都在本类的get*方法中，子类可换成别的注解。
 */
public class DBHelper extends SQLiteOpenHelper {

	private Class<?>[] modelClasses;

	public DBHelper(Context context, String dbName, CursorFactory factory, int dbVersion, Class<?>[] modelClasses) {
		super(context, dbName, factory, dbVersion);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL(getCreateTableSql(clazz));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
		}
		onCreate(db);
	}

	private String getCreateTableSql(Class<?> clazz) {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(clazz)).append(" (");
		String sep = "";
		for (Field field : clazz.getDeclaredFields()) {
			String column = getColumnName(field);
			if (column == null) {
				continue;
			}
			sb.append(sep).append(column).append(' ');
			if (isId(field)) {
				sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sb.append(getColumnSqlType(field));
			}
			sep = ", ";
		}
		return sb.append(')').toString();
	}

	private String getColumnSqlType(Field field) {
		String type = getColumnType(field);
		if (type != null && type.length() > 0) {
			return type;
		}
		Class<?> t = field.getType();
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == Date.class) {
			return "INTEGER";
		} else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		int length = getColumnLength(field);
		return length > 0 ? "VARCHAR(" + length + ")" : "TEXT";
	}

	/** @return 模型类的表名 */
	public String getTableName(Class<?> clazz) {
		return clazz.getAnnotation(Table.class).name();
	}

	/** @return 字段的列名，不是列时为null */
	public String getColumnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		return column == null ? null : column.name();
	}

	/** @return 字段注明的列类型，未注明时为"" */
	public String getColumnType(Field field) {
		return field.getAnnotation(Column.class).type();
	}

	/** @return 字段注明的列长度 */
	public int getColumnLength(Field field) {
		return field.getAnnotation(Column.class).length();
	}

	/** @return 字段是否主键 */
	public boolean isId(Field field) {
		return field.getAnnotation(Id.class) != null;
	}
}
