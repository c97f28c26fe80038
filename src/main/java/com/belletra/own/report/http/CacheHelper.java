/*
 * Keeps an in-memory map of GameConfig records keyed by identifier, filled once from
 * ReportDBHelper when the singleton is created. Every add or update writes through to the
 * database, while reads go to the map only. createSingleton must run before getSingleton, and the
 * ReportDBHelper singleton must already exist because loading reads from it. The map is static, so
 * all callers share it.
 */
package com.belletra.own.report.http;

import android.content.Context;

import com.belletra.base.util.StringUtil;
import com.belletra.own.report.db.ReportDBHelper;
import com.belletra.own.report.db.model.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CacheHelper {
    /** Context */
    private static Context mContext;

    /** Singleton */
    private static CacheHelper mInstance;

    /** memory cache */
    private static volatile Map<String, GameConfig> configCache = new HashMap<String, GameConfig>();

    /**
     * 私有构造 不允许手动创建实例
     */
    private CacheHelper(Context context) {
        mContext = context;
    }

    /**
     * 创建单例
     */
    public static void createSingleton(Context context) {
        System.out.println("CacheHelper.createSingleton");
        // Only the first call builds the instance and loads the cache; later calls ignore their
        // context.
        if (mInstance == null) {
            System.out.println("CacheHelper.createSingleton mInstance == null");
            mInstance = new CacheHelper(context);
            mInstance.initConfigCacheAll();
        }
    }

    /**
     * single instance
     */
    public static CacheHelper getSingleton() {
        if (mInstance == null) {
            throw new RuntimeException("should call CacheHelper.createSingleton() first!");
        }
        return mInstance;
    }

    //==============================================normal method==============================================

    /** 初始化缓存 */
    private void initConfigCacheAll() {
        List<GameConfig> configList = ReportDBHelper.getSingleton().getConfigList();
        if (configList != null && configList.size() > 0) {
            for (int i = 0; i < configList.size(); i++) {
                GameConfig config = configList.get(i);
                // The first row per identifier wins and later duplicates are deleted from the
                // database; e.g. rows with ids 3 and 7 sharing identifier "x", listed in that
                // order, keep 3 and delete 7.
                if(configCache.get(config.getIdentifier()) == null) {
                    configCache.put(config.getIdentifier(), config);
                } else {
                    ReportDBHelper.getSingleton().deleteConfig(config.getId());
                }
            }
        }
    }

    /** 获得全部配置 */
    public List<GameConfig> getConfigCacheAll() {
        // Builds a new list of the map values in HashMap's unspecified order, so changing the list
        // leaves the cache alone, but the GameConfig objects themselves are shared.
        List<GameConfig> configList = new ArrayList<GameConfig>();
        Iterator<Map.Entry<String, GameConfig>> iter = configCache.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, GameConfig> entry = iter.next();
            configList.add(entry.getValue());
        }
        return configList;
    }

    /**
     * 添加缓存 添加数据到数据库
     */
    public void addConfigCache(String identifier, GameConfig config) {
        // Blank identifiers are skipped, so nothing is cached or saved; the map key is this
        // argument, not config.getIdentifier(), and the two may differ.
        if (!StringUtil.isBlank(identifier)) {
            configCache.put(identifier, config);
            ReportDBHelper.getSingleton().saveConfig(config);
        }
    }

    /**
     * 更新缓存 更新数据到数据库
     */
    public void updateConfigCache(String identifier, GameConfig config) {
        if (!StringUtil.isBlank(identifier)) {
            configCache.put(identifier, config);
            // A null or non-positive id is treated as not yet stored, so the record is inserted
            // instead of updated.
            if (config.getId() != null && config.getId() > 0) {
                ReportDBHelper.getSingleton().updateConfig(config);
            } else {
                ReportDBHelper.getSingleton().saveConfig(config);
            }
        }
    }

    /**
     * 获取缓存
     */
    public GameConfig getConfigCache(String identifier) {
        GameConfig config = null;
        // A blank identifier returns null, the same result as a cache miss.
        if (!StringUtil.isBlank(identifier)) {
            config = configCache.get(identifier);
        }
        return config;
    }
}
