/*
 * Supplies one shared database helper for the game's save data, built on DBHelper with the file
 * name, version and six model classes that map to tables. createSingleton must run before
 * getSingleton, which otherwise throws.
 */
package com.galvivia.crazyspeed.save.db;

import android.content.Context;

import com.galvivia.crazyspeed.save.db.util.DBHelper;
import com.galvivia.crazyspeed.save.model.Assets;
import com.galvivia.crazyspeed.save.model.AssetsFlow;
import com.galvivia.crazyspeed.save.model.Recharge;
import com.galvivia.crazyspeed.save.model.Tasks;
import com.galvivia.crazyspeed.save.model.UserBehaviorCycle;
import com.galvivia.crazyspeed.save.model.UserBehaviorSingle;

public class CarDBHelper extends DBHelper {

	private static final int DBVERSION = 1;																//代表数据库的当前版本，传递到父类方法中。
	private static final String DBNAME = "game_data.db";													//这个是定义数据库的名字(game_data.db)
	//数据库中各表对应的模型类
	private static final Class<?>[] clazz = {
		Assets.class,
		AssetsFlow.class,
		Recharge.class,
		Tasks.class,
		UserBehaviorCycle.class,
		UserBehaviorSingle.class,
	};
	
	private static CarDBHelper mInstance = null;																	//数据库帮助类的单例
	
	private CarDBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

	public static void createSingleton(Context context) {														//创建单例
		if (mInstance == null) {
			// Only the first call builds the helper; later calls keep it and ignore the context
			// they pass.
			mInstance = new CarDBHelper(context);
		}
	}

	public static CarDBHelper getSingleton() {																	//返回单例，须先调用createSingleton
		if (mInstance == null) {
			// Throws rather than returning null, so a caller cannot receive a helper that was
			// never built.
			throw new RuntimeException("should call DBHelper.createSingleton()first!");
		}
		return mInstance;
	}
}
