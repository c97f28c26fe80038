package com.galvivia.crazyspeed.save.db.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import com.galvivia.crazyspeed.save.db.annotation.Column;
import com.galvivia.crazyspeed.save.db.annotation.Id;
import com.galvivia.crazyspeed.save.db.annotation.Table;

import java.lang.reflect.Field;

/**
 * 游戏数据库帮助类：与com.belletra.db的相同，读游戏自己的注解
 */
public class DBHelper extends com.belletra.db.util.DBHelper {

	public DBHelper(Context context, String dbName, CursorFactory factory, int dbVersion, Class<?>[] modelClasses) {
		super(context, dbName, factory, dbVersion, modelClasses);
	}

	@Override
	public String getTableName(Class<?> clazz) {
		return clazz.getAnnotation(Table.class).name();
	}

	@Override
	public String getColumnName(Field field) {
		Column column = field.getAnnotation(Column.class);
		return column == null ? null : column.name();
	}

	@Override
	public String getColumnType(Field field) {
		return field.getAnnotation(Column.class).type();
	}

	@Override
	public int getColumnLength(Field field) {
		return field.getAnnotation(Column.class).length();
	}

	@Override
	public boolean isId(Field field) {
		return field.getAnnotation(Id.class) != null;
	}
}
