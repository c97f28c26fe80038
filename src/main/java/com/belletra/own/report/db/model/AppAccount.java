/*
 * Describes one row of the app_account table as a plain object. The annotations map each field to
 * a column name and declared length, and mark id as the key. Values are filled either through the
 * all-fields constructor or through the no-argument constructor plus setters, and are read back
 * through the getters. Every field except id is kept as text.
 */
package com.belletra.own.report.db.model;

import com.belletra.db.annotation.Column;
import com.belletra.db.annotation.Id;
import com.belletra.db.annotation.Table;

import java.io.Serializable;

/**
 * App账户属性统计表
 * 
 * */
@Table(name = "app_account")
public class AppAccount implements Serializable
{
	/**
	 * Fixed version number, so serialized copies stay readable after fields are added, as long as
	 * the class stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key; as an Integer it can be null, which it is for any object built by either
	 * constructor until setId is called.
	 */
	@Column(name = "id")
	@Id
	private Integer id;

	@Column(name = "app_id", length = 64)
	private String appId;

	@Column(name = "market_id", length = 64)
	private String marketId;

	@Column(name = "user_id", length = 64)
	private String userId;

	@Column(name = "fee_key", length = 64)
	private String feeKey;

	@Column(name = "user_lv", length = 8)
	private String userLv;

	@Column(name = "device_type", length = 8)
	private String deviceType;

	@Column(name = "device_id", length = 64)
	private String deviceId;

	@Column(name = "device_name", length = 32)
	private String deviceName;

	@Column(name = "yys", length = 8)
	private String yys;

	@Column(name = "sys_version", length = 16)
	private String sysVersion;

	@Column(name = "net_type", length = 16)
	private String netType;
	
	/**
	 * Kept as text; 19 characters is exactly the size of a yyyy-MM-dd HH:mm:ss timestamp (10 for
	 * the date, 1 space, 8 for the time).
	 */
	@Column(name = "reg_time", length = 19)
	private String regTime;
	
	/**
	 * Empty object for filling through setters; every field starts null.
	 */
	public AppAccount()
	{

	}
	
	/**
	 * App账户属性统计表
	 * 
	 * @param appId 应用 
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
	public AppAccount(String appId, String marketID, String userId, String fee_key,
			String user_lv, String device_type, String deviceId, String device_name, String yys,
			String sysversion, String net_type, String reg_time)
	{
		// All twelve parameters are Strings, so the compiler cannot catch arguments given in the
		// wrong order; they are assigned in the order listed, and id is left null.
		super();
		this.appId = appId;
		this.marketId = marketID;
		this.userId = userId;
		this.feeKey = fee_key;
		this.userLv = user_lv;
		this.deviceType = device_type;
		this.deviceId = deviceId;
		this.deviceName = device_name;
		this.yys = yys;
		this.sysVersion = sysversion;
		this.netType = net_type;
		this.regTime = reg_time;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getAppId()
	{
		return appId;
	}

	public void setAppId(String appId)
	{
		this.appId = appId;
	}

	public String getMarketId()
	{
		return marketId;
	}

	public void setMarketId(String marketId)
	{
		this.marketId = marketId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getFeeKey()
	{
		return feeKey;
	}

	public void setFeeKey(String feeKey)
	{
		this.feeKey = feeKey;
	}

	public String getUserLv()
	{
		return userLv;
	}

	public void setUserLv(String userLv)
	{
		this.userLv = userLv;
	}

	public String getDeviceType()
	{
		return deviceType;
	}

	public void setDeviceType(String deviceType)
	{
		this.deviceType = deviceType;
	}
	
	public String getDeviceId()
	{
		return deviceId;
	}
	
	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public void setDeviceName(String deviceName)
	{
		this.deviceName = deviceName;
	}

	public String getYys()
	{
		return yys;
	}

	public void setYys(String yys)
	{
		this.yys = yys;
	}

	public String getSysVersion()
	{
		return sysVersion;
	}

	public void setSysVersion(String sysVersion)
	{
		this.sysVersion = sysVersion;
	}

	public String getNetType()
	{
		return netType;
	}

	public void setNetType(String netType)
	{
		this.netType = netType;
	}

	public String getRegTime()
	{
		return regTime;
	}

	public void setRegTime(String regTime)
	{
		this.regTime = regTime;
	}

}
