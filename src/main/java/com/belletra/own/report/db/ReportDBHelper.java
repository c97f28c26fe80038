package com.belletra.own.report.db;

import android.content.Context;

import com.belletra.db.AppDBHelper;
import com.belletra.own.report.db.dao.AppAccountDao;
import com.belletra.own.report.db.dao.BehaviorReportDao;
import com.belletra.own.report.db.dao.GameConfigDao;
import com.belletra.own.report.db.model.AppAccount;
import com.belletra.own.report.db.model.BehaviorReport;
import com.belletra.own.report.db.model.GameConfig;
import com.belletra.thirdparty.report.debug.ZLog;

import java.util.List;

/**
 * 行为sdk统计数据库
 * @see LOG_TAG = "OwnReport"
 * @see DBNAME = "app_report.db"
 * */
public class ReportDBHelper
{
    protected static final String LOG_TAG = "OwnReport";
    /**
     * 数据库名
     * */
    private static final String DBNAME = "app_report.db";
    private AppDBHelper mAppDBHelper;
    protected Context mContext;
    /**
     * 需要创建的表对应的类
     * */
    private static final Class<?>[] clazz = new Class<?>[] { AppAccount.class,
        BehaviorReport.class, GameConfig.class };
    private static ReportDBHelper mInstance;
    /**
     * 内部管理AppAccountDao
     * */
    private AppAccountDao mAppAccountDao;
    /**
     * 内部管理BehaviorReportDao
     * */
    private BehaviorReportDao mBehaviorReportDao;
    /**
     * 内部管理GameConfigDao
     * */
    private GameConfigDao mConfigDao;

    private ReportDBHelper(Context context)
    {
        this.mContext = context;
    }

    public static void createSingleton(Context context)
    {
        ZLog.d(LOG_TAG, "ReportDBHelper createSingleton");
        if (mInstance == null)
        {
            mInstance = new ReportDBHelper(context);
            mInstance.mAppDBHelper = new AppDBHelper(mInstance.mContext, DBNAME, clazz);
            mInstance.mAppAccountDao = new AppAccountDao(
                mInstance.mContext, mInstance.mAppDBHelper, AppAccount.class);
            mInstance.mBehaviorReportDao = new BehaviorReportDao(
                mInstance.mContext, mInstance.mAppDBHelper, BehaviorReport.class);
            mInstance.mConfigDao = new GameConfigDao(mInstance.mContext,
                mInstance.mAppDBHelper, GameConfig.class);
        }
    }

    public static ReportDBHelper getSingleton()
    {
        if (mInstance == null)
            throw new RuntimeException("should call ReportDBHelper.createSingleton() first!");
        return mInstance;
    }

    /**
     * 保存App账号属性统计数据
     * 
     * @param obj App账户数据模型
     * */
    public long saveAppAccount(AppAccount obj)
    {
        return mAppAccountDao.insert(obj);
    }

    /**
     * 更新App账号属性统计数据
     * 
     * @param obj App账户数据模型
     * */
    public void updateAppAccount(AppAccount obj)
    {
        mAppAccountDao.update(obj);
    }

    /**
     * 保存App账号属性统计数据
     * 
     * @param appId 应用id
     * @param marketID 市场号
     * @param userId 用户id
     * @param fee_key 计费点
     * @param user_lv 用户等级
     * @param device_type 手机型号
     * @param deviceId 设备id
     * @param device_name 设备名
     * @param yys 运营商
     * @param sysversion 系统版本
     * @param net_type 网络类型
     * @param reg_time 注册日期
     * */
    public void saveAppAccount(String appId, String marketID, String userId,
        String fee_key, String user_lv, String device_type, String deviceId,
        String device_name, String yys, String sysversion, String net_type,
        String reg_time)
    {
        AppAccount obj = new AppAccount(appId, marketID, userId, fee_key,
            user_lv, device_type, deviceId, device_name, yys, sysversion,
            net_type, reg_time);
        mAppAccountDao.insert(obj);
    }

    /**
     * 获取应用当前登陆的用户账号、手机设备等信息
     * 
     * @return AppAccount 表中第0条记录，无数据时为null
     * */
    public AppAccount getAppAccount()
    {
        List<AppAccount> data =  mAppAccountDao.find();
        if(data != null && data.size()>0)
        {
            return data.get(0);
        }
        return null;
    }
    
    /**
     * 保存行为统计数据表
     * 
     * @param obj 行为统计数据
     * */
    public long saveBehaviorReport(BehaviorReport obj)
    {
        return mBehaviorReportDao.insert(obj);
    }

    /**
     * 保存行为统计数据表
     * 
     * @param userId 用户帐号
     * @param repType 上报类型
     * @param typeID 关键类型
     * @param typeFpara 首参
     * @param typeSpara 次参
     * @param typeTpara 第三参数
     * @param repdesc 行为描述
     * @param num 数量
     * @param price 价格
     * @param netType 网络类型
     * @param repTime 时间
     * */
    public void saveBehaviorReport(String userId, String repType, String typeID,
        String typeFpara, String typeSpara, String typeTpara, String repdesc,
        String num, String price, String netType, String repTime)
    {
        BehaviorReport obj = new BehaviorReport(userId, repType, typeID,
            typeFpara, typeSpara, typeTpara, repdesc, num, price, netType,
            repTime);
        mBehaviorReportDao.insert(obj);
    }

    /**
     * 更新行为统计数据表
     * @param obj 行为统计数据
     * */
    public void updateBehaviorReport(BehaviorReport obj)
    {
        mBehaviorReportDao.update(obj);
    }
    
    /**
     * 根据id删除指定行为统计数据
     * @param id 主键
     * */
    public void deleteBehaviorReport(int id)
    {
        mBehaviorReportDao.delete(id);
    }
    
    /**
     * 获取所有的行为统计数据列表
     * 
     * @return List<BehaviorReport>，无数据时为null
     * */
    public List<BehaviorReport> getBehaviorReportList()
    {
        List<BehaviorReport> data =  mBehaviorReportDao.find();
        if(data != null && data.size()>0)
        {
            return data;
        }
        return null;
    }
    
    /**
     * 保存配置表
     * @param obj 游戏相关配置
     * */
    public long saveConfig(GameConfig obj)
    {
        return mConfigDao.insert(obj);
    }
    
    /**
     * 更新配置表
     * @param obj 游戏相关配置
     * */
    public void updateConfig(GameConfig obj)
    {
        mConfigDao.update(obj);
    } 
    
    /**
     * 根据id删除游戏配置
     * @param id 主键
     * */
    public void deleteConfig(int id)
    {
        mConfigDao.delete(id);
    }
    
    /**
     * 获取所有的游戏配置
     * 
     * @return List<GameConfig>，无数据时为null
     * */
    public List<GameConfig> getConfigList()
    {
        List<GameConfig> data =  mConfigDao.find();
        if(data != null && data.size()>0)
        {
            return data;
        }
        return null;
    }
}
